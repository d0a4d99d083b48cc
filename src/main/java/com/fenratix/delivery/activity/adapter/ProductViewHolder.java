/*
 * Holds the views of one ProductAdapter row, plus the adapter it belongs to, which is fixed at
 * construction. The view fields start null and are filled in by whoever builds the row.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ProductViewHolder {
    final ProductAdapter adapter;
    ImageView tipImage;
    ImageView selectImage;
    ImageView productImage;
    TextView nameText;
    TextView stockLabel;
    TextView rmbText;
    TextView priceText;
    TextView countText;
    Button shelfButton;
    LinearLayout bottomLayout;
    LinearLayout noProductLayout;
    LinearLayout imageLayout;
    LinearLayout headLayout;
    RelativeLayout imageContainer;

    ProductViewHolder(ProductAdapter productAdapter) {
        this.adapter = productAdapter;
    }
}
