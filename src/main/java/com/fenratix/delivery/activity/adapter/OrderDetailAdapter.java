/*
 * Feeds an expandable list of an order's contents. There is one group per shop in shops, and the
 * children of group i come from productGroups[i], so the two lists are read by the same index.
 * Each child row shows the product image, name and count, plus a price that reflects a type-"11"
 * red packet or a tagged discount. Tapping the image opens ImageShower with the product's details.
 * Views are inflated fresh on every call and convertView is never reused.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.ImageShower;
import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.model.Products;
import com.fenratix.delivery.model.Products.RedPacket;
import com.fenratix.delivery.model.Shoppinglist;
import com.fenratix.delivery.util.PriceFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderDetailAdapter extends BaseExpandableListAdapter {
	private List<Shoppinglist> shops;
	private Order order;
	/**
	 * Parallel to shops: index i holds the products of shop i.
	 */
	List<List<Products>> productGroups;
	Context context;
	private DisplayImageOptions imageOptions;

	private int selectedGroup = -1;
	/**
	 * Total number of products over all groups, computed once in the constructor; later changes to
	 * productGroups do not update it.
	 */
	public int childCount = 0;
	private int selectedChild = 0;

	public OrderDetailAdapter(List<Shoppinglist> shops,
			List<List<Products>> productGroups, Context context, Order order) {
		this.shops = shops;
		this.productGroups = productGroups;
		this.context = context;
		this.order = order;

		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();

		// Sums every group's size, e.g. groups of 2 and 3 products give 5.
		for (int i = 0; i < productGroups.size(); i++) {
			List<Products> subList = productGroups.get(i);
			for (int j = 0; j < subList.size(); j++) {
				this.childCount++;
			}
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return productGroups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		View childView;
		// Positions past the shop list get an empty placeholder View instead of throwing.
		if (groupPosition >= shops.size()) {
			childView = new View(context);
			return childView;
		}

		childView = View.inflate(context,
				R.layout.adapter_orderdetail_item_child, null);

		ImageView pimgIv = (ImageView) childView
				.findViewById(R.id.pimg_img);
		TextView pnameTv = (TextView) childView.findViewById(R.id.pname_tv);
		TextView priceTv = (TextView) childView
				.findViewById(R.id.pprice_tv);

		TextView countTv = (TextView) childView.findViewById(R.id.count_tv);

		CheckBox checkBox = (CheckBox) childView
				.findViewById(R.id.content_statu_checkbox);
		
		View view_line=childView.findViewById(R.id.view_line);
		// The divider is only switched on when there are several groups; otherwise it keeps the
		// layout's own visibility.
		if(productGroups.size()>1){
			 
			view_line.setVisibility(View.VISIBLE);
		}
		
		
		
		TextView rptv =(TextView)childView.findViewById(R.id.red_packet_tv);
		
		List<RedPacket> redPackets = productGroups.get(groupPosition).get(childPosition).redPackets;
		// 取最后一个 type 为 11 的红包
		RedPacket redpacket =null;
		
		// Each match overwrites the previous one, so the last type-"11" packet in the list wins.
		if(redPackets!=null && redPackets.size()>0)
		for(RedPacket redPacket:redPackets){
			if("11".equals(redPacket.type)){
				redpacket = redPacket;
			}
		}
		
		// Price choice: with a red packet, pprice minus its money, e.g. "1000" − "200" →
		// formatPrice(800). Otherwise a discount tag with tagid "1" shows the tag's money, and any
		// other product shows pprice. All amounts are parsed as int.
		if(redpacket!=null){
			rptv.setVisibility(View.VISIBLE);
			rptv.setText(redpacket.redname);
			priceTv.setText(PriceFormatter.formatPrice(Integer.parseInt(productGroups.get(groupPosition).get(childPosition).getPprice())-Integer.parseInt(redpacket.money)));
		}else{
			rptv.setVisibility(View.GONE);
			Products products = productGroups.get(groupPosition).get(childPosition);
			
			if(products.discounttag!=null && "1".equals(products.discounttag.tagid)){
				priceTv.setText(PriceFormatter.formatPrice(Integer.parseInt(productGroups.get(groupPosition).get(childPosition).discounttag.money)));
			}else{
				priceTv.setText(PriceFormatter.formatPrice(Integer.parseInt(productGroups.get(groupPosition).get(childPosition).getPprice())));
			}
		}
		
		// The barcode extra calls getSku().getBarcode(), so a product without a sku throws on tap.
		pimgIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageShower.class);
				intent.putExtra("imageurl", productGroups.get(groupPosition)
						.get(childPosition).getPimg());
				intent.putExtra("productname", productGroups.get(groupPosition)
						.get(childPosition).getPname());
				intent.putExtra("barcode", productGroups.get(groupPosition)
						.get(childPosition).getSku().getBarcode());
				intent.putExtra("productprice", productGroups
						.get(groupPosition).get(childPosition).getPprice());
				intent.putExtra("shopname", productGroups.get(groupPosition)
						.get(childPosition).getShopname());
				context.startActivity(intent);
			}
		});

		
		// The checkbox from the layout is always hidden here.
		checkBox.setVisibility(View.INVISIBLE);

		ImageLoader.getInstance().displayImage(
				productGroups.get(groupPosition).get(childPosition).getPimg(),
				pimgIv, imageOptions);
		pnameTv.setText(productGroups.get(groupPosition).get(childPosition).getPname());
		countTv.setText(productGroups.get(groupPosition).get(childPosition).getCount()+"");
		return childView;
	}

	/**
	 * A position beyond productGroups is clamped to the last group, e.g. 3 groups and position 5 →
	 * group 2. It needs at least one group, since none gives get(-1).
	 */
	@Override
	public int getChildrenCount(final int groupPosition) {
		int gp = groupPosition;
		if (groupPosition >= productGroups.size()) {
			gp = productGroups.size() - 1;
		}
		return productGroups.get(gp).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return shops.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return shops.size();
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View groupView;
		if (groupPosition >= shops.size()) {
			groupView = new View(context);
			return groupView;
		}

		groupView = View.inflate(context,
				R.layout.adapter_orderdetail_item_home, null);
		TextView shopnameTv = (TextView) groupView
				.findViewById(R.id.shopname_tv);
		TextView subtotalTv = (TextView) groupView
				.findViewById(R.id.subtotal_tv);

		// Setting a listener makes the header clickable, so the header view itself receives the
		// tap and this handler does nothing with it.
		groupView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		shopnameTv.setText(shops.get(groupPosition).getShopname());
		// Every shop header shows the whole cart total, not a per-shop subtotal.
		subtotalTv.setText(""
				+ PriceFormatter.formatPrice(order.getCart().getTotal()));
		return groupView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
