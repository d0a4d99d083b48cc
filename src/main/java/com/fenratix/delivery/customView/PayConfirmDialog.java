/*
 * Inflates dialog_pay_confirm in the constructor and exposes its button and four text views as
 * public fields, each looked up once so callers reach them directly. Nothing here sets text, a
 * listener or outside-touch behaviour. Until the caller wires confirmButton, a tap on it does
 * nothing, and cancelling follows Dialog's defaults.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenratix.delivery.R;

/**
 * 货到付款: asks the courier to confirm the ticket amount. The caller fills the texts and wires
 * confirmButton.
 */
public class PayConfirmDialog extends Dialog {
    public Button confirmButton;
    public TextView amountText, warningText, feeText, totalText;

    public PayConfirmDialog(Context context) {
        super(context, R.style.loading_dialog);
        View view = View.inflate(context, R.layout.dialog_pay_confirm, null);
        confirmButton = (Button) view.findViewById(R.id.confirmButton);
        amountText = (TextView) view.findViewById(R.id.amountText);
        warningText = (TextView) view.findViewById(R.id.warningText);
        feeText = (TextView) view.findViewById(R.id.feeText);
        totalText = (TextView) view.findViewById(R.id.totalText);
        setContentView(view);
    }
}
