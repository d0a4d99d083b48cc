/*
 * Drives the courier home page and its helpers against the stub server: duty switching, list
 * paging, figures and badges, notice and order popups, push receivers, the route screen and one
 * callback reached by reflection. Each test starts logged in and changes the server's data through
 * server.state() where needed. It then acts on views and waits with waitFor or settle for
 * background answers to land on the main thread. Pushes go out as system broadcasts, and popups,
 * toasts, dialogs and started intents are read back from the shadows.
 */
package com.fenratix.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.fenratix.delivery.activity.H5Activity;
import com.fenratix.delivery.activity.HomePageActivity;
import com.fenratix.delivery.activity.MeActivity;
import com.fenratix.delivery.activity.MyStoreActivity;
import com.fenratix.delivery.activity.NewOrderListFargmentActivity;
import com.fenratix.delivery.activity.RouteActivity;
import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.util.PreferenceUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechSynthesizer;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CourierHomeTest extends AppTest {
    /** JpushReceiver and the home page drop a new-order push that comes within 5 s of the last one. */
    private static long lastPush;

    /**
     * Runs after AppTest has started the stub, so the login below goes to this test's server.
     */
    @Before
    public void setUp() throws Exception {
        // The popup rings the notification sound: give the host's media player one.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(100, 0));
        // A new process: the notice popup has not been asked for yet.
        HomePageActivity.isShow = false;
        // The page reads userid and token from preferences, so every test starts with the seeded
        // courier's session.
        loginCourier();
    }

    /**
     * Sends a new-order push through the receiver that the JPush SDK would call.
     */
    private static void jpush(String extras) throws Exception {
        // Waits until 5.1 s after the previous push so the 5 s drop rule never swallows this one.
        // For example, a last push at 1000 ms and a current time of 3000 ms give a 3100 ms sleep.
        // lastPush is static, so the gap also holds across tests in one run.
        Thread.sleep(Math.max(0, lastPush + 5100 - System.currentTimeMillis()));
        lastPush = System.currentTimeMillis();
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // The message text is empty; the order travels in the extras JSON.
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "");
        push.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
    }

    private static View view(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return view(a, id).getVisibility() == View.VISIBLE;
    }

    /**
     * The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter for its header, so the
     * order adapter is unwrapped before each row's orderid is read.
     */
    private static List<String> rows(HomePageActivity home) {
        ListAdapter adapter = ((PullToRefreshListView) view(home, R.id.orderlist_lv)).getRefreshableView().getAdapter();
        ListAdapter orders = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < orders.getCount(); i++) {
            ids.add(((Order) orders.getItem(i)).orderid);
        }
        return ids;
    }

    /**
     * Latest popup shown anywhere in the application, or null when none has been shown.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Finds an order by id in the stub's live state, or gives null. Tests edit the returned object
     * to change what the server answers later.
     */
    private JsonObject order(int id) {
        for (JsonElement e : server.state().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The seeded courier is the first user in the state.
     */
    private JsonObject courier() {
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void dutyOnAndOffDrivesPushAndServer() throws Exception {
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        final HomePageActivity home = controller.get();
        // Push starts stopped and the start button shows, so a fresh page is off duty.
        assertTrue(JPushInterface.isPushStopped(home));
        assertTrue(shown(home, R.id.startWork_btn));

        // Going on duty resumes push and sets onduty on the server; going off duty undoes both.
        view(home, R.id.startWork_btn).performClick();
        waitFor(() -> shown(home, R.id.stopWork_btn));
        assertFalse(JPushInterface.isPushStopped(home));
        assertTrue(courier().get("onduty").getAsBoolean());

        view(home, R.id.stopWork_btn).performClick();
        waitFor(() -> shown(home, R.id.startWork_btn));
        assertTrue(JPushInterface.isPushStopped(home));
        assertFalse(courier().get("onduty").getAsBoolean());

        view(home, R.id.startWork_btn).performClick();
        waitFor(() -> shown(home, R.id.stopWork_btn));
        // Destroying the page while on duty also ends duty and stops push. The server change lands
        // later, so it is waited for.
        controller.pause().stop().destroy();
        waitFor(() -> !courier().get("onduty").getAsBoolean());
        assertTrue(JPushInterface.isPushStopped(home));

        // Push left on (the app was not closed through the home page): the page opens on duty.
        JPushInterface.resumePush(home);
        // With push resumed, a newly opened page shows itself on duty.
        HomePageActivity again = start(HomePageActivity.class, new Intent());
        assertTrue(shown(again, R.id.stopWork_btn));
        assertFalse(shown(again, R.id.startWork_btn));
    }

    @Test
    public void newOrdersPageUpAndDownAndShowEmptyView() throws Exception {
        final HomePageActivity home = start(HomePageActivity.class, new Intent());
        // The first page holds ten pool orders and the title badge reads 3.
        waitFor(() -> rows(home).size() == 10 && "3".equals(text(home.getWindow().getDecorView(), R.id.title_message)));
        settle(); // the order count reloads page 1 once more
        assertEquals("1001", rows(home).get(0));
        PullToRefreshListView list = (PullToRefreshListView) view(home, R.id.orderlist_lv);

        // Here false ends with 12 rows, so it fetched the next page, with 1012 last. Then true
        // reloads page one back to 10 rows.
        list.setRefreshing(false);
        waitFor(() -> rows(home).size() == 12);
        assertEquals("1012", rows(home).get(11));
        list.setRefreshing(true);
        waitFor(() -> rows(home).size() == 10);
        // llout, the empty view, stays hidden while there are rows.
        assertFalse(shown(home, R.id.llout));

        // Once every pool order is marked taken on the server, the refreshed list is empty and
        // llout shows.
        for (JsonElement e : server.state().getAsJsonArray("orders")) {
            if ("pool".equals(e.getAsJsonObject().get("state").getAsString())) {
                e.getAsJsonObject().addProperty("state", "taken");
            }
        }
        list.setRefreshing(true);
        waitFor(() -> rows(home).isEmpty());
        assertTrue(shown(home, R.id.llout));
    }

    @Test
    public void figuresBadgesRegistrationAndLocation() throws Exception {
        // The page sends the stored registration id, which ends up on the server's courier record.
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "registrationid", "reg-42");
        // A closing time of now, in seconds, puts orders 1017 and 1018 into today's figures.
        order(1017).addProperty("closing", System.currentTimeMillis() / 1000);
        order(1018).addProperty("closing", System.currentTimeMillis() / 1000);
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        final HomePageActivity home = controller.get();
        // Two orders finished today (fee+sys 700 and 300 cents), three under way.
        waitFor(() -> "2".equals(text(home.getWindow().getDecorView(), R.id.todaycapedno_tv)));
        // 700 + 300 = 1000 cents, which shows as 10.00 yuan.
        assertEquals("¥10.00", text(home.getWindow().getDecorView(), R.id.todayincome_tv));
        waitFor(() -> "3".equals(text(home.getWindow().getDecorView(), R.id.title_message)));
        assertTrue(shown(home, R.id.title_message));
        // The service phone comes from the server during loading and is kept in preferences.
        assertEquals("400-800-1234", pref("ServicePhone"));
        assertEquals("reg-42", courier().get("registrationid").getAsString());

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.97);
        fix.setLongitude(116.33);
        fix.setTime(System.currentTimeMillis());
        Bundle place = new Bundle();
        place.putString("city", "北京市");
        fix.setExtras(place);
        // A simulated fix is stored in preferences, along with the city from its extras, and
        // reaches the courier record on the server.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> "39.97".equals(pref("latitude")) && courier().has("latitude")
                && "39.97".equals(courier().get("latitude").getAsString()));
        assertEquals("北京市", pref("city"));

        // With the three orders under way marked done, the reload on resume finds none and hides
        // the badge.
        for (int id : new int[]{1014, 1015, 1016}) {
            order(id).addProperty("state", "done");
        }
        controller.pause().resume();
        waitFor(() -> !shown(home, R.id.title_message));
    }

    @Test
    public void noticePopupShowsTheOpenNotices() throws Exception {
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "latitude", "39.96");
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "longitude", "116.32");
        start(HomePageActivity.class, new Intent());
        // The popup appears only after a delay, so each round moves the clock 100 ms until it
        // exists.
        waitFor(Duration.ofMillis(100), () -> popup() != null);
        PopupWindow edm = popup();
        assertTrue(edm.isShowing());
        ViewPager pages = (ViewPager) edm.getContentView().findViewById(R.id.pop_edm_viewpager);
        // The open text notice and the open image; the closed notice is left out.
        assertEquals(2, pages.getAdapter().getCount());
        assertTrue(((TextView) pages.getChildAt(0)).getText().toString().contains("雨天配送"));
        // pop1 closes the popup.
        edm.getContentView().findViewById(R.id.pop1).performClick();
        assertFalse(edm.isShowing());
    }

    @Test
    public void pushShowsTheOrderAndGrabGivesItToTheCourier() throws Exception {
        final HomePageActivity home = start(HomePageActivity.class, new Intent());
        // Goes on duty and waits until order 1003 is in the list before the push for it arrives.
        view(home, R.id.startWork_btn).performClick();
        waitFor(() -> shown(home, R.id.stopWork_btn) && rows(home).contains("1003"));

        jpush("{\"orderid\":\"1003\",\"flag\":\"1\",\"command\":\"notify\"}");
        // A notify push for a listed order opens the order popup on the page in front.
        waitFor(() -> popup() != null && popup().isShowing());
        final View pop = popup().getContentView();
        assertEquals("鲜果便利店", text(pop, R.id.shop_name));
        assertEquals("赵女士", text(pop, R.id.username_tv));
        assertEquals("￥6.00", text(pop, R.id.free));
        assertEquals("￥26.40", text(pop, R.id.count_tv));
        // The grab button counts down from 30 seconds.
        assertEquals("接单\n30", text(home.getWindow().getDecorView(), R.id.qiangdan_work));
        // The distance text fills in later than the rest, so it is waited for.
        waitFor(() -> text(pop, R.id.juli_tv).startsWith("相距"));
        assertTrue(SpeechSynthesizer.getLastText().contains("配送费5元"));

        // Grabbing gives 1003 to courier u1001 on the server and closes the popup. The reloaded
        // list still has ten rows, now without 1003.
        view(home, R.id.qiangdan_work).performClick();
        waitFor(() -> !popup().isShowing() && rows(home).size() == 10 && !rows(home).contains("1003"));
        assertEquals("u1001", order(1003).get("courier").getAsString());
        assertEquals("taken", order(1003).get("state").getAsString());
    }

    @Test
    public void orderPopupRoutesCountdownAndPushRules() throws Exception {
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        final HomePageActivity home = controller.get();
        // Lets the first loads finish before the broadcasts below.
        settle();
        // A push without the "notify" command opens nothing.
        Intent plain = new Intent(HomePageActivity.MESSAGE_RECEIVED_ACTION);
        plain.putExtra("extras", "{\"orderid\":\"1002\",\"flag\":\"1\"}");
        // Sent straight to the page's own action, not through the JPush receiver.
        home.sendBroadcast(plain);
        settle();
        assertNull(popup());

        // Tapping the new-order notification brings the order to the open home page.
        controller.newIntent(new Intent().putExtra("orderid", "1002"));
        waitFor(() -> popup() != null && popup().isShowing());
        View pop = popup().getContentView();
        // luxian_tv routes from shop to customer: the end is the customer's 39.9920 and the start
        // is the shop's 39.9670.
        pop.findViewById(R.id.luxian_tv).performClick();
        Intent route = nextStarted();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("39.9920", route.getStringExtra("endLat"));
        assertEquals("39.9670", route.getStringExtra("starLat"));
        // luxian_tv_qh routes to the shop from wherever the courier is, so no start is passed.
        pop.findViewById(R.id.luxian_tv_qh).performClick();
        route = nextStarted();
        assertEquals("39.9670", route.getStringExtra("endLat"));
        assertNull(route.getStringExtra("starLat"));
        // With a map app installed and no stored place, the customer's route opens in that app.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(home.getPackageManager()).installPackage(baidu);
        // An empty stored latitude counts as no stored place, and the route goes to the installed
        // map app's package.
        PreferenceUtils.putPreference(home, "latitude", "");
        pop.findViewById(R.id.luxian_tv).performClick();
        assertEquals("com.baidu.BaiduMap", nextStarted().getPackage());

        // 29 of the 30 seconds leave the popup open with 1 on the button; the 30th closes it and
        // hides the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(popup().isShowing());
        assertEquals("接单\n1", text(home.getWindow().getDecorView(), R.id.qiangdan_work));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(popup().isShowing());
        assertFalse(shown(home, R.id.qiangdan_work));

        // A second order opened the same way closes through close_iv.
        controller.newIntent(new Intent().putExtra("orderid", "1005"));
        waitFor(() -> popup().isShowing());
        popup().getContentView().findViewById(R.id.close_iv).performClick();
        assertFalse(popup().isShowing());
    }

    @Test
    public void noOrderTimerFollowsTheServerAndServiceDialogCalls() throws Exception {
        // The stub hands this value to the page as its no-order interval, which is read back from
        // the private timeInt field.
        server.state().addProperty("pollSeconds", 7);
        final HomePageActivity home = start(HomePageActivity.class, new Intent());
        final java.lang.reflect.Field timeInt = HomePageActivity.class.getDeclaredField("timeInt");
        timeInt.setAccessible(true);
        view(home, R.id.startWork_btn).performClick();
        waitFor(() -> timeInt.getInt(home) == 7);
        view(home, R.id.stopWork_btn).performClick();
        waitFor(() -> shown(home, R.id.startWork_btn));
        // After going off duty, the stub reports -1 for this courier's no-order timer.
        assertEquals(-1, post("getNoOrderOne", "{}").get("data").getAsInt());

        waitFor(() -> "400-800-1234".equals(pref("ServicePhone")));
        // The dialog shows the given text, and its positive button dials the stored service phone
        // with ACTION_CALL.
        home.callCustomService("联系客服");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("联系客服", text(dialog, R.id.message));
        dialog.findViewById(R.id.positiveButton).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    @Test
    public void noLoginTimeNoTimerAndAnErrorPageLeaveTheHomeWorking() throws Exception {
        // A profile without logintime, and the timer switched off with -1.
        courier().remove("logintime");
        server.state().addProperty("pollSeconds", -1);
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        final HomePageActivity home = controller.get();
        // A profile without a login time still fills the home.
        waitFor(() -> pref("status") != null);
        // The stored status shows the profile answer was handled; settle gives the other loads
        // time to finish.
        settle();
        // A missing login time stores nothing.
        assertNull(pref("logintime"));

        // Timer switched off (-1): the popup's wheel still runs its turn.
        final java.lang.reflect.Field timeInt = HomePageActivity.class.getDeclaredField("timeInt");
        final java.lang.reflect.Field wheel = HomePageActivity.class.getDeclaredField("wheelProgress");
        timeInt.setAccessible(true);
        wheel.setAccessible(true);
        view(home, R.id.startWork_btn).performClick();
        waitFor(() -> timeInt.getInt(home) == -1);
        controller.newIntent(new Intent().putExtra("orderid", "1002"));
        // With the timer off, the popup's wheelProgress field still reaches 361.
        waitFor(() -> popup() != null && popup().isShowing() && wheel.getInt(home) == 361);

        // A failed pull ends the refresh; a notice answer that is not JSON shows as failed.
        answerWith(ERROR_PAGE);
        final PullToRefreshListView list = (PullToRefreshListView) view(home, R.id.orderlist_lv);
        // Every app call now gets the non-JSON page, so this pull fails, yet the refresh header
        // still goes away.
        list.setRefreshing(true);
        waitFor(() -> !list.isHeaderShown());
        // Counts the toasts so far, so the wait below only sees a new one.
        final int toasts = ShadowToast.shownToastCount();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.97);
        fix.setLongitude(116.33);
        fix.setTime(System.currentTimeMillis());
        // A fix makes the page ask for notices, and the non-JSON answer shows a new toast with
        // empty text.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> ShadowToast.shownToastCount() > toasts && "".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void headerButtonsOpenTheirScreens() throws Exception {
        HomePageActivity home = start(HomePageActivity.class, new Intent());
        // Each header button starts its screen, paired by position in the two arrays.
        int[] ids = {R.id.img_header_me, R.id.img_order, R.id.img_header_stick};
        Class<?>[] screens = {MeActivity.class, NewOrderListFargmentActivity.class, MyStoreActivity.class};
        for (int i = 0; i < ids.length; i++) {
            view(home, ids[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void receiversStoreTheIdNotifyAndOpenPages() throws Exception {
        // A registration broadcast stores the id in preferences.
        Intent registration = new Intent(JPushInterface.ACTION_REGISTRATION_ID);
        registration.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-7");
        RuntimeEnvironment.getApplication().sendBroadcast(registration);
        settle();
        assertEquals("reg-7", pref("registrationid"));

        // No home page in front: a status-bar notice that opens the home page on the order.
        jpush("{\"orderid\":\"1004\",\"flag\":\"1\",\"command\":\"notify\"}");
        settle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // With no home page open, the notify push became a status-bar notification whose intent
        // opens the home page on order 1004.
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        Intent target = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(HomePageActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("1004", target.getStringExtra("orderid"));

        // Opening a notice of type 1 starts the home page; type 2 starts H5Activity with the url
        // in the h5 extra.
        String[] kinds = {"{\"type\":\"1\"}", "{\"type\":\"2\",\"url\":\"http://127.0.0.1/notice\"}"};
        Class<?>[] pages = {HomePageActivity.class, H5Activity.class};
        for (int i = 0; i < kinds.length; i++) {
            Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
            opened.putExtra(JPushInterface.EXTRA_EXTRA, kinds[i]);
            RuntimeEnvironment.getApplication().sendBroadcast(opened);
            settle();
            Intent page = nextStarted();
            assertEquals(pages[i].getName(), page.getComponent().getClassName());
            assertEquals(i == 1 ? "http://127.0.0.1/notice" : null, page.getStringExtra("h5"));
        }
        // Empty extras are no JSON: the message and the opened notice do nothing.
        for (String action : new String[]{JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.ACTION_NOTIFICATION_OPENED}) {
            // Neither action starts a page or adds a notification, so the count stays at the one
            // for order 1004.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, ""));
        }
        settle();
        assertNull(nextStarted());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a connectivity broadcast shows the disconnected toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals("亲,网络已经断开连接~~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void routeScreenShowsTheWalkingDistance() throws Exception {
        // The walk from shop to customer between the two given points shows as 3.1 km.
        Intent route = new Intent().putExtra("endLat", "39.9925").putExtra("endLong", "116.3377")
                .putExtra("starLat", "39.9670").putExtra("starLong", "116.3230");
        final RouteActivity shopToCustomer = start(RouteActivity.class, route);
        waitFor(() -> "相距3.1km".equals(text(shopToCustomer.getWindow().getDecorView(), R.id.juli_tv)));

        // Without a start point the route starts at the current fix.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9925);
        here.setLongitude(116.3367);
        here.setTime(System.currentTimeMillis());
        // Without start extras the route starts at the last known fix, 85 m from the end in this
        // case.
        shadowOf((LocationManager) shopToCustomer.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        final RouteActivity fromHere = start(RouteActivity.class, new Intent().putExtra("endLat", "39.9925")
                .putExtra("endLong", "116.3377"));
        waitFor(() -> "相距85m".equals(text(fromHere.getWindow().getDecorView(), R.id.juli_tv)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nearbyOrderAnswersWithoutAnOrderListChangeNothing() throws Exception {
        HomePageActivity home = start(HomePageActivity.class, new Intent());
        // The callback class is not public, so its constructor taking the page is opened by
        // reflection, as is the constructor of ResponseInfo.
        Constructor<?> callback = Class.forName("com.fenratix.delivery.activity.NearbyOrderCallBack")
                .getDeclaredConstructor(HomePageActivity.class);
        callback.setAccessible(true);
        Constructor<ResponseInfo> reply = ResponseInfo.class.getDeclaredConstructor(Object.class, int.class);
        reply.setAccessible(true);
        Field notifyOrder = HomePageActivity.class.getDeclaredField("notifyOrder");
        notifyOrder.setAccessible(true);
        Object before = notifyOrder.get(home);
        RequestCallBack<String> nearby = (RequestCallBack<String>) callback.newInstance(home);
        // Neither a success whose result is text nor one whose array holds a number is an order
        // list, so notifyOrder keeps the same object.
        nearby.onSuccess(reply.newInstance("{\"succ\":\"0\",\"result\":\"none\"}", 200));
        nearby.onSuccess(reply.newInstance("{\"succ\":\"0\",\"result\":[1]}", 200));
        assertSame(before, notifyOrder.get(home));
    }
}
