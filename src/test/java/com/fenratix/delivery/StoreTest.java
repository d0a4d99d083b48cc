/*
 * Drives the courier app's store screens under Robolectric against a server whose JSON state the
 * tests seed and read back. Each test starts an activity, clicks views, and then checks one of
 * three things: the intent it launched, the toast or dialog it showed, or the server record it
 * changed. Launched screens are read through nextScreen, which keeps the intent in the shared
 * started field for later extras, flag and result checks. user() and shop() edit the first server
 * records in place, so the app's next request sees the change. popup() and wheel() reach into
 * PopupWindow content so the date and time pickers can be driven by scrolling their wheels.
 */
package com.fenratix.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.byl.datepicker.wheelview.WheelView;
import com.fenratix.delivery.activity.DpH5XsbdActivity;
import com.fenratix.delivery.activity.DpXiaoxiActivity;
import com.fenratix.delivery.activity.DpdpAddressAddActivity;
import com.fenratix.delivery.activity.DpdpSearchProcessActivity;
import com.fenratix.delivery.activity.DpglZjShowActivity;
import com.fenratix.delivery.activity.DpglZjzList;
import com.fenratix.delivery.activity.DpgliActivity;
import com.fenratix.delivery.activity.DpgliYxtgActivity;
import com.fenratix.delivery.activity.Dpglpssj;
import com.fenratix.delivery.activity.H5Activity;
import com.fenratix.delivery.activity.LoginActivity;
import com.fenratix.delivery.activity.MyStoreActivity;
import com.fenratix.delivery.activity.OpenShopH5Activity;
import com.fenratix.delivery.activity.ShangQuanActivity;
import com.fenratix.delivery.activity.ShopOrderSearchActivity;
import com.fenratix.delivery.activity.StoreCommentActivity;
import com.fenratix.delivery.activity.adapter.ShopOrderAdapter;
import com.fenratix.delivery.customView.DateHourRangePopup;
import com.fenratix.delivery.customView.DatePickerPopup;
import com.fenratix.delivery.customView.TimeRangePopup;
import com.fenratix.delivery.customView.TimeRangeWithFlagPopup;
import com.fenratix.delivery.model.Products;
import com.fenratix.delivery.model.Shoppinglist;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.PriceFormatter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.Collections;

import server.StubServer;

public class StoreTest extends AppTest {

    /**
     * Set by nextScreen or directly by a test and overwritten by the next launch. Tests read its
     * extras and flags, and hand it back to start or receiveResult, because a result must be
     * delivered with the same intent that was started.
     */
    private Intent started;

    /**
     * Returns the short class name with the ".activity." part removed, so
     * ".activity.DpgliActivity" becomes "DpgliActivity". The 20 ms wait is twice the delay noted
     * below.
     */
    private String nextScreen() throws Exception {
        // The staff gate posts some steps 10 ms later.
        waitFor(Duration.ofMillis(20), () -> (started = nextStarted()) != null);
        return started.getComponent().getShortClassName().replace(".activity.", "");
    }

    /**
     * First record of the server's users array, edited in place. Later app requests are expected
     * to see the edits, which is how the staff gate tests switch status, token and cards between
     * clicks.
     */
    private JsonObject user() {
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    private JsonObject shop() {
        return server.state().getAsJsonArray("shops").get(0).getAsJsonObject();
    }

    /**
     * Store screens wrap their list in a PullToRefreshListView under the same id, so the inner
     * ListView that holds the adapter is unwrapped here. Order, review, message, POI and progress
     * screens all use this.
     */
    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.store_lv)).getRefreshableView();
    }

    /**
     * Builds row i afresh from the adapter, with no convertView and the list as parent. The view
     * is not attached to the list, so a performClick on it runs only the listeners set on the view
     * itself.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if no view under v has that id.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches the application's most recently shown PopupWindow. Call it after the click that
     * opens the popup and before another popup opens.
     */
    private static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /**
     * For popups the test constructs itself and holds directly, rather than finding them as the
     * latest shown.
     */
    private static WheelView wheel(PopupWindow popup, int id) {
        return (WheelView) popup.getContentView().findViewById(id);
    }

    @Test
    public void storeHubOpensEachRowAndItsBadgeFollowsTheShop() throws Exception {
        // Before any login, a gated row is expected to send the user to LoginActivity.
        start(MyStoreActivity.class, new Intent()).findViewById(R.id.dingdanchaxunLinearLayout).performClick();
        assertEquals("LoginActivity", nextScreen());
        loginCourier();
        // Written before the hub starts, because the badge drawable is checked right after
        // creation.
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "ownshopstate", "1");
        MyStoreActivity hub = start(MyStoreActivity.class, new Intent());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.tipImageView).getVisibility());
        assertEquals(R.drawable.image_zhantingyingye, shadowOf(hub.findViewById(R.id.tipImageView).getBackground()).getCreatedFromResId());
        int[] rows = {R.id.share_get_money_TextView, R.id.clickshangpin, R.id.dingdanchaxunLinearLayout, R.id.peisongxuzhiLinearLayout,
                R.id.yaoqingrenLinearLayout, R.id.yinxiaoLinearLayout, R.id.xinshouLinearLayout, R.id.messageLinearLayout, R.id.dianpudianpingLinearLayout,
                R.id.moreLinearLayout, R.id.openShopButton, R.id.searchProcessTextView};
        String[] screens = {"DpgliActivity", "GoodsActivity", "ShopOrderSearchActivity", "OperateGuideActivity6", "OperateGuideActivity5",
                "DpgliYxtgActivity",
                "DpH5XsbdActivity", "DpXiaoxiActivity", "StoreCommentActivity", "YMoreActivity", "OpenShopH5Activity",
                "DpdpSearchProcessActivity"};
        // rows and screens are parallel arrays, so a new row needs its expected screen at the same
        // index.
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            String screen = nextScreen();
            // Both guide rows open OperateGuideActivity, so the low three flag bits are appended
            // to tell them apart. The peisongxuzhi row must start it with flags & 7 equal to 6,
            // giving "OperateGuideActivity6", and the yaoqingren row with 5.
            assertEquals(screens[i], screen.startsWith("OperateGuide") ? screen + (started.getFlags() & 7) : screen);
        }
    }

    @Test
    public void staffGateSendsEachStatusToItsStep() throws Exception {
        loginCourier();
        MyStoreActivity hub = start(MyStoreActivity.class, new Intent());
        // With an empty cards array, the first gated click is expected to ask for a cash account
        // and to pass the user's name as the default account holder.
        user().add("cards", new JsonArray());
        hub.findViewById(R.id.share_get_money_TextView).performClick();
        assertEquals("SetCashAccount", nextScreen());
        assertEquals("张师傅", started.getStringExtra("defaultBankUserName"));
        // Status 1 diverts the next gated row to real-name authentication. Status goes back to 0
        // before blocked is set, so only the block applies to the third click.
        user().addProperty("status", "1");
        hub.findViewById(R.id.dingdanchaxunLinearLayout).performClick();
        assertEquals("RealNameAuthenticationActivity", nextScreen());
        user().addProperty("status", "0");
        user().addProperty("blocked", true);
        hub.findViewById(R.id.clickshangpin).performClick();
        // The dialog is shown asynchronously and its message view may not exist yet, so both are
        // waited for. Its positive button must start a dial intent to the fixed number below.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message).contains("商品页面"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals("tel:4005550100", nextStarted().getData().toString());
        // a courier without a shop is asked to set it up first
        user().remove("blocked");
        // Restoring the bank list as cards and dropping blocked clears the earlier gates, so the
        // shopkeeper preference alone decides where the click leads.
        user().add("cards", server.state().getAsJsonArray("banks"));
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "shopkeeper", "0");
        hub = start(MyStoreActivity.class, new Intent());
        hub.findViewById(R.id.clickshangpin).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals("DpgliActivity", nextScreen());
    }

    @Test
    public void staffGateClosesItsProgressWhenTheServerRefuses() throws Exception {
        loginCourier();
        MyStoreActivity hub = start(MyStoreActivity.class, new Intent());
        // An expired token makes the server refuse the gate request. The test requires the
        // progress dialog to be closed, not only the toast shown.
        user().addProperty("token", "expired");
        hub.findViewById(R.id.clickshangpin).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shopManagementShowsTheServersShopAndSavesItsChanges() throws Exception {
        loginCourier();
        // Storing the courier's own phone makes the assertions below expect the matching first row
        // to have no delete icon and to survive the delete.
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "phonenumber", COURIER_PHONE);
        DpgliActivity shop = start(DpgliActivity.class, new Intent());
        waitFor(() -> "鲜果便利店".equals(text(shop.getWindow().getDecorView(), R.id.dpgl_name_tv)));
        // Each delivery-hour entry is its order hours, a space, then the day prefix and delivery
        // hours; two entries are joined by a newline.
        assertEquals("08:00~20:00 当日20:00~22:00\n20:00~08:00 次日09:00~11:00", text(shop.getWindow().getDecorView(), R.id.dpgl_pssj_tv));
        ListView phones = (ListView) shop.findViewById(R.id.dpgl_phone_lv);
        assertEquals(View.GONE, row(phones, 0).findViewById(R.id.icon_delete).getVisibility());
        row(phones, 1).findViewById(R.id.icon_delete).performClick();
        // button1 is the confirm dialog's positive button. The delete reaches the server
        // asynchronously, hence the wait on the jiedanphones count.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> shop().getAsJsonArray("jiedanphones").size() == 1);
        assertEquals(COURIER_PHONE, shop().getAsJsonArray("jiedanphones").get(0).getAsJsonObject().get("jiedanphone").getAsString());
        // Toggling the state box must write ownshopstate both on the server user and in local
        // preferences.
        shop.findViewById(R.id.dpgl_state_cb).performClick();
        waitFor(() -> "1".equals(user().get("ownshopstate").getAsString()));
        assertEquals("1", pref("ownshopstate"));
        shop.findViewById(R.id.dpgl_sytg_ll).performClick();
        assertEquals("DpgliSytgActivity", nextScreen());
        shop.findViewById(R.id.dpgl_zjz_ll).performClick();
        assertEquals("DpglZjzList", nextScreen());
        // The certificate list gets twelve extras. A certificate the shop lacks arrives as an
        // empty string, while a stored one arrives as a path under files.
        assertEquals(12, started.getExtras().size());
        assertEquals("", started.getStringExtra("businessid"));
        assertTrue(started.getStringExtra("healthpermitTemp").endsWith("/files/paper-health.png"));
    }

    @Test
    public void changedDeliveryHoursAreHeldByTheServerAndShownNextTime() throws Exception {
        loginCourier();
        DpgliActivity shop = start(DpgliActivity.class, new Intent());
        // Waits for the shop to load so the hours screen receives the server's values in its
        // intent.
        waitFor(() -> !text(shop.getWindow().getDecorView(), R.id.dpgl_pssj_tv).isEmpty());
        shop.findViewById(R.id.dpgl_pssj_ll).performClick();
        assertEquals("Dpglpssj", nextScreen());
        // Kept because receiveResult below must be given the intent that started the hours screen.
        Intent asked = started;
        Dpglpssj hours = start(Dpglpssj.class, asked);
        assertEquals("次日09:00~11:00", text(hours.getWindow().getDecorView(), R.id.xdsj_pssj2));
        hours.findViewById(R.id.xdsj_pssj2).performClick();
        assertEquals("次日08:00~08:00", ((TimeRangeWithFlagPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).selectedTime);
        hours.findViewById(R.id.iv_share_tv).performClick();
        // Order wheels at items 0 and 24 give the full-day range 00:00~24:00 that is saved below.
        hours.findViewById(R.id.xdsj_btn).performClick();
        ((WheelView) popup(R.id.time)).scrollToItem(0);
        ((WheelView) popup(R.id.time1)).scrollToItem(24);
        popup(R.id.queding).performClick();
        // A full-day order range hides the second slot, so exactly one runhourlist entry is
        // expected on the server.
        assertEquals(View.GONE, hours.findViewById(R.id.LinearLayout2).getVisibility());
        // Delivery wheels at items 9 and 12 give 09:00~12:00 for the single remaining slot.
        hours.findViewById(R.id.xdsj_pssj).performClick();
        ((WheelView) popup(R.id.time)).scrollToItem(9);
        ((WheelView) popup(R.id.time1)).scrollToItem(12);
        popup(R.id.queding).performClick();
        hours.findViewById(R.id.baocun).performClick();
        // 200 is the code the hours screen sets on save. The result is handed to the shop screen
        // by hand, with the original request intent, which then sends the hours to the server.
        assertEquals(200, shadowOf(hours).getResultCode());
        shadowOf(shop).receiveResult(asked, 200, shadowOf(hours).getResultIntent());
        waitFor(() -> shop().getAsJsonArray("runhourlist").size() == 1);
        JsonObject saved = shop().getAsJsonArray("runhourlist").get(0).getAsJsonObject();
        assertEquals("00:00~24:00 09:00~12:00 1", saved.get("xdsj").getAsString() + " " + saved.get("pssj").getAsString() + " "
                + saved.get("delaytime").getAsString());
        DpgliActivity again = start(DpgliActivity.class, new Intent());
        // A freshly started shop screen must read the saved hours back and show the day prefix
        // before the delivery hours.
        waitFor(() -> "00:00~24:00 次日09:00~12:00".equals(text(again.getWindow().getDecorView(), R.id.dpgl_pssj_tv)));
    }

    @Test
    public void uploadedCertificateIsHeldByTheServerAndShown() throws Exception {
        loginCourier();
        DpgliActivity shop = start(DpgliActivity.class, new Intent());
        // shopInfo is read straight from the activity. The certificate click is only meaningful
        // once the shop has loaded.
        waitFor(() -> shop.shopInfo.shop.shopname != null);
        shop.findViewById(R.id.dpgl_zjz_ll).performClick();
        assertEquals("DpglZjzList", nextScreen());
        DpglZjzList papers = start(DpglZjzList.class, started);
        papers.findViewById(R.id.yyzz_ll).performClick();
        // tv_fxpyq picks from the gallery, which must start ACTION_GET_CONTENT. tv_fxweix, in the
        // next test, takes a photo instead.
        popup(R.id.tv_fxpyq).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, (started = nextStarted()).getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        // A real 40 by 30 PNG is registered for the picked URI, so the app can open and decode it
        // before uploading.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(papers).receiveResult(started, Activity.RESULT_OK, new Intent().setData(picked));
        // The upload finishes asynchronously. Success shows as businessid turning into an address
        // under files.
        waitFor(() -> String.valueOf(shop.shopInfo.shop.businessid).contains("/files/"));
        String address = shop.shopInfo.shop.businessid;
        // The address must end with the file name the server recorded for the shop.
        assertTrue(address.endsWith("/files/" + shop().get("businessid").getAsString()));
        papers.findViewById(R.id.yyzz_ll).performClick();
        assertEquals("DpglZjShowActivity", nextScreen());
        assertEquals(address, started.getStringExtra("businessid"));
        DpglZjShowActivity show = start(DpglZjShowActivity.class, started);
        // The show screen loads the image asynchronously into the first child of llcontent.
        waitFor(() -> ((ImageView) ((android.view.ViewGroup) show.findViewById(R.id.llcontent)).getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void certificatePhotoIsSentOnlyWhenTheCameraTookIt() throws Exception {
        loginCourier();
        // Storage is mounted and a decodable image is written to temp_photo.jpg, because an OK
        // camera result is expected to upload that file. The name ends in .jpg but the bytes are
        // PNG.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png",
                new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg"));
        DpgliActivity shop = start(DpgliActivity.class, new Intent());
        waitFor(() -> shop.shopInfo.shop.shopname != null);
        shop.findViewById(R.id.dpgl_zjz_ll).performClick();
        assertEquals("DpglZjzList", nextScreen());
        DpglZjzList papers = start(DpglZjzList.class, started);
        // Cancel runs first and must leave businessid without a files address, so the later upload
        // can only come from the OK result.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            papers.findViewById(R.id.yyzz_ll).performClick();
            popup(R.id.tv_fxweix).performClick();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, (started = nextStarted()).getAction());
            shadowOf(papers).receiveResult(started, result, result == Activity.RESULT_OK ? new Intent() : null);
            settle();
            assertEquals(result == Activity.RESULT_OK, String.valueOf(shop.shopInfo.shop.businessid).contains("/files/"));
        }
    }

    @Test
    public void openShopPagePicksAPlaceAndSendsTheApplication() throws Exception {
        loginCourier();
        // The permission and a last known network fix carrying address extras let the map screen
        // locate this place. AMapLocation reads province, city, district and address from those
        // extras.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.99);
        here.setLongitude(116.31);
        here.setTime(System.currentTimeMillis());
        Bundle place = new Bundle();
        for (String[] kv : new String[][]{{"province", "北京市"}, {"city", "北京市"}, {"district", "海淀区"}, {"address", "华清嘉园"}}) {
            place.putString(kv[0], kv[1]);
        }
        here.setExtras(place);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        OpenShopH5Activity page = start(OpenShopH5Activity.class, new Intent());
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(System.getProperty("delivery.server") + "/openshop", shadowOf(web).getLastLoadedUrl());
        // The page asks for the native map through a jmsnative URL, which the WebViewClient must
        // intercept and turn into a screen start.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jmsnative://gotomap");
        assertEquals("DpdpAddressAddActivity", nextScreen());
        Intent map = started;
        DpdpAddressAddActivity add = start(DpdpAddressAddActivity.class, map);
        ListView poiList = list(add);
        // The only POI row must carry the dangqian view; picking it sets the map screen's result.
        waitFor(() -> poiList.getAdapter().getCount() == 1);
        assertNotNull(row(poiList, 0).findViewById(R.id.dangqian));
        poiList.performItemClick(row(poiList, 0), 0, 0);
        // The map result is forwarded by hand with the intent that started the map screen.
        shadowOf(page).receiveResult(map, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The place goes back to the page as a setPlace call: province, city, district and
        // address, then longitude before latitude.
        assertEquals("javascript:setPlace(\"北京市\",\"北京市\",\"海淀区\",\"华清嘉园\",\"116.31\",\"39.99\")", shadowOf(web).getLastLoadedUrl());

        // the page's form sends what it holds
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jmsnative://communitymes?province=北京市&city=北京市&dist=海淀区"
                + "&communityfullname=华清嘉园&longitude=116.31&latitude=39.99&name=李四&phonenumber=13900001111&address=12号楼&email=&remark=");
        assertEquals("DpdpSearchProcessActivity", nextScreen());
        // The application must be stored with the form's phone number as staffphone, before the
        // progress screen shows it.
        assertEquals("13900001111", server.state().getAsJsonArray("shopApplications").get(0).getAsJsonObject().get("staffphone").getAsString());
        DpdpSearchProcessActivity progress = start(DpdpSearchProcessActivity.class, started);
        waitFor(() -> list(progress).getAdapter() != null);
        assertEquals("华清嘉园", text(row(list(progress), 0), R.id.shop_address_tv));
    }

    @Test
    public void newCourierChoosesABusinessCircleBeforeTheHomePage() throws Exception {
        String phone = "13900002222";
        // The code requested for a new phone is read back through lastCode. The login below is
        // expected to add a second user record rather than use the fixture courier.
        post("requestAuthCode", "{\"phonenumber\":\"" + phone + "\"}");
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_register_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_conform_smscode)).setText(StubServer.lastCode(phone));
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("ShangQuanActivity", nextScreen());
        ShangQuanActivity circles = start(ShangQuanActivity.class, started);
        AdapterView<?> grid = (AdapterView<?>) circles.findViewById(R.id.shuangquan_gv);
        // The three circles load asynchronously into the grid.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        circles.findViewById(R.id.querne_btn).performClick();
        // Confirming with nothing chosen must only toast. The back key is also consumed and the
        // screen stays open, so a new courier cannot skip the choice.
        assertEquals("请您选择一个服务商圈~", ShadowToast.getTextOfLatestToast());
        assertTrue(circles.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(circles.isFinishing());
        // Picking item 1 shows its name. Confirming then saves its bcid and name on the new user,
        // opens the home page and finishes this screen.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("五道口", text(circles.getWindow().getDecorView(), R.id.shuangquan_name_tv));
        circles.findViewById(R.id.querne_btn).performClick();
        assertEquals("HomePageActivity", nextScreen());
        // Index 1 is the user this login created, after the fixture courier at index 0.
        JsonObject courier = server.state().getAsJsonArray("users").get(1).getAsJsonObject();
        assertEquals("b2 五道口", courier.get("bcid").getAsString() + " " + courier.get("bcname").getAsString());
        assertTrue(circles.isFinishing());
    }

    @Test
    public void shopOrdersOfThePickedDayOpenIntoTheirDetail() throws Exception {
        loginCourier();
        ShopOrderSearchActivity orders = start(ShopOrderSearchActivity.class, new Intent());
        waitFor(() -> list(orders).getAdapter() != null);
        View first = row(list(orders), 0);
        // The row's id text ends in the order number, and clicking the row passes that number as
        // orderid.
        assertTrue(text(first, R.id.orderview_tv).endsWith("1001"));
        assertEquals("待接单 王女士 34.60", text(first, R.id.ps_status_tv) + " " + text(first, R.id.product_shr) + " "
                + text(first, R.id.money_spje_tv));
        first.performClick();
        assertEquals("DPAlearyOrderDetailActivity", nextScreen());
        assertEquals("1001", started.getStringExtra("orderid"));

        // Year item 0 is the year before this one. Month and day keep today's position, so the
        // field must show exactly one year ago.
        orders.findViewById(R.id.store_date_tv).performClick();
        ((WheelView) popup(R.id.year)).scrollToItem(0);
        popup(R.id.queding).performClick();
        java.util.Calendar yearAgo = java.util.Calendar.getInstance();
        yearAgo.add(java.util.Calendar.YEAR, -1);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(yearAgo.getTime()), text(orders.getWindow().getDecorView(), R.id.store_date_tv));
        // No orders exist on that day, so the list empties and the empty text becomes visible.
        waitFor(() -> list(orders).getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, orders.findViewById(R.id.store_empty_tv).getVisibility());

        // back in this year the month wheel is on January, with all its days up to today
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        int year = Integer.parseInt(today.substring(0, 4));
        orders.findViewById(R.id.store_date_tv).performClick();
        ((WheelView) popup(R.id.year)).scrollToItem(1);
        ((WheelView) popup(R.id.day)).scrollToItem(30);
        assertEquals(today.substring(5, 7).equals("01") ? today : year + "-01-31",
                ((DatePickerPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).selectedDate);
        // a year between the start and this one offers all its months and days; this year's days end today
        DatePickerPopup older = new DatePickerPopup(orders, (year - 3) + "-05-20", today);
        wheel(older, R.id.year).scrollToItem(1);
        // Moving to the middle year resets month and day to January 1.
        assertEquals((year - 2) + "-01-01", older.selectedDate);
        wheel(older, R.id.month).scrollToItem(1);
        wheel(older, R.id.day).scrollToItem(30);
        // Day item 30 in February clamps to that month's last day, 28 or 29 in a leap year.
        assertEquals((year - 2) + "-02-" + java.time.YearMonth.of(year - 2, 2).lengthOfMonth(), older.selectedDate);
        DatePickerPopup thisYear = new DatePickerPopup(orders, year + "-01-01", today);
        // The month wheel is moved to 0 and then to today's month, so the day list is rebuilt for
        // it. Day item 30 then clamps to today.
        wheel(thisYear, R.id.month).scrollToItem(0);
        wheel(thisYear, R.id.month).scrollToItem(Integer.parseInt(today.substring(5, 7)) - 1);
        wheel(thisYear, R.id.day).scrollToItem(30);
        assertEquals(today, thisYear.selectedDate);
    }

    @Test
    public void timePopupsReadTheHoursTheirWheelsShow() throws Exception {
        Activity host = start(Activity.class, new Intent());
        // -1 for both hours gives the 00:00~00:00 default. jt_mt is moved to 1 and back so the
        // selection is recomputed from what the wheels show.
        TimeRangePopup today = new TimeRangePopup(host, -1, -1);
        assertEquals("当日00:00~00:00", today.selectedTime);
        wheel(today, R.id.jt_mt).scrollToItem(1);
        wheel(today, R.id.jt_mt).scrollToItem(0);
        wheel(today, R.id.time1).scrollToItem(5);
        assertEquals("当日00:00~05:00", today.selectedTime);
        // A flag of 0 gives the same-day prefix, while 9 below gives the next-day one.
        TimeRangeWithFlagPopup flagged = new TimeRangeWithFlagPopup(host, -1, 0);
        assertEquals("当日00:00~00:00", flagged.selectedTime);
        wheel(flagged, R.id.jt_mt).scrollToItem(1);
        wheel(flagged, R.id.jt_mt).scrollToItem(0);
        wheel(flagged, R.id.time1).scrollToItem(5);
        assertEquals("当日00:00~05:00", flagged.selectedTime);
        TimeRangeWithFlagPopup nextDay = new TimeRangeWithFlagPopup(host, -1, 9);
        wheel(nextDay, R.id.time1).scrollToItem(5);
        assertEquals("次日00:00~05:00", nextDay.selectedTime);

        // a day range: equal hours end an hour later, minutes are kept, days follow the month
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        DateHourRangePopup range = new DateHourRangePopup(host, year + "0415000000", -1, -1, -1, -1);
        wheel(range, R.id.time1).scrollToItem(9);
        // Hour item 9 gives 09:00; the end moves an hour later to 10:00.
        assertEquals("09:00~10:00", range.selectedRange);
        // Minute item 3 gives :30, so the minute wheel steps by ten.
        wheel(range, R.id.min).scrollToItem(3);
        assertEquals("09:30~10:00", range.selectedRange);
        wheel(range, R.id.month).scrollToItem(1);
        wheel(range, R.id.day).scrollToItem(30);
        // Day item 30 in February clamps to the last index, 27, or 28 in a leap year.
        assertEquals(java.time.YearMonth.of(year, 2).lengthOfMonth() - 1, wheel(range, R.id.day).getCurrentItem());
    }

    @Test
    public void aShopOrderShowsAProductWithoutPriceAtZero() {
        Products product = new Products();
        // An empty price string must not throw; the child row must show the formatted zero.
        product.setPprice("");
        product.setCount(2);
        // One group holding one child. No convertView or parent is given to getChildView.
        ShopOrderAdapter adapter = new ShopOrderAdapter(Collections.singletonList(new Shoppinglist()),
                Collections.singletonList(Collections.singletonList(product)), RuntimeEnvironment.getApplication(), null);
        assertEquals(PriceFormatter.formatPrice(0), text(adapter.getChildView(0, 0, true, null, null), R.id.pprice_tv));
    }

    @Test
    public void storeReviewsAndMessagesShowWhatTheServerHolds() throws Exception {
        loginCourier();
        StoreCommentActivity reviews = start(StoreCommentActivity.class, new Intent());
        waitFor(() -> list(reviews).getAdapter() != null);
        // The header must count the three reviews the server holds.
        assertEquals("店铺评价(3)", text(reviews.getWindow().getDecorView(), R.id.tv_header_text));
        View third = row(list(reviews), 2);
        assertEquals("赵女士", text(third, R.id.commentName));
        // The third review's third star uses the selected drawable. Its fourth star's background
        // is not a bitmap, so no fourth star is lit.
        assertEquals(R.drawable.icon_xingxing_selected, shadowOf(third.findViewById(R.id.commentImageView3).getBackground()).getCreatedFromResId());
        assertFalse(third.findViewById(R.id.commentImageView4).getBackground() instanceof android.graphics.drawable.BitmapDrawable);

        DpXiaoxiActivity messages = start(DpXiaoxiActivity.class, new Intent());
        waitFor(() -> list(messages).getAdapter() != null);
        View newest = row(list(messages), 0);
        assertEquals("商品促销活动开始报名", text(newest, R.id.messgae_xiaoxi));
        // A message row opens its page in H5Activity.
        newest.performClick();
        assertEquals("H5Activity", nextScreen());
    }

    @Test
    public void marketingGuideAndMessagePagesOpen() throws Exception {
        loginCourier();
        start(DpgliYxtgActivity.class, new Intent()).findViewById(R.id.yxtg_cx_ll).performClick();
        assertEquals("GoodsRedListActivity", nextScreen());
        WebView guide = (WebView) start(DpH5XsbdActivity.class, new Intent()).findViewById(R.id.webview);
        // The guide URL is the delivery.server system property plus its path.
        assertEquals(System.getProperty("delivery.server") + "/xsbd", shadowOf(guide).getLastLoadedUrl());
        String page = System.getProperty("delivery.server") + "/shopmsg/1";
        // H5Activity must load the URL from its h5 extra unchanged.
        WebView message = (WebView) start(H5Activity.class, new Intent().putExtra("h5", page)).findViewById(R.id.webview);
        assertEquals(page, shadowOf(message).getLastLoadedUrl());
    }

    @Test
    public void storeScreensShowTheServersRefusals() throws Exception {
        loginCourier();
        OpenShopH5Activity page = start(OpenShopH5Activity.class, new Intent());
        WebView web = (WebView) page.findViewById(R.id.webview);
        // A submission with no place fields must be refused on the device: a toast, the page stays
        // open, and no application reaches the server.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jmsnative://communitymes?name=李四&phonenumber=13900001111");
        waitFor(() -> "请选择店铺位置".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertEquals(0, server.state().getAsJsonArray("shopApplications").size());
        // Without shopid, the shop screen must toast instead of showing a shop.
        user().remove("shopid");
        start(DpgliActivity.class, new Intent());
        waitFor(() -> "您还没有店铺，请先设置店铺".equals(ShadowToast.getTextOfLatestToast()));
    }
}
