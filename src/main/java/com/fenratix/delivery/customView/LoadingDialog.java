/*
 * Uses a ProgressBar created in code as the whole content, in the loading_dialog style.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.fenratix.delivery.R;

/**
 * A spinner shown while a request runs; the caller shows and dismisses it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(new ProgressBar(context));
        // Only outside touches are ignored; the dialog stays cancelable, so the back key still
        // closes it.
        setCanceledOnTouchOutside(false);
    }

}
