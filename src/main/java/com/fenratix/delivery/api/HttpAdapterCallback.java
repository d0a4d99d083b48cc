/*
 * Turns xUtils' callbacks into two simpler hooks that subclasses override. The final overrides
 * unwrap ResponseInfo to its body text and HttpException to its code, so subclasses cannot skip
 * this step.
 */
package com.fenratix.delivery.api;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/** A RequestCallBack that hands on the body text, or the status code and error of a failure. */
public class HttpAdapterCallback extends RequestCallBack<String> {

    /**
     * Empty by default, so a subclass may override just one outcome.
     */
    public void onSuccess(String content) {
    }

    public void onFailure(int statusCode, Throwable error, String content) {
    }

    @Override
    public final void onSuccess(ResponseInfo<String> responseInfo) {
        onSuccess(responseInfo.result);
    }

    @Override
    public final void onFailure(HttpException error, String msg) {
        onFailure(error.getExceptionCode(), error, msg);
    }
}
