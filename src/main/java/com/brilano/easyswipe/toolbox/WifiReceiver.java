/*
 * On each network state broadcast, reports the Wi-Fi state and the SSID of the current connection
 * to the bound listener.
 */
package com.brilano.easyswipe.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiReceiver extends BroadcastReceiver {
    final WifiToggle toggle;

    WifiReceiver(WifiToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky replay from registration is skipped because bind() reports the state itself,
        // and nothing runs before a listener is set.
        if (!isInitialStickyBroadcast() && toggle.listener != null) {
            toggle.listener.onWifiStateChanged(toggle.wifiManager.getWifiState(), toggle.wifiManager.getConnectionInfo().getSSID(), toggle.view);
        }
    }
}
