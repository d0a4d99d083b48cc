/*
 * Checks mainland mobile numbers and hands a number to the dialer.
 */
package com.fenratix.delivery.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtils {

    /** An 11-digit mainland mobile number: 1, then 3-9, then nine digits. */
    public static boolean isValidPhone(String number) {
        // matches needs the whole text to fit, so "13800000000" passes while "+8613800000000" or a
        // number with spaces fails.
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    /** Opens the dialer with the number filled in. */
    public static void dialPhone(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
