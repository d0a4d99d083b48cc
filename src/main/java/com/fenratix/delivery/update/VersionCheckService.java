/*
 * Checks the server once an hour for a newer build and acts only on forced updates. onStartCommand
 * creates a single Timer on the first start, and its task calls checkVersion from the timer
 * thread. checkVersion sends the installed versionCode as "intversion", unwraps the reply through
 * ResultUtils and parses it with Gson into Checkversion. If a forced update exists, the process is
 * killed when the app is in the background; otherwise a system-alert dialog is shown whose button
 * starts UpdateService with the download URL. Newer versions that are not forced, and failed
 * requests, produce no action, and onDestroy cancels the timer.
 */
package com.fenratix.delivery.update;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.UpdateDialog;
import com.fenratix.delivery.model.Checkversion;
import com.fenratix.delivery.util.ResultUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查版本更新
 */
public class VersionCheckService extends Service {

    /**
     * Returns 0 if the package lookup fails, so any server version above 0 then counts as newer.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 进程状态为后台时返回true
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
            if (process.processName.equals(context.getPackageName())) {
                isInBackground = process.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                break;
            }
        }
        return isInBackground;
    }

    //检查版本更新
    public void checkVersion() {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("intversion", getVersionCode(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DeliveryApi.getInstance().checkVersion(paramObject.toString(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = ResultUtils.getResult(responseInfo.result, getApplicationContext());
                if (result != null) {
                    final Checkversion checkversion = new Gson().fromJson(result, Checkversion.class);
                    // The server's version string is compared as an integer; for example, "12"
                    // against an installed 11 goes on to the forced-update check.
                    if (Integer.parseInt(checkversion.intversion) > getVersionCode(VersionCheckService.this)) {
                        // Only the value "1" is handled; any other forceupdate value leaves a
                        // newer version unannounced.
                        if ("1".equals(checkversion.forceupdate)) {
                            //强制更新
                            if (isAppInBackground(VersionCheckService.this)) {
                                // In the background no dialog can reach the user, so the process
                                // is ended instead.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            } else {
                                final UpdateDialog dialog = new UpdateDialog(getApplicationContext(),
                                        R.style.CustomDialog);
                                // The service has no activity window, so the dialog is given the
                                // system-alert window type; on Android this needs the
                                // SYSTEM_ALERT_WINDOW permission.
                                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                Button updateBtn = (Button) dialog.contentView.findViewById(R.id.btn_dialog_ok);
                                TextView titleTv = (TextView) dialog.contentView.findViewById(R.id.title_tv);
                                TextView contentTv = (TextView) dialog.contentView.findViewById(R.id.body_tv);
                                titleTv.setText(checkversion.title);
                                contentTv.setText(checkversion.desc);

                                updateBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                        //开始下载
                                        Intent intent = new Intent(VersionCheckService.this, UpdateService.class);
                                        intent.putExtra("url", checkversion.downloadurl);
                                        // UpdateService reads this "url" extra in its
                                        // onStartCommand.
                                        startService(intent);
                                    }
                                });

                                dialog.show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    private Timer updateTimer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later start commands reuse the existing timer, so repeated starts do not stack checks.
        if (updateTimer == null) {
            updateTimer = new Timer();
            updateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    checkVersion();
                }
            }, 1000 * 60 * 60, 1000 * 60 * 60);//每小时检查一次更新
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (updateTimer != null) {
            // Cancelling stops future runs; a check already in progress still completes its
            // request.
            updateTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
