/*
 * Robolectric tests that drive the courier's order screens against the local server that AppTest
 * runs, from the grab list through detail screens, picking, delivery-code checks, settlement,
 * cancelling, handing an order back, push dialogs, and the WeChat and map intents. Each test logs
 * in, then edits server data or the Order carried in an Intent, starts screens and clicks their
 * real views. It waits for asynchronous answers, then checks both what the screens show and what
 * the server now holds. order() reads the server's raw order records, listed() reads orders
 * through the list API, and withOrder() builds the Intent that the detail screens read.
 */
package com.fenratix.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenratix.delivery.activity.AlearyOrderDetailActivity;
import com.fenratix.delivery.activity.AlearyOrderDetailActivityNew;
import com.fenratix.delivery.activity.BalanceActivity;
import com.fenratix.delivery.activity.CanOrderDetailActivityNew;
import com.fenratix.delivery.activity.CommentActivity;
import com.fenratix.delivery.activity.FinishOrderDetailActivityNew;
import com.fenratix.delivery.activity.NewOrderListFargmentActivity;
import com.fenratix.delivery.activity.RouteActivity;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.CancelOrderDialog;
import com.fenratix.delivery.customView.PayConfirmDialog;
import com.fenratix.delivery.customView.PaymentDialog;
import com.fenratix.delivery.customView.SettlementDialog;
import com.fenratix.delivery.customView.ShareDialog;
import com.fenratix.delivery.customView.ShortChangeDialog;
import com.fenratix.delivery.customView.TicketDialog;
import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.receiver.JpushReceiver;
import com.fenratix.delivery.util.EncryptUtil;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.PriceFormatter;
import com.fenratix.delivery.wxapi.WXEntryActivity;
import com.fenratix.delivery.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import cn.jpush.android.api.JPushInterface;

/**
 * A tall screen lets the list lay out many rows at once, so views fetched by position or through
 * getChildAt exist to be clicked.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class OrdersTest extends AppTest {

    /**
     * Scans the server state's "orders" array for the record whose "id" matches, and returns null
     * when none does. Tests edit the returned object to seed server data, such as a state or
     * comment, before a screen fetches it.
     */
    private JsonObject order(String id) {
        for (JsonElement o : server.state().getAsJsonArray("orders")) {
            if (id.equals(o.getAsJsonObject().get("id").getAsString())) {
                return o.getAsJsonObject();
            }
        }
        return null;
    }

    /** The order as the server gives it to the courier, as the extra the order screens read. */
    private Intent withOrder(String id) throws Exception {
        // Asks the server for the order's details, turns the "result" object into an Order with
        // Gson, and puts it under the key "order" so that tests can change it before a screen
        // starts.
        Order o = new Gson().fromJson(post("getNewOrderDetails", "{\"orderid\":\"" + id + "\"}").get("result"), Order.class);
        return new Intent().putExtra("order", o);
    }

    /**
     * The adapter behind the pull-to-refresh list's inner ListView, which holds the loaded Order
     * rows.
     */
    private static ListAdapter rows(NewOrderListFargmentActivity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.order_lv)).getRefreshableView().getAdapter();
    }

    private static View row(NewOrderListFargmentActivity list, int position) {
        // Builds a fresh row view for the position with no recycled view, so its buttons can be
        // clicked without the row being on screen.
        return rows(list).getView(position, null, (ViewGroup) list.findViewById(R.id.order_lv));
    }

    private static String orderid(NewOrderListFargmentActivity list, int position) {
        return ((Order) rows(list).getItem(position)).orderid;
    }

    @Test
    public void orderTabsListPageAndGrabInTheRow() throws Exception {
        loginCourier();
        final NewOrderListFargmentActivity list = start(NewOrderListFargmentActivity.class, new Intent());
        final PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.order_lv);
        // The first page holds 10 rows. Starting a refresh afterwards raises the count to 12, so
        // here a refresh appends the next page rather than replacing the list.
        waitFor(() -> rows(list).getCount() == 10);
        lv.setRefreshing(false);
        waitFor(() -> rows(list).getCount() == 12);
        assertEquals("1001", orderid(list, 0));

        // Grabbing the first row assigns order 1001 to courier u1001 on the server. The list then
        // reloads back to a first page of 10 rows that no longer starts with 1001.
        row(list, 0).findViewById(R.id.tv_qiangdan).performClick();
        waitFor(() -> !"1001".equals(orderid(list, 0)));
        assertEquals("u1001", order("1001").get("courier").getAsString());
        assertEquals(10, rows(list).getCount());

        list.findViewById(R.id.tab_delivering).performClick();
        waitFor(() -> rows(list).getCount() == 4);
        // A row on the delivering tab opens the taken-order screen, passing the same Order under
        // "order".
        row(list, 0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(AlearyOrderDetailActivityNew.class.getName(), opened.getComponent().getClassName());
        assertEquals(orderid(list, 0), ((Order) opened.getSerializableExtra("order")).orderid);

        list.findViewById(R.id.tab_finished).performClick();
        waitFor(() -> rows(list).getCount() == 10);
        lv.setRefreshing(false);
        waitFor(() -> rows(list).getCount() == 12);
        // The last row, which is only present after the second page has loaded, opens the
        // finished-order screen.
        row(list, 11).performClick();
        opened = shadowOf(list).getNextStartedActivity();
        assertEquals(FinishOrderDetailActivityNew.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void orderRowsTakeAnyOrderIntoARecycledRowAndANonJsonGrabAnswer() throws Exception {
        loginCourier();
        final NewOrderListFargmentActivity list = start(NewOrderListFargmentActivity.class, new Intent());
        waitFor(() -> rows(list).getCount() == 10);
        ViewGroup lv = (ViewGroup) list.findViewById(R.id.order_lv);
        // Delivery dates are compared in epoch seconds. now + 2 * 86400 puts the first order two
        // days ahead, while the second is due now.
        long now = System.currentTimeMillis() / 1000;
        // A later day's order without payment status hides the label; its row then shows today's order of a shop without place.
        Order later = (Order) rows(list).getItem(0), placeless = (Order) rows(list).getItem(1);
        later.getCart().setDeliverydate(String.valueOf(now + 2 * 86400));
        later.getPayment().setStatus(null);
        placeless.getCart().setDeliverydate(String.valueOf(now));
        placeless.getCart().getShoppinglist().get(0).gps = null;
        // With the date set later and no payment status, the label is hidden in a freshly built
        // row.
        View row = rows(list).getView(0, null, lv);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.yuyuedaofu_tv).getVisibility());
        // Passing the same view back as convertView makes the adapter recycle it. The row must
        // restore the label to visible and clear the distance text, which stays empty because the
        // shop has no gps.
        rows(list).getView(1, row, lv);
        // Lets work that the adapter posted to the main looper run before the row is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.yuyuedaofu_tv).getVisibility());
        assertEquals("", ((TextView) row.findViewById(R.id.juli_tv)).getText().toString());

        list.findViewById(R.id.tab_delivering).performClick();
        waitFor(() -> rows(list).getCount() > 0);
        ((Order) rows(list).getItem(0)).getPayment().setStatus(null);
        // On the delivering tab, a row whose payment status is null shows an empty status text.
        assertEquals("", ((TextView) rows(list).getView(0, null, lv).findViewById(R.id.order_status_tv)).getText().toString());

        list.findViewById(R.id.tab_finished).performClick();
        waitFor(() -> rows(list).getCount() == 10);
        Order unclosed = (Order) rows(list).getItem(0);
        // An empty closing time and a null status must still render. The recycled row then takes
        // an order whose shop has no gps and shows no distance.
        unclosed.cosingtime = "";
        unclosed.getPayment().setStatus(null);
        ((Order) rows(list).getItem(1)).getCart().getShoppinglist().get(0).gps = null;
        row = rows(list).getView(0, null, lv);
        rows(list).getView(1, row, lv);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) row.findViewById(R.id.juli_tv)).getText().toString());

        // A grab answered by a page instead of JSON leaves the list as a failed grab does.
        list.findViewById(R.id.tab_grab).performClick();
        waitFor(() -> rows(list).getCount() == 10);
        // After this call the server answers with ERROR_PAGE instead of JSON, so the grab response
        // cannot be parsed.
        answerWith(ERROR_PAGE);
        row(list, 0).findViewById(R.id.tv_qiangdan).performClick();
        settle();
        // No toast appears and the 10 rows stay, as they do after a grab that failed.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(10, rows(list).getCount());
    }

    /** The product's price shown by an order screen whose first product has no price. */
    private String priceWithoutValue(Class<? extends Activity> screen, String id) throws Exception {
        // Clears the first product's price in the Order passed to the screen, then builds that
        // product's child view directly from the screen's expandable adapter and returns the price
        // text it shows.
        Intent intent = withOrder(id);
        ((Order) intent.getSerializableExtra("order")).getCart().getShoppinglist().get(0).getProducts().get(0).setPprice("");
        ExpandableListView products = (ExpandableListView) start(screen, intent).findViewById(R.id.products_lv);
        View child = products.getExpandableListAdapter().getChildView(0, 0, false, null, products);
        return ((TextView) child.findViewById(R.id.pprice_tv)).getText().toString();
    }

    @Test
    public void orderScreensShowAProductWithoutPriceAtZero() throws Exception {
        loginCourier();
        // All three order screens show an empty price as the formatted value of zero.
        assertEquals(PriceFormatter.formatPrice(0), priceWithoutValue(CanOrderDetailActivityNew.class, "1002"));
        assertEquals(PriceFormatter.formatPrice(0), priceWithoutValue(AlearyOrderDetailActivityNew.class, "1014"));
        assertEquals(PriceFormatter.formatPrice(0), priceWithoutValue(FinishOrderDetailActivityNew.class, "1017"));
    }

    @Test
    public void grabFromTheDetailGoesBackToARefreshedList() throws Exception {
        loginCourier();
        final NewOrderListFargmentActivity list = start(NewOrderListFargmentActivity.class, new Intent());
        waitFor(() -> rows(list).getCount() == 10);
        // Clicking the second row opens the grab-detail screen with order 1002. The test then
        // starts that screen itself from the captured Intent.
        row(list, 1).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        CanOrderDetailActivityNew detail = start(CanOrderDetailActivityNew.class, opened);
        Order o = (Order) opened.getSerializableExtra("order");
        assertEquals("1002", o.orderid);
        assertEquals("订单编号：" + o.orderidview, ((TextView) detail.findViewById(R.id.order_time)).getText().toString());
        assertEquals("李先生", ((TextView) detail.findViewById(R.id.username_tv)).getText().toString());

        // Grabbing from the detail screen sets the server state to "taken" and finishes the
        // screen.
        detail.findViewById(R.id.tv_but).performClick();
        waitFor(detail::isFinishing);
        assertEquals("taken", order("1002").get("state").getAsString());
        // Hands the detail screen's result code back to the list. This makes the list reload,
        // after which 1002 is no longer at position 1.
        shadowOf(list).receiveResult(opened, shadowOf(detail).getResultCode(), null);
        waitFor(() -> rows(list).getCount() == 10 && !"1002".equals(orderid(list, 1)));
    }

    @Test
    public void takenOrderIsPickedDeliveredWithTheCodeAndSettled() throws Exception {
        loginCourier();
        AlearyOrderDetailActivityNew detail = start(AlearyOrderDetailActivityNew.class, withOrder("1014"));
        // The label that initData gives a taken order is a blank; picking asks for "已接单".
        AlearyOrderDetailActivityNew.orderStatusText.setText("已接单");
        // The adapter is refreshed and the main looper run, so that product rows reflect the
        // status label set above before one is clicked.
        ExpandableListView products = (ExpandableListView) detail.findViewById(R.id.products_lv);
        ((android.widget.BaseExpandableListAdapter) products.getExpandableListAdapter()).notifyDataSetChanged();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The flat position of group 0, child 0, minus the first visible position, gives the index
        // of that product row among the list's laid-out children.
        products.getChildAt(products.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0))
                - products.getFirstVisiblePosition()).performClick();
        // Picking a product moves the order to "picking" on the server, changes the label and
        // button text, and stores "已取货" in the preference keyed by the order id plus "p1".
        waitFor(() -> "备货中".equals(AlearyOrderDetailActivityNew.orderStatusText.getText().toString()));
        assertEquals("picking", order("1014").get("state").getAsString());
        assertEquals("完成备货", AlearyOrderDetailActivityNew.confirmButton.getText().toString());
        assertEquals("已取货", pref("1014p1"));

        // The status button dispatches on blanks ("".contains(label)): the code is sent as its dialog sends it.
        post("modifyOrderState", "{\"orderid\":\"1014\",\"deliveryStatus\":\"3\"}");
        // payWithPassword is private and is reached through reflection. A wrong code shows the
        // error toast and leaves the state as delivering, while the server's own "code" completes
        // the order.
        Method verify = AlearyOrderDetailActivityNew.class.getDeclaredMethod("payWithPassword", String.class);
        verify.setAccessible(true);
        verify.invoke(detail, "111111");
        waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("delivering", order("1014").get("state").getAsString());
        verify.invoke(detail, order("1014").get("code").getAsString());
        // On success the static cancel button is hidden, the order becomes "done", and the
        // settlement screen is started.
        waitFor(() -> AlearyOrderDetailActivityNew.cancelButton.getVisibility() == View.GONE);
        assertEquals("done", order("1014").get("state").getAsString());

        Intent settle = shadowOf(detail).getNextStartedActivity();
        assertEquals(BalanceActivity.class.getName(), settle.getComponent().getClassName());
        BalanceActivity balance = start(BalanceActivity.class, settle);
        ((EditText) balance.findViewById(R.id.hdfk_xpje)).setText("23.5");
        assertEquals("￥28.50", ((TextView) balance.findViewById(R.id.hj_hdfk)).getText().toString());
        balance.findViewById(R.id.queren_btn).performClick();
        PayConfirmDialog confirm = (PayConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("￥23.50", confirm.amountText.getText().toString());
        confirm.confirmButton.performClick();
        // Confirming sends the amount. The settlement dialog appears once the server answers, and
        // its OK button finishes the balance screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SettlementDialog);
        ((SettlementDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        assertTrue(balance.isFinishing());
        assertEquals("待确认", AlearyOrderDetailActivityNew.orderStatusText.getText().toString());
        // The finished list holds the settled total in cents: 23.50 becomes "2350".
        assertEquals("2350", listed("getFinishOrder", "1014").getAsJsonObject("cart").get("total").getAsString());
    }

    @Test
    public void onlineSettlementAboveTheTotalAsksToCollectTheDifference() throws Exception {
        loginCourier();
        // Order 1015 is marked done on the server before it is fetched, so the screens treat it as
        // already delivered.
        order("1015").addProperty("state", "done");
        Intent intent = withOrder("1015");
        start(AlearyOrderDetailActivityNew.class, intent);
        // BalanceActivity reads its order from the "orderkey" extra, not from "order".
        BalanceActivity balance = start(BalanceActivity.class, new Intent().putExtra("orderkey", intent.getSerializableExtra("order")));
        ((EditText) balance.findViewById(R.id.srxpje)).setText("33.5");
        // Typing 33.50 against a reference of 31.50 shows "少￥2.00". The same amount is stored on
        // the server as realtotal 3350, in cents.
        assertEquals("少￥2.00", ((TextView) balance.findViewById(R.id.cjjecj)).getText().toString());
        balance.findViewById(R.id.queren_btn).performClick();
        ((ShortChangeDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SettlementDialog);
        SettlementDialog dialog = (SettlementDialog) ShadowDialog.getLatestDialog();
        assertEquals("需向顾客收取差价", dialog.bodyText.getText().toString());
        assertEquals("少￥2.00", dialog.privacyText.getText().toString());
        assertEquals(3350, order("1015").get("realtotal").getAsInt());
    }

    @Test
    public void cancelSendsTheReasonAndTheTypedComment() throws Exception {
        loginCourier();
        AlearyOrderDetailActivityNew detail = start(AlearyOrderDetailActivityNew.class, withOrder("1015"));
        detail.findViewById(R.id.quxiao_but).performClick();
        CancelOrderDialog dialog = (CancelOrderDialog) ShadowDialog.getLatestDialog();
        // The second reason button is sent as cancelid 2, together with the text typed in the
        // dialog.
        dialog.radioButton2.performClick();
        dialog.editText.setText("顾客联系不上");
        dialog.confirmButton.performClick();
        waitFor(detail::isFinishing);
        JsonObject o = order("1015");
        assertEquals("cancelled", o.get("state").getAsString());
        assertEquals(2, o.get("cancelid").getAsInt());
        assertEquals("顾客联系不上", o.get("cancelcomment").getAsString());
        // Once cancelled, the order leaves the delivering list and appears in the finished list
        // with the status detail "已取消".
        assertEquals(null, listed("getDeliveringOrder", "1015"));
        assertEquals("已取消", listed("getFinishOrder", "1015").getAsJsonObject("payment").getAsJsonObject("status").get("detail").getAsString());
    }

    @Test
    public void handedBackOrderIsGrabbableAgain() throws Exception {
        loginCourier();
        AlearyOrderDetailActivityNew detail = start(AlearyOrderDetailActivityNew.class, withOrder("1016"));
        detail.findViewById(R.id.fangdanTextView).performClick();
        ((ShareDialog) ShadowDialog.getLatestDialog()).contentView.findViewById(R.id.btn_ok).performClick();
        waitFor(detail::isFinishing);
        assertEquals("放单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, listed("getDeliveringOrder", "1016"));
        // A new grab request for the same order then answers succ "0", which this test reads as
        // the order being open to grab again.
        assertEquals("0", post("grabOrder", "{\"orderid\":\"1016\"}").get("succ").getAsString());
    }

    @Test
    public void acceptedOrderSharesCallsRoutesAndShowsTheComment() throws Exception {
        loginCourier();
        // The comment is set on the server record before the order is fetched, so it reaches the
        // screen through withOrder and is passed on to CommentActivity.
        order("1014").addProperty("comment", "请送到三楼前台，谢谢");
        AlearyOrderDetailActivityNew detail = start(AlearyOrderDetailActivityNew.class, withOrder("1014"));
        detail.findViewById(R.id.more_tv).performClick();
        Intent next = nextStarted();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("请送到三楼前台，谢谢", next.getStringExtra("comment"));
        detail.findViewById(R.id.shouhuo_phone).performClick();
        assertEquals("tel:13911110001", nextStarted().getDataString());
        detail.findViewById(R.id.luxian_tv).performClick();
        next = nextStarted();
        assertEquals(RouteActivity.class.getName(), next.getComponent().getClassName());
        // The route screen gets the destination latitude as a string extra.
        assertEquals("39.9826", next.getStringExtra("endLat"));

        // Registering a package named com.tencent.mm makes the screen treat WeChat as installed,
        // so the share popup can send.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(detail.getPackageManager()).installPackage(weChat);
        detail.findViewById(R.id.iv_share_tv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_fxweix).performClick();
        // The request is read back from WXAPIFactory.lastReq. It must target a chat session and
        // carry a link built from the mobile URL, "?did=", then the encrypted courier id followed
        // directly by the encrypted order id, with no separator.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(DeliveryApi.deliverMobileUrl + "?did=" + EncryptUtil.encrypt("u1001") + EncryptUtil.encrypt("1014"),
                req.message.mediaObject.webpageUrl);
    }

    @Test
    public void finishedAndCancelledOrdersShowTheirTimes() throws Exception {
        loginCourier();
        FinishOrderDetailActivityNew done = start(FinishOrderDetailActivityNew.class, withOrder("1017"));
        // A finished order shows "已完成" with a time prefixed "完成时间:". A cancelled one shows "已取消"
        // with "取消时间:", both from the same time view.
        assertEquals("已完成", ((TextView) done.findViewById(R.id.order_status_tv)).getText().toString());
        assertTrue(((TextView) done.findViewById(R.id.wancheng_time_tv)).getText().toString().startsWith("完成时间:"));
        done.findViewById(R.id.shop_phone).performClick();
        assertEquals("tel:010-62345678", nextStarted().getDataString());
        FinishOrderDetailActivityNew cancelled = start(FinishOrderDetailActivityNew.class, withOrder("1028"));
        assertEquals("已取消", ((TextView) cancelled.findViewById(R.id.order_status_tv)).getText().toString());
        assertTrue(((TextView) cancelled.findViewById(R.id.wancheng_time_tv)).getText().toString().startsWith("取消时间:"));
    }

    @Test
    public void pushDialogsActOnTheAcceptedOrderScreen() throws Exception {
        loginCourier();
        // The taken-order screen is created, and the push receiver then updates its static views
        // and dialogs.
        Robolectric.buildActivity(AlearyOrderDetailActivityNew.class, withOrder("1016")).setup();
        // No receipt amount stored for the order: the fee alone is taken.
        push("{\"orderid\":\"1016\",\"flag\":\"2\",\"code\":\"186\"}");
        assertEquals("本次服务实收款 ¥5.00", ((PaymentDialog) ShadowDialog.getLatestDialog()).totalText.getText().toString());
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "1016je", "￥30.00");
        push("{\"orderid\":\"1016\",\"flag\":\"2\",\"code\":\"186\"}");
        // A flag "2" push also marks the screen finished and hides the confirm button.
        assertEquals("已完成", AlearyOrderDetailActivityNew.orderStatusText.getText().toString());
        assertEquals(View.GONE, AlearyOrderDetailActivityNew.confirmButton.getVisibility());
        PaymentDialog payment = (PaymentDialog) ShadowDialog.getLatestDialog();
        assertEquals("￥30.00", payment.receiptText.getText().toString());
        assertEquals("本次服务实收款 ¥35.00", payment.totalText.getText().toString());

        // A flag "3" push opens the ticket dialog. Confirming it sets the label to "小票不对" and
        // shows "完成配送" on the confirm button again.
        push("{\"orderid\":\"1016\",\"flag\":\"3\",\"code\":\"100\"}");
        ((TicketDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        assertEquals("小票不对", AlearyOrderDetailActivityNew.orderStatusText.getText().toString());
        assertEquals("完成配送", AlearyOrderDetailActivityNew.confirmButton.getText().toString());
        assertEquals(View.VISIBLE, AlearyOrderDetailActivityNew.confirmButton.getVisibility());
    }

    private static void push(String extras) {
        // Delivers a custom message to the receiver directly, with the given JSON as the push's
        // extra data.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, extras);
        new JpushReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    @Test
    public void weChatAnswersEndTheirEntryScreens() throws Exception {
        // A pay answer with error code -1 is rebroadcast with the order id taken from wx_extdata,
        // and the entry screen finishes. A cancelled answer (-2) finishes the other entry screen.
        Intent pay = new Intent().putExtra("wx_errcode", -1).putExtra("wx_type", 5).putExtra("wx_extdata", "1001");
        WXPayEntryActivity payEntry = start(WXPayEntryActivity.class, pay);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.jms.jimaisong.wxpay", sent.getAction());
        assertEquals("1001", sent.getStringExtra("orderid"));
        assertTrue(payEntry.isFinishing());
        Intent cancelled = new Intent().putExtra("wx_errcode", -2).putExtra("wx_transaction", "auth1");
        assertTrue(start(WXEntryActivity.class, cancelled).isFinishing());
    }

    /** The list rows: its header and footer rows, and each group's row with its products, no more. */
    private static void assertGroupsExpandedOnce(android.app.Activity a, int headerAndFooterRows) {
        ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.products_lv);
        android.widget.ExpandableListAdapter groups = lv.getExpandableListAdapter();
        // Expects every group to be expanded exactly once. For example, one header or footer row
        // and two groups of three products give 1 + (1 + 3) + (1 + 3) = 9 rows.
        int rows = headerAndFooterRows;
        for (int g = 0; g < groups.getGroupCount(); g++) {
            rows += 1 + groups.getChildrenCount(g);
        }
        assertEquals(rows, lv.getCount());
    }

    @Test
    public void orderScreensOpenWithoutFeeStatusOrShopsAndExpandOnlyTheirGroups() throws Exception {
        loginCourier();
        Intent grab = withOrder("1002");
        Order o = (Order) grab.getSerializableExtra("order");
        // An empty fee and a null status must not stop the grab-detail screen from opening, and
        // the fee then shows as ￥0.00.
        o.cart.setFee("");
        o.payment.setStatus(null);
        CanOrderDetailActivityNew can = start(CanOrderDetailActivityNew.class, grab);
        assertEquals("￥0.00", ((TextView) can.findViewById(R.id.gukezf_tv_free)).getText().toString());
        assertGroupsExpandedOnce(can, 1);

        assertGroupsExpandedOnce(start(AlearyOrderDetailActivityNew.class, withOrder("1014")), 2);
        Intent taken = withOrder("1014");
        o = (Order) taken.getSerializableExtra("order");
        o.cart.setFee("");
        o.payment.setStatus(null);
        // A null shopping list still yields the same two extra rows on the taken-order screen.
        o.cart.setShoppinglist(null);
        assertGroupsExpandedOnce(start(AlearyOrderDetailActivityNew.class, taken), 2);

        Intent done = withOrder("1017");
        ((Order) done.getSerializableExtra("order")).cart.setFee(null);
        ((Order) done.getSerializableExtra("order")).payment.setStatus(null);
        FinishOrderDetailActivityNew finished = start(FinishOrderDetailActivityNew.class, done);
        // With the fee and status cleared, the finished screen still shows the reward line with
        // ￥2.00.
        assertEquals("系统奖励：￥2.00", ((TextView) finished.findViewById(R.id.gukezf_tv_free)).getText().toString());
        assertGroupsExpandedOnce(finished, 2);

        Intent old = withOrder("1014");
        ((Order) old.getSerializableExtra("order")).cart.setShoppinglist(null);
        // The older taken-order screen opens without a shopping list. Its phone popup dials the
        // customer's number.
        AlearyOrderDetailActivity first = start(AlearyOrderDetailActivity.class, old);
        first.findViewById(R.id.phone_number).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_orderdetail_dailcustome).performClick();
        assertEquals("tel:13911110001", nextStarted().getDataString());
    }

    @Test
    public void routesOpenTheInstalledMapAppWithNoStoredPlaceAndTheWholeAddress() throws Exception {
        loginCourier();
        // With only the Baidu map package installed, route buttons on all three screens start an
        // Intent aimed at that package.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        Intent grab = withOrder("1002");
        ((Order) grab.getSerializableExtra("order")).address.addr = "光华路1号 A&B座#3";
        CanOrderDetailActivityNew can = start(CanOrderDetailActivityNew.class, grab);
        can.findViewById(R.id.luxian_tv).performClick();
        Intent route = nextStarted();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        // getQueryParameter decodes the URI, so this holds only if the space, & and # in the
        // address were encoded and did not split the query.
        assertTrue(route.getData().getQueryParameter("destination").endsWith("|name:光华路1号 A&B座#3"));
        start(AlearyOrderDetailActivityNew.class, withOrder("1014")).findViewById(R.id.luxian_tv_qh).performClick();
        assertEquals("com.baidu.BaiduMap", nextStarted().getPackage());
        start(FinishOrderDetailActivityNew.class, withOrder("1017")).findViewById(R.id.luxian_tv_qh).performClick();
        assertEquals("com.baidu.BaiduMap", nextStarted().getPackage());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // With the second map package also installed, the same button starts an Intent that
        // carries the address in the "dname" parameter.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        can.findViewById(R.id.luxian_tv).performClick();
        assertEquals("光华路1号 A&B座#3", nextStarted().getData().getQueryParameter("dname"));
    }

    @Test
    public void settlementTotalsKeepTheLastCentAndAMissingFee() throws Exception {
        loginCourier();
        Order cod = (Order) withOrder("1014").getSerializableExtra("order");
        // A null fee counts as nothing: 0.29 cash gives a total of ￥0.29, with the last cent kept.
        cod.cart.setFee(null);
        BalanceActivity balance = start(BalanceActivity.class, new Intent().putExtra("orderkey", cod));
        ((EditText) balance.findViewById(R.id.hdfk_xpje)).setText("0.29");
        assertEquals("￥0.29", ((TextView) balance.findViewById(R.id.hj_hdfk)).getText().toString());
        Order paid = (Order) withOrder("1015").getSerializableExtra("order");
        paid.cart.setFee(null);
        BalanceActivity online = start(BalanceActivity.class, new Intent().putExtra("orderkey", paid));
        ((EditText) online.findViewById(R.id.srxpje)).setText("0.29");
        // Online, 0.29 against a reference of 31.50 shows "多￥31.21". Typing below the reference
        // gives the 多 prefix, and typing above gives 少.
        assertEquals("多￥31.21", ((TextView) online.findViewById(R.id.cjjecj)).getText().toString());
    }

    private JsonObject listed(String method, String id) throws Exception {
        // Posts page 1 of the given list method and returns the row with a matching orderid, or
        // null when the order is not on that page.
        for (JsonElement o : post(method, "{\"pageno\":\"1\"}").getAsJsonArray("result")) {
            if (id.equals(o.getAsJsonObject().get("orderid").getAsString())) {
                return o.getAsJsonObject();
            }
        }
        return null;
    }
}
