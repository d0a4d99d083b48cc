/*
 * Flips a tag's visibility flag: flag "0" requests "1", and any other value, null included,
 * requests "0"; the tag keeps its old flag until TagFlagCallback reports success.
 */
package com.fenratix.delivery.activity.adapter;

import android.view.View;

import com.fenratix.delivery.model.GetTag;

class TagEditListener implements View.OnClickListener {
    final TagAdapter adapter;
    final GetTag.TagTemp tag;

    TagEditListener(TagAdapter tagAdapter, GetTag.TagTemp tagTemp) {
        this.adapter = tagAdapter;
        this.tag = tagTemp;
    }

    @Override
    public void onClick(View v) {
        if ("0".equals(tag.flag)) {
            adapter.updateTagFlag(tag.lableid, "1", tag);
        } else {
            adapter.updateTagFlag(tag.lableid, "0", tag);
        }
    }
}
