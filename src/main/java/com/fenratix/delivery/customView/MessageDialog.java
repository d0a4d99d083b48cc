/*
 * Adds nothing to Dialog; layout and theme come entirely from MessageDialogBuilder.create.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain Dialog built by MessageDialogBuilder; its buttons' listeners dismiss it.
 */
public class MessageDialog extends Dialog {

    public MessageDialog(Context context, int themeId) {
        super(context, themeId);
    }

}
