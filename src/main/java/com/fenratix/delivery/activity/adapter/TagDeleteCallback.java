/*
 * Handles the server reply to a tag removal request. A failed request or an invalid or
 * unsuccessful result only shows a toast; on success the entry at the position captured when the
 * row was bound is removed from the adapter's tags and the list is redrawn.
 */
package com.fenratix.delivery.activity.adapter;

import com.fenratix.delivery.util.ResultUtils;
import com.fenratix.delivery.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class TagDeleteCallback extends RequestCallBack<String> {
    final TagAdapter adapter;
    final int position;

    TagDeleteCallback(TagAdapter tagAdapter, int position) {
        this.adapter = tagAdapter;
        this.position = position;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        ToastUtils.show("");
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {

        String result = responseInfo.result;
        if (ResultUtils.isValid(result) && ResultUtils.isSuccess(result)) {
            ToastUtils.show("");
            adapter.tags.remove(position);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.show(ResultUtils.getMessage(result));
        }

    }
}
