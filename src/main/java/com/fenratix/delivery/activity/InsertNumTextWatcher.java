/*
 * Shows InsertNumAddGoodsActivity's clear icon while the barcode field holds text and hides it
 * once the field is empty, checking after every edit.
 */
package com.fenratix.delivery.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class InsertNumTextWatcher implements TextWatcher{
	
	private CharSequence lastText;
	final InsertNumAddGoodsActivity activity;
	
	
	InsertNumTextWatcher(InsertNumAddGoodsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		lastText = s;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Clearing the field with the delete icon's setText("") also arrives here, so that click
		// hides the icon itself.
		if (TextUtils.isEmpty(s)) {
			activity.delete_ImageView.setVisibility(View.GONE);
		} else {
			activity.delete_ImageView.setVisibility(View.VISIBLE);
		}
	}

}
