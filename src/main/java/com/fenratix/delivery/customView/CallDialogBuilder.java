/*
 * Collects texts, listeners and a width through chained setters; create() then inflates the call
 * dialog layout into a new ActionDialog. The title, the message and each of the two buttons is
 * shown only when its text is non-null, and is hidden with GONE otherwise. A tap handler is
 * attached only when both a button's text and its listener are set. create() reads the fields when
 * it runs, so the setters must be called first, and each further call builds a fresh dialog from
 * the current values.
 */
package com.fenratix.delivery.customView;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenratix.delivery.R;

/**
 * Builds an ActionDialog with an optional title, message and two buttons. Any part left null is
 * hidden.
 */
public class CallDialogBuilder {
    private Context context;
    private String positiveText,negativeText;
    private String message;
    private String title;
    /**
     * Screen width the dialog box is sized against; it stays 0 until setWidth is called.
     */
    private int width;

    public CallDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Package-private and allowed to stay null; a button with text but no listener still shows,
     * but taps on it do nothing.
     */
    DialogInterface.OnClickListener positiveListener,negativeListener;

    public ActionDialog create() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ActionDialog dialog = new ActionDialog(context,R.style.CustomDialog);
        View layout = inflater.inflate(R.layout.dialog_call_layout, null);

        LinearLayout cllDialogLinearLayout = (LinearLayout) layout.findViewById(R.id.callDialogLinearLayout);
        ViewGroup.LayoutParams lParams = cllDialogLinearLayout.getLayoutParams();
        // Integer division runs first, so the box is four fifths of width with the remainder
        // dropped: 1080 gives 216*4 = 864, and 1083 also gives 864; an unset width of 0 gives a
        // box 0 pixels wide.
        lParams.width = width/5*4;
        cllDialogLinearLayout.setLayoutParams(lParams);
        if (positiveText != null) {
            ((TextView) layout.findViewById(R.id.positiveButton)).setText(positiveText);
            if (positiveListener != null) {
                ((TextView) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Forwards the tap with the dialog and BUTTON_POSITIVE; nothing here
                        // dismisses, so the listener has to call dismiss itself if the dialog
                        // should close.
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
        } else {
            layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
        }
        if (negativeText != null) {
            ((TextView) layout.findViewById(R.id.negativeButton)).setText(negativeText);
            if (negativeListener != null) {
                ((TextView) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same forwarding as the positive button but with BUTTON_NEGATIVE, so one
                        // listener can serve both buttons by checking its which argument.
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
        } else {
            layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
        }
        if(message != null){
            ((TextView) layout.findViewById(R.id.message)).setText(message);
        }else{
            ((TextView) layout.findViewById(R.id.message)).setVisibility(View.GONE);
        }
        if(title != null){
            ((TextView) layout.findViewById(R.id.title)).setText(title);
        } else{
            ((TextView) layout.findViewById(R.id.title)).setVisibility(View.GONE);
        }
        // Content is set only after every view is filled in; the returned dialog is complete but
        // not yet shown, so the caller must call show().
        dialog.setContentView(layout);
        return dialog;
    }

    /**设置对话框宽度*/
    public CallDialogBuilder setWidth(int width){
        this.width = width;
        return this;
    }

    /**设置提示内容*/
    public CallDialogBuilder setMessage(String message){
        this.message = message;
        return this;
    }

    /**设置确定按钮和监听*/
    public CallDialogBuilder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener){
        this.positiveText = positiveText;
        this.positiveListener = listener;
        return this;
    }

    /** 设置对话框标题*/
    public CallDialogBuilder setTitle(String title){
        this.title = title;
        return this;
    }

    /**设置取消按钮和监听*/
    public CallDialogBuilder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener){
        this.negativeText = negativeText;
        this.negativeListener = listener;
        return this;
    }
}
