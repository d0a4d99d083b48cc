/*
 * Shows three guide pages in a ViewPager: two bare colored views and an inflated last page. The
 * pages go to GuidePagerAdapter, which also gets this activity as its third argument. goHome picks
 * the next screen from the stored userid. finishGuide records the "Guid" flag and closes the
 * guide.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenratix.delivery.R;
import com.fenratix.delivery.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide, opened by the splash while pref "Guid" is unset. The last page's button1
 * leaves it.
 */
public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;

    @Override
    public void initView() {
        // The guide fills the screen, so the base header title is hidden before the layout is set.
        title.setVisibility(View.GONE);
        BaseSetContentView(R.layout.activity_guide);
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
    }

    @Override
    public void initData() {
        // Pages appear in list order; only the third has a layout of its own.
        List<View> pages = new ArrayList<View>();
        View first = new View(this);
        first.setBackgroundColor(Color.parseColor("#FF7A45"));
        pages.add(first);
        View second = new View(this);
        second.setBackgroundColor(Color.parseColor("#36A3F7"));
        pages.add(second);
        pages.add(View.inflate(this, R.layout.activity_guide_page, null));
        viewPager.setAdapter(new GuidePagerAdapter(this, pages, this));
    }

    @Override
    public void setListener() {
    }

    /**
     * Goes on as the splash does: the home page when logged in, else the logged-out home.
     */
    public void goHome() {
        String userid = (String) PreferenceUtils.getPreference(this, "userid", "");
        // An empty userid is the default when none is stored, and it counts as logged out.
        if (!"".equals(userid)) {
            startActivity(new Intent(this, HomePageActivity.class));
        } else {
            startActivity(new Intent(this, No_loginHomeActivity.class));
        }
    }

    /**
     * Marks the guide as seen, so the splash skips it from now on.
     */
    public void finishGuide() {
        PreferenceUtils.putPreference(this, "Guid", true);
        finish();
    }
}
