/*
 * Connects a view to the mobile data setting. It reads and writes that setting through
 * ConnectivityManager methods looked up by name at run time. bind() registers for connectivity
 * broadcasts, reports the current state and sets a click handler, and that handler and the
 * receiver use the shared package-private fields. When a lookup or call fails, the getter yields
 * false and the setters push the current state back to the listener.
 */
package com.brilano.easyswipe.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

/**
 * Binds a view to mobile data through ConnectivityManager methods called by reflection. Each
 * bind() registers for CONNECTIVITY_ACTION, so unregister() must follow.
 */
public class MobileDataToggle {
    Context context;
    DataStateListener listener;
    private ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;
    View view;
    public BroadcastReceiver receiver = new MobileDataReceiver(this);

    public MobileDataToggle(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Every caller passes null, so the lookup finds the no-argument getMobileDataEnabled and
     * invokes it with no arguments. Any failure, including a missing method, leaves the result
     * false.
     */
    final boolean isMobileDataEnabled(Object[] arg) {
        boolean retVal = false;
        try {
            // A null return would fail on unboxing inside the try; it is caught like any other
            // exception, so false comes back.
            retVal = (Boolean) connectivityManager.getClass()
                    .getMethod("getMobileDataEnabled", arg != null ? new Class[]{arg.getClass()} : null).invoke(connectivityManager, arg);
        } catch (Exception e) {
            Log.e("DataMonitor", "invoke error:" + e.getStackTrace());
        }
        return retVal;
    }

    /**
     * Reflection call to setMobileDataEnabled(true). On a failure, which is logged, the view is set
     * back to the state that data keeps, as no broadcast will follow.
     */
    final void enableMobileData() {
        try {
            connectivityManager.getClass().getMethod("setMobileDataEnabled", boolean.class).invoke(connectivityManager, true);
        } catch (Exception e) {
            Log.e("DataMonitor", "invoke error:" + e.getStackTrace());
            listener.onDataStateChanged(isMobileDataEnabled(null), view);
        }
    }

    /**
     * Same as enableMobileData but with false. On failure the listener gets the state data
     * actually kept, which undoes the target state the click handler already showed.
     */
    final void disableMobileData() {
        try {
            connectivityManager.getClass().getMethod("setMobileDataEnabled", boolean.class).invoke(connectivityManager, false);
        } catch (Exception e) {
            Log.e("DataMonitor", "invoke error:" + e.getStackTrace());
            listener.onDataStateChanged(isMobileDataEnabled(null), view);
        }
    }


    /**
     * Only SIM_STATE_ABSENT counts as no SIM. Unknown, locked or not-ready states all return true,
     * so in those states the click handler still tries to switch data.
     */
    final boolean hasSimCard() {
        int simState = telephonyManager.getSimState();
        boolean result = true;
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false; // 没有SIM卡
                break;
        }
        return result;
    }

    /**
     * If the receiver was never registered or was already removed, the exception is printed and
     * swallowed.
     */
    public void unregister() {
        try{
            context.unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void bind(View v, DataStateListener dataStateListener) {
        if (v == null || dataStateListener == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered before the listener is set, and the receiver's null check on
        // the listener covers that order.
        this.context.registerReceiver(receiver, filter);
        listener = dataStateListener;
        view = v;
        // The current state is reported at once, so the view is correct before any broadcast
        // arrives.
        listener.onDataStateChanged(isMobileDataEnabled(null), view);
        view.setOnClickListener(new MobileDataClickListener(this));
    }
}
