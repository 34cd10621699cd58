/*
 * Stand-in, not the library's code: a small replacement for the bitmap decode helper that
 * Activity_imageview calls and that imagezoom 2.3.0, as the registry serves it, does not ship.
 */
package it.sephiroth.android.library.imagezoom.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class DecodeUtils {

    /**
     * Reads the Uri through the ContentResolver and decodes it at the smallest power-of-two
     * sample size that fits within maxW x maxH. Returns null when it can't.
     */
    public static Bitmap decode(Context context, Uri uri, int maxW, int maxH) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > maxW || options.outHeight / options.inSampleSize > maxH)
                options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            return decode(context, uri, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
