/*
 * Product detail screen filled from intent extras. initView inflates the layout through
 * BaseSetContentView, sets the header and binds the views, so initData must run after it. initData
 * loads the image with Universal Image Loader and fills in the name, barcode, price and shop name.
 * Any touch that reaches the activity closes it.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.util.PriceFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageShower extends BaseActivity {
	/**
	 * Caches in memory and on disk, so reopening the same image URL can skip the download.
	 */
	DisplayImageOptions imageOptions;
	private ImageView productImageView;
	private TextView productNameView;
	private TextView barCodeView;
	private TextView priceView;
	private TextView shopNameView;

	@Override
	public void initData() {
		Intent intent = getIntent();
		String imageUrl = intent.getStringExtra("imageurl");
		String productName = intent.getStringExtra("productname");
		String barCode = intent.getStringExtra("barcode");
		String productPrice = intent.getStringExtra("productprice");
		String shopName = intent.getStringExtra("shopname");
		ImageLoader.getInstance().displayImage(imageUrl, productImageView,
				imageOptions);
		productNameView.setText(productName);
		// A null or empty barcode hides the row completely, so the "商品条码:" label never appears on
		// its own.
		if (!TextUtils.isEmpty(barCode)) {
			barCodeView.setVisibility(View.VISIBLE);
			barCodeView.setText("商品条码:" + barCode);
		} else {
			barCodeView.setVisibility(View.GONE);
		}
		// The raw price extra passes through PriceFormatter.formatPrice, and the result is
		// prefixed with the yuan sign.
		priceView.setText("￥" + PriceFormatter.formatPrice(productPrice));
		shopNameView.setText(shopName);

	}

	@Override
	public void initView() {
		BaseSetContentView(R.layout.imageshower);
		tv_header_text.setText("商品详情");
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();

		productImageView = (ImageView) findViewById(R.id.ImageView1);
		productNameView = (TextView) findViewById(R.id.product_name);
		barCodeView = (TextView) findViewById(R.id.bar_code);
		priceView = (TextView) findViewById(R.id.price_product);
		shopNameView = (TextView) findViewById(R.id.name_shop);
	}

	@Override
	public void setListener() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the event. Any touch not already taken by a child view finishes
		// the screen.
		finish();
		return true;
	}
}
