/*
 * Receives the reply to a flag change. The requested flag is written to the shared tag object only
 * when the result is valid and successful, then notifyDataSetChanged redraws the row with its new
 * hide and delete images; failures only show a toast and leave the tag unchanged.
 */
package com.fenratix.delivery.activity.adapter;

import com.fenratix.delivery.model.GetTag;
import com.fenratix.delivery.util.ResultUtils;
import com.fenratix.delivery.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class TagFlagCallback extends RequestCallBack<String> {
    final TagAdapter adapter;
    final GetTag.TagTemp tag;
    final String flag;

    TagFlagCallback(TagAdapter tagAdapter, GetTag.TagTemp tagTemp, String flag) {
        this.adapter = tagAdapter;
        this.tag = tagTemp;
        this.flag = flag;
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
            tag.flag = flag;
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.show(ResultUtils.getMessage(result));
        }
    }

}
