/*
 * Static helpers with no state: a table of font asset paths, a media-store lookup from a content
 * Uri to a file path, and a two-pass bitmap decode that reads the size first.
 */
package com.ralmevan.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Shared helpers: the app's font assets, and reading a picked image.
 */
public class Utilities {

    /**
     * Font assets, light to bold. Index 2 is the font every screen uses.
     */
    public static final String[] FONTPATH = {
            "fonts/DejaVuSans-ExtraLight.ttf",
            "fonts/DejaVuSans.ttf",
            "fonts/DejaVuSans-Bold.ttf"};

    /**
     * The file path behind a gallery Uri, or the Uri's own path when the media store has none.
     */
    public static String getRealPathFromURI(Uri contentUri, Context context) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        // With no cursor from the resolver, the Uri's own path is returned.
        if (cursor == null) {
            return contentUri.getPath();
        }
        try {
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // No row also falls back to the Uri path; a row with an empty DATA column gives null.
            return cursor.moveToFirst() ? cursor.getString(column) : contentUri.getPath();
        } finally {
            // Closes the cursor on both returns and when getColumnIndexOrThrow throws.
            cursor.close();
        }
    }

    /**
     * Decodes the image at uri scaled down by a power of two until it fits maxAncho x maxAlto.
     * Returns null when the image cannot be read.
     */
    public static Bitmap reduceBitmap(Context context, String uri, int maxAncho, int maxAlto) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            InputStream bounds = context.getContentResolver().openInputStream(Uri.parse(uri));
            BitmapFactory.decodeStream(bounds, null, options);
            // This stream is consumed, so a second one is opened for the real decode.
            bounds.close();
            options.inSampleSize = 1;
            // Doubles the sample size while one more halving still meets both limits. For a
            // 4000x3000 image with 1000x750 limits it goes 1, 2, 4, then stops because 500 is
            // under 1000, decoding at 1000x750.
            while (options.outWidth / (options.inSampleSize * 2) >= maxAncho
                    && options.outHeight / (options.inSampleSize * 2) >= maxAlto) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            InputStream image = context.getContentResolver().openInputStream(Uri.parse(uri));
            Bitmap bitmap = BitmapFactory.decodeStream(image, null, options);
            image.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
