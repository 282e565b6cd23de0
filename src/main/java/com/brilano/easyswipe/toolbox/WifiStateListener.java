/*
 * Callback given a WifiManager state constant, the connected SSID or null, and the bound view.
 */
package com.brilano.easyswipe.toolbox;

import android.view.View;

public interface WifiStateListener {
    void onWifiStateChanged(int state, String connectedSSID, View v);
}
