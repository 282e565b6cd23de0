/*
 * Passes each ringer mode change broadcast to the bound listener with the current mode.
 */
package com.brilano.easyswipe.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RingerReceiver extends BroadcastReceiver {
    final RingerToggle toggle;

    RingerReceiver(RingerToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips the sticky replay from registration, which bind() already covers, and any
        // broadcast before a listener is set.
        if (!isInitialStickyBroadcast() && toggle.listener != null) {
            toggle.listener.onRingerModeChanged(toggle.audioManager.getRingerMode(), toggle.view);
        }
    }
}
