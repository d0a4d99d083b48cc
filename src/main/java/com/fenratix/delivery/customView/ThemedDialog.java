/*
 * A plain Dialog subclass whose constructor passes a context and theme resource straight to
 * Dialog.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;

public class ThemedDialog extends Dialog {
    //继承Dialog类

    public ThemedDialog(Context context, int themeId) {
        super(context, themeId);
    }

}
