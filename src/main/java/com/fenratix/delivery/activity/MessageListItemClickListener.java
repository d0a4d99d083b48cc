/*
 * Opens a message detail screen from the message list: row 1 opens MessageDetailGetCashActivity
 * and row 2 opens MessageDetailSystemActivity, both through the activity's own
 * startActivity(Class, boolean) helper, while any other position, including 0, is ignored.
 */
package com.fenratix.delivery.activity;

import android.view.View;
import android.widget.AdapterView;

class MessageListItemClickListener implements AdapterView.OnItemClickListener {

    final MessageListActivity messageActivity;

    MessageListItemClickListener(final MessageListActivity messageActivity) {
        this.messageActivity = messageActivity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        if (position == 1) {
            messageActivity.startActivity(MessageDetailGetCashActivity.class, true);
        } else if (position == 2) {
            messageActivity.startActivity(MessageDetailSystemActivity.class, true);
        }
    }

}
