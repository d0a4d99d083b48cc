/*
 * Handles a tap on a tag row's delete action: depending on the tag's isdefault value it either
 * opens a confirmation dialog wired to a DeleteConfirmListener, or calls TagAdapter.updateTagFlag,
 * with the branch there chosen by the current flag.
 */
package com.fenratix.delivery.activity.adapter;

import android.view.View;

import com.fenratix.delivery.model.GetTag;
import com.fenratix.delivery.util.ToastUtils;

class TagDeleteListener implements View.OnClickListener {
    final TagAdapter adapter;
    final GetTag.TagTemp tag;
    final int position;

    TagDeleteListener(TagAdapter tagAdapter, GetTag.TagTemp tagTemp, int position) {
        this.adapter = tagAdapter;
        this.tag = tagTemp;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if ("".equals(tag.isdefault)) {
            ToastUtils.showConfirmDialog(adapter.context, "",
                    new DeleteConfirmListener(this), "", "");
        } else {
            if ("".equals(tag.flag)) {
                adapter.updateTagFlag(tag.lableid, "", tag);
            } else {
                adapter.updateTagFlag(tag.lableid, "", tag);
            }
        }
    }
}
