package com.facebook.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook's app events (shrunk names); not rebuilt here, the activation is only
 * logged.
 */
public class a_2 {

    public static void a(Context context) {
        Log.i("AppEvents", "app activated");
    }
}
