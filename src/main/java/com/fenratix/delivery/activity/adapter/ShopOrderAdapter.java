/*
 * Feeds an expandable list of an order's shops as groups, with the products of shops.get(i) at
 * productGroups.get(i) as children. A group row shows the shop name and a subtotal prefixed with
 * ￥. A child row shows the product's image, name, price, count and an optional red-packet label.
 * Subtotals come from computeSubtotal and are cached by group position, so a later change to a
 * group's products does not show in its header. Rows are inflated anew on every call instead of
 * reusing convertView.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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

public class ShopOrderAdapter extends BaseExpandableListAdapter{

    /**
     * Maps a group position to its subtotal string. getGroupView fills it on a group's first draw,
     * and nothing in this class removes entries.
     */
    final HashMap<Integer, String> cachedSubtotals = new HashMap<Integer, String>();
    private DisplayImageOptions imageOptions;
    //用于分组的数据
    private List<Shoppinglist> shops;
    //用于分组填充的数据
    List<List<Products>> productGroups;
    Context context;
    private Order order;
    private int selectedGroup = -1;
    public int currentGroup = 0;

    private int scratchCount = 0;

    public ShopOrderAdapter(List<Shoppinglist> shops , List<List<Products>> productGroups ,
                            Context context,Order order) {
        this.shops = shops;
        this.productGroups = productGroups;
        this.context = context;
        this.order = order;

        imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisc(true)
                    .build();
        currentGroup = 0;
    }

    /**
     * Sums count times price over the group's products in whole numbers, with an empty price
     * counted as 0. For example, count 2 at "150" plus count 1 at "" gives "300". A product with
     * discount tag "1" and money "120" at count 2 adds 240. A price that is not a plain integer
     * string makes parseInt throw NumberFormatException.
     */
    public String computeSubtotal(int group) {
        List<Products> products = productGroups.get(group);
        int total = 0;
        for (int i=0;i<products.size();i++) {

            Products p = products.get(i);

            if(p.discounttag != null) {
                if ("1".equals(p.discounttag.tagid)) {
                    // This overwrites the product's own price. Later getPprice calls, including
                    // the one ShopProductImageClickListener sends, then return the discount money.
                    p.setPprice(p.discounttag.money);
                }
            }

            List<Products.RedPacket> rps = p.redPackets;
            if (rps != null && rps.size() > 0) {
                for (Products.RedPacket rp : rps) {
                    if ("11".equals(rp.type)) {
                    }
                }
            }

            int count = p.getCount();
            String price = p.getPprice();
            if ("".equals(price)) {
                price = "0";
            }
            total += (count * Integer.parseInt(price));
        }
        // Returned as a string, which getGroupView caches and parses back into an int for
        // PriceFormatter.
        return ""+total;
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
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A group position with no product list gets an empty placeholder view instead of an index
        // error.
        View childView = null;
        if(groupPosition >= productGroups.size())
        {
            childView = new View(context);
        }
        else{

            childView = View.inflate(context, R.layout.adapter_orderdetail_item_child_shop, null);
            ImageView imageView = (ImageView) childView.findViewById(R.id.pimg_img);
            //商品名
            TextView productName = (TextView) childView.findViewById(R.id.pname_tv);
            //商品价格
            TextView priceText = (TextView) childView.findViewById(R.id.pprice_tv);
            //商品数量
            TextView countText = (TextView) childView.findViewById(R.id.count_tv);
            //时间条1
            View viewLine = (View)childView.findViewById(R.id.view_line);

            // The divider is forced visible only when there is more than one product group;
            // otherwise it keeps the layout's own visibility.
            if (productGroups.size() > 1)
                viewLine.setVisibility(View.VISIBLE);

            //红包
            TextView redPacketTv = (TextView)childView.findViewById(R.id.red_packet_tv);
            Products.RedPacket redPacket = null;

            // The loop does not stop at a match, so when several packets have type "11", the last
            // one is the one shown.
            List<Products.RedPacket> rps = productGroups.get(groupPosition).get(childPosition).redPackets;
            if (rps != null && rps.size() > 0) {
                for (Products.RedPacket rp : rps) {
                    if ("11".equals(rp.type)) {
                        redPacket = rp;
                    }
                }
            }
            if (redPacket != null) {
                redPacketTv.setVisibility(View.VISIBLE);

                String rn = redPacket.redname.replace(".0元", "元");
                // Tidies the label: "5.0元" becomes "5元", and a one-digit fraction is padded, so
                // "3.5元" (dot at 1, 1+3 equals length 4) becomes "3.50元". "3.55元" has length 5 and
                // stays as it is.
                if (rn.contains(".") && rn.indexOf(".")+3 == rn.length()) {
                    rn = rn.replace("元", "0元");
                }

                redPacketTv.setText(rn);
            } else {
                redPacketTv.setVisibility(View.GONE);
            }

            Products product = productGroups.get(groupPosition).get(childPosition);
            // Tag id "1" shows the discount money instead of the list price. An empty list price
            // shows as 0, as computeSubtotal counts it.
            if(product.discounttag != null && "1".equals(product.discounttag.tagid)) {
                priceText.setText(PriceFormatter.formatPrice(Integer.parseInt(productGroups.get(groupPosition).get(childPosition).discounttag.money)));
            }else {
                priceText.setText(PriceFormatter.formatPrice(Integer.parseInt("".equals(product.getPprice()) ? "0" : product.getPprice())));
            }



            int groupSeleted = groupPosition;
            if (groupSeleted >= productGroups.size())
                groupSeleted = productGroups.size() - 1;
            ImageLoader.getInstance().displayImage(productGroups.get(groupSeleted).get(childPosition).getPimg(), imageView, imageOptions);
            // The listener gets this adapter and the tapped product's group and child positions.
            imageView.setOnClickListener(new ShopProductImageClickListener(this,groupPosition,childPosition));
            productName.setText(productGroups.get(groupSeleted).get(childPosition).getPname());
            // The count is shown after a multiplication sign, for example "×3".
            countText.setText("×"+productGroups.get(groupSeleted).get(childPosition).getCount()+"");
        }
        return childView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Positions past the last product group report that group's size. With no product groups
        // at all, the index becomes -1 and get throws.
        int group = groupPosition;
                if (group >= productGroups.size())
                    group = productGroups.size() - 1;
            return productGroups.get(group).size();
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupView;
        // Positions past the shop list get a hidden placeholder view.
        if(groupPosition >= shops.size())
        {
            groupView = new View(context);
            groupView.setVisibility(View.GONE);
        }
        else{
            groupView = View.inflate(context,R.layout.adapter_orderdetail_item_shop,null);
            TextView shop_tv = (TextView) groupView.findViewById(R.id.shopname_tv);
            TextView subtotalText = (TextView) groupView.findViewById(R.id.subtotal_tv);


            groupView.setClickable(true);//设置GroupItem可以响应点击事件
            shop_tv.setText(shops.get(groupPosition).getShopname());


                    // Only the first draw of a group runs computeSubtotal. Later draws reuse the
                    // stored string, so a subtotal of "300" keeps showing as ￥ plus
                    // formatPrice(300).
                    if (!cachedSubtotals.containsKey(groupPosition))
                        {
                String subtotal = computeSubtotal(groupPosition);
                subtotalText.setText("￥"+ PriceFormatter.formatPrice(Integer.parseInt(subtotal)));
                cachedSubtotals.put(groupPosition, subtotal);
            }
            else {
                subtotalText.setText("￥" + PriceFormatter.formatPrice(Integer.parseInt(cachedSubtotals.get(groupPosition))));
            }
        }
        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are their positions, so they stay the same only while the lists are
        // not reordered.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is reported as selectable, so the list delivers click events for
        // children.
        return true;
    }

}
