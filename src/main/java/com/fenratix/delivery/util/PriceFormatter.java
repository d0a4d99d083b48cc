/*
 * Formats cent amounts as yuan text with two decimals.
 */
package com.fenratix.delivery.util;

import android.text.TextUtils;

import java.math.BigDecimal;

/** Amounts travel in cents (fen); these give the yuan text with two decimals, e.g. 1250 -> "12.50". */
public class PriceFormatter {

    public static String formatPrice(String cents) {
        if (TextUtils.isEmpty(cents)) {
            return "0.00";
        }
        // movePointLeft(2) turns "1250" into 12.50 and "5" into 0.05; text that is not a number
        // makes the BigDecimal constructor throw NumberFormatException.
        return new BigDecimal(cents.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String formatPrice(int cents) {
        return formatPrice(String.valueOf(cents));
    }
}
