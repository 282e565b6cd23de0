package com.avast.android.dialogs.b;

import android.app.FragmentManager;
import android.content.Context;

/**
 * Stand-in for the dialog library's list dialog (shrunk names): a(Context, FragmentManager)
 * starts a builder.
 */
public class a_2 {

    public static i a(Context context, FragmentManager fragmentManager) {
        return new i(context);
    }
}
