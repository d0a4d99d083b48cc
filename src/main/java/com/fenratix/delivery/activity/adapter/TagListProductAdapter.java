/*
 * Backs a three-column grid of the products already in one tag, padded to full rows, with top and
 * delete buttons in each cell. Button taps go through TopClickListener and DeleteClickListener to
 * setProductTop and deleteProduct. These send JSON requests whose callbacks then change the public
 * products list: TopCallBack moves the item to the front, and DeleteCallBack asks the hosting
 * activity to reload from the item's page. removePage drops every product from a given page of
 * twelve onward.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.NewOps;
import com.fenratix.delivery.util.PriceFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签商品列表页适配器
 */
public class TagListProductAdapter extends BaseAdapter {

    /**
     * Package-visible because DeleteCallBack casts it to TagListGoodsActivity.
     */
    Context context;
    private DisplayImageOptions imageOptions; // 商品图片的imageLoader的option
    /**
     * Sent with each top request; delete requests send only pid.
     */
    private String tagId; // 标签id

    /**
     * Shared with the caller and with the callbacks, which reorder it directly.
     */
    public List<NewOps.Product> products = new ArrayList<NewOps.Product>(); // 商品列表

    public TagListProductAdapter(Context context, List<NewOps.Product> products, String tagId) {
        this.context = context;
        this.products = products;
        // 设置商品图片的imageLoader的options
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 允许缓存至内存
                .cacheOnDisk(true) // 允许缓存至硬盘
                .showImageOnLoading(R.drawable.image_zhanwei)
                .build();
        this.tagId = tagId;
    }

    public NewOps.Product getProduct(int location) {
        return products.get(location);
    }

    /**
     * 置顶商品
     */
    public void setProductTop(String productId, int position) {
        // The body is {"pid": productId, "tagid": tagId}. The position is passed to TopCallBack so
        // the same row can be moved on success.
        JSONObject setJson = new JSONObject();
        try {
            setJson.put("pid", productId);
            setJson.put("tagid", tagId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 调用置顶商品接口
        DeliveryApi.getInstance().stickGoods(setJson.toString(), new TopCallBack(this, position));

    }

    /**
     * 上拉加载时追加商品
     */
    public void addProducts(List<NewOps.Product> products) {
        // Appends to the shared list; no redraw happens here.
        this.products.addAll(products);
    }

    /**
     * 移除从该页起的所有商品（每页12个）
     */
    public void removePage(int page) {
        // First index of the page: page 3 gives (3 - 1) * 12 = 24.
        int plate = (page - 1) * 12;
        int temp = products.size() - plate;
        // Removing index plate over and over shifts the tail down onto it, so with 30 products and
        // page 3, six removals leave 24. If the list ends before plate, temp is zero or negative
        // and nothing is removed.
        for (int i = 0; i < temp; i++) {
            products.remove(plate);
        }
    }

    /**
     * 从标签中移除商品
     */
    public void deleteProduct(String productId, int position) {
        // The body holds only pid; the position goes to DeleteCallBack to pick the page to reload.
        JSONObject delJson = new JSONObject();
        try {
            delJson.put("pid", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 调用移除商品接口
        DeliveryApi.getInstance().removeGoods(delJson.toString(), new DeleteCallBack(this, position));
    }

    // 数量补齐为3的倍数，多出的位置显示空布局
    @Override
    public int getCount() {
        // Pads the count to a multiple of three: 4 products give 6 cells, and 5 also give 6.
        if (products.size() % 3 == 1) {
            return products.size() + 2;
        } else if (products.size() % 3 == 2) {
            return products.size() + 1;
        }
        return products.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewOps.Product product;
        // Padding positions past the last product bind as an empty cell.
        if (position < products.size()) {
            product = products.get(position);
        } else {
            product = null;
        }
        final TagListProductViewHolder holder;
        // Views are inflated and looked up only for a new cell; recycled cells bring their holder
        // back from the tag.
        if (convertView == null) {
            holder = new TagListProductViewHolder(this);
            convertView = View.inflate(context, R.layout.adapter_tag_list_product_item, null); // 设置布局
            holder.selectImage = (ImageView) convertView.findViewById(R.id.select_product_ImageView1); // 获取选中显示标识
            holder.productImage = (ImageView) convertView.findViewById(R.id.ops_product_pimg_tv); // 获取产品图片
            holder.nameText = (TextView) convertView.findViewById(R.id.ops_product_ppname_tv); // 获取产品名字
            holder.priceText = (TextView) convertView.findViewById(R.id.ops_product_price_tv); // 获取产品价格
            holder.canBuyText = (TextView) convertView.findViewById(R.id.product_can_buy_number); // 获取还可购买商品数
            holder.topButton = (Button) convertView.findViewById(R.id.topGoodsButton); // 获取置顶的按钮
            holder.deleteButton = (Button) convertView.findViewById(R.id.deleteGoodsButton); // 获取删除按钮

            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.item_product_buttom_LinearLayout); // 获取产品名和价格区域的布局
            holder.noProductLayout = (LinearLayout) convertView.findViewById(R.id.noPrpductLinearLayout); // 获取无商品时的空布局
            holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.itemProductImgRelativeLayout); // 获取产品图片区域的布局
            convertView.setTag(holder);
        } else {
            holder = (TagListProductViewHolder) convertView.getTag();
        }
        // 设置商品的item
        if (holder != null) {
            // Restore the product views that a recycled padding cell may have hidden.
            if (product != null) {
                holder.selectImage.setVisibility(View.VISIBLE);
                holder.nameText.setVisibility(View.VISIBLE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.noProductLayout.setVisibility(View.GONE);
                holder.nameText.setText(product.getPname());

                // The price string is parsed as an int, so non-numeric values throw
                // NumberFormatException. A count of "-1" shows 常备; any other count shows the
                // number.
                holder.priceText.setText(PriceFormatter.formatPrice(Integer.parseInt(product.getPprice())) + " "); // 设置价格
                // 设置还可购买数
                if (product.getCount().equals("-1")) {
                    holder.canBuyText.setText("常备");
                } else {
                    holder.canBuyText.setText(product.getCount() + " ");
                }

                // Cached image load, with the placeholder shown while loading.
                ImageLoader.getInstance().displayImage(product.getPimg(), holder.productImage, imageOptions); // 设置产品图片
                // 置顶和删除商品
                holder.topButton.setOnClickListener(new TopClickListener(this, position));
                // Both listeners are rebuilt on every bind, replacing the ones a recycled cell
                // had, so each tap carries the index of the product shown now.
                holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
            } else {
                // Padding cell: hide the product views and show the empty layout.
                holder.selectImage.setVisibility(View.GONE);
                holder.nameText.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
                holder.imageLayout.setVisibility(View.GONE);
                holder.noProductLayout.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
}
