/*
 * Receives the reply to the status request sent by OrderDetailEditAdapter.updateDeliveryStatus,
 * and shows a toast in every case. When ResultUtils accepts the result, it sets the detail
 * screen's status label to "备货中" and shows the confirm button with the text "完成备货". It also hides
 * beihuoText and stores the current time under the order id plus "qh". A rejected result shows the
 * server's message instead.
 */
package com.fenratix.delivery.activity.adapter;

import android.view.View;
import android.widget.Toast;

import com.fenratix.delivery.activity.AlearyOrderDetailActivityNew;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.ResultUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class StatusRequestCallback extends RequestCallBack<String>{
    final OrderDetailEditAdapter adapter;

    StatusRequestCallback(OrderDetailEditAdapter orderDetailEditAdapter) {

        this.adapter=orderDetailEditAdapter;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // A connection failure changes no screen state, and any marks the listeners already wrote
        // stay in place.
        Toast.makeText(adapter.context, "连接服务器失败!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        if (ResultUtils.isSuccess(responseInfo.result)) {
            Toast.makeText(adapter.context, "修改状态成功!", Toast.LENGTH_LONG).show();

            // The adapter and listeners read this label to decide whether marks can change, so
            // setting it affects later binds and clicks.
            AlearyOrderDetailActivityNew.orderStatusText.setText("备货中");
            AlearyOrderDetailActivityNew.confirmButton.setVisibility(View.VISIBLE);
            AlearyOrderDetailActivityNew.confirmButton.setText("完成备货");

            ((AlearyOrderDetailActivityNew) adapter.context).beihuoText.setVisibility(View.GONE);
            // Stores the time of the successful change in milliseconds, keyed by the order id plus
            // "qh".
            PreferenceUtils.putPreference(adapter.context, adapter.order.getOrderid()+"qh",  System.currentTimeMillis() * 1L);
        } else {
            Toast.makeText(adapter.context,ResultUtils.getMessage(responseInfo.result), Toast.LENGTH_LONG).show();
        }
    }
}
