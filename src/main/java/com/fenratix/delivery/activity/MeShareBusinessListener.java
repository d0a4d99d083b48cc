/*
 * Handles a tap on the share button for the merchant edition. The activity's flag picks the
 * target: "0" sends to a single WeChat chat and "1" posts to Moments. Either branch builds a
 * web-page message with a title, a description and an icon thumbnail, sends it through the
 * activity's api, and then closes the activity's popup. All the state it uses lives on
 * MeShareActivity: flag, api, mPopupWindow and the static bmpToByteArray helper. So api must
 * already be created when the click arrives.
 */
package com.fenratix.delivery.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.fenratix.delivery.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

class MeShareBusinessListener implements View.OnClickListener{

    final MeShareActivity shareActivity;

    MeShareBusinessListener(final MeShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    @Override
    public void onClick(final View view) {
        // flag is compared with equals, so it must be non-null. Any value other than "0" or "1"
        // sends nothing, and only the popup is dismissed.
        if (shareActivity.flag.equals("0")) {
            //对应微信的发送到会话
            final WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://share.example/web/index.php/app/business.html";
            final WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "手机开店，赚钱方便 ";
            msg.description = "手机快速开店，轻松拥有移动店铺；用速达商家版，赚钱更轻松";
            final Bitmap thumb = BitmapFactory.decodeResource(shareActivity.getResources(), R.drawable.icon);
            // The thumbnail is converted to the byte array the message carries; the true argument
            // is passed on to bmpToByteArray as given.
            msg.thumbData = MeShareActivity.bmpToByteArray(thumb, true);  //设置缩略图
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds is used as the transaction id that labels this
            // request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            shareActivity.api.sendReq(req);
        } else if (shareActivity.flag.equals("1")) {
            //对应微信的分享到朋友圈
            final WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://share.example/web/index.php/app/business.html";
            final WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "手机开店，赚钱方便 ";
            msg.description = "手机快速开店，轻松拥有移动店铺；用速达商家版，赚钱更轻松";
            final Bitmap thumb = BitmapFactory.decodeResource(shareActivity.getResources(), R.drawable.icon);
            msg.thumbData = MeShareActivity.bmpToByteArray(thumb, true);  //设置缩略图
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            shareActivity.api.sendReq(req);
        }
        // The popup is closed after sending, and also when no branch ran; the null check covers a
        // popup that was never created.
        if (shareActivity.mPopupWindow != null && shareActivity.mPopupWindow.isShowing()) {
            shareActivity.mPopupWindow.dismiss();
        }
    }
}
