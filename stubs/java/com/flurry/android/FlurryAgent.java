package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Flurry's analytics agent; analytics is not rebuilt here, each call is only logged.
 */
public class FlurryAgent {
    /**
     * Each call only writes a log line here, so no session or event reaches Flurry's service.
     */
    private static final String TAG = "Analytics";

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "logging " + enabled);
    }

    public static void init(Context context, String apiKey) {
        Log.i(TAG, "init");
    }

    public static void onStartSession(Context context) {
        Log.i(TAG, "session start");
    }

    public static void logEvent(String event) {
        Log.i(TAG, "event: " + event);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end");
    }
}
