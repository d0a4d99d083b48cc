/*
 * Handles a tap on the button that shares the app's download page. It works the same way as the
 * merchant share listener, with a different page, title, description and icon. The activity's flag
 * chooses a WeChat chat ("0") or Moments ("1"). The message with its thumbnail is sent through the
 * activity's api, and the activity's popup is then closed. The listener keeps only a reference to
 * MeShareActivity and reads flag, api and mPopupWindow from it at click time.
 */
package com.fenratix.delivery.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.fenratix.delivery.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

class MeShareWechatListener implements android.view.View.OnClickListener {

    final MeShareActivity shareActivity;

    MeShareWechatListener(final MeShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    @Override
    public void onClick(final View view) {
        // A null flag would throw here. Any flag other than "0" or "1" skips sending and goes
        // straight to closing the popup.
        if (shareActivity.flag.equals("0")) {
            //对应微信的发送到会话
            final WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://share.example/web/index.php/app/download.html";
            final WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "速达";
            msg.description = "超市千种商品，缺什么，给您送！从此不再排队挤超市，速达为您代买代送！快来体验吧~";
            // The icon resource is decoded fresh on each tap and turned into the thumbnail bytes
            // below.
            final Bitmap thumb = BitmapFactory.decodeResource(shareActivity.getResources(), R.drawable.jimaisongicon);
            msg.thumbData = MeShareActivity.bmpToByteArray(thumb, true);  //设置缩略图
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // WXSceneSession sends to one chat, while the otherwise identical branch below sets
            // WXSceneTimeline instead.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            shareActivity.api.sendReq(req);
        } else if (shareActivity.flag.equals("1")) {
            //对应微信的分享到朋友圈
            final WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://share.example/web/index.php/app/download.html";
            final WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "速达";
            msg.description = "超市千种商品，缺什么，给您送！从此不再排队挤超市，速达为您代买代送！快来体验吧~";
            final Bitmap thumb = BitmapFactory.decodeResource(shareActivity.getResources(), R.drawable.jimaisongicon);
            msg.thumbData = MeShareActivity.bmpToByteArray(thumb, true);  //设置缩略图
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            shareActivity.api.sendReq(req);
        }
        // The popup closes whether or not a request was sent.
        if (shareActivity.mPopupWindow != null && shareActivity.mPopupWindow.isShowing()) {
            shareActivity.mPopupWindow.dismiss();
        }
    }

}
