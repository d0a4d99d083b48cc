/*
 * Chained setters only store the message, button texts, listeners and width. create then inflates
 * dialog_cash_fee, sizes it and runs bind once per text view. Because nothing happens before
 * create, setters may come in any order, and each create call returns a new dialog with the same
 * settings.
 */
package com.fenratix.delivery.customView;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenratix.delivery.R;

/**
 * Builds a MessageDialog with a message and two buttons. Any part left null is hidden. Buttons
 * never dismiss the dialog themselves: the listener gets the dialog and closes it.
 */
public class MessageDialogBuilder {
    private Context context;
    private String message, positiveText, negativeText;
    private DialogInterface.OnClickListener positiveListener, negativeListener;
    /**
     * 0 until setWidth is called; zero or a negative value leaves the layout width alone.
     */
    private int width;

    public MessageDialogBuilder(Context context) {
        this.context = context;
    }

    public MessageDialog create() {
        MessageDialog dialog = new MessageDialog(context, R.style.CustomDialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_cash_fee, null);
        // Four fifths of the given width, like the other dialog builders; unset keeps the layout's.
        if (width > 0) {
            // Divides before multiplying, so the remainder is dropped first: 1080 gives 216 * 4 =
            // 864, and 1083 gives the same 864.
            layout.findViewById(R.id.callDialogLinearLayout).getLayoutParams().width = width / 5 * 4;
        }
        // The message gets no listener and which 0, so it only shows text.
        bind(dialog, (TextView) layout.findViewById(R.id.message), message, null, 0);
        bind(dialog, (TextView) layout.findViewById(R.id.positiveButton), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
        bind(dialog, (TextView) layout.findViewById(R.id.negativeButton), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        dialog.setContentView(layout);
        return dialog;
    }

    private static void bind(final MessageDialog dialog, TextView view, String text, final DialogInterface.OnClickListener listener, final int which) {
        // Only null hides a view; an empty string leaves an empty but visible view.
        if (text == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(text);
        // A button with text but no listener is shown and does nothing when tapped.
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, so one
                    // listener can serve both buttons by checking which.
                    listener.onClick(dialog, which);
                }
            });
        }
    }

    /**设置对话框宽度*/
    public MessageDialogBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    /**设置提示内容*/
    public MessageDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**设置确定按钮和监听*/
    public MessageDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    /**设置取消按钮和监听*/
    public MessageDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }
}
