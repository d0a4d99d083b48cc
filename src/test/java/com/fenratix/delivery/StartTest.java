/*
 * Robolectric tests for start-up, covering the splash screen's routing, the guide, and app
 * updates, against AppTest's local server. The splash fetches version and service data, stores the
 * service phone, and then routes to the guide or a home screen after a delayed handler message. An
 * update dialog interrupts this when the server reports a newer version. Tests seed the server's
 * "version" object or stored preferences, then run the main looper's clock and check which
 * activity or service starts next. The update service and the version-check service are driven
 * directly, with private fields set through reflection.
 */
package com.fenratix.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenratix.delivery.activity.GuideActivity;
import com.fenratix.delivery.activity.HomePageActivity;
import com.fenratix.delivery.activity.No_loginHomeActivity;
import com.fenratix.delivery.activity.ShlapActivity;
import com.fenratix.delivery.customView.UpdateDialog;
import com.fenratix.delivery.update.UpdateService;
import com.fenratix.delivery.update.VersionCheckService;
import com.fenratix.delivery.util.DownloadThread;
import com.fenratix.delivery.util.PreferenceUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

public class StartTest extends AppTest {

    /**
     * The stored ServicePhone preference shows that the splash has handled the server's answer.
     */
    private ShlapActivity splash() throws Exception {
        ShlapActivity splash = start(ShlapActivity.class, new Intent());
        waitFor(() -> pref("ServicePhone") != null);
        return splash;
    }

    /** Lets the clock run, 100 ms a step, until the splash routes to the next screen. */
    private static String routed() throws Exception {
        waitFor(Duration.ofMillis(100), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted().getComponent().getClassName();
    }

    private static UpdateDialog updateDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    private JsonObject newerVersion(String force) {
        // Raises the server's version to "2" and sets the force flag. The live object is returned
        // so that tests can read its title and file.
        JsonObject version = server.state().getAsJsonObject("version");
        version.addProperty("intversion", "2");
        version.addProperty("forceupdate", force);
        return version;
    }

    @Test
    public void firstStartGoesThroughGuideToHomeNotLoggedIn() throws Exception {
        // The hotline seeded here must reach the ServicePhone preference. With no guide flag
        // stored, the splash routes to GuideActivity.
        server.state().addProperty("servicehotline", "400-123-4567");
        ShlapActivity splash = splash();
        assertEquals(GuideActivity.class.getName(), routed());
        assertTrue(splash.isFinishing());
        assertEquals("400-123-4567", pref("ServicePhone"));

        GuideActivity guide = start(GuideActivity.class, new Intent());
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        // The guide's button is clicked on the third page. It stores the Guid flag as true, opens
        // the logged-out home screen and finishes the guide.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.button1).performClick();
        assertEquals(No_loginHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(true, pref("Guid"));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void leavingTheSplashBeforeItRoutesOpensNothing() throws Exception {
        ActivityController<ShlapActivity> controller = Robolectric.buildActivity(ShlapActivity.class).setup();
        // The splash's private handler is read, and the test waits for message 1, its pending
        // routing step, before the screen is left.
        java.lang.reflect.Field field = ShlapActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        final Handler handler = (Handler) field.get(controller.get());
        waitFor(() -> handler.hasMessages(1));
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // Five seconds of clock after the back press and destroy pass with no activity started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextStarted());

        // Left before the version answer came: the late answer routes nowhere either.
        Robolectric.buildActivity(ShlapActivity.class).create().get().onBackPressed();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextStarted());
    }

    @Test
    public void laterStartWithSessionGoesToCourierHome() throws Exception {
        // With the guide done and a stored user id, the splash routes to the courier home.
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "Guid", true);
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "userid", "u1001");
        splash();
        assertEquals(HomePageActivity.class.getName(), routed());
    }

    @Test
    public void optionalUpdateDownloadsFromServerOnOk() throws Exception {
        JsonObject version = newerVersion("0");
        ShlapActivity splash = splash();
        UpdateDialog dialog = updateDialog();
        assertEquals(version.get("title").getAsString(), ((TextView) dialog.contentView.findViewById(R.id.title_tv)).getText().toString());
        dialog.contentView.findViewById(R.id.btn_dialog_ok).performClick();
        Intent service;
        // Started services are taken until the UpdateService Intent appears. Its url is the local
        // server's /download/ path followed by the version's file name.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(UpdateService.class.getName()));
        assertEquals("http://127.0.0.1:" + server.port() + "/download/" + version.get("file").getAsString(),
                service.getStringExtra("url"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aDownloadOfOver21MbInstallsWhenComplete() throws Exception {
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        service.showNotification();
        File apk = File.createTempFile("update", ".apk");
        // The thread is built only to hold sizes and is never started.
        DownloadThread download = new DownloadThread("", 1, apk.getPath(), service.handler, service);
        // Setting downloaded equal to total, at 30,000,000 bytes, makes the download complete.
        download.totalSize = download.downloadedSize = 30000000;
        Object[] values = {download, apk.getPath()};
        String[] fields = {"downloadTask", "apkPath"};
        for (int i = 0; i < fields.length; i++) {
            // downloadTask and apkPath are private. They are set so that the handler finds the
            // finished task and the APK path.
            Field field = UpdateService.class.getDeclaredField(fields[i]);
            field.setAccessible(true);
            field.set(service, values[i]);
        }
        // A progress message on a complete task starts the installer with the APK MIME type.
        service.handler.sendEmptyMessage(DownloadThread.MSG_PROGRESS);
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        apk.delete();
    }

    @Test
    public void forcedUpdateNeverLeavesSplash() throws Exception {
        newerVersion("1");
        ShlapActivity splash = splash();
        assertTrue(updateDialog().isShowing());
        // With a forced update, ten seconds of clock start nothing and the splash does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(nextStarted());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void hourlyCheckOffersForcedUpdate() throws Exception {
        newerVersion("1");
        VersionCheckService service = Robolectric.buildService(VersionCheckService.class).create().get();
        // checkVersion is called directly instead of waiting for the hourly schedule. Confirming
        // the dialog starts UpdateService.
        service.checkVersion();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((UpdateDialog) ShadowDialog.getLatestDialog()).contentView.findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(UpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
