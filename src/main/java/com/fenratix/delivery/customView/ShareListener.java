/*
 * Callbacks that SharePopupWindow invokes from its two share buttons; neither takes arguments.
 */
package com.fenratix.delivery.customView;

public interface ShareListener {
    void onWeixinClick();
    void onPyqClick();
}
