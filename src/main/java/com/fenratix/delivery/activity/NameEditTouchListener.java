package com.fenratix.delivery.activity;

import android.view.MotionEvent;
import android.view.View;

class PersonalInfo$2 implements View.OnTouchListener {
	final PersonalInfo activity;

	PersonalInfo$2(PersonalInfo personalinfo) {
		activity = personalinfo;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		// Action 0 is ACTION_DOWN. It unlocks the name field like the edit icon but leaves the
		// keyboard to the EditText.
		case 0:
			activity.nameBiIcon.setVisibility(View.GONE);
			activity.userName.setCursorVisible(true);
			activity.userName.setFocusable(true);
			activity.userName.setFocusableInTouchMode(true);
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
