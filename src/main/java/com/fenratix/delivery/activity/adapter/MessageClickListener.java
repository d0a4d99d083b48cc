package com.fenratix.delivery.activity.adapter;

import android.content.Intent;
import android.view.View;

import com.fenratix.delivery.activity.H5Activity;

class MessageClickListener implements View.OnClickListener {
    final ShopMessageAdapter context;
    final int positon;

    MessageClickListener(ShopMessageAdapter adapter, int i) {
        this.context = adapter;
        this.positon = i;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context.context, H5Activity.class);//消息条目
        intent.putExtra("", context.messages.get(positon).url);
        context.context.startActivity(intent);
    }
}
