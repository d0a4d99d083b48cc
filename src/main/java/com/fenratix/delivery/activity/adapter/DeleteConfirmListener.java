/*
 * Click handler for the confirm dialog raised by TagDeleteListener; on a click it asks that
 * listener's TagAdapter to delete the tag by its lableid and row position.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final TagDeleteListener listener;

    DeleteConfirmListener(TagDeleteListener tagDeleteListener) {
        this.listener = tagDeleteListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.adapter.deleteTag(listener.tag.lableid, listener.position);
    }
}
