/*
 * Caches one grid cell's views, including its top and delete buttons, found once at inflation and
 * kept in the view's tag.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标签商品列表页适配器viewHolder
 */
class TagListProductViewHolder {

    ImageView selectImage; // 商品是否选中显示标识
    ImageView productImage; // 商品图片
    TextView priceText; // 商品价格
    TextView canBuyText; // 商品还可购买数
    TextView nameText; // 商品名称
    /**
     * Gets a fresh TopClickListener on each bind.
     */
    Button topButton; // 置顶按钮
    /**
     * Gets a fresh DeleteClickListener on each bind.
     */
    Button deleteButton; // 删除按钮
    LinearLayout bottomLayout; // 商品名称和价格布局
    RelativeLayout imageLayout; // 商品图片布局
    LinearLayout noProductLayout; // 没有商品的空布局

    final TagListProductAdapter adapter;
    TagListProductViewHolder(TagListProductAdapter adapter) {
        this.adapter = adapter;
    }
}
