/*
 * A dialog shown with the dialogWindowAnim window animation through showWithAnimation, which sets
 * it before show(). The back key dismisses the dialog and is then passed to Dialog's own handling.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.fenratix.delivery.R;

public class WindowAnimDialog extends Dialog {
    public WindowAnimDialog(Context context, int theme) {
        super(context, theme);
    }

    public void showWithAnimation() {
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
