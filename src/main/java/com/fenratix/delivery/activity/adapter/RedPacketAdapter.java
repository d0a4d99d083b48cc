/*
 * Lists products that carry a red packet. Each row shows the goods name and image, the packet
 * amount, its validity period, the price after the packet and the struck-through original price.
 * Rows are recycled through a RedPacketViewHolder stored as the view's tag.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.model.Categorythreeproducts;
import com.fenratix.delivery.util.DateUtils2;
import com.fenratix.delivery.util.PriceFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RedPacketAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public so callers can reach the backing list; getCount and getView read it directly on every
	 * call.
	 */
	public List<Categorythreeproducts.RedProduct> redProducts;
	private DisplayImageOptions imageOptions;
	private String moneyText;

	public RedPacketAdapter(Context context,List<Categorythreeproducts.RedProduct> redProducts) {
		this.context = context;
		this.redProducts = redProducts;
		// Shows the image_zhanwei drawable while each product image loads.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.image_zhanwei).build();
	}

	@Override
	public int getCount() {
		return redProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return redProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RedPacketViewHolder holder = null;
		// A row is inflated and its views cached in a new holder only when no recycled view is
		// passed in; otherwise the holder comes back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.good_red_listview_item , null);
			holder = new RedPacketViewHolder();
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.goodsImageView);
			holder.goodsName = (TextView) convertView.findViewById(R.id.goodsNameTextView);
			holder.redText = (TextView) convertView.findViewById(R.id.goodsRedTextView);
			holder.redTime = (TextView) convertView.findViewById(R.id.goodsRedTimeTextView);
			holder.price = (TextView) convertView.findViewById(R.id.goodsPriceTextView1);
			holder.originalPrice = (TextView) convertView.findViewById(R.id.goodsPriceTextView2);
			
			convertView.setTag(holder);
		} else {
			holder = (RedPacketViewHolder) convertView.getTag();
		}

		if (holder != null) {
			holder.position = position;
			// The period text joins the formatted start and end times with 至.
			holder.redTime.setText(DateUtils2.formatDate(redProducts.get(position).getStarttime())+"至"+DateUtils2.formatDate(redProducts.get(position).getEndtime()));
			moneyText = PriceFormatter.formatPrice(redProducts.get(position).getMoney());
			// Whole amounts drop the ".00" suffix, so a formatted "5.00" shows as "5元红包" while
			// "5.50" stays as it is.
			if(moneyText.endsWith(".00")){
				moneyText = moneyText.replace(".00", "");
			}
			holder.redText.setText(moneyText+"元红包");
			// The shown price is the product price minus the packet money.
			holder.price.setText(PriceFormatter.formatPrice(redProducts.get(position).getPpri()-redProducts.get(position).getMoney())+" ");
			holder.originalPrice.setText(PriceFormatter.formatPrice(redProducts.get(position).getPpri())+" ");
			holder.goodsName.setText(redProducts.get(position).getGoodname());
			ImageLoader.getInstance().displayImage(redProducts.get(position).getImg(), holder.goodsImage, imageOptions);
			// setFlags replaces the paint's flags with strike-through plus anti-aliasing. It runs
			// on every bind, so recycled rows keep the same look.
			holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}
		return convertView;
	}

	
}
