/*
 * Dialog button handler that only closes the dialog it is attached to; the product adapter uses it
 * as the cancel choice of its off-shelf warning.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final ProductAdapter adapter;

    DialogDismissListener(ProductAdapter productAdapter) {
        this.adapter = productAdapter;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
