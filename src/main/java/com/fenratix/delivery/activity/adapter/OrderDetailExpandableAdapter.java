/*
 * Shows an order's products grouped under their shops in an ExpandableListView, with each group
 * header showing a shop name and subtotal and each child row showing one product. The shops list
 * supplies the groups and productGroups supplies the children, matched by index, so the two lists
 * are expected to line up. Group headers get their subtotal from getGroupSubtotal, which writes
 * adjusted prices back into the Products objects, and cachedTotals keeps that from running twice
 * for a group. Child rows read the same shared Products objects and open ImageShower when their
 * picture is tapped.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.ImageShower;
import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.model.Products;
import com.fenratix.delivery.model.Shoppinglist;
import com.fenratix.delivery.util.PriceFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 订单详情的ExpandableListView适配器，按商家分组显示商品及小计
 */
public class OrderDetailExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Subtotal strings keyed by group position, filled lazily by getGroupView; entries are never
	 * removed, so a group's total stays fixed for the life of this adapter.
	 */
	private final HashMap<Integer, String> cachedTotals = new HashMap<Integer, String>();

	private int selectedGroup = -1;
	
	/**
	 * Number of products across all groups, counted once in the constructor; for example, groups
	 * of 2 and 3 products give 5.
	 */
	public int productCount= 0 ;//商品总数
	private int lastPosition = 0;
	private List<Shoppinglist> shops = null;
	List<List<Products>> productGroups = null;
	Context context = null;
	private Order order;	//订单对象
	private DisplayImageOptions imageOptions;

	public OrderDetailExpandableAdapter(List<Shoppinglist> shops,
			List<List<Products>> productGroups, Context context,Order order) {

		this.shops = shops;
		this.productGroups = productGroups;
		this.context = context;
		this.order=order;		
		// Shared by every child row so product images are cached both in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.build();
		productCount=0;
		for (int iStore = 0; iStore <productGroups.size(); iStore++) {
			List<Products> products = productGroups.get(iStore);
			for (int iProduct = 0; iProduct < products.size(); iProduct++) {
				productCount+=1;
			}
		}
		
	}
	
	//获取子商品价格
	public String getGroupSubtotal(int groupPosition){
		
		// Sums price times count over the group and returns the sum as a decimal string. Each
		// product's price is first rewritten on the product itself: tag "1" replaces it with the
		// discount money, then the money of the last type "11" red packet is subtracted. Example:
		// price "500", packet "100", count 2 sets the price to "400" and adds 800.
		int subtotal = 0;//所有子商品价格总和
		List<Products> products = productGroups.get(groupPosition);
		for (int iProduct = 0; iProduct < products.size(); iProduct++) {
			Products product = products.get(iProduct);
			if (product.discounttag != null
					&& "1".equals(product.discounttag.tagid)) {
				// 打折商品处理
				product.setPprice(product.discounttag.money);
			}
			
			//多个红包时取最后一个类型为11的红包
			List<Products.RedPacket> orderRedPackets = product.redPackets;
			Products.RedPacket orderPacket = null;
			if (orderRedPackets   != null && orderRedPackets.size() > 0 ) {
				for (Products.RedPacket redPacket : orderRedPackets) {						
					if("11".equals(redPacket.type)){						
						orderPacket  = redPacket;		
					}
				}
			}
			//减去红包金额
			if(orderPacket!=null){
				// The reduced price is stored back into the product, so later getPprice reads,
				// including the child row and the ImageShower extra, see the reduced value.
				product.setPprice(""+(Integer.parseInt(product.getPprice())-Integer.parseInt(orderPacket.money)));
			}
			
			int count = product.getCount();
			// An empty price string counts as 0; any other non-numeric text makes parseInt throw
			// NumberFormatException.
			int tempPrice = Integer.parseInt("".equals(product.getPprice())?"0":product.getPprice());

			subtotal += tempPrice * count;
		}
		return subtotal+"";
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return productGroups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	/**
	 * 获取子节点（商品)布局VIew对象
	 * @param groupPosition:商店索引
	 * @param childPosition : 商品索引
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		 
		View view = null;
		// Positions beyond the shop list get an empty placeholder View instead of an inflated row.
		if(groupPosition >= shops.size()){
			view=new View(context);	
			return view;
		}
		//创建view对象
		view =View.inflate(context, R.layout.adapter_orderdetail_item_child, null);
		
		final ImageView imageView = (ImageView) view.findViewById(R.id.pimg_img);
		final TextView pnameTxt = (TextView) view.findViewById(R.id.pname_tv);
		final TextView pprice = (TextView) view.findViewById(R.id.pprice_tv);
		final TextView count = (TextView) view.findViewById(R.id.count_tv);
		final CheckBox ckbox = (CheckBox) view.findViewById(R.id.content_statu_checkbox);
		final View  view_line = (View)view.findViewById(R.id.view_line);
		// The divider line only shows when the order has more than one group.
		if(productGroups.size()>1){
			view_line.setVisibility(View.VISIBLE);
		}
		final TextView redPacketTxt = (TextView) view.findViewById(R.id.red_packet_tv);
		
		//多个红包时取最后一个类型为11的红包
		List<Products.RedPacket> orderRedPackets = productGroups.get(groupPosition).get(childPosition).redPackets;
		Products.RedPacket orderPacket = null;
		if (orderRedPackets   != null && orderRedPackets.size() > 0 ) {
			for (Products.RedPacket redPacket : orderRedPackets) {						
				if("11".equals(redPacket.type)){						
					orderPacket  = redPacket;		
				}
			}
		}
		
		// The label shows the name of the last type "11" packet, the same packet getGroupSubtotal
		// subtracts.
		if(orderPacket!=null){
			redPacketTxt.setVisibility(View.VISIBLE);
			redPacketTxt.setText(orderPacket.redname);
		}else{
			redPacketTxt.setVisibility(View.GONE);
		}
		
		Products product = productGroups.get(groupPosition).get(childPosition);
		// Discounted products show discounttag.money directly. Other products show the stored
		// price, which getGroupSubtotal may already have reduced by a red packet if the group
		// header was drawn first.
		if (product.discounttag != null
				&& "1".equals(product.discounttag.tagid)) {
			int prices = Integer.parseInt((productGroups.get(groupPosition)
					.get(childPosition).discounttag.money));

			// 打折商品处理
			pprice.setText(PriceFormatter.formatPrice(prices));	//打折后的价格

		} else {
			// An empty price shows as 0, as the subtotal counts it.
			int prices = Integer.parseInt("".equals(product.getPprice()) ? "0" : product.getPprice());

			pprice.setText(PriceFormatter.formatPrice(prices));
		}
		// Tapping the picture opens ImageShower with the product's image URL, name, barcode, price
		// and shop name as extras. The indices are read again at tap time.
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ImageShower.class);
				
				intent.putExtra("imageurl", productGroups
						.get(groupPosition).get(childPosition).getPimg());
				intent.putExtra("productname", productGroups
						.get(groupPosition).get(childPosition).getPname());
				intent.putExtra("barcode", productGroups
						.get(groupPosition).get(childPosition).getSku().getBarcode());
				intent.putExtra("productprice", productGroups
						.get(groupPosition).get(childPosition).getPprice());
				intent.putExtra("shopname", productGroups
						.get(groupPosition).get(childPosition).getShopname());
				//查看大图
				context.startActivity(intent);
				
			}
		});
		
		// INVISIBLE hides the checkbox but keeps its space in the layout.
		ckbox.setVisibility(View.INVISIBLE);
		
		//加载图片
		ImageLoader.getInstance().displayImage(productGroups
				.get(groupPosition).get(childPosition).getPimg(), imageView,imageOptions);
		//设置商品名称
		pnameTxt.setText(productGroups
				.get(groupPosition).get(childPosition).getPname());
		//设置商品数量
		count.setText("×"+ productGroups
				.get(groupPosition).get(childPosition).getCount());
		
		return view;
	}
	

	@Override
	public int getChildrenCount(int groupPosition) {
		// Group positions past the end of productGroups are clamped to the last group, so the
		// count then repeats that group's size.
		int g = groupPosition;

		if(groupPosition >= productGroups.size()){
			g = productGroups.size()-1;
		}
		return productGroups.get(g).size();
	}
	
	
	//获取商家
	@Override
	public Object getGroup(int groupPosition) {
		
		return shops.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {

		// The group count comes from shops, not from productGroups.
		return shops.size();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		View view = null;
		if(groupPosition>= shops.size()){
			view = new View(context);
			return view;
		}
		
		//创建view
		view = View.inflate(context, R.layout.adapter_orderdetail_item, null);
		
		//商家的的名称
		TextView shopAddr = (TextView)view.findViewById(R.id.shopname_tv);
		
		TextView subtotalTxt =(TextView)view.findViewById(R.id.subtotal_tv); 
		
		view.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
								
			}
			
		});
		
		shopAddr.setText(shops.get(groupPosition).getShopname());
		
		// The subtotal string is parsed back to int only so it can be formatted.
		// The subtotal takes the red packets off the prices once, so it is computed once per group.
		if (!cachedTotals.containsKey(groupPosition)) {
			cachedTotals.put(groupPosition, getGroupSubtotal(groupPosition));
		}
		// The subtotal is shown with the ￥ sign in front.
		subtotalTxt.setText("￥"+PriceFormatter.formatPrice(Integer.parseInt(cachedTotals.get(groupPosition))));
		
		return view;
	}
	

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, from getGroupId and getChildId, so they are reported as
		// unstable.
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
}
