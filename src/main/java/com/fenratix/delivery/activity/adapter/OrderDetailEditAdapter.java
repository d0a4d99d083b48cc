/*
 * Feeds an expandable list with one group per shop and one child row per product, for an order
 * whose picked-up marks can still be edited. Groups come from shopList and children from
 * productLists at the same index. Each product's mark lives in preferences under the order id
 * joined with its product id. getChildView and isGroupChecked read that mark, while
 * ChildCheckListener and GroupClickListener write it and call updateDeliveryStatus, whose reply is
 * handled by StatusRequestCallback.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.AlearyOrderDetailActivityNew;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.model.Products;
import com.fenratix.delivery.model.Shoppinglist;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.PriceFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailEditAdapter extends BaseExpandableListAdapter{
    /**
     * Runs parallel to shopList: entry i holds the products of shop i. The listeners in this
     * package read it directly.
     */
    List<List<Products>> productLists;
    private List<Shoppinglist> shopList;
    Context context;
    private int selectedPosition = -1;
    private DisplayImageOptions imageOptions;
    /**
     * Holds the formatted subtotal per group index, filled on the first getGroupView. This keeps
     * calculateGroupTotal, which rewrites prices, from running again for that group.
     */
    final HashMap<Integer, String> cachedTotals = new HashMap<Integer, String>();
    /**
     * The number of products across all groups, counted once here; later changes to productLists
     * do not update it.
     */
    public int totalChildCount = 0;
    private int unusedCounter = 0;
    /**
     * Supplies the order id that is used both in preference keys and in the status request.
     */
    Order order;

    public OrderDetailEditAdapter(List<Shoppinglist> shopList, List<List<Products>> productLists,
                                  Context context,Order order) {
        this.shopList = shopList;
        this.productLists = productLists;
        this.context = context;
        this.order=order;
        // The image loader caches product images in memory and on disk.
        this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
        for (int i = 0; i < productLists.size(); i++) {
            List<Products> list = productLists.get(i);
            for (int j = 0; j < list.size(); j++) {
                totalChildCount++;
            }
        }
    }

    /**
     * Sums count times price for one group and returns the sum as a decimal string, rewriting each
     * product's price first. A discount tag with tagid "1" replaces the price with its money, and
     * then the last red packet of type "11" is subtracted. Example: price "500", tag money "450",
     * packet money "100" and count 2 leave the price at "350" and add 700. A second call on the
     * same group would subtract the packet again.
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
                // If several packets have type "11", the last one wins.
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
            // An empty price counts as 0; any other non-numeric text makes parseInt throw.
            String priceString = "".equals(product.getPprice()) ? "0" : product.getPprice();
            int priceInt = Integer.parseInt(priceString);
            sum = sum + count * priceInt;
        }
        return sum + "";
    }

    /**
     * Sends {"orderid", "deliveryStatus"} as JSON through DeliveryApi. StatusRequestCallback
     * receives the reply and changes the detail screen only when the result is accepted.
     */
    public void updateDeliveryStatus(String status){
        JSONObject object = new JSONObject();
        try {
            object.put("orderid", order.orderid);
            object.put("deliveryStatus", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DeliveryApi.getInstance().modifyOrderState(object.toString(), new StatusRequestCallback(this));
    }

    /**
     * Returns true as soon as any product in the group has a non-empty mark, so a single picked-up
     * product ticks the header.
     */
    public boolean isGroupChecked(int groupPosition) {
        List<Products> productLists = this.productLists.get(groupPosition);
        for (Products products : productLists) {
            String pid = products.getPid();
            String status = (String) PreferenceUtils.getPreference(context, order.getOrderid()+pid, "");
            if (status!= null && !"".equals(status)) {
                return true;
            }
        }
        return false;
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
        // A group index past shopList gets a plain dark view instead of a product row.
        if(groupPosition>=shopList.size()){
            View view=new View(context);
            view.setBackgroundColor(Color.parseColor("#333333"));
            v=view;
        }else{
            // A fresh view is inflated on every call and convertView is not reused, so the check
            // state and listeners are set from scratch each time.
            v = View.inflate(context, R.layout.adapter_orderdetail_item_child, null);

            pimgImageView = (ImageView) v.findViewById(R.id.pimg_img);
            pnameTextView = (TextView) v.findViewById(R.id.pname_tv);
            pPriceTextView = (TextView) v.findViewById(R.id.pprice_tv);
            pCountTextView = (TextView) v.findViewById(R.id.count_tv);
            contentCheckBox = (CheckBox) v.findViewById(R.id.content_statu_checkbox);

            View viewLine = v.findViewById(R.id.view_line);
            // The divider shows only when the order spans more than one shop.
            if(productLists.size() > 1){
                viewLine.setVisibility(View.VISIBLE);
            }

            TextView redPacketTextView = (TextView) v.findViewById(R.id.red_packet_tv);

            // Finds the last red packet of type "11" for its name label only; the price text below
            // does not subtract it here.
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
            // A discount tag with tagid "1" shows its money as the price; otherwise the product's
            // own price is shown.
            if (product.discounttag != null && "1".equals(product.discounttag.tagid)) {
                pPriceTextView.setText(PriceFormatter.formatPrice(Integer.parseInt(productLists.get(groupPosition).get(childPosition).discounttag.money)));
            } else {
                // An empty price shows as 0, as the subtotal counts it.
                pPriceTextView.setText(PriceFormatter.formatPrice(Integer.parseInt("".equals(product.getPprice()) ? "0" : product.getPprice())));
            }



            // The tick state comes from the stored mark, so it survives the row being rebuilt.
            String status = (String) PreferenceUtils.getPreference(context, order.getOrderid()+productLists.get(groupPosition).get(childPosition).getPid(), "");
            if (status != null && !"".equals(status)) {
                contentCheckBox.setChecked(true);
            } else {
                contentCheckBox.setChecked(false);
            }


            ImageLoader.getInstance().displayImage(productLists.get(groupPosition).get(childPosition).getPimg(), pimgImageView,imageOptions);
            pimgImageView.setOnClickListener(new ChildImageClickListener(this,groupPosition,childPosition));


            pnameTextView.setText(productLists.get(groupPosition).get(childPosition).getPname());
            pCountTextView.setText("\u00D7"+productLists.get(groupPosition).get(childPosition).getCount());


            //只有“已接单”或“备货中”状态的订单才能更改是否取货
            if ("已接单".equals(AlearyOrderDetailActivityNew.orderStatusText.getText()) || "备货中".equals(AlearyOrderDetailActivityNew.orderStatusText.getText())) {
                // In any other status the row gets no click listener, so its mark cannot be
                // changed here.
                v.setOnClickListener(new ChildCheckListener(this,contentCheckBox,groupPosition,childPosition));
            }

        }
        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
		//用这种方式来解决 数组下标越界
		if (groupPosition >= productLists.size()) {
			// An index past the end is clamped to the last group, which returns that group's size
			// instead of failing.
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
        // The group count follows shopList, so productLists needs at least as many entries for
        // each header to find its products.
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
        if(groupPosition>=shopList.size()){
            View view=new View(context);
            view.setBackgroundColor(Color.parseColor("#333333"));
            v=view;
        }else {
            v = View.inflate(context, R.layout.adapter_orderdetail_item, null);
            shopNameTv = (TextView) v.findViewById(R.id.shopname_tv);
            subtotalTv = (TextView) v.findViewById(R.id.subtotal_tv);

            v.setClickable(true);
            CheckBox groupCheckBox = (CheckBox) v.findViewById(R.id.group_statu_checkbox);
            // The header box is always shown here, and its tick mirrors isGroupChecked.
            groupCheckBox.setVisibility(View.VISIBLE);

            if (isGroupChecked(groupPosition)) {
                groupCheckBox.setChecked(true);
            } else {
                groupCheckBox.setChecked(false);
            }

            // The status is read as text each time the header is built, and then handed to the
            // listener.
            String order_status = AlearyOrderDetailActivityNew.orderStatusText.getText().toString();
            if ("备货中".equals(order_status) || "已接单".equals(order_status)) {
                v.setOnClickListener(new GroupClickListener(this,groupPosition,groupCheckBox,order_status));
            } else {
                // In other statuses the header and its box are disabled, so the marks stay as they
                // are.
                v.setEnabled(false);
                groupCheckBox.setEnabled(false);
            }

            shopNameTv.setText(shopList.get(groupPosition).getShopname());

            // The cache holds the already formatted string, so the formatter also runs once per
            // group.
            if (cachedTotals.containsKey(groupPosition)) {
                subtotalTv.setText("￥" + cachedTotals.get(groupPosition));
            } else {
                String totalStr = PriceFormatter.formatPrice(Integer.parseInt(calculateGroupTotal(groupPosition)));
                subtotalTv.setText("￥" + totalStr);
                cachedTotals.put(groupPosition, totalStr);
            }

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
