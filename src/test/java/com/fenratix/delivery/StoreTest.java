package com.fenratix.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.byl.datepicker.wheelview.WheelView;
import com.fenratix.delivery.activity.DPAlearyOrderDetailActivity;
import com.fenratix.delivery.activity.DpXiaoxiActivity;
import com.fenratix.delivery.activity.DpdpAddressAddActivity;
import com.fenratix.delivery.activity.DpdpSearchProcessActivity;
import com.fenratix.delivery.activity.DpglZjShowActivity;
import com.fenratix.delivery.activity.DpglZjzList;
import com.fenratix.delivery.activity.DpgliActivity;
import com.fenratix.delivery.activity.DpgliSytgActivity;
import com.fenratix.delivery.activity.Dpglpssj;
import com.fenratix.delivery.activity.GoodsActivity;
import com.fenratix.delivery.activity.H5Activity;
import com.fenratix.delivery.activity.HomePageActivity;
import com.fenratix.delivery.activity.LoginActivity;
import com.fenratix.delivery.activity.MyStoreActivity;
import com.fenratix.delivery.activity.OpenShopH5Activity;
import com.fenratix.delivery.activity.RealNameAuthenticationActivity;
import com.fenratix.delivery.activity.SetCashAccount;
import com.fenratix.delivery.activity.ShangQuanActivity;
import com.fenratix.delivery.activity.ShopOrderSearchActivity;
import com.fenratix.delivery.activity.StoreCommentActivity;
import com.fenratix.delivery.util.PreferenceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import server.StubServer;

public class StoreTest extends AppTest {

    private Intent started;

    private String nextScreen() throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the staff gate posts some steps 10 ms later
            return (started = nextStarted()) != null;
        });
        return started.getComponent().getShortClassName().replace(".activity.", "");
    }

    private JsonObject user() {
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    private JsonObject shop() {
        return server.state().getAsJsonArray("shops").get(0).getAsJsonObject();
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.store_lv)).getRefreshableView();
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void storeHubOpensEachRowAndItsBadgeFollowsTheShop() throws Exception {
        loginCourier();
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "ownshopstate", "1");
        MyStoreActivity hub = start(MyStoreActivity.class, new Intent());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.tipImageView).getVisibility());
        assertEquals(R.drawable.image_zhantingyingye, shadowOf(hub.findViewById(R.id.tipImageView).getBackground()).getCreatedFromResId());
        int[] rows = {R.id.share_get_money_TextView, R.id.clickshangpin, R.id.dingdanchaxunLinearLayout, R.id.peisongxuzhiLinearLayout,
                R.id.yinxiaoLinearLayout, R.id.xinshouLinearLayout, R.id.messageLinearLayout, R.id.dianpudianpingLinearLayout,
                R.id.moreLinearLayout, R.id.openShopButton, R.id.searchProcessTextView};
        String[] screens = {"DpgliActivity", "GoodsActivity", "ShopOrderSearchActivity", "OperateGuideActivity", "DpgliYxtgActivity",
                "DpH5XsbdActivity", "DpXiaoxiActivity", "StoreCommentActivity", "YMoreActivity", "OpenShopH5Activity",
                "DpdpSearchProcessActivity"};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            assertEquals(screens[i], nextScreen());
        }
    }

    @Test
    public void staffGateSendsEachStatusToItsStep() throws Exception {
        loginCourier();
        MyStoreActivity hub = start(MyStoreActivity.class, new Intent());
        user().add("cards", new JsonArray());
        hub.findViewById(R.id.share_get_money_TextView).performClick();
        assertEquals("SetCashAccount", nextScreen());
        assertEquals("张师傅", started.getStringExtra("defaultBankUserName"));
        user().addProperty("status", "1");
        hub.findViewById(R.id.dingdanchaxunLinearLayout).performClick();
        assertEquals("RealNameAuthenticationActivity", nextScreen());
        user().addProperty("status", "0");
        user().addProperty("blocked", true);
        hub.findViewById(R.id.clickshangpin).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message).contains("商品页面"));
        ShadowDialog.getLatestDialog().dismiss();
        // a courier without a shop is asked to set it up first
        user().remove("blocked");
        user().add("cards", server.state().getAsJsonArray("banks"));
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "shopkeeper", "0");
        hub = start(MyStoreActivity.class, new Intent());
        hub.findViewById(R.id.clickshangpin).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals("DpgliActivity", nextScreen());
    }

    @Test
    public void shopManagementShowsTheServersShopAndSavesItsChanges() throws Exception {
        loginCourier();
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "phonenumber", COURIER_PHONE);
        DpgliActivity shop = start(DpgliActivity.class, new Intent());
        waitFor(() -> "鲜果便利店".equals(text(shop.getWindow().getDecorView(), R.id.dpgl_name_tv)));
        assertEquals("08:00~20:00 当日20:00~22:00\n20:00~08:00 次日09:00~11:00", text(shop.getWindow().getDecorView(), R.id.dpgl_pssj_tv));
        ListView phones = (ListView) shop.findViewById(R.id.dpgl_phone_lv);
        assertEquals(View.GONE, row(phones, 0).findViewById(R.id.icon_delete).getVisibility());
        row(phones, 1).findViewById(R.id.icon_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> shop().getAsJsonArray("jiedanphones").size() == 1);
        assertEquals(COURIER_PHONE, shop().getAsJsonArray("jiedanphones").get(0).getAsJsonObject().get("jiedanphone").getAsString());
        shop.findViewById(R.id.dpgl_state_cb).performClick();
        waitFor(() -> "1".equals(user().get("ownshopstate").getAsString()));
        assertEquals("1", pref("ownshopstate"));
        shop.findViewById(R.id.dpgl_sytg_ll).performClick();
        assertEquals("DpgliSytgActivity", nextScreen());
        shop.findViewById(R.id.dpgl_zjz_ll).performClick();
        assertEquals("DpglZjzList", nextScreen());
        assertEquals(12, started.getExtras().size());
        assertEquals("", started.getStringExtra("businessid"));
        assertTrue(started.getStringExtra("healthpermitTemp").endsWith("/files/paper-health.png"));
    }

    @Test
    public void changedDeliveryHoursAreHeldByTheServerAndShownNextTime() throws Exception {
        loginCourier();
        DpgliActivity shop = start(DpgliActivity.class, new Intent());
        waitFor(() -> !text(shop.getWindow().getDecorView(), R.id.dpgl_pssj_tv).isEmpty());
        shop.findViewById(R.id.dpgl_pssj_ll).performClick();
        assertEquals("Dpglpssj", nextScreen());
        Intent asked = started;
        Dpglpssj hours = start(Dpglpssj.class, asked);
        assertEquals("次日09:00~11:00", text(hours.getWindow().getDecorView(), R.id.xdsj_pssj2));
        hours.findViewById(R.id.iv_share_tv).performClick();
        hours.findViewById(R.id.xdsj_btn).performClick();
        ((WheelView) popup(R.id.time)).scrollToItem(0);
        ((WheelView) popup(R.id.time1)).scrollToItem(24);
        popup(R.id.queding).performClick();
        assertEquals(View.GONE, hours.findViewById(R.id.LinearLayout2).getVisibility());
        hours.findViewById(R.id.xdsj_pssj).performClick();
        ((WheelView) popup(R.id.time)).scrollToItem(9);
        ((WheelView) popup(R.id.time1)).scrollToItem(12);
        popup(R.id.queding).performClick();
        hours.findViewById(R.id.baocun).performClick();
        assertEquals(200, shadowOf(hours).getResultCode());
        shadowOf(shop).receiveResult(asked, 200, shadowOf(hours).getResultIntent());
        waitFor(() -> shop().getAsJsonArray("runhourlist").size() == 1);
        JsonObject saved = shop().getAsJsonArray("runhourlist").get(0).getAsJsonObject();
        assertEquals("00:00~24:00 09:00~12:00 1", saved.get("xdsj").getAsString() + " " + saved.get("pssj").getAsString() + " "
                + saved.get("delaytime").getAsString());
        DpgliActivity again = start(DpgliActivity.class, new Intent());
        waitFor(() -> "00:00~24:00 次日09:00~12:00".equals(text(again.getWindow().getDecorView(), R.id.dpgl_pssj_tv)));
    }

    @Test
    public void uploadedCertificateIsHeldByTheServerAndShown() throws Exception {
        loginCourier();
        DpgliActivity shop = start(DpgliActivity.class, new Intent());
        waitFor(() -> shop.shopInfo.shop.shopname != null);
        shop.findViewById(R.id.dpgl_zjz_ll).performClick();
        assertEquals("DpglZjzList", nextScreen());
        DpglZjzList papers = start(DpglZjzList.class, started);
        papers.findViewById(R.id.yyzz_ll).performClick();
        popup(R.id.tv_fxpyq).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, (started = nextStarted()).getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(papers).receiveResult(started, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> shop().has("businessid"));
        String address = shop.shopInfo.shop.businessid;
        assertTrue(address.endsWith("/files/" + shop().get("businessid").getAsString()));
        papers.findViewById(R.id.yyzz_ll).performClick();
        assertEquals("DpglZjShowActivity", nextScreen());
        assertEquals(address, started.getStringExtra("businessid"));
        DpglZjShowActivity show = start(DpglZjShowActivity.class, started);
        waitFor(() -> ((ImageView) ((android.view.ViewGroup) show.findViewById(R.id.llcontent)).getChildAt(0)).getDrawable() != null);
    }
}
