/*
 * Downloads an APK in the background while a notification with a custom layout shows a percentage
 * label and a progress bar. onStartCommand reads the "url" extra, builds the notification and
 * posts message 1001 to the handler. The handler then calls startDownload, which starts a
 * DownloadThread that reports back to that same handler. Progress messages read the thread's
 * totalSize and downloadedSize to redraw the bar; at 100 percent the handler hands the file to the
 * package installer and stops the service, and a failure message also stops it. showNotification
 * must run before any progress or failure message arrives, because the handler uses the
 * notification fields it sets.
 */
package com.fenratix.delivery.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.ShlapActivity;
import com.fenratix.delivery.util.DownloadThread;
import com.fenratix.delivery.util.StorageConfig;
import com.fenratix.delivery.util.ToastUtils;

import java.io.File;

/**
 * apk下载服务
 */
public class UpdateService extends Service {

    // 通知栏相关定义
    NotificationManager notificationManager = null;
    Notification notification = null;
    PendingIntent pendingIntent = null;
    RemoteViews notificationView = null;
    private Intent launchIntent;
    String downloadUrl;
    String apkPath;
    /**
     * One fixed id, so each notify call replaces the same notification instead of adding a new
     * one.
     */
    int notificationId = 1;

    DownloadThread downloadTask = null; // 下载任务
    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, the main
     * thread, so messages from the download thread are handled where the notification views can be
     * updated.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The start message posted by sendDownloadStartMessage; the download begins once
                // the handler processes it, which is after onStartCommand has returned.
                case 1001: {
                    startDownload(downloadUrl, "");
                    break;
                }
                // 下载进度
                case DownloadThread.MSG_PROGRESS: {
                    if (downloadTask != null) {
                        int total = downloadTask.totalSize;
                        int loaded = downloadTask.downloadedSize;

                        // A zero total would divide by zero, and a zero loaded count has nothing
                        // to draw, so both cases skip the redraw.
                        if (total != 0 && loaded != 0) {
                            // The product is computed as a long so that files over about 21 MB do
                            // not overflow int; for example, 5,000,000 of 20,000,000 bytes gives
                            // 500,000,000 / 20,000,000 = 25.
                            int percent = (int) (loaded * 100L / total);

                            // 更新状态栏上的进度条显示
                            notificationView.setTextViewText(R.id.notificationPercent,
                                    percent + "%");
                            notificationView.setProgressBar(R.id.notificationProgress, 100,
                                    percent, false);
                            notificationManager.notify(notificationId, notification);

                            //下载完毕后变换通知形式
                            if (percent == 100) {
                                installApk(apkPath);
                            }
                        }
                    }
                    break;
                }
                // 下载失败
                case DownloadThread.MSG_FAIL: {
                    // Rewrites the notification's info using whatever pendingIntent is current,
                    // which is the launch intent from showNotification, and then stops the
                    // service.
                    notification.setLatestEventInfo(UpdateService.this, "小蜂配送", "",
                            pendingIntent);
                    stopSelf();
                    break;
                }
            }
        }

        // A null or empty path only stops the service. Otherwise the notification's tap target
        // becomes an ACTION_VIEW intent with the APK MIME type. If the path names an existing
        // regular file, the installer is also started directly.
        private void installApk(String path) {
            if (path != null && path.length() > 0) {

                File file = new File(path);
                Uri uri = Uri.fromFile(file);

                Intent clickIntent = new Intent(Intent.ACTION_VIEW);
                clickIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, clickIntent, 0);
                notification.setLatestEventInfo(UpdateService.this, "小蜂配送", "下载成功，点击安装", pendingIntent);
                notificationManager.notify(notificationId, notification);

                if (file != null && file.isFile()) {
                    Intent intent = new Intent();
                    // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK,
                    // because there is no calling activity task to join.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    startActivity(intent);
                }

                stopSelf();

            } else {
                stopSelf();
            }
        }
    };

    /**
     * 开始下载
     */
    final void startDownload(String url, String fileName) {
        // Without a storage root there is nowhere to write, so the download never starts and only
        // a toast is shown.
        if (StorageConfig.rootPath == null) {
            ToastUtils.show("");
        } else {
            ToastUtils.show("开始下载更新");

            String path = StorageConfig.rootPath + "/file/";
            File fileDir = new File(path);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            // Clears the previous thread's running flag and drops the reference, so later progress
            // messages read only the new thread's counters.
            cancelDownload();

            apkPath = path + fileName;

            // The handler passed here receives the MSG_PROGRESS and MSG_FAIL messages dispatched
            // above.
            downloadTask = new DownloadThread(url, 1, apkPath, handler, this);
            downloadTask.start();
        }
    }

    private void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.running = false;
            downloadTask = null;
        }
    }

    /**
     * 显示下载通知
     */
    public void showNotification() {
        // Sets up the notification fields that the handler later reuses. The custom view starts at
        // 0%, and tapping it while the download runs opens ShlapActivity.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.icon;
        notification.tickerText = "";

        // 设置下载过程中，点击通知栏，回到主界面
        notificationView = new RemoteViews(getPackageName(),
                R.layout.notification_item);
        notificationView.setTextViewText(R.id.notificationTitle, "");
        notificationView.setTextViewText(R.id.notificationPercent, "0%");
        notificationView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notification.contentView = notificationView;

        launchIntent = new Intent(this, ShlapActivity.class);
        // SINGLE_TOP reuses an existing ShlapActivity at the top of the stack instead of stacking
        // a new copy.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);
        notification.contentIntent = pendingIntent;
        notificationManager.notify(notificationId, notification);
    }

    public void sendDownloadStartMessage() {
        Message message = new Message();
        message.what = 1001;
        handler.sendMessage(message);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadUrl = intent.getStringExtra("url");
        showNotification();
        sendDownloadStartMessage();
        // If the process is killed, the system restarts the service and redelivers this intent, so
        // the url is read again and the download starts over.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
