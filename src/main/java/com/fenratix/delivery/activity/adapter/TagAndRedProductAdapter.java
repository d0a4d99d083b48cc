/*
 * Feeds a three-column product grid used to choose products for a tag or red packet. The count is
 * padded up to a multiple of three, and positions past the real products render an empty cell.
 * Each bind resets the visibility and alpha it may change, because recycled cells still carry the
 * previous product's state. The look depends on the static pageType of
 * TagAndRedSelectGoodsActivity and on each product's isexist and selectTag values.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.TagAndRedSelectGoodsActivity;
import com.fenratix.delivery.model.NewOps;
import com.fenratix.delivery.util.PriceFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签和红包选择商品的适配器，每行三个商品
 */
public class TagAndRedProductAdapter extends BaseAdapter {

    private Context context;
    /**
     * Built once in the constructor and shared by every image load in this adapter.
     */
    private DisplayImageOptions imageOptions; // 商品图片的imageLoader的option
    /**
     * The initial ArrayList is replaced by the constructor's list, so this adapter and its caller
     * share one list, and writes to this public field change what is shown.
     */
    public List<NewOps.Product> products = new ArrayList<NewOps.Product>(); // 商品列表

    public TagAndRedProductAdapter(Context context, List<NewOps.Product> products) {
        this.context = context;
        this.products = products;

        // 设置商品图片的imageLoader的options
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 允许缓存至内存
                .cacheOnDisk(true) // 允许缓存至硬盘
                .showImageOnLoading(R.drawable.image_zhanwei)
                .build();
    }

    public NewOps.Product getProduct(int location) {
        return products.get(location);
    }

    /**
     * 上拉加载时追加商品
     */
    public void addProducts(List<NewOps.Product> products) {
        // Appends to the shared list; the grid redraws only after notifyDataSetChanged.
        this.products.addAll(products);
    }

    // 数量补齐为3的倍数，多出的位置显示空布局
    @Override
    public int getCount() {
        // Pads to full rows: 7 products gives 7 % 3 = 1, so 9 cells; 8 gives 9; 9 stays 9; 0 gives
        // 0.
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
        // Positions from products.size() up to getCount() are padding cells, marked by a null
        // product.
        if (position < products.size()) {
            product = products.get(position);
        }else {
            product = null;
        }
        TagAndRedProductViewHolder holder;
        // A new cell is inflated and its views looked up once; recycled cells reuse the holder
        // from the tag.
        if (convertView == null) {
            holder = new TagAndRedProductViewHolder(this);
            convertView = View.inflate(context, R.layout.adapter_tag_and_red_select_product_item, null); // 设置布局
            holder.tipImage = (ImageView) convertView.findViewById(R.id.tip_product_ImageView); // 获取商品是否可标签显示标识

            holder.tagImage = (ImageView) convertView.findViewById(R.id.tag_product_ImageView1); // 获取标签显示标识
            holder.selectImage = (ImageView) convertView.findViewById(R.id.select_product_ImageView1); // 获取选中显示标识
            holder.productImage = (ImageView) convertView.findViewById(R.id.ops_product_pimg_tv); // 获取产品图片
            holder.rmbText = (TextView) convertView.findViewById(R.id.rmbTextView); // 获取人民币符号
            holder.stockText = (TextView) convertView.findViewById(R.id.kucunTextView); // 获取库存文字
            holder.nameText = (TextView) convertView.findViewById(R.id.ops_product_ppname_tv); // 获取产品名字
            holder.priceText = (TextView) convertView.findViewById(R.id.ops_product_price_tv); // 获取产品价格
            holder.canBuyText = (TextView) convertView.findViewById(R.id.product_can_buy_number); // 获取还可购买商品数

            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.item_product_buttom_LinearLayout); // 获取产品名和价格区域的布局

            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.product_image_LinearLayout); // 获取产品图片区域的布局
            holder.noProductLayout = (LinearLayout) convertView.findViewById(R.id.noPrpductLinearLayout); // 获取无商品时的空布局
            holder.imageRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.itemProductImgRelativeLayout); // 获取产品图片区域的布局
            holder.headLayout = (LinearLayout) convertView.findViewById(R.id.product_head_LinearLayout); // 获取头部区域的布局
            // Storing the holder in the tag is what lets the recycled branch below find it again.
            convertView.setTag(holder);
        }else {
            holder = (TagAndRedProductViewHolder) convertView.getTag();
        }
        // 设置商品的item
        if (holder != null) {
            // For a real product, undo any hiding a padding cell may have left on this recycled
            // view, and hide the tip mark.
            if (product != null) {
                holder.selectImage.setVisibility(View.VISIBLE);
                holder.nameText.setVisibility(View.VISIBLE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.imageRelativeLayout.setVisibility(View.VISIBLE);
                holder.noProductLayout.setVisibility(View.GONE);
                holder.tipImage.setVisibility(View.GONE);
                holder.nameText.setText(product.getPname());

                // The price is a numeric string parsed to int before formatting; a non-numeric
                // value throws NumberFormatException.
                holder.priceText.setText(PriceFormatter.formatPrice(Integer.parseInt(product.getPprice())) + " "); // 设置价格
                // 设置还可购买数
                if (product.getCount().equals("-1")) {
                    // A count of "-1" shows the standing-stock label 常备 instead of a number.
                    holder.canBuyText.setText("常备");
                } else {
                    holder.canBuyText.setText(product.getCount() + " ");
                }

                // 设置是否显示标签或选中的标识
                if (TagAndRedSelectGoodsActivity.pageType==1){

                    // pageType 1 hides both the select mark and the tag mark for every product.
                    holder.selectImage.setVisibility(View.GONE);
                    holder.tagImage.setVisibility(View.GONE);
                }else {
                    holder.selectImage.setVisibility(View.VISIBLE);

                    // The tag mark follows isexist: "0" hides it, "1" shows it, and any other
                    // value leaves whatever state the recycled cell had.
                    if ("0".equals(product.getIsexist())) {
                        holder.tagImage.setVisibility(View.GONE);
                    } else if ("1".equals(product.getIsexist())) {
                        holder.tagImage.setVisibility(View.VISIBLE);
                    }
                }

                // Loads the image with memory and disk caching, showing the placeholder while it
                // loads.
                ImageLoader.getInstance().displayImage(product.getPimg(), holder.productImage, imageOptions); // 设置产品图片

                // 设置选中的背景颜色、选择图片和产品图片的透明度
                if (product.getSelectTag()==1) { // 选中
                    // Selected (selectTag 1): grey name, texts and layouts at 0.6 alpha, the
                    // checked icon, and a translucent white color filter over the product and tag
                    // images.
                    holder.nameText.setTextColor(Color.parseColor("#666666"));
                    holder.nameText.setAlpha((float) 0.6);
                    holder.rmbText.setAlpha((float) 0.6);
                    holder.priceText.setAlpha((float) 0.6);
                    holder.canBuyText.setAlpha((float) 0.6);
                    holder.stockText.setAlpha((float) 0.6);
                    holder.selectImage.setVisibility(View.VISIBLE);
                    holder.selectImage.setImageResource(R.drawable.xuanzhong1); // 设置选中图片
                    holder.productImage.setColorFilter(Color.parseColor("#60ffffff")); // 设置商品图片透明
                    holder.tagImage.setColorFilter(Color.parseColor("#60ffffff")); // 设置标签图片透明
                    // 设置布局透明
                    holder.imageLayout.setAlpha((float) 0.6);
                    holder.nameText.setAlpha((float) 0.6);
                    holder.bottomLayout.setAlpha((float) 0.6);
                } else { // 未选中
                    // Unselected: dark name, full alpha on texts and layouts, filters cleared and
                    // the normal icon, so a cell reused from a selected product loses its dimming.
                    holder.nameText.setTextColor(Color.parseColor("#333333"));
                    holder.nameText.setAlpha((float) 0.8);

                    // 设置布局透明
                    holder.canBuyText.setAlpha((float) 1);
                    holder.stockText.setAlpha((float) 1);
                    holder.rmbText.setAlpha((float) 1);
                    holder.priceText.setAlpha((float) 1);
                    holder.productImage.setColorFilter(null); // 去掉商品图片透明
                    holder.tagImage.setColorFilter(null); // 去掉标签图片透明
                    // 设置布局透明
                    holder.imageLayout.setAlpha((float) 1);
                    holder.nameText.setAlpha((float) 1);
                    holder.bottomLayout.setAlpha((float) 1);
                    holder.selectImage.setImageResource(R.drawable.icon_normal888);
                }

            } else {
                // Padding cell: hide the product views and show the empty layout.
                holder.selectImage.setVisibility(View.GONE);
                holder.nameText.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
                holder.imageRelativeLayout.setVisibility(View.GONE);
                holder.noProductLayout.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
}
