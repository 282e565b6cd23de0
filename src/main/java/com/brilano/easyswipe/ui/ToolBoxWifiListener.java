/*
 * Maps Wi-Fi state changes to a toolbox item's icon, background and title. Enabling shows the same
 * on look as enabled, and disabling the same off look as disabled, so the item changes as soon as
 * a switch begins.
 */
package com.brilano.easyswipe.ui;

import android.net.wifi.WifiManager;
import android.view.View;

import com.brilano.easyswipe.R;
import com.brilano.easyswipe.toolbox.WifiStateListener;

class ToolBoxWifiListener implements WifiStateListener {
    final FanToolBoxItemView item;

    ToolBoxWifiListener(FanToolBoxItemView item) {
        this.item = item;
    }

    @Override
    public void onWifiStateChanged(int state, final String extra, View view) {
        if (WifiManager.WIFI_STATE_ENABLING == state) {
            item.itemImage.setImageResource(R.drawable.ic_toolbox_item_wifi_on);
            item.itemImage.setBackgroundResource(R.drawable.ic_item_bg_on);
            item.itemTitle.setText(R.string.tool_box_title_wifi);
        } else if (state == WifiManager.WIFI_STATE_DISABLING) {
            item.itemImage.setImageResource(R.drawable.ic_toolbox_item_wifi_off);
            item.itemImage.setBackgroundResource(R.drawable.ic_item_bg_off);
            item.itemTitle.setText(R.string.tool_box_title_wifi);
        } else if (WifiManager.WIFI_STATE_ENABLED == state) {
            item.itemImage.setImageResource(R.drawable.ic_toolbox_item_wifi_on);
            item.itemImage.setBackgroundResource(R.drawable.ic_item_bg_on);
            // In the enabled state the extra text becomes the title only when it is non-empty and
            // lacks "unknown ssid"; otherwise the previous title stays.
            if(extra != null && !extra.equals("") && !extra.contains("unknown ssid"))
                item.itemTitle.setText(extra);
        } else if (state == WifiManager.WIFI_STATE_DISABLED) {
            item.itemImage.setImageResource(R.drawable.ic_toolbox_item_wifi_off);
            item.itemImage.setBackgroundResource(R.drawable.ic_item_bg_off);
            item.itemTitle.setText(R.string.tool_box_title_wifi);
        } else {
            // Any other state resets only the title, keeping the current icon and background.
            item.itemTitle.setText(R.string.tool_box_title_wifi);
        }
    }
}
