/*
 * A clickable text span whose text is drawn without an underline and whose click does nothing
 * unless a subclass overrides onClick.
 */
package com.fenratix.delivery.customView;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoUnderlineClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        //去除ClickableSpan的下划线
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
    }

}
