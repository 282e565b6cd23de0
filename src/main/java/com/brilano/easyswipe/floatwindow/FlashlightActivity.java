/*
 * Shows the flashlight layout and closes on a tap anywhere on the root layout or on any key press.
 */
package com.brilano.easyswipe.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brilano.easyswipe.R;

public class FlashlightActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashlight);
        findViewById(R.id.root_relative_layout).setOnClickListener(new FlashlightClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, finishes the activity before the default handling runs.
        finish();
        return super.onKeyDown(keyCode, event);
    }

}
