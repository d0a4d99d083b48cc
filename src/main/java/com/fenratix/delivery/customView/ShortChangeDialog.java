/*
 * Inflates dialog_short_change in the constructor and keeps its button and five text views in
 * public fields, each looked up once. No text, listener or click behaviour is set here, so
 * confirmButton does nothing until the caller wires it, and cancelling follows Dialog's defaults.
 * The amounts and difference shown are whatever the caller writes; none are computed here.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenratix.delivery.R;

/**
 * 差价: shows the ticket amount against the order total and the difference. The caller fills the
 * texts and wires confirmButton.
 */
public class ShortChangeDialog extends Dialog {
    public Button confirmButton;
    public TextView amountText, hintText, differenceText, warningText, totalText;

    public ShortChangeDialog(Context context) {
        super(context, R.style.loading_dialog);
        View view = View.inflate(context, R.layout.dialog_short_change, null);
        confirmButton = (Button) view.findViewById(R.id.confirmButton);
        amountText = (TextView) view.findViewById(R.id.amountText);
        hintText = (TextView) view.findViewById(R.id.hintText);
        differenceText = (TextView) view.findViewById(R.id.differenceText);
        warningText = (TextView) view.findViewById(R.id.warningText);
        totalText = (TextView) view.findViewById(R.id.totalText);
        setContentView(view);
    }
}
