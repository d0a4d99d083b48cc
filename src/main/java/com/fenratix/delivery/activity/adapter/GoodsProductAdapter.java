/*
 * Grid adapter for one category's products. Each cell shows an image, name, formatted price, stock
 * and a shelf button. Lists of 1 or 2 products are padded with blank cells up to 3, and lists of 4
 * or 5 up to 6. Tapping the button goes through ShelfToggleListener, which either calls offShelf
 * directly or first opens showOffShelfDialog. offShelf sends the request, and OffShelfCallback
 * refreshes the hosting screen. The limitCount, totalCount and page fields are shared with those
 * helper classes rather than used here.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.CategoryTwoGoodsActivity;
import com.fenratix.delivery.activity.GoodsActivity;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.MessageDialog;
import com.fenratix.delivery.customView.MessageDialogBuilder;
import com.fenratix.delivery.model.NewOps.Product;
import com.fenratix.delivery.util.DensityUtil;
import com.fenratix.delivery.util.PriceFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsProductAdapter extends BaseAdapter {

	Context context;
	public List<Product> products;
	/**
	 * limitCount and totalCount are loaded from preferences by ShelfToggleListener on each click.
	 * After a successful off-shelf request, OffShelfCallback stores totalCount minus one.
	 */
	Integer limitCount;
	Integer totalCount;
	/**
	 * Page of the tag list that this grid belongs to, set by GoodsTagAdapter. OffShelfCallback
	 * hands it to GoodsActivity's listController before refreshing.
	 */
	int page;

	private DisplayImageOptions displayOptions;

	public GoodsProductAdapter(Context context, List<Product> products) {
		this.context = context;
		this.products = products;
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.image_zhanwei)
				.build();
	}

	/**
	 * 返回指定位置的商品
	 */
	public Product getProduct(int position) {
		return products.get(position);
	}

	/**
	 * 下架商品提示框
	 */
	public void showOffShelfDialog(int position, String num) {
		MessageDialogBuilder builder = new MessageDialogBuilder(context);
		// The dialog width comes from the hosting activity's screen width. For any other context
		// the width is left unset.
		if (context instanceof GoodsActivity) {
			GoodsActivity activity = (GoodsActivity) context;
			int dialogWidth = activity.getScreenWidth();
			builder.setWidth(dialogWidth); // 设置对话框宽度
		} else if (context instanceof CategoryTwoGoodsActivity) {
			CategoryTwoGoodsActivity activity = (CategoryTwoGoodsActivity) context;
			int dialogWidth = activity.getScreenWidth();
			builder.setWidth(dialogWidth); // 设置对话框宽度
		}
		// num is the current total count, which ShelfToggleListener passes only when it equals the
		// limit.
		builder.setMessage("下架商品后," + "商品不足" + num + "个,您的店铺将不会在示例APP上展示");
		// 设置积极按钮的文本以及监听器
		builder.setPositiveButton("继续下架", new OffShelfConfirmListener(this, position));
		// 设置消极按钮的文本以及监听器
		builder.setNegativeButton("不下架了", new DismissListener(this));
		MessageDialog dialog = builder.create();
		dialog.setCancelable(true);// 返回键可以取消
		dialog.show();
	}

	/**
	 * 修改商品上下架状态
	 */
	public void offShelf(String pid, String num, String price, int position) {
		// The request body carries the product id, stock count and price as strings. If a put
		// fails, the exception is only logged and the request is still sent.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("pid", pid);
			jsonObject.put("count", num);
			jsonObject.put("pprice", price);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The reply arrives in OffShelfCallback, which holds this adapter to reach its context,
		// totalCount and page.
		DeliveryApi.getInstance().productDown(jsonObject.toString(),
				new OffShelfCallback(this));
	}

	//设置当前选中的页面
	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public int getCount() {
		// Example: 1 or 2 products give 3 cells and 4 or 5 give 6; any other size, such as 0, 3, 6
		// or 7, is returned unchanged. The extra positions are drawn as blank cells by getView.
		return products.size() == 1 || products.size() == 2 ? 3 : products
				.size() == 4 || products.size() == 5 ? 6 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return getProduct(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Positions past the real list are padding cells and have no product.
		Product product = position < products.size() ? products.get(position) : null;
		GoodsProductViewHolder productViewHolder = null;
		// A recycled cell is used only for its own kind: a blank cell (no tag) for a padding
		// position, a product cell for a product.
		if (convertView == null || (convertView.getTag() == null) != (product == null)) {
			// 商品总个数
			if (products.size() == 1 || products.size() == 2
					|| products.size() == 4 || products.size() == 5) {
				// In a padded list, a padding position inflates the blank layout with no tag and
				// returns at once, so nothing is bound to it.
				if (position > products.size() - 1) {
					convertView = View.inflate(context,
							R.layout.adapter_product_item_kongge, null);
					return convertView;
				}
			}
			// A product cell keeps its looked-up views in a holder stored as the tag. That tag
			// also marks the view as a product cell for the reuse test above.
			productViewHolder = new GoodsProductViewHolder(this);
			convertView = View.inflate(context, R.layout.adapter_product_item,
					null);
			productViewHolder.image = (ImageView) convertView
					.findViewById(R.id.ops_product_pimg_tv);
			productViewHolder.nameView = (TextView) convertView
					.findViewById(R.id.ops_product_ppname_tv);
			productViewHolder.priceView = (TextView) convertView
					.findViewById(R.id.ops_product_price_tv);
			productViewHolder.stockView = (TextView) convertView
					.findViewById(R.id.product_can_buy_number);
			productViewHolder.buyButton = (Button) convertView
					.findViewById(R.id.doGoodsButton);
			convertView.setTag(productViewHolder);
		} else {
			productViewHolder = (GoodsProductViewHolder) convertView.getTag();
		}
		// A recycled blank cell, reused only at a padding position, carries no tag. Its holder is
		// then null and binding is skipped.
		if (productViewHolder != null) {
			productViewHolder.nameView.setText(product.getPname());
			// The price string is parsed as an integer before formatting, so a non-numeric pprice
			// throws NumberFormatException here.
			productViewHolder.priceView.setText(PriceFormatter.formatPrice(Integer
					.parseInt(product.getPprice())) + " ");
			// A count of "-1" shows the 常备 label instead of a number.
			if (product.getCount().equals("-1")) {
				productViewHolder.stockView.setText("常备");
			} else {
				productViewHolder.stockView.setText(product.getCount() + " ");
			}
			// Salestate "1" shows the put-on-shelf label in white, and "0" shows the take-off
			// label; ShelfToggleListener acts only on "0". Any other value keeps the button's
			// previous text and colors, which may come from a recycled cell.
			if (product.getSalestate().equals("1")) {
				productViewHolder.buyButton.setText("上架");// 下架就是上架

				productViewHolder.buyButton.setTextColor(Color
						.parseColor("#ffffff"));

				productViewHolder.buyButton
						.setBackgroundResource(R.drawable.selctor_login_home);// 背景色

			} else if (product.getSalestate().equals("0")) {
				productViewHolder.buyButton.setText("下架");// 点击就是下架

				productViewHolder.buyButton
						.setBackgroundResource(R.drawable.btn_kucun_selector);

				// The color list is read through getBaseContext, so the context must be a
				// ContextWrapper (an Activity is one); otherwise the cast throws
				// ClassCastException.
				ColorStateList colorStateList = ((ContextWrapper) context)
						.getBaseContext().getResources()
						.getColorStateList(R.color.text_color);
				if (colorStateList != null) {
					productViewHolder.buyButton.setTextColor(colorStateList);
				}
			}

			// Padding is set after the background because setBackgroundResource takes on the
			// drawable's own padding. Horizontal padding comes from the goodsButton dimension,
			// vertical padding from 6dp converted to pixels.
			productViewHolder.buyButton.setPadding((int) context.getResources()
					.getDimension(R.dimen.goodsButton), DensityUtil.dip2px(context,
					6.0F), (int) context.getResources()
					.getDimension(R.dimen.goodsButton), DensityUtil.dip2px(context,
					6.0F));

			ImageLoader.getInstance().displayImage(product.getPimg(),
					productViewHolder.image, displayOptions);
			// A new listener is attached on each bind, so a recycled button always acts on the
			// position it now shows.
			productViewHolder.buyButton.setOnClickListener(new ShelfToggleListener(this, position));
		}
		return convertView;
	}
}
