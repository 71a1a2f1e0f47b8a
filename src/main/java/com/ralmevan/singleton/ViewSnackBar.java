/*
 * Holds one eagerly created instance with no state. Each call builds a long Snackbar on the given
 * view, picks its colours from lWarning and shows it at once through ColorSnackbar.
 */
package com.ralmevan.singleton;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ralmevan.R;
import com.ralmevan.util.ColorSnackbar;

/**
 * Shows the app's messages as a Snackbar: a warning (lWarning) on the secondary colour, any
 * other message on the primary colour.
 */
public class ViewSnackBar {

    private static final ViewSnackBar ourInstance = new ViewSnackBar();

    public static ViewSnackBar getInstance() {
        return ourInstance;
    }

    private ViewSnackBar() {
    }

    public void viewSnackBar(View view, Context context, boolean lWarning, String message) {
        // A warning gets black text; any other message gets white text.
        int background = ContextCompat.getColor(context, lWarning ? R.color.colorSecundary : R.color.colorPrimary);
        ColorSnackbar.alert(Snackbar.make(view, message, Snackbar.LENGTH_LONG), background,
                lWarning ? Color.BLACK : Color.WHITE).show();
    }
}
