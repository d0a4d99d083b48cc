/*
 * Click handler for PersonalInfo's name edit icon; it works on the activity's nameBiIcon and
 * userName fields directly.
 */
package com.fenratix.delivery.activity;

import android.view.View;

import com.fenratix.delivery.util.KeyboardUtil;

class NameEditClickListener implements View.OnClickListener {
	final PersonalInfo activity;

	NameEditClickListener(PersonalInfo activity) {
		this.activity = activity;
	}

	/**
	 * Tapping the edit icon hides it, makes the name editable with the caret at the end, and opens
	 * the keyboard.
	 */
	@Override
	public void onClick(View view) {
		activity.nameBiIcon.setVisibility(View.GONE);
		activity.userName.setCursorVisible(true);
		activity.userName.setFocusable(true);
		activity.userName.setFocusableInTouchMode(true);
		activity.userName.requestFocus();
		// Placing the caret after the last character lets typing continue the current name.
		activity.userName.setSelection(activity.userName.getText().toString().length());
		// Shown only after focus is requested, so the keyboard attaches to userName.
		KeyboardUtil.showKeyboard(activity.userName, activity);
		
	}
	
}
