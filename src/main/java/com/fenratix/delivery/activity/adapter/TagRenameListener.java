/*
 * Opens DpdpBiaoQianmcActivity for the tapped tag, passing its current name as "tagname" and its
 * id as "tagid"; nothing in the adapter's list changes here.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Intent;
import android.view.View;

import com.fenratix.delivery.activity.DpdpBiaoQianmcActivity;
import com.fenratix.delivery.model.GetTag;

class TagRenameListener implements View.OnClickListener {
    final TagAdapter adapter;
    final GetTag.TagTemp tag;

    TagRenameListener(TagAdapter tagAdapter, GetTag.TagTemp tagTemp) {
        this.adapter = tagAdapter;
        this.tag = tagTemp;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, DpdpBiaoQianmcActivity.class);
        intent.putExtra("tagname", tag.lablename);
        intent.putExtra("tagid", tag.lableid);
        adapter.context.startActivity(intent);
    }
}
