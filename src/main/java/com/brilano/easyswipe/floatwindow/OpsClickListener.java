/*
 * Click handler that finishes the owning OpsActivity; it is set on that activity's root layout.
 */
package com.brilano.easyswipe.floatwindow;

import android.view.View;

class OpsClickListener implements View.OnClickListener {

    final OpsActivity activity;

    OpsClickListener(OpsActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
