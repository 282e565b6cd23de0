/*
 * Shows or removes the notification under id 100. To show it, the stored service is made a
 * foreground service; without one, the notification is posted through NotificationManager. Which
 * path runs depends on whether setService was called before showNotification.
 */
package com.brilano.easyswipe.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.brilano.easyswipe.service.FloatWindowService;

public class NotificationController {

    private FloatWindowService floatService;
    /**
     * Created lazily by getInstance, which takes the class lock only while no instance exists yet.
     */
    private static NotificationController instance = null;

    private NotificationController()
    {
    }

    public static NotificationController getInstance()
    {
        if (instance == null)
        {
            synchronized(NotificationController.class)
            {
                if (instance == null)
                {
                    instance = new NotificationController();
                }
            }
        }
        return instance;
    }

    public void showNotification(Context context)
    {
        if (context == null) {
            return;
        }
        
        Notification notification = new NotificationBuilder().buildNotification(context);
        if (notification == null) {
            return;
        }
        
        if (floatService != null) {
            // The same id 100 is used on both paths, so the cancel in hideNotification removes it
            // either way.
            floatService.startForeground(100, notification);
        }  else {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify(100, notification);
            }
        }
    }
    
    public void setService(FloatWindowService service){
        floatService = service;
    }

    public void hideNotification(Context context) {
        if (floatService != null) {
            // Passing true also removes the notification that startForeground showed.
            floatService.stopForeground(true);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(100);
        }
    }
}
