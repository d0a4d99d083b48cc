/*
 * Handles the server reply to a take-off-shelf request for one product row. The body is parsed as
 * JSON, and only when "succ" is "0" and the result "code" is "1" does it lower the cached on-sale
 * total by one, refresh the host screen according to its activity type and reload the on-sale
 * categories. Any other reply shows the server's "msg". Network errors and unparseable bodies both
 * show the same fixed failure toast.
 */
package com.fenratix.delivery.activity.adapter;

import com.fenratix.delivery.activity.CategoryThreeGoodsActivity;
import com.fenratix.delivery.activity.GoodsActivity;
import com.fenratix.delivery.activity.GoodsCountZeroActivity;
import com.fenratix.delivery.activity.SearchGoodsActivity;
import com.fenratix.delivery.fragment.GoodsOnSaleFragment;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class OffSaleCallback extends RequestCallBack<String> {
    final ProductAdapter adapter;
    /**
     * Index of the row in adapter.products; it is used only on the search screen, to update that
     * item in place.
     */
    final int position;

    OffSaleCallback(ProductAdapter productAdapter, int position) {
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
            // A parse error goes down the network-failure path with a null error, so the user sees
            // the same generic toast.
            onFailure(null, e1.getMessage());
            return;
        }

        String succ = jo.optString("succ");
        String msg = jo.optString("msg");
        // 如果成功
        if ("0".equals(succ)) {
            JSONObject resultJson = jo.optJSONObject("result");
            String code = resultJson.optString("code");
            // 如果下架成功
            if ("1".equals(code)) {
                ToastUtils.show("下架成功");
                // The stored total is taken from adapter.totalCount, which ProductClickListener
                // loaded from this same key when the button was pressed; for example, 20 becomes
                // 19.
                PreferenceUtils.putPreference(adapter.context, "totalcount",
                        adapter.totalCount - 1);
                // Search results are patched locally by marking the item off sale ("1"). The other
                // screens reload their lists from the server instead.
                if (this.adapter.context instanceof SearchGoodsActivity) {
                    this.adapter.products.get(this.position).setSalestate("1");
                    // 更新数据源
                    this.adapter.notifyDataSetChanged();

                } else if (this.adapter.context instanceof GoodsActivity) {
                    GoodsActivity activity = (GoodsActivity) this.adapter.context;
                    activity.categoryList.refresh();

                    activity.goodsList.refresh();
                } else if (this.adapter.context instanceof CategoryThreeGoodsActivity) {
                    CategoryThreeGoodsActivity categoryThreeGoodsActivity = (CategoryThreeGoodsActivity) this.adapter.context;
                    categoryThreeGoodsActivity.refreshGoods();
                } else if (this.adapter.context instanceof GoodsCountZeroActivity) {
                    ((GoodsCountZeroActivity) this.adapter.context).refreshGoods();
                }

                // This runs for every host type once the product is off sale.
                GoodsOnSaleFragment.loadCategories();
            }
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
