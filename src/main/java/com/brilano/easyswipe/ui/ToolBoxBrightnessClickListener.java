/*
 * Steps screen brightness through fixed levels on each tap by writing system settings, and updates
 * the item's icon and background to match the new level.
 */
package com.brilano.easyswipe.ui;

import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.brilano.easyswipe.R;
import com.brilano.easyswipe.floatwindow.EmptyActivity;

class ToolBoxBrightnessClickListener implements View.OnClickListener {
    final FanToolBoxItemView item;

    ToolBoxBrightnessClickListener(FanToolBoxItemView item) {
        this.item = item;
    }

    // Cycles automatic -> low -> mid -> high -> automatic
    @Override
    public void onClick(View view) {
        // A missing mode setting counts as manual, so the first tap then steps brightness by
        // level.
        int brightnessMode = Settings.System.getInt(
                item.resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
        Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);

        if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            Settings.System.putInt(item.resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(item.resolver, Settings.System.SCREEN_BRIGHTNESS,
                    item.lowBrightness);
            item.itemImage.setImageResource(R.drawable.ic_toolbox_item_brightness_10);
            // Only the low level gets the off background; every later manual step and automatic
            // mode get the on background.
            item.itemImage.setBackgroundResource(R.drawable.ic_item_bg_off);
        } else {
            // A missing brightness setting reads as 127 and is placed among the item's low, mid
            // and high thresholds like any stored value.
            int brightness = Settings.System.getInt(item.resolver, Settings.System.SCREEN_BRIGHTNESS,
                    127);
            // Values at or below low go to mid, values up to mid go to high, and values above mid
            // switch to automatic mode, leaving the stored manual value as it was.
            if (brightness <= item.lowBrightness) {
                Settings.System.putInt(item.resolver, Settings.System.SCREEN_BRIGHTNESS,
                        item.midBrightness);
                item.itemImage.setImageResource(R.drawable.ic_toolbox_item_brightness_50);
            } else if (brightness > item.lowBrightness && brightness <= item.midBrightness) {
                Settings.System.putInt(item.resolver, Settings.System.SCREEN_BRIGHTNESS,
                        item.highBrightness);
                item.itemImage.setImageResource(R.drawable.ic_toolbox_item_brightness_100);
            } else if (brightness > item.midBrightness) {
                Settings.System.putInt(item.resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                item.itemImage.setImageResource(R.drawable.ic_toolbox_item_brightness_auto);
            }
            item.itemImage.setBackgroundResource(R.drawable.ic_item_bg_on);
        }
        // Both URIs are notified so observers of either setting see the change, and the new
        // brightness is then applied through EmptyActivity.
        item.resolver.notifyChange(brightnessModeUri, null);
        item.resolver.notifyChange(brightnessUri, null);

        EmptyActivity.adjustBrightness();
    }
}
