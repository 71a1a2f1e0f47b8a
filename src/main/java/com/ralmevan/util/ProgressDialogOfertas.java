/*
 * Opens an indeterminate ProgressDialog with no title that the user cannot cancel, and returns it
 * so the caller can dismiss it.
 */
package com.ralmevan.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The blocking "please wait" dialog shown while a list loads.
 */
public class ProgressDialogOfertas {

    public static Dialog show(Context context, String message) {
        return ProgressDialog.show(context, null, message, true, false);
    }
}
