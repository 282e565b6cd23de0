/*
 * Builds the ongoing notification. Its custom layout carries five buttons, each sending a
 * broadcast limited to this package, and tapping the notification itself opens the main screen. It
 * returns null instead of a notification when the context or its package name is missing, and
 * callers check for that null.
 */
package com.brilano.easyswipe.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.brilano.easyswipe.MainActivity;
import com.brilano.easyswipe.R;

public class NotificationBuilder {

    public Notification buildNotification(Context context) {
        if (context == null) {
            return null;
        }
        
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        
        // RemoteViews needs the package name to find the layout, which is why an empty name ends
        // the build above.
        RemoteViews contentView = new RemoteViews(packageName, R.layout.custom_notification_layout);
        
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_notification;
        notification.tickerText = null;
        notification.contentView = contentView;
        notification.when = System.currentTimeMillis();
        // PRIORITY_MAX ranks it high in the shade, and FLAG_ONGOING_EVENT keeps the user from
        // swiping it away.
        notification.priority = Notification.PRIORITY_MAX;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        
        Intent menuIntent = new Intent("com.brilano.easyswipe.action.ACTION_NOTIFY_SETTING");
        // Limiting the broadcast to this package means only this app's receivers get the click.
        menuIntent.setPackage(packageName);
        // All five buttons use request code 0, yet each gets its own PendingIntent because their
        // actions differ, and intents with different actions are not merged.
        PendingIntent menuPendingintent = PendingIntent.getBroadcast(context, 0, menuIntent, 0);
        notification.contentView.setOnClickPendingIntent(R.id.notify_setting, menuPendingintent);
        
        Intent flashlightIntent = new Intent("com.brilano.easyswipe.action.ACTION_NOTIFY_FLASHLIGHT");
        flashlightIntent.setPackage(packageName);
        PendingIntent flashlightPendingintent = PendingIntent.getBroadcast(context, 0, flashlightIntent, 0);
        notification.contentView.setOnClickPendingIntent(R.id.notify_flashlight, flashlightPendingintent);
        
        Intent cameraIntent = new Intent("com.brilano.easyswipe.action.ACTION_NOTIFY_CAMERA");
        cameraIntent.setPackage(packageName);
        PendingIntent cameraPendingintent = PendingIntent.getBroadcast(context, 0, cameraIntent, 0);
        notification.contentView.setOnClickPendingIntent(R.id.notify_camera, cameraPendingintent);
        
        Intent galleryIntent = new Intent("com.brilano.easyswipe.action.ACTION_NOTIFY_GALLERY");
        galleryIntent.setPackage(packageName);
        PendingIntent galleryPendingintent = PendingIntent.getBroadcast(context, 0, galleryIntent, 0);
        notification.contentView.setOnClickPendingIntent(R.id.notify_gallery, galleryPendingintent);
        
        Intent accelerateIntent = new Intent("com.brilano.easyswipe.action.ACTION_NOTIFY_BOOST");
        accelerateIntent.setPackage(packageName);
        PendingIntent accelerationPendingintent = PendingIntent.getBroadcast(context, 0, accelerateIntent, 0);
        notification.contentView.setOnClickPendingIntent(R.id.notify_boost, accelerationPendingintent);
        
        Intent contextIntent = new Intent(context, MainActivity.class);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent instead
        // of keeping the old one.
        notification.contentIntent = PendingIntent.getActivity(context, 0, contextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        return notification;
    }

}
