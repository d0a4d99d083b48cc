// Stand-in for the xUtils 2 library (not served): one request, sent with HttpURLConnection on a worker thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * This stub runs on a plain thread with no cancelling or progress callbacks, whereas xUtils'
 * HttpHandler can be cancelled and reports loading progress.
 */
public class HttpHandler<T> implements Runnable {
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params == null ? new RequestParams() : params;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        int code = 0;
        String body = null;
        String msg;
        try {
            StringBuilder form = new StringBuilder();
            for (String[] p : params.bodyParams) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
            }
            boolean post = method == HttpRequest.HttpMethod.POST;
            String target = post || form.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + form;
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method.name());
            for (String[] h : params.headers) {
                conn.setRequestProperty(h[0], h[1]);
            }
            if (post) {
                byte[] bytes = form.toString().getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
            }
            code = conn.getResponseCode();
            msg = conn.getResponseMessage();
            if (code < 300) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buf.write(chunk, 0, n);
                }
                in.close();
                body = buf.toString("UTF-8");
            }
            conn.disconnect();
        } catch (IOException e) {
            code = 0;
            msg = String.valueOf(e.getMessage());
        }
        final int statusCode = code;
        final String result = body;
        final String message = msg;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                if (result != null) {
                    callBack.onSuccess(new ResponseInfo<T>((T) result, statusCode));
                } else {
                    callBack.onFailure(new HttpException(statusCode, message), message);
                }
            }
        });
    }
}
