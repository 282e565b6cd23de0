/*
 * One recent-app slot. It inflates the recent item layout into itself, shows the icon and a
 * shortened name, and launches the app through RecentAppLaunchListener when tapped. RecentLoadTask
 * calls bind to point an existing view at another app.
 */
package com.brilano.easyswipe.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilano.easyswipe.R;
import com.brilano.easyswipe.apps.db.PackageItem;

public class RecentItemView extends RelativeLayout {

    /**
     * Read by RecentAppLaunchListener for the PackageManager and the activity start.
     */
    Context context;
    public View editingLayout;
    public ImageView icon;
    public View normalLayout;
    public ImageButton addButton;
    public ImageButton removeButton;
    public TextView title;
    private PackageItem appInfo;
    private LayoutInflater inflater;

    public RecentItemView(Context context, PackageItem packageItem) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView(packageItem);
    }

    private void initView(PackageItem packageItem) {
        inflater.inflate(R.layout.item_fan_recent, this);

        bind(packageItem);
    }

    public void bind(PackageItem packageItem) {
        if (appInfo == null || !appInfo.equals(packageItem)) {
            title = (TextView) findViewById(R.id.item_title);
            // A 12-character name such as "Weather Plus" becomes "Weather ..."; names of 10 or
            // fewer characters show whole.
            if (packageItem.appName.length() > 10) {
                title.setText(packageItem.appName.substring(0, 8) + "...");
            } else {
                title.setText(packageItem.appName);
            }
            icon = (ImageView) findViewById(R.id.item_image);
            // loadIcon runs on the calling thread, which for RecentLoadTask is the main thread.
            icon.setImageBitmap(packageItem.loadIcon(context));
            setOnClickListener(new RecentAppLaunchListener(this, packageItem));
            // The editing and normal layout handles and the add and remove buttons are looked up
            // on each bind and exposed publicly.
            removeButton = (ImageButton) findViewById(R.id.item_remove_button);
            normalLayout = findViewById(R.id.item_normal_relative_layout);
            addButton = (ImageButton) findViewById(R.id.item_add_button);
            editingLayout = findViewById(R.id.item_editing_relative_layout);
        }
    }
}
