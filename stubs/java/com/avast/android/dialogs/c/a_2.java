package com.avast.android.dialogs.c;

/**
 * Stand-in for the dialog library's list-item listener (shrunk names): the activity that opened
 * the dialog is called back with the item picked, its index and the dialog's request code.
 */
public interface a_2 {
    void a(CharSequence item, int index, int requestCode);
}
