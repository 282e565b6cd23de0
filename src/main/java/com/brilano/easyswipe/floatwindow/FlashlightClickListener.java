/*
 * Click handler that finishes the owning FlashlightActivity; it is set on that activity's root
 * layout.
 */
package com.brilano.easyswipe.floatwindow;

import android.view.View;

class FlashlightClickListener implements View.OnClickListener {

    final FlashlightActivity activity;

    FlashlightClickListener(FlashlightActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
