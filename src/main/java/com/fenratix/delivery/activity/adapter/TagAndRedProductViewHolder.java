/*
 * Holds the views of one grid cell, looked up once when the cell is inflated and stored in its tag
 * so later binds reuse them.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标签和红包商品适配器viewHolder
 */
class TagAndRedProductViewHolder {

    LinearLayout headLayout; // 头部布局
    /**
     * Hidden on every bind of a real product.
     */
    ImageView tipImage; // 商品是否可标签显示标识
    ImageView tagImage; // 商品是否标签显示标识
    ImageView selectImage; // 商品是否选中显示标识
    ImageView productImage; // 商品图片
    LinearLayout imageLayout; // 商品图片布局
    TextView rmbText; // 商品价格人民币符号
    TextView stockText; // 库存文字
    TextView priceText; // 商品价格
    TextView canBuyText; // 商品还可购买数
    TextView nameText; // 商品名称
    LinearLayout bottomLayout; // 商品名称和价格布局
    /**
     * Shown instead of the product views for padding cells.
     */
    LinearLayout noProductLayout; // 没有商品的空布局
    RelativeLayout imageRelativeLayout; // 商品图片区域的布局

    final TagAndRedProductAdapter adapter;

    TagAndRedProductViewHolder(TagAndRedProductAdapter adapter) {
        this.adapter = adapter;
    }
}
