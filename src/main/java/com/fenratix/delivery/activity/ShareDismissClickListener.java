/*
 * Click handler that closes the share activity's popup window if it exists and is showing, and
 * otherwise does nothing.
 */
package com.fenratix.delivery.activity;

import android.view.View;

class ShareDismissClickListener implements View.OnClickListener {
	ShareDismissClickListener(MeShareActivity activity) { shareActivity = activity; }
	final MeShareActivity shareActivity;
	@Override
	public void onClick(View v) {
		if (shareActivity.mPopupWindow != null && shareActivity.mPopupWindow.isShowing())
			shareActivity.mPopupWindow.dismiss();
	}
}
