/*
 * Opens the main activity from the floating menu and then hides the menu. FLAG_ACTIVITY_NEW_TASK
 * lets the activity start from a context that is not an activity, and the reset flag applies to an
 * existing task.
 */
package com.brilano.easyswipe.ui;

import android.content.Intent;
import android.view.View;

import com.brilano.easyswipe.MainActivity;
import com.brilano.easyswipe.floatwindow.FloatWindowManager;

class ToolBoxSettingClickListener implements View.OnClickListener {
    final FanToolBoxItemView item;

    ToolBoxSettingClickListener(FanToolBoxItemView item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent startMain = new Intent(item.getContext(), MainActivity.class);
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        item.context.startActivity(startMain);
        FloatWindowManager.postHideMenu();
    }
}
