/*
 * Prepares pictures for upload. decodeBitmap reads a file at a power-of-two sample size chosen
 * from the file's bounds, and compressBitmap scales a bitmap already in memory so its longer side
 * fits MAX_SIDE. encodeBitmap compresses either kind at quality 80 and returns Base64 text. When
 * encodeBitmap gets no bitmap it decodes the path itself, so that route is always sampled.
 */
package com.fenratix.delivery.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Image helpers for uploads: Base64 text of a picture, and pictures cut down to upload size. */
public class ImageUtils {
    /**
     * Limit in pixels for the longer side, used by both decoding and scaling.
     */
    private static final int MAX_SIDE = 1280;

    /** Base64 (no line breaks) of bitmap, or of the picture at path when bitmap is null; format null means JPEG. */
    public static String encodeBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format) {
        Bitmap source = bitmap != null ? bitmap : decodeBitmap(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        source.compress(format != null ? format : Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The bitmap scaled so that its longer side is at most MAX_SIDE pixels. */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        // Example: 2560 x 1440 gives scale 0.5 and a 1280 x 720 result, so the ratio is kept up to
        // rounding.
        float scale = (float) MAX_SIDE / side;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /** Decodes the picture file, sampled down to about MAX_SIDE pixels on its longer side. */
    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // A 4000 x 3000 photo: 4000 / 2 = 2000 is at least 1280, so the sample becomes 2. Then
        // 4000 / 4 = 1000 is below 1280, so the loop stops and the decode is about 2000 x 1500,
        // still above MAX_SIDE.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
