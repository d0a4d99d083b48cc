/*
 * Shows a certificate image in an ImageView that is added to llcontent, with the image address
 * taken from the intent extras.
 */
package com.fenratix.delivery.activity;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenratix.delivery.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看店铺证件: the image of the certificate DpglZjzList passes (its address, else the one waiting for review).
 */
public class DpglZjShowActivity extends BaseActivity {
    ImageView imageView;

    @Override
    public void initView() {
        tv_header_text.setText("证件照片");
        imageView = new ImageView(this);
        ((FrameLayout) findViewById(R.id.llcontent)).addView(imageView);
    }

    @Override
    public void initData() {
        for (String key : new String[]{"businessid", "taxregistration", "foodpermit", "liquorretail", "tobaccomonopoly", "healthpermit"}) {
            String url = getIntent().getStringExtra(key);
            // For each key the approved address wins, and key+"Temp" is the fallback. Every key
            // that yields an address is sent to the same ImageView in array order, so when there
            // are several, the last one is requested last.
            url = TextUtils.isEmpty(url) ? getIntent().getStringExtra(key + "Temp") : url;
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().displayImage(url, imageView);
            }
        }
    }

    @Override
    public void setListener() {
    }
}
