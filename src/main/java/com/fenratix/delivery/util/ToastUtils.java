/*
 * Shows short messages and a two-button confirmation.
 */
package com.fenratix.delivery.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.fenratix.delivery.application.DeliveryApplication;

/** Short toasts on the application context, and a confirm dialog. */
public class ToastUtils {

    public static void show(String msg) {
        // Uses the application context, so a toast can be shown without an activity at hand.
        Toast.makeText(DeliveryApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /** A dialog with msg; the positive button runs listener, the negative one only closes. */
    public static void showConfirmDialog(Context context, String msg, DialogInterface.OnClickListener listener,
                                         String positive, String negative) {
        // A null listener on the negative button leaves only the dialog's own dismissal. The
        // context must be an activity that can host a dialog.
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(positive, listener)
                .setNegativeButton(negative, null).show();
    }
}
