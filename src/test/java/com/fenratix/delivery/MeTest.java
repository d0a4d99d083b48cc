/*
 * Drives the courier's own screens under Robolectric against the JSON state held by the inherited
 * server. Each test opens activities through open, clicks views and types into fields, then checks
 * on-screen text, list row counts, toasts, started intents or the server record returned by
 * courier(). Every controller made by open goes into opened so that destroyScreens can take it
 * down after the test. Tests edit courier() or the orders array before or while a screen is alive,
 * so where an edit falls relative to opening or refreshing a screen decides what that screen sees.
 * Several tests switch replies to ERROR_PAGE through answerWith to cover the failure toasts.
 */
package com.fenratix.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenratix.delivery.activity.*;
import com.fenratix.delivery.model.AnyEventType;
import com.fenratix.delivery.model.MeAllFinishOrderList;
import com.fenratix.delivery.model.Message;
import com.fenratix.delivery.util.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * server, loginCourier, waitFor, nextStarted, answerWith, pref, post, COURIER_PHONE and ERROR_PAGE
 * are neither declared nor imported here, so they all come from AppTest.
 */
public class MeTest extends AppTest {
    /**
     * JUnit builds a new instance for each test method, so this list starts empty every time. Only
     * open adds to it, so a screen built with Robolectric.buildActivity directly would never be
     * torn down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void login() throws Exception {
        // Runs before every test, so each test starts as the logged-in courier.
        loginCourier();
    }

    /** Screens registered with the process-wide EventBus must not outlive their test. */
    @After
    public void destroyScreens() {
        // Controllers are taken down in the order they were opened. Screens built with setup are
        // resumed, so each one is walked back through pause and stop before destroy.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible. The returned activity
        // therefore has its views inflated and has already started whatever its startup code
        // triggers.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private JsonObject courier() {
        // Tests change this object in place and then expect later screens and requests to reflect
        // the change, so it is treated as the courier's live server record.
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    private static String text(Activity a, int id) {
        // Casts to TextView, so it works for EditText and Button views too. Any other view type
        // throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the whole value in one call rather than simulating key presses.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static int rows(Activity a, int id) {
        // Works on the inner ListView, because PullToRefreshListView only wraps it.
        ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
        // Counts a missing adapter as zero rows, so a row-count condition can be checked before
        // the screen has set any adapter without throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The text of the QR code shown by the view or by the first image inside it. */
    private static String qr(View view) throws Exception {
        // Follows first children down until it reaches an ImageView. A group whose first child
        // leads away from the image fails with a ClassCastException, and an empty group yields
        // null and then a NullPointerException.
        while (!(view instanceof ImageView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        // The image must hold a BitmapDrawable; any other drawable fails the cast.
        Bitmap b = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        // With the stride equal to the width, rows are packed back to back. For example, a 200x200
        // bitmap fills 40000 ARGB ints, which is the layout RGBLuminanceSource reads.
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer thresholds the luminance into black and white before decoding. decode
        // throws a checked exception when no readable code is found, which is why the method
        // declares Exception.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    private static String next() {
        // Throws NullPointerException if the started intent names no explicit component.
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void hubShowsTheProfileOpensTheCourierScreensAndReloads() throws Exception {
        // The name is awaited instead of asserted at once, because it only appears after the
        // screen's load completes.
        MeActivity me = open(MeActivity.class, new Intent());
        waitFor(() -> text(me, R.id.userNameTextView).equals("张师傅"));
        assertEquals(COURIER_PHONE, text(me, R.id.phoneTextView));
        me.findViewById(R.id.inviteUserTextView).performClick();
        Intent list = nextStarted();
        assertEquals(YaoqingdeliveryActivity.class.getName(), list.getComponent().getClassName());
        // The invite entry sends flag 5, and the other-money entry, asserted on the next line,
        // sends flag 7.
        assertEquals("5", list.getStringExtra("flag"));
        me.findViewById(R.id.otherMoneyTextView).performClick();
        assertEquals("7", nextStarted().getStringExtra("flag"));
        me.findViewById(R.id.profileLinearLayout).performClick();
        assertEquals(PersonalInfo.class.getName(), next());
        me.findViewById(R.id.voiceCheckBox).performClick();
        // A single click must leave ischecked false, so the box is expected to start out checked.
        assertEquals(false, pref("ischecked"));

        // Only the server record changes here. The open screen picks up the new name only through
        // the updateMeActivity event posted on the default EventBus, which is why it must still be
        // registered at this point.
        courier().addProperty("username", "王师傅");
        EventBus.getDefault().post(new AnyEventType(AnyEventType.typeValue.updateMeActivity));
        waitFor(() -> text(me, R.id.userNameTextView).equals("王师傅"));
    }

    @Test
    public void renameAndNewAvatarShowOnTheNextOpen() throws Exception {
        PersonalInfo info = open(PersonalInfo.class, new Intent());
        // Waiting for the phone number ensures the profile load has been answered before any edit
        // starts.
        waitFor(() -> text(info, R.id.myinfo_umber).equals(COURIER_PHONE));
        info.findViewById(R.id.imageView3).performClick();
        type(info, R.id.textView3, " 李师傅 ");
        info.findViewById(R.id.iv_header_more).performClick();
        waitFor(() -> courier().get("username").getAsString().equals("李师傅"));
        // The success toast and a closed progress dialog must both hold, so a dialog left open
        // after the save keeps the wait failing.
        waitFor(() -> "保存姓名成功".equals(ShadowToast.getTextOfLatestToast())
                && !ShadowDialog.getLatestDialog().isShowing());

        info.findViewById(R.id.iv_heder).performClick();
        // The picker is opened with the exact intent that was started, so it receives that
        // intent's extras.
        SelectImgAndTakePhotoActivity picker = open(SelectImgAndTakePhotoActivity.class, nextStarted());
        // The photo option sits in a dialog the picker shows, so it is reached through the latest
        // dialog rather than through the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.takePhotoTextView).performClick();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera runs under Robolectric. receiveResult hands the picker a 300x300 bitmap under
        // the data extra, as a capture would.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertTrue(picker.isFinishing());
        // Opening the PersonalInfo intent the picker started, after it finished, is what causes
        // the new avatar to reach the server record.
        open(PersonalInfo.class, nextStarted());
        waitFor(() -> courier().get("userimage").getAsString().startsWith("avatar"));

        PersonalInfo again = open(PersonalInfo.class, new Intent());
        ImageView avatar = again.findViewById(R.id.imageView1);
        // The capture was 300 pixels wide, but a freshly opened screen must show the avatar 200
        // wide, so the image is scaled down between capture and display.
        waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 200);
        assertEquals("李师傅", text(again, R.id.textView3));
    }

    @Test
    public void aCardBoundWithABankFromTheListShowsInTheProfile() throws Exception {
        // With no cards, the account button must start SetCashAccount without a cardId, which is
        // the add path rather than the edit path.
        courier().add("cards", new JsonArray());
        PersonalInfo info = open(PersonalInfo.class, new Intent());
        waitFor(() -> text(info, R.id.myinfo_umber).equals(COURIER_PHONE));
        info.findViewById(R.id.btn_account_management).performClick();
        Intent account = nextStarted();
        assertNull(account.getStringExtra("cardId"));
        SetCashAccount cash = open(SetCashAccount.class, account);
        type(cash, R.id.cardUserNameEditText, "张三");
        type(cash, R.id.cardNumberEditText, "6217000010001234567");
        type(cash, R.id.cardPhoneNumberEditText, "13912345678");
        cash.findViewById(R.id.imageView3).performClick();
        Intent pick = nextStarted();
        SelectBankActivity banks = open(SelectBankActivity.class, pick);
        // The bank ListView has no id of its own; it is the first child of the llcontent frame.
        ListView bankList = (ListView) ((FrameLayout) banks.findViewById(R.id.llcontent)).getChildAt(0);
        waitFor(() -> bankList.getAdapter() != null);
        assertEquals(6, bankList.getAdapter().getCount());
        bankList.performItemClick(null, 1, 0);
        // Results are not passed between separately built activities, so the picker's result
        // intent is delivered to the form by hand.
        shadowOf(cash).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("中国建设银行", text(cash, R.id.textView3));
        cash.findViewById(R.id.btn_next).performClick();
        // Finishing is the screen's only sign that the save succeeded.
        waitFor(cash::isFinishing);
        JsonObject card = courier().getAsJsonArray("cards").get(0).getAsJsonObject();
        assertEquals("2", card.get("bankid").getAsString());
        assertEquals("13912345678", card.get("bankcardphonenumber").getAsString());

        // The click sits inside the condition so it is retried. An earlier click may still see the
        // empty card list, and only after a reload does the started intent carry the bound card
        // number.
        waitFor(() -> {
            info.findViewById(R.id.btn_account_management).performClick();
            return "6217000010001234567".equals(nextStarted().getStringExtra("defaultCardNum"));
        });
    }

    @Test
    public void accountChecksItsFieldsAndSendsTheMaskedValuesUnchanged() throws Exception {
        SetCashAccount cash = open(SetCashAccount.class, new Intent());
        type(cash, R.id.cardUserNameEditText, "张三");
        type(cash, R.id.cardNumberEditText, "1234");
        type(cash, R.id.cardPhoneNumberEditText, "12345678901");
        cash.findViewById(R.id.btn_next).performClick();
        // An 11-digit phone starting with 12 is rejected. This error comes first even though the
        // 4-digit card number is also invalid.
        assertEquals("手机号输入错误,请重新输入", ShadowToast.getTextOfLatestToast());
        type(cash, R.id.cardPhoneNumberEditText, "13912345678");
        cash.findViewById(R.id.btn_next).performClick();
        // This toast is asserted at once, without waiting, so the missing-bank check happens
        // before any request is sent.
        assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast());
        cash.findViewById(R.id.imageView3).performClick();
        shadowOf(cash).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("bankName", "招商银行").putExtra("bankid", "5"));
        cash.findViewById(R.id.btn_next).performClick();
        // The short card number is reported only after a wait, so this check comes from the save
        // round trip. The screen stays open and the courier keeps its single existing card.
        waitFor(() -> "银行卡号不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cash.isFinishing());
        assertEquals(1, courier().getAsJsonArray("cards").size());

        // Passing a cardId opens the form in edit mode, with the default extras filling its
        // fields.
        SetCashAccount edit = open(SetCashAccount.class, new Intent().putExtra("cardId", "k1")
                .putExtra("defaultBankUserName", "张三").putExtra("defaultCardBindPhoneNum", COURIER_PHONE)
                .putExtra("defaultCardNum", "6222020200112345678").putExtra("defaultBankName", "中国工商银行")
                .putExtra("bankImgId", "1"));
        // The phone keeps its first 3 and last 4 digits: 11 digits become 3 + 4 stars + 4.
        assertEquals("138****0000", text(edit, R.id.cardPhoneNumberEditText));
        // The card number keeps its first 6 and last 4 digits: 19 digits become 6 + 9 stars + 4.
        assertEquals("622202*********5678", text(edit, R.id.cardNumberEditText));
        type(edit, R.id.cardUserNameEditText, "李四");
        edit.findViewById(R.id.btn_next).performClick();
        waitFor(edit::isFinishing);
        JsonObject card = courier().getAsJsonArray("cards").get(0).getAsJsonObject();
        // Only the name was edited. The saved card must still hold the full number and phone, so
        // the screen sends the stored defaults rather than the masked text.
        assertEquals("李四", card.get("bankcardname").getAsString());
        assertEquals("6222020200112345678", card.get("bankcardnumber").getAsString());
        assertEquals(COURIER_PHONE, card.get("bankcardphonenumber").getAsString());
    }

    @Test
    public void accountSavesAnsweredByAnErrorPageShowAsFailed() throws Exception {
        SetCashAccount cash = open(SetCashAccount.class, new Intent());
        type(cash, R.id.cardUserNameEditText, "张三");
        type(cash, R.id.cardNumberEditText, "6217000010001234567");
        type(cash, R.id.cardPhoneNumberEditText, "13912345678");
        cash.findViewById(R.id.imageView3).performClick();
        shadowOf(cash).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("bankName", "招商银行").putExtra("bankid", "5"));
        // From here on, replies are the error page, and the edit save further down fails as well.
        answerWith(ERROR_PAGE);
        cash.findViewById(R.id.btn_next).performClick();
        // A failed add and a failed edit show different toasts, and neither one finishes the
        // screen.
        waitFor(() -> "保存失败，请检查网络状态或稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cash.isFinishing());

        SetCashAccount edit = open(SetCashAccount.class, new Intent().putExtra("cardId", "k1")
                .putExtra("defaultBankUserName", "张三").putExtra("defaultCardBindPhoneNum", COURIER_PHONE)
                .putExtra("defaultCardNum", "6222020200112345678").putExtra("defaultBankName", "中国工商银行")
                .putExtra("bankImgId", "1"));
        edit.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "修改失败，请检查网络状态或稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void profileAndNameSaveAnsweredByAnErrorPageShowAsFailed() throws Exception {
        PersonalInfo info = open(PersonalInfo.class, new Intent());
        waitFor(() -> text(info, R.id.myinfo_umber).equals(COURIER_PHONE));
        // The error page is switched on only after the profile has loaded, so just the rename
        // fails.
        answerWith(ERROR_PAGE);
        info.findViewById(R.id.imageView3).performClick();
        type(info, R.id.textView3, "李师傅");
        info.findViewById(R.id.iv_header_more).performClick();
        waitFor(() -> "保存姓名失败,请您检查网络连接或稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        PersonalInfo again = open(PersonalInfo.class, new Intent());
        // A screen opened against the error page shows -- for the number, together with a
        // load-failure toast.
        waitFor(() -> text(again, R.id.myinfo_umber).equals("--"));
        assertEquals("获取数据失败,请您检查网络连接或稍后再试", ShadowToast.getTextOfLatestToast());
        // The failed rename must leave the stored name unchanged.
        assertEquals("张师傅", courier().get("username").getAsString());
    }

    @Test
    public void reviewsWithoutAResultOrAsAnErrorPageShowNoCrash() throws Exception {
        // A reply with succ 0, an empty msg and no result field must lead to the no-comment
        // layout, not a crash.
        answerWith("{\"succ\":\"0\",\"msg\":\"\"}");
        LookCommentActivity none = open(LookCommentActivity.class, new Intent());
        waitFor(() -> none.findViewById(R.id.noCommentLinearLayout).getVisibility() == View.VISIBLE);

        answerWith(ERROR_PAGE);
        LookCommentActivity failed = open(LookCommentActivity.class, new Intent());
        waitFor(() -> "获取数据失败，请检查网络连接或稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The failed load leaves the review list with no rows.
        assertEquals(0, rows(failed, R.id.listView1));
    }

    @Test
    public void withdrawalHistoryComesAPageAtATime() throws Exception {
        JsonArray cash = courier().getAsJsonArray("cash");
        for (int i = 0; i < 9; i++) {
            // Nine deep copies of the third record raise the three records to 12. Each copy is a
            // separate element, so the later remove(0) drops only one.
            cash.add(cash.get(2).deepCopy());
        }
        PersonalInfo info = open(PersonalInfo.class, new Intent());
        info.findViewById(R.id.btn_cash_history).performClick();
        CashHistoryActivity history = open(CashHistoryActivity.class, nextStarted());
        waitFor(() -> rows(history, R.id.goodsmoney_lv) == 10);
        ((PullToRefreshListView) history.findViewById(R.id.goodsmoney_lv)).setRefreshing(false);
        // setRefreshing(false) is used where the next page should be appended: a first page of 10
        // grows to all 12 rows.
        waitFor(() -> rows(history, R.id.goodsmoney_lv) == 12);
        cash.remove(0);
        ((PullToRefreshListView) history.findViewById(R.id.goodsmoney_lv)).setRefreshing(true);
        // With one record removed, 11 remain, and setRefreshing(true) brings the list back to a
        // first page of 10.
        waitFor(() -> rows(history, R.id.goodsmoney_lv) == 10);

        courier().add("cash", new JsonArray());
        CashHistoryActivity none = open(CashHistoryActivity.class, new Intent());
        // Replacing cash with an empty array makes a new history screen show its empty-money
        // layout.
        waitFor(() -> none.findViewById(R.id.noMoneyLinearLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void finishedOrdersAndReviewsComeAPageAtATime() throws Exception {
        PersonalInfo info = open(PersonalInfo.class, new Intent());
        info.findViewById(R.id.tv_checkall).performClick();
        MeAllFinishOrderActivity orders = open(MeAllFinishOrderActivity.class, nextStarted());
        PullToRefreshListView list = orders.findViewById(R.id.listView1);
        waitFor(() -> rows(orders, R.id.listView1) == 10);
        list.setRefreshing(false);
        // The first page holds 10 orders and the second holds the 11th.
        waitFor(() -> rows(orders, R.id.listView1) == 11);
        list.setRefreshing(false);
        // A third pull returns nothing, so the screen shows the no-more-data toast and keeps its
        // 11 rows.
        waitFor(() -> "没有更多的数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, rows(orders, R.id.listView1));

        LookCommentActivity reviews = open(LookCommentActivity.class, new Intent());
        // The header count and the row count both cover all 11 orders.
        waitFor(() -> text(reviews, R.id.commentNum).equals("(11)"));
        assertEquals(10 + 1, rows(reviews, R.id.listView1));
        for (JsonElement order : server.state().getAsJsonArray("orders")) {
            // Removing every order's review makes the next review screen show its empty layout.
            order.getAsJsonObject().remove("review");
        }
        LookCommentActivity none = open(LookCommentActivity.class, new Intent());
        waitFor(() -> none.findViewById(R.id.noCommentLinearLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void finishedOrderMoneySerializesWithItsOrders() throws Exception {
        // Calls getOrderMoney directly, with no screen, and parses the reply with Gson.
        MeAllFinishOrderList money = new Gson().fromJson(post("getOrderMoney", "{\"pageno\":\"1\"}"), MeAllFinishOrderList.class);
        assertFalse(money.getResult().isEmpty());
        // writeObject throws NotSerializableException if the list or any object reachable from it
        // is not Serializable, which fails the test. The bytes are thrown away.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(money);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void finishedOrderPullsEndWhenARequestFailsOrBringsNothing() throws Exception {
        MeAllFinishOrderActivity orders = open(MeAllFinishOrderActivity.class, new Intent());
        PullToRefreshListView list = orders.findViewById(R.id.listView1);
        waitFor(() -> rows(orders, R.id.listView1) == 10);
        // Changing the stored token is expected to make the next page request fail. The footer
        // must still close, and the list must stay visible with its 10 rows.
        courier().addProperty("token", "expired");
        list.setRefreshing(false);
        waitFor(() -> !list.isFooterShown());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(10, rows(orders, R.id.listView1));
        // Pointing delivery.server at port 1 on the local host makes the reload fail to connect,
        // and the header must still close.
        System.setProperty("delivery.server", "http://127.0.0.1:1");
        list.setRefreshing(true);
        waitFor(() -> !list.isHeaderShown());

        // A later page with a null result, which the stand-in server never sends, given to the page's callback.
        list.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) null);
        list.setRefreshing(false);
        // The page callback and the ResponseInfo constructor are both reached through reflection
        // with setAccessible. The callback is built for page 2 of this activity.
        Constructor<?> page = Class.forName("com.fenratix.delivery.activity.FinishedOrderPageCallBack")
                .getDeclaredConstructor(MeAllFinishOrderActivity.class, int.class);
        page.setAccessible(true);
        Constructor<ResponseInfo> reply = ResponseInfo.class.getDeclaredConstructor(Object.class, int.class);
        reply.setAccessible(true);
        ((RequestCallBack<String>) page.newInstance(orders, 2)).onSuccess(reply.newInstance("{\"succ\":\"0\",\"result\":null}", 200));
        assertFalse(list.isFooterShown());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("没有更多的数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moneyListsPageAndShowTheirEmptyState() throws Exception {
        GoodsMoneyActivity goods = open(GoodsMoneyActivity.class, new Intent().putExtra("flag", "1"));
        // Flag 1 opens a list that pages as 10 rows, then 11 after the next pull, under the header
        // title checked below.
        waitFor(() -> rows(goods, R.id.goodsmoney_lv) == 10);
        ((PullToRefreshListView) goods.findViewById(R.id.goodsmoney_lv)).setRefreshing(false);
        waitFor(() -> rows(goods, R.id.goodsmoney_lv) == 11);
        assertEquals("货款金额", text(goods, R.id.tv_header_text));

        YaoqingdeliveryActivity recharge = open(YaoqingdeliveryActivity.class, new Intent().putExtra("flag", "6"));
        // Flag 6 shows 2 records. After records is emptied, flag 4 shows the empty-money layout.
        waitFor(() -> rows(recharge, R.id.goodsmoney_lv) == 2);
        courier().add("records", new JsonArray());
        YaoqingdeliveryActivity none = open(YaoqingdeliveryActivity.class, new Intent().putExtra("flag", "4"));
        waitFor(() -> none.findViewById(R.id.noMoneyLinearLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theInviterIsStoredAndShownButNotTheCourierHimself() throws Exception {
        // Saving the courier's own number under phonenumber gives the invite screen a value to
        // compare the typed number against.
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "phonenumber", COURIER_PHONE);
        YMoreActivity more = open(YMoreActivity.class, new Intent());
        more.findViewById(R.id.inviterLinearLayout).performClick();
        // The inviter row finishes YMoreActivity and starts InviteActivity.
        assertTrue(more.isFinishing());
        InviteActivity invite = open(InviteActivity.class, nextStarted());
        type(invite, R.id.phoneNumberEditText, COURIER_PHONE);
        invite.findViewById(R.id.callBtnTextView).performClick();
        // Entering the courier's own number is refused with a toast.
        assertEquals("不能填写自己的手机号码", ShadowToast.getTextOfLatestToast());
        type(invite, R.id.phoneNumberEditText, "13900001111");
        invite.findViewById(R.id.callBtnTextView).performClick();
        // A successful invite is stored both in the inviterphonenumber preference and on the
        // server record.
        waitFor(() -> "13900001111".equals(pref("inviterphonenumber")));
        assertEquals("13900001111", courier().get("inviterphonenumber").getAsString());
        // YMoreActivity is reopened from the intent the invite screen started, and it must show
        // the stored inviter.
        YMoreActivity shown = open(YMoreActivity.class, nextStarted());
        assertEquals("13900001111", text(shown, R.id.inviterTextView));
    }

    @Test
    public void anInviteAnsweredByAnErrorPageShowsAsFailed() throws Exception {
        InviteActivity invite = open(InviteActivity.class, new Intent());
        type(invite, R.id.phoneNumberEditText, "13900001111");
        answerWith(ERROR_PAGE);
        invite.findViewById(R.id.callBtnTextView).performClick();
        waitFor(() -> "邀请人提交失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed invite leaves the preference unset.
        assertNull(pref("inviterphonenumber"));
    }

    @Test
    public void shareScreensShowTheQrCodeOfTheirLinkAndShareToWeChat() throws Exception {
        MeShareActivity share = open(MeShareActivity.class, new Intent());
        // The code is decoded from the rendered bitmap, so the test checks the encoded link
        // itself, including the courier's id parameters.
        assertEquals("http://dev.weixin.delivery.example/appweb/php/psy/tgsmxz.php?um=u1001&usertype=1",
                qr(share.findViewById(R.id.qrCodeImageView)));
        share.findViewById(R.id.congzhiTextView).performClick();
        // The recharge tab redraws the same image view with a different link.
        assertEquals("http://d.delivery.example?userType=2&cid=1001&card=10&type=1&rid=u1001",
                qr(share.findViewById(R.id.qrCodeImageView)));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers a package under the share SDK's app name with the shadow package manager, so
        // the share path can find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        share.findViewById(R.id.pyqLayout).performClick();
        // The share targets live in a popup window, which is reached through the application
        // shadow's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.jmsLinearLayout).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // lastReq holds the last request sent. It must target the timeline scene, and its web page
        // URL must end in the download path.
        assertTrue(req.message.mediaObject.webpageUrl.endsWith("/app/download.html"));
        share.findViewById(R.id.getMoneyMethod1).performClick();
        OperateGuideActivity guide = open(OperateGuideActivity.class, nextStarted());
        assertEquals("赚钱方法", text(guide, R.id.tv_header_text));

        ShareGetMoney tabs = open(ShareGetMoney.class, new Intent());
        tabs.findViewById(R.id.message_ll).performClick();
        ViewPager pager = tabs.findViewById(R.id.id_viewpager);
        // Clicking message_ll moves the pager to page 1, and the view checked below must carry the
        // same recharge link.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("http://d.delivery.example?userType=2&cid=1001&card=10&type=1&rid=u1001",
                qr(pager.getChildAt(1)));
    }

    @Test
    public void messagesListNewestFirstAndOpenTheirDetails() throws Exception {
        MeActivity me = open(MeActivity.class, new Intent());
        me.findViewById(R.id.messageTextView).performClick();
        MessageListActivity messages = open(MessageListActivity.class, nextStarted());
        // All 4 messages load on one page.
        waitFor(() -> rows(messages, R.id.goodsmoney_lv) == 4);
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.goodsmoney_lv)).getRefreshableView();
        // Item 0 must be the newest message, which shows the list is ordered newest first.
        assertEquals("本周好评率 98%，继续加油！", ((Message) list.getAdapter().getItem(0)).getContent());
        list.performItemClick(null, 1, 0);
        // Each message opens a detail screen that depends on the message: position 1 opens the
        // cash detail and position 2 the system detail.
        assertEquals(MessageDetailGetCashActivity.class.getName(), next());
        list.performItemClick(null, 2, 0);
        assertEquals(MessageDetailSystemActivity.class.getName(), next());
    }
}
