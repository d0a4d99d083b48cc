/*
 * Shows a dialog inflated from dialog_ticket in the loading_dialog style, and exposes its confirm
 * button so the caller can attach a listener.
 */
package com.fenratix.delivery.customView;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.fenratix.delivery.R;

/**
 * 小票金额不对: the caller wires confirmButton.
 */
public class TicketDialog extends Dialog {
    public Button confirmButton;

    public TicketDialog(Activity activity) {
        super(activity, R.style.loading_dialog);
        View view = View.inflate(activity, R.layout.dialog_ticket, null);
        // The button is looked up on the inflated view before setContentView, so it is ready as
        // soon as the constructor returns.
        confirmButton = (Button) view.findViewById(R.id.confirmButton);
        setContentView(view);
    }
}
