package com.fenratix.delivery.customView;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 幻灯片集合Adapter
 */
class SlideShowPagerAdapter extends PagerAdapter {

	/**
	 * The pages are the same View objects held in slideShowView.pageViews. That is why
	 * isViewFromObject compares by identity.
	 */
	final SlideShowView slideShowView;

	SlideShowPagerAdapter(SlideShowView slideShow) {
		slideShowView = slideShow;
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(slideShowView.pageViews.get(arg1));
	}

	public void finishUpdate(View arg0) {
	}

	public int getCount() {
		return slideShowView.pageViews.size();
	}

	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(slideShowView.pageViews.get(arg1));
		return slideShowView.pageViews.get(arg1);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	public Parcelable saveState() {
		// No paging state is saved, so nothing is restored after recreation.
		return null;
	}

	public void startUpdate(View arg0) {
	}
}
