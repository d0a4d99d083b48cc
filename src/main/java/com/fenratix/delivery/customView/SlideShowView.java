/*
 * setImageUris builds one centre-cropped ImageView per URI and asks the shared ImageLoader to fill
 * each. It then replaces pageViews and installs a fresh SlideShowPagerAdapter built with this
 * view.
 */
package com.fenratix.delivery.customView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品图片轮播: one page per image URL.
 */
public class SlideShowView extends ViewPager {
    List<View> pageViews = new ArrayList<View>();

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUris(ArrayList<String> uris) {
        List<View> views = new ArrayList<View>();
        // An empty list leaves no pages; a null list throws a NullPointerException here.
        for (String uri : uris) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loading finishes later, so a page can appear blank until its image arrives.
            ImageLoader.getInstance().displayImage(uri, image);
            views.add(image);
        }
        // The old adapter removes the old pages before the list is swapped.
        setAdapter(null);
        pageViews = views;
        setAdapter(new SlideShowPagerAdapter(this));
    }
}
