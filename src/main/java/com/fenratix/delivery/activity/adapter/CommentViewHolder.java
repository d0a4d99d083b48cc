/*
 * Caches the name and detail TextViews of one comment row.
 */
package com.fenratix.delivery.activity.adapter;

import android.widget.TextView;

class CommentViewHolder {
	public TextView name;
	public TextView detail;

}
