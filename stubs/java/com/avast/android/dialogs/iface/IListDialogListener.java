package com.avast.android.dialogs.iface;

/**
 * Stand-in for the dialog library's list-item listener: the activity that opened the dialog is
 * called back with the item picked, its index and the dialog's request code.
 */
public interface IListDialogListener {
    void onListItemSelected(CharSequence value, int number, int requestCode);
}
