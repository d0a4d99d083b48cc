/*
 * Handles the server reply to a request that pins a product to the top of its tag. It shows a
 * fixed toast on network failure or an unparseable body, and the reply's msg otherwise. When succ
 * is 0 and result.code is 1, it moves the product to the front of the adapter's list and redraws
 * the grid.
 */
package com.fenratix.delivery.activity.adapter;

import com.fenratix.delivery.model.NewOps;
import com.fenratix.delivery.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 置顶请求回调
 */
class TopCallBack extends RequestCallBack<String> {

    final int position;
    final TagListProductAdapter adapter;

    TopCallBack(TagListProductAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // 置顶失败
        ToastUtils.show("置顶失败，请检查网络连接或稍后再试");
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result; // 获取返回结果
        JSONObject object = null;
        try {
            object = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            // A non-JSON body is treated like a network failure, with a null error.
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
                // 将该商品移到列表最前
                NewOps.Product product = adapter.products.get(position);
                // The index is the one bound when the button was tapped. With position 4, items 0
                // to 3 shift to 1 to 4 and the product lands at 0.
                adapter.products.remove(position);
                adapter.products.add(0, product);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.show(msg); // 显示失败文字
            }
        } else {
            // 请求失败
            ToastUtils.show(msg);
        }
    }
}
