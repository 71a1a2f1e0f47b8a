/*
 * Sets a Snackbar's background colour and the colour of its message text, found by the design
 * library's snackbar_text id. Returns the same Snackbar so the caller can chain show().
 */
package com.ralmevan.util;

import android.support.design.widget.Snackbar;
import android.widget.TextView;

/**
 * Colours a Snackbar's background and text.
 */
public class ColorSnackbar {

    public static Snackbar alert(Snackbar snackbar, int backgroundColor, int textColor) {
        snackbar.getView().setBackgroundColor(backgroundColor);
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(textColor);
        return snackbar;
    }
}
