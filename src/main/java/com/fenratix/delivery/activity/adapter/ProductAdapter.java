/*
 * Supplies the product list view and starts the requests that put products on sale or take them
 * off. getCount pads the list with blank cells up to a multiple of three. getView fills each
 * recycled view, or blanks it for a padding cell, and styles it by the product's sale state and by
 * mode: 0 is the normal view, and 1 is the multi-select view, where shelf buttons are disabled and
 * off-sale items show a selection mark. Each shelf button gets a ProductClickListener, which loads
 * the shared limitCount and totalCount fields and calls back into putOnShelf, takeOffShelf or
 * showStockWarning. The request callbacks then use context to refresh the hosting screen. Paging
 * works in blocks of twelve.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.CategoryThreeGoodsActivity;
import com.fenratix.delivery.activity.GoodsActivity;
import com.fenratix.delivery.activity.GoodsCountZeroActivity;
import com.fenratix.delivery.activity.SearchGoodsActivity;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.MessageDialog;
import com.fenratix.delivery.customView.MessageDialogBuilder;
import com.fenratix.delivery.model.NewOps;
import com.fenratix.delivery.util.DensityUtil;
import com.fenratix.delivery.util.PriceFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表的adapter
 */
public class ProductAdapter extends BaseAdapter {
    /**
     * The constructor replaces this list with the caller's list object, so addProducts and
     * removePage change the caller's list too. Neither method calls notifyDataSetChanged, so
     * callers must do that.
     */
    public List<NewOps.Product> products = new ArrayList<>();
    /**
     * Callbacks test this against the goods activity types, and getView casts it to ContextWrapper
     * to read a color state list.
     */
    Context context;
    /**
     * 0 is the normal view and 1 is multi-select. Any other value skips the mode-specific styling,
     * so a recycled view keeps its previous look.
     */
    private int mode = 0;
    private DisplayImageOptions imageOptions;

    public ProductAdapter(Context context, List<NewOps.Product> products) {
        this.context = context;
        this.products = products;
        // 显示图片的配置
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .showImageOnLoading(R.drawable.image_zhanwei)// 设置图片下载期间显示的图片
                .build();
    }

    /**
     * The position must be below products.size(). Padding cells counted by getCount have no
     * product, and get() throws for them.
     */
    public NewOps.Product getProduct(int position) {
        return products.get(position);
    }

    public void addProducts(List<NewOps.Product> list) {
        products.addAll(list);
    }

    // 删除从该页起的所有数据，每页12条
    public void removePage(int page) {
        // Removes from the first item of the given page to the end. For example, page 3 with 30
        // items gives index 24 and size 6, so index 24 is removed six times and 24 items remain.
        // If the page starts past the end, size is zero or negative and nothing is removed.
        int index = (page - 1) * 12;
        int size = products.size() - index;
        for (int i = 0; i < size; i++) {
            products.remove(index);
        }
    }

    /**
     * Views already on screen keep their old styling until the list is redrawn.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    // 补齐为3的倍数，多出的位置显示空白项
    @Override
    public int getCount() {
        // Pads up to the next multiple of three. For example, 7 items give 9 cells, 8 give 9, and
        // 9 stay 9.
        return products.size() % 3 == 1
                ? products.size() + 2
                : (products.size() % 3 == 2
                ? products.size() + 1
                : products.size());
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it is not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder = null;
        NewOps.Product product = null;
        // Positions in the padding range leave product null, and those cells are drawn blank
        // below.
        if (position < products.size()) {
            product = products.get(position);
        }
        // Views are inflated only when no recycled view is offered. The holder is stored as the
        // tag so later binds can skip the findViewById lookups.
        if (convertView == null) {
            holder = new ProductViewHolder(this);
            convertView = View.inflate(context, R.layout.adapter_product_item, null);

            holder.tipImage = (ImageView) convertView.findViewById(R.id.tip_product_ImageView);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.select_product_ImageView1);

            holder.productImage = (ImageView) convertView.findViewById(R.id.ops_product_pimg_tv);

            holder.rmbText = (TextView) convertView.findViewById(R.id.rmbTextView);
            holder.stockLabel = (TextView) convertView.findViewById(R.id.kucunTextView);

            holder.nameText = (TextView) convertView.findViewById(R.id.ops_product_ppname_tv);

            holder.priceText = (TextView) convertView.findViewById(R.id.ops_product_price_tv);
            holder.countText = (TextView) convertView.findViewById(R.id.product_can_buy_number);

            holder.shelfButton = (Button) convertView.findViewById(R.id.doGoodsButton);

            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.item_product_buttom_LinearLayout);
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.product_image_LinearLayout);
            holder.noProductLayout = (LinearLayout) convertView.findViewById(R.id.noPrpductLinearLayout);
            holder.imageContainer = (RelativeLayout) convertView.findViewById(R.id.itemProductImgRelativeLayout);
            holder.headLayout = (LinearLayout) convertView.findViewById(R.id.product_head_LinearLayout);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        if (holder != null) {
            if (product != null) {
                // Visibility is reset because a recycled view may last have been a blank padding
                // cell.
                holder.selectImage.setVisibility(View.VISIBLE);
                holder.nameText.setVisibility(View.VISIBLE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.imageContainer.setVisibility(View.VISIBLE);
                holder.noProductLayout.setVisibility(View.GONE);
                holder.tipImage.setVisibility(View.GONE);

                holder.nameText.setText(product.getPname());
                // The price string must parse as an integer before formatting; a non-numeric value
                // throws NumberFormatException here.
                holder.priceText.setText(PriceFormatter.formatPrice(Integer.parseInt(product.getPprice())) + " ");

                // A count of "-1" shows a fixed label instead of a number.
                if (product.getCount().equals("-1")) {
                    holder.countText.setText("常备");
                } else {
                    holder.countText.setText(product.getCount() + " ");
                }

                // Salestate "1" is off sale, so the button offers to put the item on sale, and "0"
                // is on sale. Other values leave the button text and colors from the previous
                // bind.
                if (product.getSalestate().equals("1")) {
                    holder.shelfButton.setText("上架");
                    holder.shelfButton.setTextColor(Color.parseColor("#ffffff"));
                    holder.shelfButton.setBackgroundResource(R.drawable.selctor_login_home);
                } else
                if (product.getSalestate().equals("0")) {
                    holder.shelfButton.setText("下架");
                    if (mode == 0) {
                        // In normal mode the text color comes from a color state list read through
                        // the base context, which requires context to be a ContextWrapper.
                        holder.shelfButton.setBackgroundResource(R.drawable.btn_kucun_selector);
                        // 定义字体颜色
                        ColorStateList csl = ((ContextWrapper) context).getBaseContext().getResources()
                                .getColorStateList(R.color.text_color);
                        // 设置字体颜色
                        if (csl != null) {
                            holder.shelfButton.setTextColor(csl);
                        }
                    } else if (mode == 1) {
                        holder.shelfButton.setBackgroundResource(R.drawable.product_button_border);
                        holder.shelfButton.setTextColor(Color.parseColor("#60666666"));
                    }
                }

                // The padding is applied after the background, since setting a background drawable
                // can replace the view's padding. Horizontal padding comes from a dimension
                // resource and vertical padding is 6dp.
                holder.shelfButton.setPadding((int) context.getResources().getDimension(R.dimen.goodsButton),
                        DensityUtil.dip2px(context, 6.0F),
                        (int) context.getResources().getDimension(R.dimen.goodsButton),
                        DensityUtil.dip2px(context, 6.0F));

                String imgUrl = product.getPimg();

                // The image loads asynchronously, with the placeholder from imageOptions shown
                // meanwhile.
                ImageLoader.getInstance().displayImage(imgUrl, holder.productImage, imageOptions);

                // 上下架点击事件
                holder.shelfButton.setOnClickListener(new ProductClickListener(this, position));

                // Normal mode restores full opacity and the default colors, because a recycled
                // view may still carry the greyed multi-select styling.
                if (mode == 0) {
                    holder.selectImage.setVisibility(View.GONE);
                    holder.shelfButton.setEnabled(true);
                    holder.headLayout.setAlpha(1.0f);
                    holder.headLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    holder.nameText.setTextColor(Color.parseColor("#333333"));
                    holder.nameText.setAlpha(0.8f);
                    holder.countText.setAlpha(1f);
                    holder.stockLabel.setAlpha(1f);
                    holder.rmbText.setTextColor(Color.parseColor("#ff5b3b"));
                    holder.rmbText.setAlpha(1f);
                    holder.priceText.setTextColor(Color.parseColor("#ff5b3b"));
                    holder.priceText.setAlpha(1f);
                    holder.productImage.setColorFilter(null);
                    holder.imageLayout.setAlpha(1.0f);
                    holder.nameText.setAlpha(1.0f);
                    holder.bottomLayout.setAlpha(1.0f);

                } else if (mode == 1) { // 多选的时候，图片变灰
                    // Multi-select greys the text and disables the shelf button, so a tap cannot
                    // start a shelf request in this mode.
                    holder.nameText.setTextColor(Color.parseColor("#666666"));
                    holder.nameText.setAlpha(0.6f);
                    holder.rmbText.setTextColor(Color.parseColor("#999999"));
                    holder.rmbText.setAlpha(0.6f);
                    holder.priceText.setTextColor(Color.parseColor("#999999"));
                    holder.priceText.setAlpha(0.6f);
                    holder.countText.setAlpha(0.6f);
                    holder.stockLabel.setAlpha(0.6f);
                    holder.shelfButton.setEnabled(false);
                    // Only off-sale items can be selected. A selectTag of 1 shows the checked mark
                    // and dims the image and text; any other value shows the unchecked mark.
                    if (product.getSalestate().equals("1")) {
                        holder.selectImage.setVisibility(View.VISIBLE);
                        holder.headLayout.setAlpha(1.0f);
                        holder.headLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                        if (product.getSelectTag() == 1) {
                            holder.selectImage.setImageResource(R.drawable.xuanzhong1);
                            holder.productImage.setColorFilter(Color.parseColor("#60ffffff"));
                            holder.imageLayout.setAlpha(0.6f);
                            holder.nameText.setAlpha(0.6f);
                            holder.bottomLayout.setAlpha(0.6f);
                        } else {
                            holder.selectImage.setImageResource(R.drawable.icon_normal888);
                            holder.productImage.setColorFilter(null);
                            holder.imageLayout.setAlpha(1);
                            holder.nameText.setAlpha(1);
                            holder.bottomLayout.setAlpha(1);
                        }
                    } else if (product.getSalestate().equals("0")) {
                        // On-sale items cannot be selected in this mode, so they show the tip
                        // image instead of a selection mark.
                        holder.tipImage.setVisibility(View.VISIBLE);
                        holder.selectImage.setVisibility(View.GONE);
                    }
                }
            } else {
                // A padding cell hides all product content and shows only the empty-slot layout.
                holder.selectImage.setVisibility(View.GONE);
                holder.nameText.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
                holder.imageContainer.setVisibility(View.GONE);
                holder.noProductLayout.setVisibility(View.VISIBLE);
            }
        }
        return convertView;

    }

    /**
     * Both are loaded from preferences by ProductClickListener on every valid press and stay null
     * until then. The request callbacks read totalCount to write the new total.
     */
    Integer limitCount, totalCount;

    // 上架
    public void putOnShelf(String pid, final String pprice, final String count, NewOps.Sku sku, final int position) {
        // Price and count are parsed and sent as integers, unlike takeOffShelf, which sends the
        // strings as given. With no sku, the barcode key is still sent, holding an empty string.
        JSONObject params = new JSONObject();

        try {
            params.put("pid", pid);
            params.put("pprice", Integer.parseInt(pprice));
            params.put("count", Integer.parseInt(count));
            JSONObject skuJson = new JSONObject();
            if (sku == null) {
                skuJson.put("barcode", "");
            } else {
                skuJson.put("barcode", sku.getBarcode());
            }
            params.put("sku", skuJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply goes to OnSaleCallback with the same position, so that callback can patch or
        // reload the right row.
        DeliveryApi.getInstance().productUp(params.toString(), new OnSaleCallback(this, position));
    }

    // 显示下架警告
    public void showStockWarning(final int position, String limitc) {
        MessageDialog dialog;
        // limitc is only inserted into the message; ProductClickListener passes totalCount as the
        // string.
        MessageDialogBuilder builder = new MessageDialogBuilder(context);
        // 计算对话框的宽
        if (context instanceof GoodsActivity) {
            // The dialog width is taken from the host screen. Any other context leaves the
            // builder's default width.
            GoodsActivity activity = (GoodsActivity) context;
            int width = activity.getScreenWidth();
            builder.setWidth(width);
        } else if (context instanceof SearchGoodsActivity) {
            int width = ((SearchGoodsActivity) context).getScreenWidth();
            builder.setWidth(width);
        } else if (context instanceof GoodsCountZeroActivity) {
            int width = ((GoodsCountZeroActivity) context).getScreenWidth();
            builder.setWidth(width);
        } else if (context instanceof CategoryThreeGoodsActivity) {
            int width = ((CategoryThreeGoodsActivity) context).getScreenWidth();
            builder.setWidth(width);
        }

        builder.setMessage(
                "下架商品后,商品不足" + limitc + "个,"
                        + "您的店铺将不会在示例平台APP上展示");

        // The confirm button sends the same off-shelf request as a direct click, through
        // OffSaleConfirmListener, and the cancel button only closes the dialog.
        builder.setPositiveButton("继续下架", new OffSaleConfirmListener(this, position));
        builder.setNegativeButton("不下架了", new DialogDismissListener(this));

        dialog = builder.create();
        // Back or an outside tap also closes the dialog without taking the product off sale.
        dialog.setCancelable(true);
        dialog.show();
    }

    // 下架
    public void takeOffShelf(String pid, String count, String pprice, final int position) {
        // Count and price are sent as the strings received. Note that the parameter order here is
        // pid, count, price, unlike putOnShelf.
        JSONObject params = new JSONObject();
        try {
            params.put("pid", pid);
            params.put("count", count);
            params.put("pprice", pprice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply goes to OffSaleCallback, which updates the stored total and refreshes the host
        // screen.
        DeliveryApi.getInstance().productDown(params
                .toString(), new OffSaleCallback(this, position));
    }

}
