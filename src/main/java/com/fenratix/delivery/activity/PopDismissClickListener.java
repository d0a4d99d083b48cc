/*
 * Dismisses the order popup on HomePageActivity. It resets TIME to 30 so the next popup's
 * countdown starts full, closes the popup, pauses any speech, removes the pending countdown
 * runnable from countdownHandler so it stops ticking, and hides both grab-order backgrounds.
 */
package com.fenratix.delivery.activity;

import android.view.View;
import android.view.View.OnClickListener;

class PopDismissClickListener implements OnClickListener{
	
	final HomePageActivity activity;
	
	PopDismissClickListener(HomePageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.TIME = 30;
		activity.closePop();
		if (activity.player != null) {
			activity.player.pauseSpeaking();
		}
		activity.countdownHandler.removeCallbacks(activity.runnable);
		// 让抢单背景隐藏
		activity.qiangdan_work.setVisibility(View.GONE);
		activity.qiangdan_work1.setVisibility(View.GONE);
		
	}

}
