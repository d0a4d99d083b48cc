/*
 * Formats epoch-second times in the device time zone with a Chinese locale, and compares them with
 * today. Each call builds its own SimpleDateFormat, so no formatter is shared between threads. The
 * String overloads use Long.parseLong, which throws NumberFormatException on null, empty or
 * non-numeric text.
 */
package com.fenratix.delivery.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times from the server (and the "logintime" preference / 1000) are epoch seconds. */
public class DateUtils2 {

    private static String format(String pattern, long seconds) {
        // Seconds are multiplied here, so passing milliseconds would be scaled twice and land
        // thousands of years off.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** Date and time of a record or a delivery start, e.g. "05-20 14:30". */
    public static String formatDate(long seconds) {
        return format("MM-dd HH:mm", seconds);
    }

    public static String formatDate(String seconds) {
        return formatDate(Long.parseLong(seconds));
    }

    /** Full date and time, e.g. "2024-05-20 14:30". */
    public static String formatDateTime(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds);
    }

    public static String formatDateTime(String seconds) {
        return formatDateTime(Long.parseLong(seconds));
    }

    /** The day, e.g. "2024-05-20". */
    public static String formatDay(long seconds) {
        return format("yyyy-MM-dd", seconds);
    }

    /** Time of day, e.g. "14:30" (the end of a delivery range). */
    public static String formatTime(long seconds) {
        return format("HH:mm", seconds);
    }

    /** Elapsed time as "HH:mm:ss"; empty for a negative span. */
    public static String formatDuration(long millis) {
        if (millis < 0) {
            return "";
        }
        long s = millis / 1000;
        // For example, 3725000 ms is 3725 s, which gives "01:02:05". Hours do not wrap at 24, so
        // 90000000 ms gives "25:00:00".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** Today's date, e.g. "2024-05-20". */
    public static String getCurrentTime() {
        return formatDay(System.currentTimeMillis() / 1000);
    }

    /** True when the time falls on today's date. */
    public static boolean isToday(long seconds) {
        // Both sides are day strings in the local zone, so 00:00 and 23:59 of today both count as
        // today.
        return formatDay(seconds).equals(formatDay(System.currentTimeMillis() / 1000));
    }

    /**
     * A preorder (预约): the delivery falls on a later day than today. It decides the 货到付款 / 预约 / 预约到付 labels
     * and the 预约 state.
     */
    public static boolean isPreorder(long seconds) {
        // The calendar keeps the current millisecond, but the division by 1000 drops it. A time at
        // exactly 23:59:59 today is not a preorder, anything from the next midnight on is, and
        // past times never are.
        Calendar endOfToday = Calendar.getInstance();
        endOfToday.set(Calendar.HOUR_OF_DAY, 23);
        endOfToday.set(Calendar.MINUTE, 59);
        endOfToday.set(Calendar.SECOND, 59);
        return seconds > endOfToday.getTimeInMillis() / 1000;
    }
}
