/*
 * Forwards a tap on the delete button for the row bound at a given index to the adapter's remove
 * request.
 */
package com.fenratix.delivery.activity.adapter;

import android.view.View;

/**
 * 删除按钮点击监听
 */
class DeleteClickListener implements View.OnClickListener{
    final int position;
    final TagListProductAdapter adapter;

    DeleteClickListener(TagListProductAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        // The index was fixed when the row was bound, so it is skipped if the list has shrunk
        // since then.
        if (position < adapter.products.size()) {
            adapter.deleteProduct(adapter.products.get(position).getPid(), position);
        }
    }
}
