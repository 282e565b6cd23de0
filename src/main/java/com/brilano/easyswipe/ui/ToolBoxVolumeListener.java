/*
 * Reflects the ringer mode on a toolbox item: silent shows its icon with the off background, while
 * vibrate and normal show theirs with the on background, since sound or vibration is still active.
 */
package com.brilano.easyswipe.ui;

import android.media.AudioManager;
import android.view.View;

import com.brilano.easyswipe.R;
import com.brilano.easyswipe.toolbox.RingerStateListener;

class ToolBoxVolumeListener implements RingerStateListener {
    final FanToolBoxItemView item;

    ToolBoxVolumeListener(FanToolBoxItemView item) {
        this.item = item;
    }

    @Override
    public void onRingerModeChanged(int mode, View view) {
        // Any other mode value matches no case and leaves the item's icon and background as they
        // were.
        switch (mode) {
            case AudioManager.RINGER_MODE_SILENT:
                item.itemImage.setImageResource(R.drawable.ic_toolbox_item_volume_silent);
                item.itemImage.setBackgroundResource(R.drawable.ic_item_bg_off);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                item.itemImage.setImageResource(R.drawable.ic_toolbox_item_volume_vibrate);
                item.itemImage.setBackgroundResource(R.drawable.ic_item_bg_on);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                item.itemImage.setImageResource(R.drawable.ic_toolbox_item_volume_normal);
                item.itemImage.setBackgroundResource(R.drawable.ic_item_bg_on);
                break;
        }
    }
}
