/*
 * Shows mobile data as on or off on a toolbox item whenever its state changes, pairing the on icon
 * with the on background and the off icon with the off background.
 */
package com.brilano.easyswipe.ui;

import android.view.View;

import com.brilano.easyswipe.R;
import com.brilano.easyswipe.toolbox.DataStateListener;

class ToolBoxDataListener implements DataStateListener {
    final FanToolBoxItemView item;

    ToolBoxDataListener(FanToolBoxItemView item) {
        this.item = item;
    }

    @Override
    public void onDataStateChanged(boolean isOn, View view) {
        if(isOn) {
            item.itemImage.setImageResource(R.drawable.ic_toolbox_item_data_on);
            item.itemImage.setBackgroundResource(R.drawable.ic_item_bg_on);
        } else {
            item.itemImage.setImageResource(R.drawable.ic_toolbox_item_data_off);
            item.itemImage.setBackgroundResource(R.drawable.ic_item_bg_off);
        }
    }
}
