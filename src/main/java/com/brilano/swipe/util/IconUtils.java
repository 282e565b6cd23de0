/*
 * Measures the pixel width of the launcher icon once, by decoding the drawable, and keeps it in a
 * static field for later calls.
 */
package com.brilano.swipe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilano.easyswipe.R;

/**
 * get icon size
 *
 */
public class IconUtils {
    private static int cachedIconWidth = 0;

    public static int getIconWidth(Context context) {
        // Zero means not yet measured. If decoding returns null, 96 is stored instead, so later
        // calls skip decoding.
        if (cachedIconWidth == 0) {
            Bitmap appIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            if (appIcon == null) {
                cachedIconWidth = 48 * 2;
            } else {
                cachedIconWidth = appIcon.getWidth();
            }
        }
        return cachedIconWidth;
    }

}
