/*
 * Two static conversions between Bitmap and Base64 text; encoding is handed to
 * ImageUtils.encodeBitmap with the other two arguments null.
 */
package com.fenratix.delivery.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/** Bitmap to Base64 text (JPEG) for uploads, and back. */
public class BitmapCodec {

    public static String encode(Bitmap bitmap) {
        return ImageUtils.encodeBitmap(null, bitmap, null);
    }

    public static Bitmap decode(String base64) {
        // Base64.decode throws IllegalArgumentException on malformed text, and decodeByteArray
        // returns null when the bytes are not an image.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
