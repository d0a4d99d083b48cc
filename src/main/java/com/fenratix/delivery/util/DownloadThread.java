/*
 * Streams one HTTP response into a file on this thread and reports through the handler without
 * message data. The handler must read the public volatile fields, which this thread writes before
 * each send. Progress is sent once per change of whole percent; a last message with both fields
 * equal marks completion, and any I/O error sends MSG_FAIL instead. Clearing running ends the
 * loop, leaves the partial file behind, and sends no final message.
 */
package com.fenratix.delivery.util;

import android.content.Context;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into the file filePath. The handler gets MSG_PROGRESS as the bytes arrive (read totalSize and
 * downloadedSize; they are equal only once the file is complete) or MSG_FAIL. Setting running to false stops it.
 */
public class DownloadThread extends Thread {
    /**
     * These codes go out as the message's what value; the handler tells them apart by comparing
     * against these constants.
     */
    public static final int MSG_PROGRESS = 101010101;
    public static final int MSG_FAIL = 101010102;

    private final String url;
    private final String filePath;
    private final Handler handler;
    /**
     * Volatile because this thread writes these fields while the handler's thread reads them.
     */
    public volatile int totalSize;
    public volatile int downloadedSize;
    public volatile boolean running = true;

    /** threadCount: the download runs in this one thread (callers ask for 1). */
    public DownloadThread(String url, int threadCount, String filePath, Handler handler, Context context) {
        this.url = url;
        this.filePath = filePath;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status of 300 or more, including a redirect that was not followed, ends up as
            // MSG_FAIL.
            if (conn.getResponseCode() >= 300) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            int length = conn.getContentLength();
            // An unknown length (-1) is stored as 0, and then no progress is sent until the end.
            totalSize = Math.max(length, 0);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(filePath);
            byte[] buf = new byte[8192];
            int done = 0;
            int lastPercent = 0;
            // The loop stops at the end of the stream or as soon as running is cleared.
            for (int n; running && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                // the whole size is shown only once the file is closed (below)
                int percent = length > 0 ? (int) (done * 100L / length) : 0;
                // For example, with length 100000, the first 8192 bytes give 8%, which differs
                // from 0, so one message is sent. The done < length check keeps downloadedSize
                // below totalSize until the final message.
                if (done < length && percent != lastPercent) {
                    lastPercent = percent;
                    downloadedSize = done;
                    handler.sendEmptyMessage(MSG_PROGRESS);
                }
            }
            out.close();
            in.close();
            conn.disconnect();
            if (running) {
                // totalSize is taken from the bytes actually written, so it equals downloadedSize
                // even when the length was unknown.
                totalSize = done;
                downloadedSize = done;
                handler.sendEmptyMessage(MSG_PROGRESS);
            }
        } catch (IOException e) {
            handler.sendEmptyMessage(MSG_FAIL);
        }
    }
}
