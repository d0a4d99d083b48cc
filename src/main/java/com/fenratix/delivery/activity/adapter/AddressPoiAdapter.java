/*
 * Lists map POI search results in a list view, each row showing the item's title and its snippet.
 * When the hosting context is a DpdpAddressAddActivity, row 0 gets its own layout, inflated fresh
 * on every call and never given a holder. Every other row uses the regular layout and keeps an
 * ItemViewHolder in the view's tag.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.DpdpAddressAddActivity;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class AddressPoiAdapter extends BaseAdapter {

	private Context context;
	private List<PoiItem> poiItems;

	public AddressPoiAdapter(Context context, List<PoiItem> poiItems) {
		this.context = context;
		this.poiItems = poiItems;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for a position on it.
		return poiItems == null ? 0 : poiItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Row 0 ignores convertView and always inflates its own layout, because a recycled view
		// may be a regular row without the first-row views.
		if (position == 0 && context instanceof DpdpAddressAddActivity) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_address_item_1,null);
			TextView tvName = (TextView) convertView.findViewById(R.id.address_name);
			TextView tvDetail = (TextView) convertView.findViewById(R.id.address_name_datil);
			tvName.setText(poiItems.get(position).getTitle());
			tvDetail.setText(poiItems.get(position).getSnippet());
			
		}else{
			ItemViewHolder itemViewHolder;
			// 首项布局含 dangqian，不能复用为普通项
			if (convertView == null || convertView.findViewById(R.id.dangqian) != null) {
				// A new regular row stores its holder as the view's tag, so a later call with this
				// view skips the findViewById lookups.
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_address_item, null);
				itemViewHolder = new ItemViewHolder(this);
				itemViewHolder.label = (TextView) convertView.findViewById(R.id.address_name);
				itemViewHolder.value = (TextView) convertView.findViewById(R.id.address_name_datil);
				convertView.setTag(itemViewHolder);
			} else {
				itemViewHolder = (ItemViewHolder) convertView.getTag();
			}
			
			itemViewHolder.label.setText(poiItems.get(position).getTitle());
			itemViewHolder.value.setText(poiItems.get(position).getSnippet());
		}
		return convertView;
		

	}

}
