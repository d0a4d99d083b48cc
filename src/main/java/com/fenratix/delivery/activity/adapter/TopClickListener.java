/*
 * Forwards a tap on the top button for the row bound at a given index to the adapter's top
 * request.
 */
package com.fenratix.delivery.activity.adapter;

import android.view.View;

/**
 * 置顶按钮点击监听
 */
class TopClickListener implements View.OnClickListener{
    final int position;
    final TagListProductAdapter adapter;

    TopClickListener(TagListProductAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Indexes past the end are skipped in case the list shrank after binding.
        if (position < adapter.products.size()) {
            adapter.setProductTop(adapter.products.get(position).getPid(), position);
        }
    }
}
