/*
 * Handles the server reply to a put-on-shelf request for one product row, following the same
 * parsing pattern as the off-shelf callback. Only when "succ" is "0" and the result "code" is "1"
 * does it raise the cached on-sale total, refresh the host screen according to its activity type
 * and reload the on-sale categories. Every other reply shows the server's "msg". Network errors
 * and bodies that are not JSON show a fixed failure toast.
 */
package com.fenratix.delivery.activity.adapter;

import com.fenratix.delivery.activity.GoodsActivity;
import com.fenratix.delivery.activity.GoodsCountZeroActivity;
import com.fenratix.delivery.activity.SearchGoodsActivity;
import com.fenratix.delivery.fragment.GoodsOffSaleFragment;
import com.fenratix.delivery.fragment.GoodsOnSaleFragment;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

class OnSaleCallback extends RequestCallBack<String> {
    final ProductAdapter adapter;
    final int position;

    OnSaleCallback(ProductAdapter productAdapter, int position) {
        this.adapter = productAdapter;
        this.position = position;
    }

    public void onFailure(HttpException error, String msg) {
        ToastUtils.show("操作失败，请检查网络连接或稍后再试");
    }

    public void onSuccess(ResponseInfo<String> responseInfo) {
        JSONObject jo = null;
        String result = responseInfo.result;

        try {
            jo = new JSONObject(result);
        } catch (JSONException e1) {
            e1.printStackTrace();
            // An unparseable body reuses the failure path with a null error, so the user gets the
            // same generic message.
            onFailure(null, e1.getMessage());
            return;
        }

        String succ = jo.optString("succ");
        String msg = jo.optString("msg");

        // 如果成功
        if ("0".equals(succ)) {
            JSONObject resultJson = jo.optJSONObject("result");
            String code = resultJson.optString("code");
            // 如果上架成功
            if ("1".equals(code)) {
                PreferenceUtils.putPreference(adapter.context, "totalcount",
                        adapter.totalCount + 1);

                ToastUtils.show("上架成功");

                // This writes the same value as the earlier call, so the stored total rises by
                // exactly one; for example, 19 becomes 20, not 21.
                PreferenceUtils.putPreference(adapter.context, "totalcount",
                        adapter.totalCount + 1);

                // Only three host types are handled here: a CategoryThreeGoodsActivity host gets
                // just the toast and the category reload.
                if (this.adapter.context instanceof SearchGoodsActivity) {
                    // The search screen is patched in place by marking the item on sale ("0") and
                    // redrawing.
                    this.adapter.products.get(this.position).setSalestate("0");
                    this.adapter.notifyDataSetChanged();// 更新数据源
                } else if (this.adapter.context instanceof GoodsActivity) {
                    GoodsActivity activity = (GoodsActivity) this.adapter.context;
                    activity.categoryList.refresh();

                    // The goods list reloads from the page that holds this row, with 12 items per
                    // page; for example, position 25 gives 25 / 12 + 1 = 3.
                    activity.goodsList.reloadFrom((this.position / 12) + 1);

                    // Posts a GoodsOffSaleFragment object built with 1 on the default EventBus, so
                    // subscribers registered for that type are notified.
                    EventBus.getDefault().post(new GoodsOffSaleFragment(1));
                } else if (this.adapter.context instanceof GoodsCountZeroActivity) {
                    ((GoodsCountZeroActivity) this.adapter.context).refreshGoods();

                }
                GoodsOnSaleFragment.loadCategories();
            }
            // 如果未能成功上架
            else if ("0".equals(code)) {
                ToastUtils.show(msg);
            } else {
                ToastUtils.show(msg);
            }
        } else {
            ToastUtils.show(msg);
        }
    }
}
