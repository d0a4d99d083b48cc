// Stand-in for the WeChat open SDK (not served): no WeChat link; "installed" when the WeChat package is installed, sendReq only records the request.
// handleIntent hands on an answer that the intent carries (extras wx_errcode, wx_type 1 sign-in / 5 pay, wx_transaction, wx_code, wx_extdata).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    /** The last request passed to sendReq in this process, or null. */
    public static BaseReq lastReq;

    /**
     * appId and checkSignature are ignored here. In the SDK, checkSignature set to true makes it
     * verify the WeChat package's signature before trusting it.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("wx_errcode")) {
                    return false;
                }
                BaseResp resp;
                if (intent.getIntExtra("wx_type", 1) == 5) {
                    PayResp pay = new PayResp();
                    pay.extData = intent.getStringExtra("wx_extdata");
                    resp = pay;
                } else {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("wx_code");
                    resp = auth;
                }
                resp.errCode = intent.getIntExtra("wx_errcode", 0);
                resp.transaction = intent.getStringExtra("wx_transaction");
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                return true;
            }
        };
    }
}
