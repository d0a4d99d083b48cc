// Stand-in for the xUtils 2 library (not served): sends real HTTP requests on a worker thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack);
        callBack.onStart();
        // Each request gets its own thread here; xUtils runs requests on a thread pool.
        new Thread(handler).start();
        return handler;
    }
}
