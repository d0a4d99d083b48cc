/*
 * Adds nothing to Dialog; its theme comes from the caller's themeId.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain Dialog built by PhotoPickerDialogBuilder.
 */
public class PhotoPickerDialog extends Dialog {

    public PhotoPickerDialog(Context context, int themeId) {
        super(context, themeId);
    }

}
