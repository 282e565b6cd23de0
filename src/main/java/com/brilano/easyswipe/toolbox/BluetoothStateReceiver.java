/*
 * Passes each Bluetooth adapter state broadcast on to the bound toggle's listener, with whether
 * the adapter is now enabled.
 */
package com.brilano.easyswipe.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothStateReceiver extends BroadcastReceiver {
    final BluetoothToggle toggle;

    BluetoothStateReceiver(BluetoothToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Sticky replays at registration are skipped because bind() reports the state itself. In
        // bind() the listener is assigned only after registration, so it may still be null here.
        if (!isInitialStickyBroadcast() && toggle.listener != null && toggle.adapter != null) {
            toggle.listener.onBluetoothStateChanged(toggle.adapter.isEnabled(), toggle.view);
        }
    }
}
