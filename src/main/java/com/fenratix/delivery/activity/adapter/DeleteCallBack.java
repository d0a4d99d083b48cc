/*
 * Handles the server reply to a request that removes a product from a tag. Network failures and
 * unparseable bodies show a fixed toast, and any other reply shows its msg. Only when succ is 0
 * and result.code is 1 does it call the activity's reloadPage with the 1-based page of twelve that
 * held the row, and then post an event on the default EventBus.
 */
package com.fenratix.delivery.activity.adapter;

import com.fenratix.delivery.activity.TagListGoodsActivity;
import com.fenratix.delivery.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除请求回调
 */
class DeleteCallBack extends RequestCallBack<String> {
    /**
     * The adapter's context is cast to TagListGoodsActivity on success, so the adapter must have
     * been built with that activity.
     */
    final TagListProductAdapter adapter;
    final int position;

    DeleteCallBack(TagListProductAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // 移除失败
        ToastUtils.show("移除失败，请检查网络连接或稍后再试");
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result; // 获取返回结果
        JSONObject object = null;
        try {
            object = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not JSON is reported the same way as a network failure, with a null
            // error.
            onFailure(null, e.getMessage());
            return;
        }
        int status = object.optInt("succ");
        String msg = object.optString("msg");
        // 0-请求成功
        if (status == 0) {
            int code = object.optJSONObject("result").optInt("code");
            // 状态为1成功
            if (code == 1) {
                ToastUtils.show(msg); // 显示成功文字
                ((TagListGoodsActivity)adapter.context).reloadPage((position/12)+1); // 重新加载该商品所在的页（每页12个）
                EventBus.getDefault().post(new TagListGoodsActivity(2)); // 发送事件通知
            } else {
                ToastUtils.show(msg); // 显示失败文字
            }
        } else {
            // 请求失败
            ToastUtils.show(msg);
        }
    }
}
