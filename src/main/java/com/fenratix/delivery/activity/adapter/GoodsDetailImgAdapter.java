/*
 * Shows a goods image gallery. Each page is a new ImageView whose URL is loaded through Universal
 * Image Loader, with a placeholder drawable while loading, on failure and for an empty URI, and
 * with memory and disk caching. With setInfiniteLoop(true) the pager reports Integer.MAX_VALUE
 * pages, and getRealPosition folds each pager position back onto the URL list by modulo, so the
 * images repeat endlessly.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenratix.delivery.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsDetailImgAdapter extends PagerAdapter {

    private Context context;
    private List<String> imageUrls;
    private int imageCount;
    private DisplayImageOptions displayOptions;
    private boolean infiniteLoop;

    public GoodsDetailImgAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        // The count is captured once here, so URLs added to or removed from the list later change
        // neither the page count nor the modulo.
        imageCount = imageUrls.size();
        // 默认图片设置
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.image_zhanwei)
                .showImageOnLoading(R.drawable.image_zhanwei)
                .showImageForEmptyUri(R.drawable.image_zhanwei)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
    }

    public int getRealPosition(int position) {
        // Example: with 3 images, pager position 7 maps to 7 % 3 = 1, which is the second URL.
        return infiniteLoop ? position % imageCount : position;
    }

    public GoodsDetailImgAdapter setInfiniteLoop(boolean infiniteLoop) {
        // Returns this so the call can be chained onto the constructor.
        this.infiniteLoop = infiniteLoop;
        return this;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Infinite loop
        return infiniteLoop ? Integer.MAX_VALUE : imageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String imgUrl = imageUrls.get(getRealPosition(position));
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().displayImage(imgUrl, imageView, displayOptions);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
