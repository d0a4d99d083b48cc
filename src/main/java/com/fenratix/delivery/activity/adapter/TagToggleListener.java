/*
 * Opens or closes a tag row's action panel when its menu icon is tapped, closing the other panels
 * first when a different row is tapped.
 */
package com.fenratix.delivery.activity.adapter;

import android.view.View;

import com.fenratix.delivery.activity.DpgliSytgActivity;
import com.fenratix.delivery.model.GetTag;

class TagToggleListener implements View.OnClickListener {
    final TagAdapter adapter;
    final int position;
    private final GetTag.TagTemp tag;

    TagToggleListener(TagAdapter tagAdapter, int position, GetTag.TagTemp tagTemp) {
        this.adapter = tagAdapter;
        this.position = position;
        this.tag = tagTemp;
    }

    @Override
    public void onClick(View v) {
        // Example: with selectedPosition 2, a tap on row 2 with isshow 1 closes it, while a tap on
        // row 4 resets every tag and opens row 4.
        if (adapter.selectedPosition == position && tag.isshow == 1) {
            tag.isshow = 0;
        } else if (adapter.selectedPosition == position && tag.isshow == 0) {
            tag.isshow = 1;
        } else {
            adapter.resetShowState(adapter.tags);
            tag.isshow = 1;
        }
        adapter.notifyDataSetChanged();
        // When the last row is tapped the list scrolls to the end; this cast requires the
        // adapter's context to be a DpgliSytgActivity.
        if (position == adapter.tags.size() - 1) {
            ((DpgliSytgActivity) adapter.context).listView.setSelection(adapter.getCount() - 1);
        }
        adapter.selectedPosition = position;

    }
}
