/*
 * Lets one View.OnClickListener serve as both a text-span click handler and a view click handler.
 */
package com.fenratix.delivery.activity;

import android.view.View;

import com.fenratix.delivery.customView.NoUnderlineClickableSpan;

/**
 * A clickable span without underline that also serves as a View click listener. Both routes call
 * the one wrapped listener.
 */
class ClickDelegateSpan extends NoUnderlineClickableSpan implements View.OnClickListener {
	final LoginActivity loginActivity;
    /**
     * The span and View.OnClickListener both declare onClick(View), so the one method below
     * answers both. listener is called without a null check, so it must not be null.
     */
    public ClickDelegateSpan(LoginActivity activity, View.OnClickListener listener){
    	loginActivity = activity;
        this.listener = listener;
    }
    private final View.OnClickListener listener;
    // Forwards the click to the wrapped listener
    @Override public void onClick(View widget) {
        listener.onClick(widget);
    }   
}
