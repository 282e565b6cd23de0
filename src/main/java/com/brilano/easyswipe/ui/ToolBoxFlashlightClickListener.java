package com.brilano.easyswipe.ui;

import android.content.Intent;
import android.view.View;

import com.brilano.easyswipe.R;
import com.brilano.easyswipe.floatwindow.FlashlightActivity;
import com.brilano.easyswipe.floatwindow.FloatWindowManager;
import com.brilano.easyswipe.toolbox.FlashlightController;

class ToolBoxFlashlightClickListener implements View.OnClickListener {
    final FanToolBoxItemView item;
    final FlashlightController controller;

    ToolBoxFlashlightClickListener(FanToolBoxItemView item, FlashlightController controller) {
        this.item = item;
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        // A tap while lit turns the light off. If turnOn succeeds, the item gets the lit look it
        // is built with: the lit icon and no background.
        if(controller.isOn()) {
            controller.turnOff();
            item.itemImage.setImageResource(R.drawable.ic_toolbox_item_flashlight_off);
            item.itemImage.setBackgroundResource(R.drawable.ic_item_bg_off);
        } else if (controller.turnOn()) {
            item.itemImage.setImageResource(R.drawable.ic_toolbox_item_flashlight_on);
            item.itemImage.setBackground(null);
        } else {
            // Fall back to the flashlight activity when the controller cannot switch it on
            Intent flashlightActivityIntent = new Intent(item.context,
                    FlashlightActivity.class);
            // NEW_TASK is required because the start goes through the application context, not an
            // activity. The menu is hidden after the launch.
            flashlightActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            item.getContext().getApplicationContext().startActivity(flashlightActivityIntent);
            FloatWindowManager.postHideMenu();
        }
    }
}
