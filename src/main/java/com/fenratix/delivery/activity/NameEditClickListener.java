package com.fenratix.delivery.activity;

import android.view.View;

import com.fenratix.delivery.util.KeyboardUtil;

class PersonalInfo$1 implements View.OnClickListener {
	final PersonalInfo activity;

	PersonalInfo$1(PersonalInfo personalinfo) {
		activity = personalinfo;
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
		activity.userName.setSelection(activity.userName.getText().toString().length());
		KeyboardUtil.show(activity.userName, activity);
		
	}
	
}
