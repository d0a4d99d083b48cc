/*
 * Shows an update prompt from dialog_update, with the cancel button hidden and cancelling turned
 * off, so the caller's handling of btn_dialog_ok is the only way out.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.fenratix.delivery.R;

/**
 * 强制更新: contentView holds title_tv, body_tv and btn_dialog_ok, which the caller fills and wires.
 * Back does not close it.
 */
public class UpdateDialog extends Dialog {
    public View contentView;

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
        contentView = View.inflate(context, R.layout.dialog_update, null);
        contentView.findViewById(R.id.btn_dialog_cancel).setVisibility(View.GONE);
        setContentView(contentView);
        // With the cancel button gone and this flag false, neither the back key nor a touch
        // outside dismisses the dialog.
        setCancelable(false);
    }
}
