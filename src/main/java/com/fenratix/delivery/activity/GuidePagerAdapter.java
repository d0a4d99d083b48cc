/*
 * Feeds a ViewPager from a fixed list of prebuilt page views and wires the exit button on the last
 * page. The pager calls instantiateItem to attach a page and destroyItem to detach it. Each page
 * view is its own key, so isViewFromObject only has to compare by identity.
 */
package com.fenratix.delivery.activity;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenratix.delivery.R;

import java.util.List;

class GuidePagerAdapter extends PagerAdapter{
	public GuidePagerAdapter(GuideActivity guideActivity, List<View> pages, Activity activity) {
		this.guideActivity = guideActivity;
		this.pages = pages;
		this.activity = activity;
	}
	final GuideActivity guideActivity;
	private List<View> pages;
	private Activity activity;
	@Override public void destroyItem(View container, int position, Object object) {  
		((ViewPager)container).removeView(pages.get(position));  
	} 
	/**
	 * A null page list gives zero pages instead of failing.
	 */
	@Override public int getCount() {return pages != null ? pages.size() : 0;}
	@Override public Object instantiateItem(ViewGroup container, final int position) {
		((ViewPager)container).addView(pages.get(position), 0); 
		// The last page carries the button that leaves the guide
		if (position == pages.size() - 1) {
			// The lookup searches the whole container, so it finds the first button1 among the
			// pages attached at that moment.
			Button startButton = (Button) container.findViewById(R.id.button1);
			startButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					guideActivity.goHome();
					guideActivity.finishGuide();
				}
			});
		}
		return pages.get(position);
	}
	@Override public boolean isViewFromObject(View view, Object object) {return view == object;}
}
