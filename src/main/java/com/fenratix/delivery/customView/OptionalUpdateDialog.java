/*
 * Depends on the UpdateDialog constructor, which runs first, having set contentView; only the
 * cancel button's visibility differs.
 */
package com.fenratix.delivery.customView;

import android.content.Context;
import android.view.View;

import com.fenratix.delivery.R;

/**
 * 提示更新: an UpdateDialog with btn_dialog_cancel shown.
 */
public class OptionalUpdateDialog extends UpdateDialog {

    public OptionalUpdateDialog(Context context, int theme) {
        super(context, theme);
        contentView.findViewById(R.id.btn_dialog_cancel).setVisibility(View.VISIBLE);
    }
}
