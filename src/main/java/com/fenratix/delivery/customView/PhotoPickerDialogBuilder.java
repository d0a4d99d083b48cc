/*
 * Builds a PhotoPickerDialog that offers take-photo, pick-from-album and cancel rows; a chained
 * method sets each row's text and listener before create(). A row with null text is hidden, and a
 * row with text but no listener is shown but ignores taps. Taps pass on the dialog with
 * BUTTON_POSITIVE, BUTTON_NEUTRAL or BUTTON_NEGATIVE, so one listener can tell the rows apart.
 * Whenever the dialog is cancelled or dismissed, the activity that DeliveryApplication reports as
 * current is finished without a transition animation.
 */
package com.fenratix.delivery.customView;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.application.DeliveryApplication;

public class PhotoPickerDialogBuilder {
    private Context context;

    public PhotoPickerDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Each stays null until its setter runs; create() reads these and the text fields below at the
     * time it is called.
     */
    DialogInterface.OnClickListener takePhotoListener, cancelListener, selectFromLocalListener;

    public PhotoPickerDialog create() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the headerdialog style, unlike the other builders in this package.
        final PhotoPickerDialog dialog = new PhotoPickerDialog(context, R.style.headerdialog);
        View layout = inflater.inflate(R.layout.dialog_select_img_and_take_photo, null);
        if (takePhotoText != null) {
            ((TextView) layout.findViewById(R.id.takePhotoTextView)).setText(takePhotoText);
            if (takePhotoListener != null) {
                ((TextView) layout.findViewById(R.id.takePhotoTextView)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The take-photo row reports BUTTON_POSITIVE; the listener must dismiss
                        // the dialog itself if it should close.
                        takePhotoListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
        } else {
            layout.findViewById(R.id.takePhotoTextView).setVisibility(View.GONE);
        }
        if (cancelText != null) {
            ((TextView) layout.findViewById(R.id.cancleTextView)).setText(cancelText);
            if (cancelListener != null) {
                ((TextView) layout.findViewById(R.id.cancleTextView)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
        } else {
            layout.findViewById(R.id.cancleTextView).setVisibility(View.GONE);
        }
        if (selectFromLocalText != null) {
            ((TextView) layout.findViewById(R.id.select_img_from_local)).setText(selectFromLocalText);
            if (selectFromLocalListener != null) {
                ((TextView) layout.findViewById(R.id.select_img_from_local)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The album row reports BUTTON_NEUTRAL, the one value that neither of the
                        // other two rows uses.
                        selectFromLocalListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                    }
                });
            }
        } else {
            layout.findViewById(R.id.select_img_from_local).setVisibility(View.GONE);
        }
        dialog.setContentView(layout);
        // A cancel finishes the current activity; the null check skips this when the application
        // holds no current activity.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (DeliveryApplication.getInstance().getCurrentActivity() != null) {
                    DeliveryApplication.getInstance().getCurrentActivity().finish();
                    DeliveryApplication.getInstance().getCurrentActivity().overridePendingTransition(0, 0);
                }
            }
        });
        // Dismissing also finishes the current activity, so any listener that calls dismiss after
        // handling its row closes that activity as well.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (DeliveryApplication.getInstance().getCurrentActivity() != null) {
                    DeliveryApplication.getInstance().getCurrentActivity().finish();
                    DeliveryApplication.getInstance().getCurrentActivity().overridePendingTransition(0, 0);
                }
            }
        });
        return dialog;
    }

    private String takePhotoText;

    /**
     * A null text hides the take-photo row when create() runs, whatever the listener is.
     */
    public PhotoPickerDialogBuilder takePhoto(String text, DialogInterface.OnClickListener listener)//拍照
    {
        takePhotoText = text;
        takePhotoListener = listener;
        return this;
    }

    private String selectFromLocalText;

    public PhotoPickerDialogBuilder selectFromLocal(String text, DialogInterface.OnClickListener listener)//从相册选
    {
        selectFromLocalText = text;
        selectFromLocalListener = listener;
        return this;
    }

    private String cancelText;

    public PhotoPickerDialogBuilder cancel(String text, DialogInterface.OnClickListener listener)//取消
    {
        cancelText = text;
        cancelListener = listener;
        return this;
    }
}
