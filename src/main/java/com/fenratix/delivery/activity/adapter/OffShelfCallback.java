/*
 * Handles the server reply to an off-shelf request sent by GoodsProductAdapter.offShelf. A network
 * failure shows a toast. A reply with succ "0" and result code "1" counts as success: the stored
 * total count drops by one, the hosting screen reloads, and then the categories reload. Any other
 * reply shows the server's msg.
 */
package com.fenratix.delivery.activity.adapter;

import com.fenratix.delivery.activity.CategoryTwoGoodsActivity;
import com.fenratix.delivery.activity.GoodsActivity;
import com.fenratix.delivery.fragment.GoodsOnSaleFragment;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

class OffShelfCallback extends RequestCallBack<String> {
    private final GoodsProductAdapter owner;

    OffShelfCallback(GoodsProductAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        ToastUtils.show("操作失败，请检查网络连接或稍后再试");
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {

        String json = responseInfo.result;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A body that is not valid JSON is dropped after its stack trace is printed, with no
        // toast.
        if (jsonObject == null) {
            return;
        }
        String succ = jsonObject.optString("succ");

        String msg = jsonObject.optString("msg");
        if ("0".equals(succ)) {
            JSONObject j_result = jsonObject.optJSONObject("result");
            String code = j_result.optString("code");
            if ("1".equals(code)) {
                // totalCount was loaded from preferences by ShelfToggleListener just before the
                // request, so this stores one fewer.
                PreferenceUtils.putPreference(owner.context, "totalcount", owner.totalCount - 1);
                ToastUtils.show("下架成功");

                if (owner.context instanceof GoodsActivity) {
                    GoodsActivity activity = (GoodsActivity) owner.context;
                    // The page that GoodsTagAdapter recorded on the adapter becomes the list's
                    // current page, then a GoodsOnSaleFragment event is posted and the list is
                    // refreshed.
                    activity.listController.setCurrentPage(owner.page);
                    EventBus.getDefault().post(
                            new GoodsOnSaleFragment(1));
                    activity.listRefresher.refresh();
                } else if (owner.context instanceof CategoryTwoGoodsActivity) {
                    CategoryTwoGoodsActivity activity = (CategoryTwoGoodsActivity) owner.context;
                    activity.loadGoods();
                }
                // Runs on every success, whatever the hosting screen is.
                GoodsOnSaleFragment.loadCategories();
            } else if ("0".equals(code)) {
                ToastUtils.show(msg);
            } else {
                ToastUtils.show(msg);
            }


        } else {

            ToastUtils.show(msg);
        }
    }


}
