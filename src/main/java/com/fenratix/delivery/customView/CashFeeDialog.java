/*
 * A plain Dialog subclass that passes a context and theme resource to Dialog; CashFeeDialogBuilder
 * creates it.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;

public class CashFeeDialog extends Dialog {
    //继承Dialog类

    public CashFeeDialog(Context context, int themeId) {
        super(context, themeId);
    }

}
