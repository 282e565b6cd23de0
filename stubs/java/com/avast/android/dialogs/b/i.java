package com.avast.android.dialogs.b;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the dialog library's list dialog builder (shrunk names). e() shows a real
 * single-choice list dialog; picking an item closes it and calls back the context, where that
 * implements com.avast.android.dialogs.c.a_2, with the item, its index and the request code.
 */
public class i implements DialogInterface.OnClickListener {
    private final Context context;
    private int titleId;
    private String[] items;
    private int checkedItem = -1;
    private int choiceMode;
    private boolean cancelable = true;
    private int requestCode;

    i(Context context) {
        this.context = context;
    }

    /** Title, as a string resource. */
    public i b(int titleId) {
        this.titleId = titleId;
        return this;
    }

    /** The items to list. */
    public i a(String[] items) {
        this.items = items;
        return this;
    }

    /** The item shown checked. */
    public i c(int checkedItem) {
        this.checkedItem = checkedItem;
        return this;
    }

    /** The choice mode; 1 is single choice. */
    public i d(int choiceMode) {
        this.choiceMode = choiceMode;
        return this;
    }

    /** Whether the dialog can be cancelled. */
    public i a(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** The request code handed back with the pick. */
    public i a(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Shows the dialog. */
    public AlertDialog e() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setCancelable(cancelable);
        if (choiceMode == 1) {
            builder.setSingleChoiceItems(items, checkedItem, this);
        } else {
            builder.setItems(items, this);
        }
        return builder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (context instanceof com.avast.android.dialogs.c.a_2) {
            ((com.avast.android.dialogs.c.a_2) context).a(items[which], which, requestCode);
        }
    }
}
