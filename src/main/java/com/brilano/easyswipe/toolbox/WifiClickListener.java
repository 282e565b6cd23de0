/*
 * Handles taps on a Wi-Fi toggle view according to the current WifiManager state. In a
 * transitional state it only shows a toast and reports that state. In a settled state it reports
 * the opposite state first and then asks WifiManager to switch, and WifiReceiver later reports the
 * real outcome.
 */
package com.brilano.easyswipe.toolbox;

import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Toast;

import com.brilano.easyswipe.R;

class WifiClickListener implements View.OnClickListener {
    final WifiToggle toggle;

    WifiClickListener(WifiToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onClick(View v) {
        int wifiState = toggle.wifiManager.getWifiState();
        switch (wifiState) {
            // While Wi-Fi is already enabling or disabling, no new request is sent; the view just
            // shows the transition.
            case WifiManager.WIFI_STATE_ENABLING:
                Toast.makeText(toggle.context, R.string.tool_box_toast_wifi_turning_on, Toast.LENGTH_SHORT).show();
                // The SSID is null because no connection info is read on a tap.
                toggle.listener.onWifiStateChanged(WifiManager.WIFI_STATE_ENABLING, null, toggle.view);
                break;
            case WifiManager.WIFI_STATE_DISABLING:
                Toast.makeText(toggle.context, R.string.tool_box_toast_wifi_turning_off, Toast.LENGTH_SHORT).show();
                toggle.listener.onWifiStateChanged(WifiManager.WIFI_STATE_DISABLING, null, toggle.view);
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                Toast.makeText(toggle.context, R.string.tool_box_toast_wifi_turning_on, Toast.LENGTH_SHORT).show();
                // The listener gets the target state before setWifiEnabled runs, so the view flips
                // at once; the next broadcast corrects it if the switch does not happen.
                toggle.listener.onWifiStateChanged(WifiManager.WIFI_STATE_ENABLED, null, toggle.view);
                toggle.wifiManager.setWifiEnabled(true);
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                Toast.makeText(toggle.context, R.string.tool_box_toast_wifi_turning_off, Toast.LENGTH_SHORT).show();
                toggle.listener.onWifiStateChanged(WifiManager.WIFI_STATE_DISABLED, null, toggle.view);
                toggle.wifiManager.setWifiEnabled(false);
                break;
            // WIFI_STATE_UNKNOWN, or any other value, does nothing.
            default:
                break;
        }
    }
}
