/*
 * Handles taps on a view bound by BluetoothToggle. When an adapter exists, it tells the listener
 * the target state, shows a toast and then asks the adapter to switch. BluetoothStateReceiver
 * later reports the state the adapter actually reaches.
 */
package com.brilano.easyswipe.toolbox;

import android.view.View;
import android.widget.Toast;

import com.brilano.easyswipe.R;

class BluetoothClickListener implements View.OnClickListener {
    final BluetoothToggle toggle;

    BluetoothClickListener(BluetoothToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onClick(View v) {
        // getDefaultAdapter returns null when the device has no Bluetooth, so only a toast is
        // shown and the listener is never called.
        if (toggle.adapter == null) {
            Toast.makeText(toggle.context, R.string.tool_box_toast_no_bluetooth, Toast.LENGTH_SHORT).show();
        } else if (toggle.adapter.isEnabled()) {
            // The listener gets the target state before disable() runs, so the view flips at once;
            // the state broadcast later brings it in line with the adapter.
            toggle.listener.onBluetoothStateChanged(false, toggle.view);
            Toast.makeText(toggle.context, R.string.tool_box_toast_bluetooth_turning_off, Toast.LENGTH_SHORT).show();
            toggle.adapter.disable();
        } else {
            toggle.listener.onBluetoothStateChanged(true, toggle.view);
            Toast.makeText(toggle.context, R.string.tool_box_toast_bluetooth_turning_on, Toast.LENGTH_SHORT).show();
            toggle.adapter.enable();
        }
    }
}
