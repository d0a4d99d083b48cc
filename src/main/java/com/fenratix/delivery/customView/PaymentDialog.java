/*
 * Inflates dialog_payment and exposes its four text views for the caller to fill. It has no
 * button, so unless the caller dismisses it, a touch outside or the back key closes it.
 */
package com.fenratix.delivery.customView;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.fenratix.delivery.R;

/**
 * 订单完成: the money taken for a finished order. The caller fills the texts; a touch outside
 * closes it.
 */
public class PaymentDialog extends Dialog {
    public TextView receiptText, feeText, totalText, differenceText;

    public PaymentDialog(Activity activity) {
        super(activity, R.style.loading_dialog);
        View view = View.inflate(activity, R.layout.dialog_payment, null);
        receiptText = (TextView) view.findViewById(R.id.receiptText);
        feeText = (TextView) view.findViewById(R.id.feeText);
        totalText = (TextView) view.findViewById(R.id.totalText);
        differenceText = (TextView) view.findViewById(R.id.differenceText);
        setContentView(view);
        setCanceledOnTouchOutside(true);
    }
}
