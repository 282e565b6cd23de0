/*
 * Re-reads the mobile data state on each connectivity broadcast and passes it to the bound
 * listener.
 */
package com.brilano.easyswipe.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MobileDataReceiver extends BroadcastReceiver {
    final MobileDataToggle toggle;

    MobileDataReceiver(MobileDataToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered on registration is skipped because bind() reports the
        // state right after registering.
        if (!isInitialStickyBroadcast() && toggle.listener != null) {
            toggle.listener.onDataStateChanged(toggle.isMobileDataEnabled(null), toggle.view);
        }
    }
}
