/*
 * Shows a plain AlertDialog on the given context and ignores the fragment manager, whereas the
 * library shows its list as a DialogFragment through that manager.
 */
package com.avast.android.dialogs.fragment;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AbsListView;

import com.avast.android.dialogs.iface.IListDialogListener;

/**
 * Stand-in for the dialog library's list dialog, which is not served here. createBuilder starts a
 * builder whose show() shows a real single-choice list dialog; picking an item closes it and calls
 * back the context, where that implements IListDialogListener, with the item, its index and the
 * request code.
 */
public class ListDialogFragment {

    public static SimpleListDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleListDialogBuilder(context);
    }

    public static class SimpleListDialogBuilder implements DialogInterface.OnClickListener {
        private final Context context;
        private int titleId;
        private String[] items;
        private int checkedItem = -1;
        private int choiceMode;
        private boolean cancelable = true;
        private int requestCode;

        SimpleListDialogBuilder(Context context) {
            this.context = context;
        }

        /** Title, as a string resource. */
        public SimpleListDialogBuilder setTitle(int titleId) {
            this.titleId = titleId;
            return this;
        }

        /** The items to list. */
        public SimpleListDialogBuilder setItems(String[] items) {
            this.items = items;
            return this;
        }

        /** The item shown checked. */
        public SimpleListDialogBuilder setSelectedItem(int checkedItem) {
            this.checkedItem = checkedItem;
            return this;
        }

        /** The choice mode, as AbsListView's CHOICE_MODE_* values. */
        public SimpleListDialogBuilder setChoiceMode(int choiceMode) {
            this.choiceMode = choiceMode;
            return this;
        }

        /** Whether the dialog can be cancelled. */
        public SimpleListDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The request code handed back with the pick. */
        public SimpleListDialogBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /** Shows the dialog. */
        public AlertDialog show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(titleId)
                    .setCancelable(cancelable);
            if (choiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                builder.setSingleChoiceItems(items, checkedItem, this);
            } else {
                builder.setItems(items, this);
            }
            return builder.show();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (context instanceof IListDialogListener) {
                ((IListDialogListener) context).onListItemSelected(items[which], which, requestCode);
            }
        }
    }
}
