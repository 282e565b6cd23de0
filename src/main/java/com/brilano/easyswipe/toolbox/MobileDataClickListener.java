package com.brilano.easyswipe.toolbox;

import android.view.View;
import android.widget.Toast;

import com.brilano.easyswipe.R;

class MobileDataClickListener implements View.OnClickListener {
    final MobileDataToggle toggle;

    MobileDataClickListener(MobileDataToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onClick(View v) {
        // Without a SIM only a toast is shown. With one, the view gets the target state first,
        // then the reflective setter runs; the receiver later reports the actual state, or the
        // toggle does at once when the setter is refused.
        if (toggle.hasSimCard()) {
            if (toggle.isMobileDataEnabled(null)) {
                toggle.listener.onDataStateChanged(false, toggle.view);
                Toast.makeText(toggle.context, R.string.tool_box_toast_data_turning_off, Toast.LENGTH_SHORT).show();
                toggle.disableMobileData();
            } else {
                toggle.listener.onDataStateChanged(true, toggle.view);
                Toast.makeText(toggle.context, R.string.tool_box_toast_data_turning_on, Toast.LENGTH_SHORT).show();
                toggle.enableMobileData();
            }
        } else {
            Toast.makeText(toggle.context, R.string.tool_box_toast_data_no_sim_card, Toast.LENGTH_SHORT).show();
        }
    }
}
