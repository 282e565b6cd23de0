/*
 * Tries to open the camera from a toolbox tap. If it cannot, a short toast reports the failure and
 * the menu stays open; if it can, the floating menu is hidden so the camera is visible.
 */
package com.brilano.easyswipe.ui;

import android.view.View;
import android.widget.Toast;

import com.brilano.easyswipe.R;
import com.brilano.easyswipe.floatwindow.FloatWindowManager;
import com.brilano.easyswipe.toolbox.SystemHelper;

class ToolBoxCameraClickListener implements View.OnClickListener {
    final FanToolBoxItemView item;

    ToolBoxCameraClickListener(FanToolBoxItemView item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if(!SystemHelper.openCamera(item.context)) {
            Toast.makeText(item.context, R.string.tool_box_toast_failed_to_open_camera, Toast.LENGTH_SHORT).show();
        }else {
            FloatWindowManager.postHideMenu();
        }
    }
}
