/*
 * Pages a ViewPager through the views held in slideShowView.pageViews: it adds a view when a slot
 * is needed and removes it when the slot is dropped. Each page's key object is the view itself,
 * which is why isViewFromObject can compare by identity.
 */
package com.fenratix.delivery.customView;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 幻灯片集合Adapter
 */
class SlideShowPagerAdapter extends PagerAdapter {

	final SlideShowView slideShowView;

	SlideShowPagerAdapter(SlideShowView slideShow) {
		slideShowView = slideShow;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(slideShowView.pageViews.get(position));
	}

	public void finishUpdate(View container) {
	}

	public int getCount() {
		return slideShowView.pageViews.size();
	}

	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(slideShowView.pageViews.get(position));
		return slideShowView.pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public Parcelable saveState() {
		// No state is saved, so restoreState has nothing to read.
		return null;
	}

	public void startUpdate(View container) {
	}
}
