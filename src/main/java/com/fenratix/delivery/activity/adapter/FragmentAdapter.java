/*
 * Serves a caller-supplied list of fragments to a ViewPager, one page per list entry; a null list
 * gives no pages.
 */
package com.fenratix.delivery.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list yields null here, but getCount is then zero, so the pager has no
        // position to ask for.
        return fragments == null || fragments.size() == 0 ? null : fragments
                .get(position);
    }


}
