/*
 * Keeps the logo, name and selection-icon views of one bank row so BankAdapter can rebind a reused
 * row.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BankHolder {
    ImageView logoView;
    TextView nameView;
    ImageView selectIconView;

    BankHolder() {
        logoView = null;
        nameView = null;
        selectIconView = null;
    }
}
