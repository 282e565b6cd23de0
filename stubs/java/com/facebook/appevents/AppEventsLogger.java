package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook's app events logger; not rebuilt here, the activation is only logged.
 */
public class AppEventsLogger {

    /**
     * Only logs, whereas the real logger reports an activation event.
     */
    public static void activateApp(Context context) {
        Log.i("AppEvents", "app activated");
    }
}
