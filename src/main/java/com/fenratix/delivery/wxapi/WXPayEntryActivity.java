/*
 * Receives WeChat payment results and passes them on to the app as a broadcast with a fixed custom
 * action. The broadcast carries the error code, the error string and, for PayResp results, the
 * order id. Results arrive through handleIntent in onCreate, or in onNewIntent when the activity
 * is reused. The activity finishes after each response.
 */
package com.fenratix.delivery.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the result now being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only responses whose getType() is 5 are broadcast; any other type just finishes.
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                // The switch has only a default branch, so success and every failure code take the
                // same path, and receivers must check errCode themselves.
                default: {
                    Intent intent = new Intent();
                    intent.setAction("com.jms.jimaisong.wxpay");
                    intent.putExtra("errCode", resp.errCode);
                    intent.putExtra("errStr", resp.errStr);
                    if (resp instanceof PayResp) {
                        PayResp payResp = (PayResp) resp;
                        // The payment's extData is sent as the orderid extra; responses that are
                        // not PayResp carry no orderid.
                        intent.putExtra("orderid", payResp.extData);
                    }
                    sendBroadcast(intent);
                    break;
                }
            }
        }
        finish();
    }
}
