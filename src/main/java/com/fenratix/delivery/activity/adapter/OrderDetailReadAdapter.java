/*
 * Feeds an expandable list with one group per shop and one child row per product, for an order
 * shown read-only. Groups come from shopList and children from productLists at the same index.
 * Child rows show the image, name, price, count and any red packet name, with the check box
 * hidden, and tapping the image opens the viewer through ReadImageClickListener. Group headers
 * show the shop name and a subtotal that is computed once and cached per group index.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.model.Products;
import com.fenratix.delivery.model.Shoppinglist;
import com.fenratix.delivery.util.PriceFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class OrderDetailReadAdapter extends BaseExpandableListAdapter {
    /**
     * Holds the raw subtotal string per group index; formatting happens again on each header bind.
     */
    private final HashMap<Integer, String> cachedTotals = new HashMap<Integer, String>();

    private int lastClickedPosition = -1;
    List<List<Products>> productLists;
    Context context;
    private DisplayImageOptions imageOptions;
    /**
     * The number of products across all groups, counted once in the constructor.
     */
    public int totalChildCount = 0;
    private int spareCounter = 0;
    private List<Shoppinglist> shopList;
    private Order order;

    public OrderDetailReadAdapter(List<Shoppinglist> shopList, List<List<Products>> productLists, Context context,Order order) {
        this.shopList = shopList;
        this.productLists = productLists;
        this.context = context;
        this.order=order;
        this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
        for (int i = 0; i < productLists.size(); i++) {
            List<Products> list = productLists.get(i);
            for (int j = 0; j < list.size(); j++) {
                totalChildCount++;
            }
        }
    }

    /**
     * For each product, a tagid "1" discount replaces the price and the last type "11" red packet
     * is subtracted, with both results written back into the product. Then count times price is
     * added. Example: price "300", packet money "50" and count 3 leave the price at "250" and add
     * 750 to the sum, which is returned as a string.
     */
    public String calculateGroupTotal(int groupPosition) {
        int sum = 0;
        List<Products> productsDataList = productLists.get(groupPosition);
        for (int i = 0; i < productsDataList.size(); i++) {
            Products product = productsDataList.get(i);
            if (product.discounttag != null && "1".equals(product.discounttag.tagid)) {
                product.setPprice(product.discounttag.money);
            }
            if (product.redPackets != null && product.redPackets.size() > 0) {
                Products.RedPacket r = null;
                for (Products.RedPacket p : product.redPackets) {
                    if ("11".equals(p.type)) {
                        r = p;
                    }
                }
                if (r != null) {
                    product.setPprice(Integer.parseInt(product.getPprice()) - Integer.parseInt(r.money) + "");
                }
            }
            int count = product.getCount();
            String priceString = "".equals(product.getPprice()) ? "0" : product.getPprice();
            int priceInt = Integer.parseInt(priceString);
            sum = sum + count * priceInt;
        }
        return sum + "";
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return productLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = null;
        ImageView pimgImageView=null;
        TextView pnameTextView=null;
        TextView pPriceTextView=null;
        TextView pCountTextView=null;
        CheckBox contentCheckBox=null;
        // Here the guard checks productLists rather than shopList, and an out-of-range group gets
        // a blank view.
        if(groupPosition>=productLists.size()){
            v=new View(context);
        }else {
            v = View.inflate(context, R.layout.adapter_orderdetail_item_child, null);

            pimgImageView = (ImageView) v.findViewById(R.id.pimg_img);
            pnameTextView = (TextView) v.findViewById(R.id.pname_tv);
            pPriceTextView = (TextView) v.findViewById(R.id.pprice_tv);
            pCountTextView = (TextView) v.findViewById(R.id.count_tv);
            contentCheckBox = (CheckBox) v.findViewById(R.id.content_statu_checkbox);

            View viewLine = v.findViewById(R.id.view_line);
            // The divider shows only for orders that span more than one shop.
            if(productLists.size() > 1){
                viewLine.setVisibility(View.VISIBLE);
            }

            TextView redPacketTextView = (TextView) v.findViewById(R.id.red_packet_tv);

            // The last red packet of type "11" wins, and only its name is displayed.
            Products.RedPacket r = null;
            if (productLists.get(groupPosition).get(childPosition).redPackets != null &&
                    productLists.get(groupPosition).get(childPosition).redPackets.size() > 0) {
                for (Products.RedPacket p : productLists.get(groupPosition).get(childPosition).redPackets) {
                    if ("11".equals(p.type)) {
                        r = p;
                    }
                }
            }
            if (r != null) {
                redPacketTextView.setVisibility(View.VISIBLE);
                redPacketTextView.setText(r.redname);
            } else {
                redPacketTextView.setVisibility(View.GONE);
            }

            Products product = productLists.get(groupPosition).get(childPosition);
            // A discount tag with tagid "1" shows its money as the price instead of the product
            // price.
            if (product.discounttag != null && "1".equals(product.discounttag.tagid)) {
                pPriceTextView.setText(PriceFormatter.formatPrice(Integer.parseInt(productLists.get(groupPosition).get(childPosition).discounttag.money)));
            } else {
                // An empty price shows as 0, as the subtotal counts it.
                pPriceTextView.setText(PriceFormatter.formatPrice(Integer.parseInt("".equals(product.getPprice()) ? "0" : product.getPprice())));
            }




            pimgImageView.setOnClickListener(new ReadImageClickListener(this,groupPosition,childPosition));


            // INVISIBLE hides the box but keeps its space in the layout, since nothing can be
            // marked on this screen.
            contentCheckBox.setVisibility(View.INVISIBLE);


            ImageLoader.getInstance().displayImage(productLists.get(groupPosition).get(childPosition).getPimg(), pimgImageView,imageOptions);
            pnameTextView.setText(productLists.get(groupPosition).get(childPosition).getPname());
            // The multiplication sign prefix gives text such as "×2".
            pCountTextView.setText("\u00D7"+productLists.get(groupPosition).get(childPosition).getCount());

        }

        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
		//用这种方式来解决 数组下标越界
		if (groupPosition >= productLists.size()) {
			// An index past the end is clamped to the last group, so the call returns that group's
			// size.
			groupPosition = productLists.size() - 1;
		}
        return productLists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return shopList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // The group count comes from shopList; headers and rows past productLists fall back to
        // blank views.
        return shopList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View v = null;
        TextView shopNameTv=null;
        TextView subtotalTv=null;
        if(groupPosition>=productLists.size()){
            v=new View(context);
        }else {
            v = View.inflate(context, R.layout.adapter_orderdetail_item, null);
            shopNameTv = (TextView) v.findViewById(R.id.shopname_tv);
            subtotalTv = (TextView) v.findViewById(R.id.subtotal_tv);

            shopNameTv.setText(shopList.get(groupPosition).getShopname());
            // The total takes the red packets off the prices once, so it is computed once per group.
            if (!cachedTotals.containsKey(groupPosition)) {
                cachedTotals.put(groupPosition, calculateGroupTotal(groupPosition));
            }
            // Because the cache holds the raw sum, it is parsed and formatted again on every bind.
            subtotalTv.setText("￥" + PriceFormatter.formatPrice(Integer.parseInt(cachedTotals.get(groupPosition))));
            v.setClickable(true);
        }
        return v;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
