/*
 * Shows a screen whose visible section depends on the detected ROM type: Xiaomi and Huawei each
 * have their own view, and every other type gets the default one. A tap on the root layout, or any
 * key press, closes it.
 */
package com.brilano.easyswipe.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.brilano.easyswipe.R;
import com.brilano.easyswipe.toolbox.RomType;
import com.brilano.easyswipe.toolbox.RomUtil;

public class OpsActivity extends Activity {

	private RomType romType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ops);
		@SuppressWarnings("unused")
		final WindowManager wm = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
		// The type is read once per creation and kept in a field; only the switch below uses it.
		romType = RomUtil.getRomType();

		switch (romType) {
		case Xiaomi:
			findViewById(R.id.miui_view).setVisibility(View.VISIBLE);
			break;
		case Huawei:
			findViewById(R.id.huawei_view).setVisibility(View.VISIBLE);
			break;
		default:
			findViewById(R.id.default_view).setVisibility(View.VISIBLE);
			break;
		}

		findViewById(R.id.root_relative_layout).setOnClickListener(new OpsClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		return super.onKeyDown(keyCode, event);
	}

}
