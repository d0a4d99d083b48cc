/*
 * Click handler that moves the activity's view pager to the page index fixed when the listener was
 * built.
 */
package com.fenratix.delivery.activity;

import android.view.View;

class GoodsTabClickListener implements View.OnClickListener {
	final GoodsActivity activity;
	GoodsTabClickListener(GoodsActivity goodsActivity, int pos) {
		activity = goodsActivity;
		position = pos;
	}
	int position = 0;
	@Override public void onClick(View v) { 
		activity.viewPager.setCurrentItem(position);
	}
}
