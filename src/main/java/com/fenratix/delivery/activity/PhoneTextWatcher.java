/*
 * Turns InviteActivity's submit view on only while the trimmed field text passes
 * PhoneUtils.isValidPhone, checking again on every change.
 */
package com.fenratix.delivery.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenratix.delivery.util.PhoneUtils;

class PhoneTextWatcher implements TextWatcher{
	
	final InviteActivity activity;
	
	PhoneTextWatcher(InviteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String phoneNumber = s.toString().trim();
		// Empty or whitespace-only text disables the view without calling the validator.
		if (s != null && !"".equals(phoneNumber)
				&& PhoneUtils.isValidPhone(phoneNumber)) {
			activity.callButton.setEnabled(true);
		} else {
			activity.callButton.setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
