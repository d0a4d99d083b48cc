/*
 * Holds a price row's views and the index of the product it currently shows, which the row's
 * listeners read.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

class GoodsPriceViewHolder{
	ImageView image = null;
	TextView name = null;
	EditText price = null;
	int position = 0;
}
