/*
 * Opens H5Activity for the message at a fixed list position, reading that message's url from the
 * ShopMessageAdapter's list at click time and starting the activity from the adapter's context.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Intent;
import android.view.View;

import com.fenratix.delivery.activity.H5Activity;

class MessageClickListener implements View.OnClickListener {
    final ShopMessageAdapter adapter;
    final int position;

    MessageClickListener(ShopMessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, H5Activity.class);//消息条目
        intent.putExtra("", adapter.messages.get(position).url);
        adapter.context.startActivity(intent);
    }
}
