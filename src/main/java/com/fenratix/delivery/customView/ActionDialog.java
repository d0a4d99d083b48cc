/*
 * Adds nothing to Dialog; the caller's themeId alone sets its look.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain Dialog built by CallDialogBuilder; its buttons' listeners dismiss it.
 */
public class ActionDialog extends Dialog {

    public ActionDialog(Context context, int themeId) {
        super(context, themeId);
    }

}
