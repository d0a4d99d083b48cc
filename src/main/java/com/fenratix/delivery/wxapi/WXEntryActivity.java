/*
 * Handles the WeChat SDK login callback. onCreate creates the API object, registers it and passes
 * the launching intent to handleIntent, which calls onResp. A successful response with a non-empty
 * transaction has its SendAuth code exchanged at the OAuth access-token endpoint. When the reply
 * holds an openid, an AnyEventType carrying the transaction and openid is posted on the EventBus
 * for another screen to continue the login. A missing openid, a JSON error or a user cancel closes
 * the activity, with a toast for the first and the last.
 */
package com.fenratix.delivery.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.fenratix.delivery.model.AnyEventType;
import com.fenratix.delivery.util.HttpClient;
import com.fenratix.delivery.util.ResultCallback;
import com.fenratix.delivery.util.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static, so it is shared across instances; each onCreate replaces it.
     */
    public static IWXAPI api = null;
    String accessToken;
    String openId;
    String transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "", false);
        api.registerApp("");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only success and user cancel are handled; any other error code leaves the activity open
        // with no toast.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp.transaction != null
                && resp.transaction.length() > 0) {
            String trans = resp.transaction;

            if (trans.contains("")) {
                transaction = trans.replace("", "");
                // The cast assumes a login response; only SendAuth.Resp carries the authorization
                // code.
                String code = ((SendAuth.Resp) resp).code;

                String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                        + "YOUR_WECHAT_APP_ID"
                        + "&secret="
                        + "YOUR_WECHAT_APP_SECRET"
                        + "&code="
                        + code + "&grant_type=authorization_code";

                HttpClient.get(url, new ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // optString returns an empty string for a missing key instead of
                            // throwing, so a reply without openid takes the isEmpty branch rather
                            // than the catch.
                            accessToken = jsonObject.optString("access_token");
                            openId = jsonObject.optString("openid");
                            Log.e("openid为", openId);
                            if (TextUtils.isEmpty(openId)) {
                                ToastUtils.show("");
                                finish();
                            } else {
                                // finish only schedules the close, so the event is still posted
                                // afterwards.
                                finish();
                                EventBus.getDefault().post(new AnyEventType(transaction, openId));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            finish();
                        }
                    }
                });
            } else {
                finish();
                ToastUtils.show("");
            }

        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            //用户取消登录
            ToastUtils.show("");
            finish();
        }

    }
}
