/*
 * One static converter from dp to pixels, rounded half up; for example, 3dp at density 1.5 gives
 * 4.5 + 0.5, which is 5.
 */
package com.fenratix.delivery.util;

import android.content.Context;

public class DensityUtil {

    /** dp to pixels on this screen, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
