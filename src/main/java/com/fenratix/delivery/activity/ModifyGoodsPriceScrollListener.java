/*
 * Hides the soft keyboard on the price-editing list as soon as the user starts dragging it. On
 * that scroll state it clears focus from whatever view holds it in ModifyGoodsPriceActivity and
 * asks the input method service to hide input for the list's window.
 */
package com.fenratix.delivery.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

public class ModifyGoodsPriceScrollListener implements AbsListView.OnScrollListener {

    final ModifyGoodsPriceActivity priceActivity;

    protected ModifyGoodsPriceScrollListener(final ModifyGoodsPriceActivity priceActivity) {
        this.priceActivity = priceActivity;
    }

    /* ********************************************************************** **
     **                          UnImplements Methods
     ** ********************************************************************** */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /* ********************************************************************** **
     **                          Override Methods
     ** ********************************************************************** */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the start of a finger drag reacts; fling and idle states leave focus and the
        // keyboard alone.
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            //隐藏软键盘
            View currentFocus = priceActivity.getCurrentFocus();
            // With no focused view there is nothing to clear, so the keyboard is not touched
            // either.
            if (null != currentFocus) {
                currentFocus.clearFocus();
                InputMethodManager inputManager = (InputMethodManager) priceActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The scrolled list's window token names the window whose keyboard is hidden; flag
                // 0 requests no special hide behaviour.
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

}
