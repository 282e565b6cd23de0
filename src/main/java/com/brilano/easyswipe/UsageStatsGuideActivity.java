/*
 * Guide screen shown over the usage-access settings; tapping the guide view finishes it. start
 * launches it from any Context, and any exception from startActivity is dropped, leaving no guide
 * on screen.
 */
package com.brilano.easyswipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilano.swipe.util.SystemUtils;

public class UsageStatsGuideActivity extends Activity implements View.OnClickListener {
    private void setupViews() {
        setContentView(R.layout.activity_usage_stats_guide);
        findViewById(R.id.usage_stats_guide)
                .setOnClickListener(this);

        // Devices matched by isSamsungDevice also get a tip text, made visible here.
        if (SystemUtils.isSamsungDevice()) {
            TextView tipsTextView = (TextView) findViewById(R.id.usage_stats_tip);
            tipsTextView.setVisibility(View.VISIBLE);
            tipsTextView.setText(R.string.usage_access_guide_sumsung_tip_text);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, UsageStatsGuideActivity.class);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.usage_stats_guide:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupViews sets the content view and finds views, so it must follow super.onCreate.
        setupViews();
    }
}
