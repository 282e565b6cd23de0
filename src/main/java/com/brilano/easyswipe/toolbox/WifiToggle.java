/*
 * Connects a view to Wi-Fi. bind() registers for network state broadcasts, reports the current
 * state and SSID, and installs the click handler that switches Wi-Fi. The handler and the receiver
 * share this object's package-private context, wifiManager, listener and view fields.
 */
package com.brilano.easyswipe.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.view.View;

/**
 * Binds a view to Wi-Fi. It listens for NETWORK_STATE_CHANGED_ACTION from each bind() on, so
 * unregister() must follow.
 */
public class WifiToggle {
    Context context;
    WifiManager wifiManager;
    WifiStateListener listener;
    View view;
    public BroadcastReceiver receiver = new WifiReceiver(this);

    public WifiToggle(Context context) {
        this.context = context;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * When no bind() registered the receiver, or it was already removed, the exception is printed
     * and ignored.
     */
    public void unregister() {
        try{
            context.unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void bind(View v, WifiStateListener wifiStateListener) {
        if (v == null || wifiStateListener == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        this.context.registerReceiver(receiver, filter);
        listener = wifiStateListener;
        view = v;

        // The first report makes the view show the current state and SSID before any broadcast
        // arrives.
        listener.onWifiStateChanged(wifiManager.getWifiState(), wifiManager.getConnectionInfo().getSSID(), view);
        view.setOnClickListener(new WifiClickListener(this));
    }
}
