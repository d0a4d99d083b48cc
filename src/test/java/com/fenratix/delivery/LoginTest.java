/*
 * Covers the not-logged-in home, SMS-code login, the start screen and agreement pages against the
 * server from AppTest. Tests seed server.state() and preferences, drive the screens, then check
 * preferences, the next started intent and the server's user rows. fix feeds a simulated network
 * location carrying a district extra to the shadow LocationManager, which screens that wait for a
 * position then receive. popup and started read the latest popup window and the class of the next
 * started activity. Tests that expect the notice set HomePageActivity.isShow to false first, since
 * the popup is shown once per run.
 */
package com.fenratix.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenratix.delivery.activity.HomePageActivity;
import com.fenratix.delivery.activity.LoginActivity;
import com.fenratix.delivery.activity.MyStoreActivity;
import com.fenratix.delivery.activity.No_loginHomeActivity;
import com.fenratix.delivery.activity.ShlapActivity;
import com.fenratix.delivery.activity.UserAgreementActivity;
import com.fenratix.delivery.model.Login;
import com.fenratix.delivery.util.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import server.StubServer;

public class LoginTest extends AppTest {
    /**
     * A phone used only by the new-courier tests, which ask for its code directly before the first
     * login.
     */
    private static final String NEW_PHONE = "13912345678";

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The district goes into the location's extras, where the screens read the area.
     * simulateLocation hands the fix to the registered listeners.
     */
    private static void fix(double lat, double lon, String district) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        Bundle extras = new Bundle();
        extras.putString("district", district);
        l.setExtras(extras);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /**
     * Reads banner i's detail text, which the ticker shows in turn.
     */
    private String bannerDetail(int i) {
        return server.state().getAsJsonArray("banners").get(i).getAsJsonObject().get("detail").getAsString();
    }

    /**
     * Returns null when no user has that phone number.
     */
    private JsonObject user(String phone) {
        for (JsonElement u : server.state().getAsJsonArray("users")) {
            if (phone.equals(u.getAsJsonObject().get("phonenumber").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String started() {
        Intent next = nextStarted();
        // Gives null when nothing was started, so tests can assert that no screen opened.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void notLoggedInHomeShowsDateBannersAndTheNoticeOncePerRun() throws Exception {
        HomePageActivity.isShow = false;
        // A saved position lets the notice load without waiting for a fix, unlike the test that
        // starts without one.
        PreferenceUtils.putPreference(app(), "latitude", "39.96");
        PreferenceUtils.putPreference(app(), "longitude", "116.32");
        No_loginHomeActivity home = start(No_loginHomeActivity.class, new Intent());
        TextView ticker = (TextView) home.findViewById(R.id.title_message);
        waitFor(() -> bannerDetail(0).equals(ticker.getText().toString())
                && popup() != null);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) home.findViewById(R.id.realtime_tv)).getText().toString());
        // Ten idle seconds on the main looper advance the ticker from the first banner to the
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(bannerDetail(1), ticker.getText().toString());

        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        ViewPager pager = (ViewPager) popup.getContentView().findViewById(R.id.pop_edm_viewpager);
        // The notice has two pages, a text page and an image whose tag holds its URL on the
        // server's port.
        assertEquals(2, pager.getAdapter().getCount());
        View notice = pager.getChildAt(0);
        assertTrue(((TextView) notice).getText().toString().contains("本周末雨天配送每单补贴 3 元"));
        ImageView image = (ImageView) pager.getChildAt(1);
        assertEquals("http://127.0.0.1:" + server.port() + "/files/notice1.png", image.getTag());
        // Clicking the text page moves to the image page, and clicking the image closes the popup.
        notice.performClick();
        assertEquals(1, pager.getCurrentItem());
        image.performClick();
        assertFalse(popup.isShowing());

        start(No_loginHomeActivity.class, new Intent());
        settle();
        // A second home screen in the same run shows no new notice, so the latest popup is still
        // the first one.
        assertSame(popup, popup());

        // Closing hides the notification bar. Both the login button and the back arrow open
        // LoginActivity, and iv_share_tv opens MyStoreActivity.
        home.findViewById(R.id.close_img).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.notify_rl).getVisibility());
        home.findViewById(R.id.bt_login).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        home.findViewById(R.id.img_header_back).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        home.findViewById(R.id.iv_share_tv).performClick();
        assertEquals(MyStoreActivity.class.getName(), started());
    }

    @Test
    public void withoutASavedPositionTheNoticeWaitsForAFix() throws Exception {
        HomePageActivity.isShow = false;
        // With isopen set to 1 on the first notice, the popup below shows no page indicator and
        // closes on a click.
        server.state().getAsJsonArray("notices").get(0).getAsJsonObject().addProperty("isopen", 1);
        start(No_loginHomeActivity.class, new Intent());
        settle();
        // Without a saved position no popup appears until a fix arrives, and the fix also saves
        // latitude "39.98".
        assertNull(popup());
        fix(39.98, 116.31, "海淀区");
        waitFor(() -> popup() != null);
        assertEquals("39.98", pref("latitude"));
        PopupWindow popup = popup();
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.pop_edm_viewpager_indicator).getVisibility());
        ViewPager pager = (ViewPager) popup.getContentView().findViewById(R.id.pop_edm_viewpager);
        pager.getChildAt(0).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void sendCodeCountsDownAndAWrongCodeShowsTheServersMessage() throws Exception {
        // The login screen prefills the phone field from phonenumber1.
        PreferenceUtils.putPreference(app(), "phonenumber1", COURIER_PHONE);
        LoginActivity login = start(LoginActivity.class, new Intent());
        TextView phone = (TextView) login.findViewById(R.id.et_register_phone);
        TextView send = (TextView) login.findViewById(R.id.btn_conform_smscode);
        assertEquals(COURIER_PHONE, phone.getText().toString());
        assertTrue(send.isEnabled());
        // The countdown starts at 60 seconds and disables the button as soon as it is clicked,
        // before any answer.
        send.performClick();
        assertEquals("60秒后重发", send.getText().toString());
        assertFalse(send.isEnabled());
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = StubServer.lastCode(COURIER_PHONE);

        ((TextView) login.findViewById(R.id.et_conform_smscode)).setText(code.equals("000000") ? "000001" : "000000");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(pref("userid"));
        assertFalse(login.isFinishing());

        // After 61 seconds the countdown has ended, and the button is relabelled and enabled
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());
        // An 11-digit number can still be refused on the device. The refusal shows only a toast
        // and starts no countdown.
        phone.setText("12345678901");
        send.performClick();
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        assertEquals("重新获取验证码", send.getText().toString());
    }

    @Test
    public void theIssuedCodeFromTheSmsLogsInOpensTheCourierHomeAndTheNextStartGoesThere() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.et_register_phone)).setText(COURIER_PHONE);
        login.findViewById(R.id.btn_conform_smscode).performClick();
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        final String sms = "【配送】您的验证码是" + StubServer.lastCode(COURIER_PHONE) + "，5分钟内有效";
        // The fake inbox cursor answers every column with the SMS text. notifyChange wakes the
        // screen's observer, and idling runs it, so the code is read from the message and login
        // becomes enabled.
        shadowOf(login.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return sms; }
            @Override public void close() { }
        });
        login.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.findViewById(R.id.bt_login).isEnabled());
        login.findViewById(R.id.bt_login).performClick();
        waitFor(login::isFinishing);

        JsonObject courier = user(COURIER_PHONE);
        // The saved login matches the server's user row, and shopkeeper is stored as "1".
        assertEquals(courier.get("userid").getAsString(), pref("userid"));
        assertEquals(courier.get("token").getAsString(), pref("token"));
        assertEquals("1", pref("shopkeeper"));
        assertEquals(COURIER_PHONE, pref("phonenumber1"));
        Intent home = nextStarted();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries the courier's registered position as strings.
        assertEquals("39.9593", home.getStringExtra("reglatitude"));
        assertEquals("116.2981", home.getStringExtra("reglongitude"));

        // A later fix is sent to the server. The saved ServicePhone shows the exchange ended, and
        // the courier's row then has latitude 39.97.
        fix(39.97, 116.33, "海淀区");
        waitFor(() -> "400-800-1234".equals(pref("ServicePhone")));
        assertEquals("39.97", courier.get("latitude").getAsString());

        // With Guid set and a saved login, the start screen forwards to HomePageActivity within a
        // second. The array lets the polling lambda keep the class it found.
        PreferenceUtils.putPreference(app(), "Guid", true);
        start(ShlapActivity.class, new Intent());
        final String[] next = new String[1];
        waitFor(Duration.ofSeconds(1), () -> (next[0] = started()) != null);
        assertEquals(HomePageActivity.class.getName(), next[0]);
    }

    @Test
    public void aNewCourierGetsTheAreaOfTheFirstFix() throws Exception {
        post("requestAuthCode", "{\"phonenumber\":\"" + NEW_PHONE + "\"}");
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.et_register_phone)).setText(NEW_PHONE);
        ((TextView) login.findViewById(R.id.et_conform_smscode)).setText(StubServer.lastCode(NEW_PHONE));
        login.findViewById(R.id.bt_login).performClick();
        waitFor(login::isFinishing);
        // A new courier has no registered position, so the first fix assigns the area, here 朝阳区.
        assertFalse(nextStarted().hasExtra("reglatitude"));
        fix(39.99, 116.47, "朝阳区");
        waitFor(() -> user(NEW_PHONE).has("area"));
        assertEquals("朝阳区", user(NEW_PHONE).get("area").getAsString());
    }

    @Test
    public void theLoginAnswerWithItsAreaSerializes() throws Exception {
        post("requestAuthCode", "{\"phonenumber\":\"" + COURIER_PHONE + "\"}");
        // Logs in straight through post and maps the result onto Login. writeObject throws if any
        // field, register_gps included, cannot be serialized.
        Login login = new Gson().fromJson(post("login", "{\"phonenumber\":\"" + COURIER_PHONE + "\",\"authcode\":\""
                + StubServer.lastCode(COURIER_PHONE) + "\"}").get("result"), Login.class);
        assertTrue(login.register_gps != null);
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(login);
    }

    @Test
    public void notLoggedInHomeBearsNoBannersAndAnErrorPage() throws Exception {
        HomePageActivity.isShow = false;
        PreferenceUtils.putPreference(app(), "latitude", "39.96");
        PreferenceUtils.putPreference(app(), "longitude", "116.32");
        // With an empty banner array the ticker stays empty once the popup has shown.
        server.state().add("banners", new JsonArray());
        No_loginHomeActivity home = start(No_loginHomeActivity.class, new Intent());
        waitFor(() -> popup() != null);
        settle();
        assertEquals("", ((TextView) home.findViewById(R.id.title_message)).getText().toString());

        HomePageActivity.isShow = false;
        answerWith(ERROR_PAGE);
        // Counting toasts first lets the wait tell the error page's empty toast from earlier ones.
        final int toasts = ShadowToast.shownToastCount();
        start(No_loginHomeActivity.class, new Intent());
        waitFor(() -> ShadowToast.shownToastCount() > toasts && "".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anErrorPageAnswerFailsTheLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.et_register_phone)).setText(COURIER_PHONE);
        ((TextView) login.findViewById(R.id.et_conform_smscode)).setText("123456");
        answerWith(ERROR_PAGE);
        login.findViewById(R.id.bt_login).performClick();
        // An error page fails the login with a toast, keeps the screen open and saves no userid.
        waitFor(() -> "服务器错误,登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(pref("userid"));
    }

    @Test
    public void startingForAResultAndFinishingOpensTheScreenOnce() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // This three-argument overload, given true, starts the page exactly once and finishes the
        // login screen.
        login.startActivityForResult(new Intent(login, UserAgreementActivity.class), 1, true);
        assertEquals(UserAgreementActivity.class.getName(), started());
        assertNull(nextStarted());
        assertTrue(login.isFinishing());
    }

    @Test
    public void backGoesToTheNotLoggedInHomeOnlyWithLaunchFlagOne() throws Exception {
        LoginActivity plain = start(LoginActivity.class, new Intent());
        plain.findViewById(R.id.img_header_back).performClick();
        assertTrue(plain.isFinishing());
        assertNull(nextStarted());
        // Flag value 1 makes back open the not-logged-in home. Without it, back only finishes.
        LoginActivity flagged = start(LoginActivity.class, new Intent().addFlags(1));
        flagged.findViewById(R.id.img_header_back).performClick();
        assertEquals(No_loginHomeActivity.class.getName(), started());
    }

    @Test
    public void agreementsOpenThePagesTheServerServes() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        Spanned text = (Spanned) ((TextView) login.findViewById(R.id.userAgree)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(login.findViewById(R.id.userAgree));
            Intent intent = nextStarted();
            // Link i starts the agreement page with flags i + 1, and the page loads /agreement/
            // followed by i + 1.
            assertEquals(i + 1, intent.getFlags());
            UserAgreementActivity page = start(UserAgreementActivity.class, intent);
            assertEquals("http://127.0.0.1:" + server.port() + "/agreement/" + (i + 1),
                    shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        }
        String url = "http://127.0.0.1:" + server.port() + "/agreement/2";
        // A title and url11 extra sent with FLAG_FROM_BACKGROUND set the header text and the
        // loaded URL directly.
        UserAgreementActivity page = start(UserAgreementActivity.class, new Intent()
                .addFlags(Intent.FLAG_FROM_BACKGROUND).putExtra("title", "开店协议").putExtra("url11", url));
        assertEquals("开店协议", ((TextView) page.findViewById(R.id.tv_header_text)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
