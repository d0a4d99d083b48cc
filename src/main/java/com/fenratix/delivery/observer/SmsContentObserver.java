/*
 * Runs once per change notification on the watched store and reads only the body of the latest
 * inbox message. It fills codeInput only when that body holds a standalone six-digit run. If the
 * read is denied, the query returns nothing, or the inbox is empty, the input is left as it is.
 */
package com.fenratix.delivery.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Watches the SMS store; when a message arrives, the first 6-digit number of the newest one goes into codeInput. */
public class SmsContentObserver extends ContentObserver {
    /**
     * The lookarounds stop a match inside a longer number: "code 123456, valid 5 min" yields
     * 123456, but "1234567" yields nothing.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");
    private final Context context;
    private final EditText codeInput;

    public SmsContentObserver(Context context, Handler handler, EditText codeInput) {
        super(handler);
        this.context = context;
        this.codeInput = codeInput;
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor;
        try {
            // Sorting by date descending makes the first row the newest message.
            cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"body"}, null, null, "date desc");
        } catch (SecurityException e) {
            return; // no permission to read SMS: the code is typed by hand
        }
        // The resolver may return null, for example when no provider answers.
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                // String.valueOf turns a null body into "null", which has no digits, so a missing
                // body gives no match instead of an exception.
                Matcher m = CODE.matcher(String.valueOf(cursor.getString(0)));
                if (m.find()) {
                    codeInput.setText(m.group());
                }
            }
        } finally {
            // The cursor is closed in finally, even if setText throws.
            cursor.close();
        }
    }
}
