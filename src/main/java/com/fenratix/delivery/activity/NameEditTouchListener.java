/*
 * Touch handler on PersonalInfo's userName field that repeats the edit icon's unlocking when a
 * finger goes down, working on the activity's nameBiIcon and userName fields.
 */
package com.fenratix.delivery.activity;

import android.view.MotionEvent;
import android.view.View;

class NameEditTouchListener implements View.OnTouchListener {
	final PersonalInfo activity;

	NameEditTouchListener(PersonalInfo activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only ACTION_DOWN acts; moves and releases fall through untouched.
		switch (event.getAction()) {
		// A press unlocks the name field like the edit icon but leaves the keyboard to the
		// EditText.
		case MotionEvent.ACTION_DOWN:
			activity.nameBiIcon.setVisibility(View.GONE);
			activity.userName.setCursorVisible(true);
			activity.userName.setFocusable(true);
			activity.userName.setFocusableInTouchMode(true);
			// Focus is requested after the field is made focusable, otherwise requestFocus would
			// be refused.
			activity.userName.requestFocus();
			activity.userName.setSelection(activity.userName.getText().toString().length());
			break;
		default:
			break;
		}
		// Returning false lets the EditText go on handling the touch itself.
		return false;
	}
}
