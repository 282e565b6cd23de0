/*
 * Updates a toolbox item's look when Bluetooth is reported on or off, pairing the on icon with the
 * on background and the off icon with the off background, so the item always shows the reported
 * state.
 */
package com.brilano.easyswipe.ui;

import android.view.View;

import com.brilano.easyswipe.R;
import com.brilano.easyswipe.toolbox.BluetoothListener;

class ToolBoxBluetoothListener implements BluetoothListener {
    final FanToolBoxItemView item;

    ToolBoxBluetoothListener(FanToolBoxItemView item) {
        this.item = item;
    }

    @Override
    public void onBluetoothStateChanged(boolean isOn, View view) {
        if(isOn) {
            item.itemImage.setImageResource(R.drawable.ic_toolbox_item_bluetooth_on);
            item.itemImage.setBackgroundResource(R.drawable.ic_item_bg_on);
        } else {
            item.itemImage.setImageResource(R.drawable.ic_toolbox_item_bluetooth_off);
            item.itemImage.setBackgroundResource(R.drawable.ic_item_bg_off);
        }
    }
}
