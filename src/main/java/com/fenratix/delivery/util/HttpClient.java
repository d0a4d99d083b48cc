/*
 * Each call starts a new thread that performs one GET and reads the whole body as UTF-8 text. The
 * callback always runs exactly once, on the main thread, even after a failure.
 */
package com.fenratix.delivery.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP GET on a worker thread; the body comes back on the main thread. */
public class HttpClient {

    public static void get(final String url, final ResultCallback callback) {
        // Created on the calling thread but bound to the main looper, so the callback reaches the
        // main thread even when get is called from elsewhere.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // For status 400 and above the error body is read, so the callback gets the
                    // server's error text, not an empty string.
                    InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // getErrorStream can return null, and then the loop is skipped and the body is
                    // empty.
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    conn.disconnect();
                    body = out.toString("UTF-8");
                } catch (IOException e) {
                    // A failure and a truly empty answer look the same to the callback.
                    body = ""; // no answer: an empty body
                }
                // The value is copied into a final local because the anonymous Runnable can only
                // capture final variables.
                final String result = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }
}
