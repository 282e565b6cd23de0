package com.a.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics library (shrunk names); analytics is not rebuilt here, each call
 * is only logged.
 */
public class a_2 {
    private static final String TAG = "Analytics";

    /** Log switch. */
    public static void a(boolean enabled) {
        Log.i(TAG, "logging " + enabled);
    }

    /** Set-up with the API key. */
    public static void a(Context context, String apiKey) {
        Log.i(TAG, "init");
    }

    /** Session start. */
    public static void a(Context context) {
        Log.i(TAG, "session start");
    }

    /** An event. */
    public static void a(String event) {
        Log.i(TAG, "event: " + event);
    }

    /** Session end. */
    public static void b(Context context) {
        Log.i(TAG, "session end");
    }
}
