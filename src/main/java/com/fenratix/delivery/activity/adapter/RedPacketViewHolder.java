/*
 * Holds the views of one red packet list row, plus its bound position, for reuse by
 * RedPacketAdapter.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class RedPacketViewHolder {
	ImageView goodsImage = null;
	TextView goodsName = null;
	TextView redTime = null;
	TextView redText = null;
	TextView price = null;
	TextView originalPrice = null;
	int position = 0;
}
