/*
 * Callbacks that SharePosterPopupWindow invokes from its two share buttons, with no arguments.
 */
package com.fenratix.delivery.customView;

public interface PosterShareListener {
    void onWeixinClick();
    void onPyqClick();
}
