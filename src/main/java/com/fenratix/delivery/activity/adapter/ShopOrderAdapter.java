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

/**
 * Expandable list for one order. Each group is a shop from shops, and its children are the
 * products in the matching entry of productGroups. Both lists are indexed by the same group
 * position.
 */
public class ShopOrderAdapter extends BaseExpandableListAdapter{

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
     * Sums count × price for one group and returns the total as a decimal string. Prices must be
     * integer strings: an empty price counts as 0, and any other non-number throws
     * NumberFormatException. Example: 2 × "150" plus 1 × "" gives "300".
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
        return ""+total;
    }

    @Override
    public Object getChild(int i, int i2) {
        return productGroups.get(i).get(i2);
    }

    @Override
    public long getChildId(int i, int i2) {
        return i2;
    }

    @Override
    public View getChildView(int i, int i2, boolean b, View view, ViewGroup viewGroup) {
        View convertView = null;
        // An index past productGroups gets an empty placeholder view instead of a product row.
        if(i >= productGroups.size())
        {
            convertView = new View(context);
        }
        else{

            convertView = View.inflate(context, R.layout.adapter_orderdetail_item_child_shop, null);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.pimg_img);
            //商品名
            TextView productName = (TextView) convertView.findViewById(R.id.pname_tv);
            //商品价格
            TextView priceId = (TextView) convertView.findViewById(R.id.pprice_tv);
            //商品数量
            TextView countid = (TextView) convertView.findViewById(R.id.count_tv);
            //时间条1
            View viewLine = (View)convertView.findViewById(R.id.view_line);

            // A fresh view is inflated on every call, so with a single group the line keeps its
            // layout default visibility.
            if (productGroups.size() > 1)
                viewLine.setVisibility(View.VISIBLE);

            //红包
            TextView redPacketTv = (TextView)convertView.findViewById(R.id.red_packet_tv);
            Products.RedPacket redPacket = null;

            // If several red packets have type "11", the last one in the list is shown.
            List<Products.RedPacket> rps = productGroups.get(i).get(i2).redPackets;
            if (rps != null && rps.size() > 0) {
                for (Products.RedPacket rp : rps) {
                    if ("11".equals(rp.type)) {
                        redPacket = rp;
                    }
                }
            }
            if (redPacket != null) {
                redPacketTv.setVisibility(View.VISIBLE);

                // Drops a trailing ".0" and pads a single decimal digit. "5.0元" becomes "5元",
                // "2.5元" becomes "2.50元" (the dot is three places from the end), and "2.55元" stays
                // as it is. The second replace acts on every "元" in the name.
                String rn = redPacket.redname.replace(".0元", "元");
                if (rn.contains(".") && rn.indexOf(".")+3 == rn.length()) {
                    rn = rn.replace("元", "0元");
                }

                redPacketTv.setText(rn);
            } else {
                redPacketTv.setVisibility(View.GONE);
            }

            Products productPrice = productGroups.get(i).get(i2);
            // Tag id "1" shows the discount money instead of the list price. An empty list price
            // shows as 0, as computeSubtotal counts it.
            if(productPrice.discounttag != null && "1".equals(productPrice.discounttag.tagid)) {
                priceId.setText(PriceFormatter.format(Integer.parseInt(productGroups.get(i).get(i2).discounttag.money)));
            }else {
                priceId.setText(PriceFormatter.format(Integer.parseInt("".equals(productPrice.getPprice()) ? "0" : productPrice.getPprice())));
            }



            int groupSeleted = i;
            if (groupSeleted >= productGroups.size())
                groupSeleted = productGroups.size() - 1;
            ImageLoader.getInstance().displayImage(productGroups.get(groupSeleted).get(i2).getPimg(), imageView, imageOptions);
            // The listener keeps only the positions and reads the product when clicked.
            imageView.setOnClickListener(new ShopProductImageClickListener(this,i,i2));
            productName.setText(productGroups.get(groupSeleted).get(i2).getPname());
            countid.setText("×"+productGroups.get(groupSeleted).get(i2).getCount()+"");
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int i) {
        int group = i;
                // Group indexes past productGroups fall back to the last product list. An empty
                // productGroups gives index -1 and throws.
                if (group >= productGroups.size())
                    group = productGroups.size() - 1;
            return productGroups.get(group).size();
    }

    @Override
    public Object getGroup(int i) {
        return shops.get(i);
    }

    @Override
    public int getGroupCount() {
        return shops.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        View convertView;
        // An index past shops gets a hidden placeholder, so no visible row appears.
        if(i >= shops.size())
        {
            convertView = new View(context);
            convertView.setVisibility(View.GONE);
        }
        else{
            convertView = View.inflate(context,R.layout.adapter_orderdetail_item_shop,null);
            TextView shop_tv = (TextView) convertView.findViewById(R.id.shopname_tv);
            TextView orderpriceint = (TextView) convertView.findViewById(R.id.subtotal_tv);


            convertView.setClickable(true);//设置GroupItem可以响应点击事件
            shop_tv.setText(shops.get(i).getShopname());


                    if (!cachedSubtotals.containsKey(i))
                        {
                String subtotal = computeSubtotal(i);
                orderpriceint.setText("￥"+ PriceFormatter.format(Integer.parseInt(subtotal)));
                cachedSubtotals.put(i, subtotal);
            }
            else {
                orderpriceint.setText("￥" + PriceFormatter.format(Integer.parseInt(cachedSubtotals.get(i))));
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        return true;
    }

}
