/*
 * Connects one view to the Bluetooth adapter. bind() registers a state receiver, reports the
 * current state to the listener at once and installs the click handler that switches the adapter.
 * The receiver and click handler read this object's package-private context, adapter, listener and
 * view fields, which the constructor and bind() set up.
 */
package com.brilano.easyswipe.toolbox;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;

/**
 * Binds a view to the Bluetooth adapter state. Each bind() registers a receiver, so each needs a
 * matching unregister().
 */
public class BluetoothToggle {
    Context context;
    BluetoothAdapter adapter;
    BluetoothListener listener;
    View view;
    /**
     * One receiver per toggle is shared by bind() and unregister(); the same instance is
     * registered again on a repeated bind().
     */
    public BroadcastReceiver receiver = new BluetoothStateReceiver(this);

    public BluetoothToggle(Context context) {
        this.context = context;
        // The adapter is null without Bluetooth hardware, and the click handler, the receiver and
        // bind() all check for that.
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void unregister() {
        // unregisterReceiver throws when the receiver is not registered, as with no earlier bind()
        // or a second unregister(); the exception is only printed.
        try {
            this.context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bind(View v, BluetoothListener bluetoothListener) {
        if (v == null || bluetoothListener == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.context.registerReceiver(receiver, filter);
        listener = bluetoothListener;
        view = v;
        // Without an adapter the view is reported as off.
        if (adapter == null) {
            listener.onBluetoothStateChanged(false, view);
        } else {
            listener.onBluetoothStateChanged(adapter.isEnabled(), view);
        }
        view.setOnClickListener(new BluetoothClickListener(this));
    }
}
