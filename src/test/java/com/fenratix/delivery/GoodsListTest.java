/*
 * Drives the goods screens in Robolectric against the server state inherited from AppTest: each
 * test logs in, seeds or edits rows in server.state(), starts a screen, clicks inside list or grid
 * cells, and then waits until both the server rows and the adapters show the change. The helpers
 * at the end tie this together. find scans the server's JSON arrays on every call, tags and pids
 * unwrap adapters, and cell forces a 480x800 layout so that child views exist before they are
 * clicked. Waits poll until their condition holds, so clicks whose answers arrive later can still
 * be checked.
 */
package com.fenratix.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenratix.delivery.activity.CategoryThreeGoodsActivity;
import com.fenratix.delivery.activity.CategoryTwoGoodsActivity;
import com.fenratix.delivery.activity.DpdpBiaoQianmcActivity;
import com.fenratix.delivery.activity.DpgliPaiXuActivity;
import com.fenratix.delivery.activity.GoodReddetailActivity;
import com.fenratix.delivery.activity.GooddetailActivity;
import com.fenratix.delivery.activity.GoodsActivity;
import com.fenratix.delivery.activity.GoodsCountZeroActivity;
import com.fenratix.delivery.activity.GoodsRedListActivity;
import com.fenratix.delivery.activity.TagAndRedSelectGoodsActivity;
import com.fenratix.delivery.activity.TagListGoodsActivity;
import com.fenratix.delivery.activity.adapter.CategoryThreeAdapter;
import com.fenratix.delivery.activity.adapter.GoodsProductAdapter;
import com.fenratix.delivery.activity.adapter.GoodsTagAdapter;
import com.fenratix.delivery.activity.adapter.ProductAdapter;
import com.fenratix.delivery.activity.adapter.RedPacketAdapter;
import com.fenratix.delivery.activity.adapter.TagListProductAdapter;
import com.fenratix.delivery.customView.DateTimePickerPopup;
import com.fenratix.delivery.model.NewOps;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/** Goods lists as a shopkeeper uses them: on-sale and off-sale tabs, categories, zero stock, tags, promotions. */
public class GoodsListTest extends AppTest {

    @Test
    public void onSaleTabShowsTagsAPageAtATimeAndTakesAProductDown() throws Exception {
        // Logging in comes first because the goods and tag requests are refused without it, as the
        // tag-order test shows.
        loginCourier();
        // Putting p8 and p12 on sale and adding p30 gives the three extra on-sale goods behind a
        // totalcount of 13 and a tag list longer than one page of 10.
        goods("p8").addProperty("salestate", "0");
        goods("p12").addProperty("salestate", "0");
        server.state().getAsJsonArray("goods").add(JsonParser.parseString("{\"pid\":\"p30\",\"shopid\":\"s1\","
                + "\"pname\":\"手工面包\",\"pprice\":\"800\",\"count\":\"5\",\"salestate\":\"0\",\"barcode\":\"\"}"));
        GoodsActivity a = start(GoodsActivity.class, new Intent());
        final PullToRefreshBase<?> pull = (PullToRefreshBase<?>) a.findViewById(R.id.home_listview);
        final ListView list = (ListView) pull.getRefreshableView();
        // The first load fills exactly one page, so the wait expects 10 tags before looking at any
        // of them.
        waitFor(() -> list.getAdapter() != null && tags(list).getCount() == 10);
        assertEquals("苹果梨", tags(list).tags.get(0).getCategoryname());
        assertEquals(13, pref("totalcount"));
        // Starting another refresh here loads the next page, which appends the eleventh tag at
        // index 10.
        pull.setRefreshing(false);
        waitFor(() -> tags(list).getCount() == 11);
        assertEquals("其他", tags(list).tags.get(10).getCategoryname());

        // The first product of the first tag row is taken down. The server marks it "1", the
        // off-sale grid gains it, the row keeps one product, and totalcount falls from 13 to 12.
        cell(a, list, 0, 0).findViewById(R.id.doGoodsButton).performClick();
        waitFor(() -> "1".equals(state(goods("p1"), "salestate")));
        // The adapter is read once, before any answer arrives, so the wait below expects this same
        // instance to gain p1.
        final Adapter offSale = offSaleGrid(a).getAdapter();
        waitFor(() -> pids(offSale).contains("p1") && tags(list).tags.get(0).getProductlist().size() == 1);
        assertEquals(12, pref("totalcount"));
    }

    @Test
    public void offSaleTabPutsAProductUpAndOpensOneWithoutStock() throws Exception {
        loginCourier();
        // With zero stock, p13 becomes the off-sale product whose button opens the detail screen
        // instead of putting it up.
        goods("p13").addProperty("count", "0");
        GoodsActivity a = start(GoodsActivity.class, new Intent());
        final GridView grid = offSaleGrid(a);
        // The off-sale grid starts with p8, p12 and p13 in that order.
        waitFor(() -> grid.getAdapter() != null && pids(grid.getAdapter()).size() == 3);
        assertEquals("[p8, p12, p13]", pids(grid.getAdapter()).toString());
        // Cell 0 is p8. Putting it up sets its server salestate to "0", removes it from the grid
        // and raises totalcount to 11.
        cell(a, grid, 0).findViewById(R.id.doGoodsButton).performClick();
        waitFor(() -> "0".equals(state(goods("p8"), "salestate")) && pids(grid.getAdapter()).size() == 2);
        assertEquals(11, pref("totalcount"));

        // Once p8 is gone, cell 1 is p13. Its count is 0, so the button starts GooddetailActivity
        // with the product as a serializable extra and changes no state.
        cell(a, grid, 1).findViewById(R.id.doGoodsButton).performClick();
        Intent detail = nextStarted();
        assertEquals(GooddetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p13", ((NewOps.Product) detail.getSerializableExtra("product")).getPid());
    }

    @Test
    public void goodsTabsShowTheirListsOnANewViewAndDropAnswersAfterLeaving() throws Exception {
        loginCourier();
        // The controller is kept instead of using start, so the test can later pause, stop and
        // destroy the screen itself.
        ActivityController<GoodsActivity> c = Robolectric.buildActivity(GoodsActivity.class, new Intent()).setup();
        final GoodsActivity a = c.get();
        waitFor(() -> offSaleGrid(a).getAdapter() != null && onSaleList(a).getAdapter() != null);
        int tagCount = tags(onSaleList(a)).getCount();
        FragmentManager fm = a.getSupportFragmentManager();
        // Detaching and reattaching each page fragment rebuilds its view. The tag follows the
        // "android:switcher:<pager id>:<position>" names that FragmentPagerAdapter gives its
        // pages.
        for (int i = 0; i < 2; i++) {
            Fragment tab = fm.findFragmentByTag("android:switcher:" + R.id.goods_viewpager + ":" + i);
            fm.beginTransaction().detach(tab).commit();
            fm.executePendingTransactions();
            fm.beginTransaction().attach(tab).commit();
            fm.executePendingTransactions();
        }
        // The rebuilt views must get adapters again, with the same tag count and off-sale goods as
        // before.
        assertTrue(onSaleList(a).getAdapter() != null && offSaleGrid(a).getAdapter() != null);
        assertEquals(tagCount, tags(onSaleList(a)).getCount());
        assertEquals("[p8, p12, p13]", pids(offSaleGrid(a).getAdapter()).toString());
        // The new views' reloads are answered after the screen is gone.
        c.pause().stop().destroy();
        // Letting the late answers run after destroy checks that they are handled once the views
        // are gone; the test fails if that throws.
        settle();
    }

    @Test
    public void pullsEndOnABadAnswerAndAFirstPageWithoutAListShowsTheNoGoodsText() throws Exception {
        loginCourier();
        final GoodsActivity a = start(GoodsActivity.class, new Intent());
        waitFor(() -> offSaleGrid(a).getAdapter() != null && onSaleList(a).getAdapter() != null);
        // From here on, requests get "Bad Gateway" as their answer.
        answerWith("Bad Gateway");
        final PullToRefreshBase<?> onSale = (PullToRefreshBase<?>) a.findViewById(R.id.home_listview);
        final PullToRefreshBase<?> offSale = (PullToRefreshBase<?>) a.findViewById(R.id.RefreshScrollView_ps);
        offSale.setRefreshing(true);
        // The failed pull must still hide its header, and the grid must keep its old goods.
        waitFor(() -> !offSale.isHeaderShown());
        assertEquals("[p8, p12, p13]", pids(offSaleGrid(a).getAdapter()).toString());
        // A success flag of "0" with an empty result stands for a first page without a list. Both
        // tabs then hide their content and show noshopTextView beside the off-sale list.
        answerWith("{\"succ\":\"0\",\"msg\":\"\",\"result\":{}}");
        onSale.setRefreshing(true);
        offSale.setRefreshing(true);
        waitFor(() -> a.findViewById(R.id.goodsRelativeLayout).getVisibility() == View.GONE
                && offSale.getVisibility() == View.GONE && !onSale.isHeaderShown() && !offSale.isHeaderShown());
        assertEquals(View.VISIBLE, ((View) offSale.getParent()).findViewById(R.id.noshopTextView).getVisibility());
    }

    @Test
    public void categoryMenuOpensASecondLevelCategoryWhoseGoodsCanBeTakenDown() throws Exception {
        loginCourier();
        GoodsActivity a = start(GoodsActivity.class, new Intent());
        // The saved totalcount shows that the first goods load has finished.
        waitFor(() -> pref("totalcount") != null);
        // The first click is allowed to settle before the second, and the popup read below is the
        // latest window shown.
        a.findViewById(R.id.codetextLinearLayout).performClick();
        settle();
        a.findViewById(R.id.codetextLinearLayout).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The second-level categories are the GridView at child 0 of the menu's frameLayout.
        // Building cell 0 and clicking it must open a screen for category c11.
        GridView seconds = (GridView) ((FrameLayout) menu.findViewById(R.id.frameLayout)).getChildAt(0);
        seconds.getAdapter().getView(0, null, seconds).performClick();
        Intent opened = nextStarted();
        assertEquals("c11", opened.getStringExtra("categorytwoid"));

        // The captured intent is started by hand, because the started activity is only recorded,
        // not created.
        CategoryTwoGoodsActivity two = start(CategoryTwoGoodsActivity.class, opened);
        final ListView list = (ListView) ((PullToRefreshBase<?>) two.findViewById(R.id.home_listview)).getRefreshableView();
        // The category screen has two rows here, and its header shows the name 水果.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("水果", ((TextView) two.findViewById(R.id.tagname_tv)).getText().toString());
        cell(two, list, 0, 0).findViewById(R.id.doGoodsButton).performClick();
        waitFor(() -> "1".equals(state(goods("p1"), "salestate")));
        // After p1 goes down, the first row's product list shrinks to one entry in place.
        waitFor(() -> ((CategoryThreeAdapter) list.getAdapter()).items.get(0).getProductlist().size() == 1);
    }

    @Test
    public void aTagsMoreButtonListsItsCategoryAndTakesDownThere() throws Exception {
        loginCourier();
        // Four more on-sale goods in c111 give that category the six goods the grid wait expects.
        // p34 ends up in the last cell.
        for (int i = 31; i <= 34; i++) {
            server.state().getAsJsonArray("goods").add(JsonParser.parseString("{\"pid\":\"p" + i + "\",\"shopid\":\"s1\","
                    + "\"pname\":\"苹果" + i + "\",\"pprice\":\"500\",\"count\":\"9\",\"salestate\":\"0\",\"cat\":\"c111\"}"));
        }
        GoodsActivity a = start(GoodsActivity.class, new Intent());
        final ListView list = (ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.home_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null);
        // Without a layout pass the list has no child rows. The codetext view in row 0 is the
        // tag's more button, which opens c111.
        layout(a);
        list.getChildAt(0).findViewById(R.id.codetext).performClick();
        Intent opened = nextStarted();
        assertEquals("c111", opened.getStringExtra("categoryid"));

        CategoryThreeGoodsActivity three = start(CategoryThreeGoodsActivity.class, opened);
        final GridView grid = (GridView) three.findViewById(R.id.product_gv);
        waitFor(() -> grid.getAdapter() != null && pids(grid.getAdapter()).size() == 6);
        // Cell 5 is p34. Taking it down leaves five goods and sets its server salestate to "1".
        cell(three, grid, 5).findViewById(R.id.doGoodsButton).performClick();
        waitFor(() -> pids(grid.getAdapter()).size() == 5);
        assertEquals("1", state(goods("p34"), "salestate"));
    }

    @Test
    public void theZeroStockTipListsGoodsWithoutStock() throws Exception {
        loginCourier();
        GoodsActivity a = start(GoodsActivity.class, new Intent());
        // The tip only becomes visible once the goods load has found products without stock.
        final View tip = a.findViewById(R.id.tipTextView);
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
        tip.performClick();
        Intent opened = nextStarted();
        assertEquals(GoodsCountZeroActivity.class.getName(), opened.getComponent().getClassName());

        GoodsCountZeroActivity zero = start(GoodsCountZeroActivity.class, opened);
        final GridView grid = (GridView) zero.findViewById(R.id.product_gv);
        waitFor(() -> grid.getAdapter() != null);
        // p4 is the only product on sale with no stock.
        assertEquals("[p4]", pids(grid.getAdapter()).toString());
        // The first click takes p4 down. The server row and the adapter's own copy must both read
        // "1" afterward.
        cell(zero, grid, 0).findViewById(R.id.doGoodsButton).performClick();
        waitFor(() -> "1".equals(state(goods("p4"), "salestate"))
                && "1".equals(((ProductAdapter) grid.getAdapter()).getProduct(0).getSalestate()));
        // With p4 now off sale and still without stock, the same button opens the detail screen,
        // as for p13 in the off-sale tab.
        cell(zero, grid, 0).findViewById(R.id.doGoodsButton).performClick();
        assertEquals(GooddetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void takingDownIsRefusedForPromotedGoodsAndWarnsAtTheMinimum() throws Exception {
        loginCourier();
        // The server's limitcount of 10 is the number the take-down warning quotes below.
        server.state().addProperty("limitcount", 10);
        GoodsActivity a = start(GoodsActivity.class, new Intent());
        final ListView list = (ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.home_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null);
        // Row 1, cell 0 is p3, which takes part in a promotion. The click only toasts, and p3
        // stays at "0".
        cell(a, list, 1, 0).findViewById(R.id.doGoodsButton).performClick();
        settle();
        assertEquals("参与活动的商品不可下架", ShadowToast.getTextOfLatestToast());
        assertEquals("0", state(goods("p3"), "salestate"));

        // Taking p1 down first shows a dialog whose message quotes the limit. Only the positive
        // button sends the request.
        cell(a, list, 0, 0).findViewById(R.id.doGoodsButton).performClick();
        View warning = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertTrue(((TextView) warning).getText().toString().contains("商品不足10个"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> "1".equals(state(goods("p1"), "salestate")));
    }

    @Test
    public void aPaddedGridReusesACellOnlyForItsOwnKind() throws Exception {
        List<NewOps.Product> five = new ArrayList<NewOps.Product>();
        for (int i = 1; i <= 5; i++) {
            five.add(new Gson().fromJson("{\"pid\":\"p" + i + "\",\"pname\":\"商品" + i + "\",\"pprice\":\"500\","
                    + "\"count\":\"9\",\"salestate\":\"0\"}", NewOps.Product.class));
        }
        // With five products the adapter pads the grid, so position 5 is a blank cell and 0 to 4
        // are products.
        GoodsProductAdapter grid = new GoodsProductAdapter(RuntimeEnvironment.getApplication(), five);
        View blank = grid.getView(5, null, null);
        View product = grid.getView(0, null, null);
        // A product cell handed in for a padding position must not be reused: the returned view
        // has no tag.
        assertEquals(null, grid.getView(5, product, null).getTag());
        // In the other direction, a blank cell handed in for position 4 must still give a product
        // view showing 商品5.
        assertEquals("商品5", ((TextView) grid.getView(4, blank, null).findViewById(R.id.ops_product_ppname_tv)).getText().toString());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void goodsRequestsAnsweredWithoutJsonShowTheirFailure() throws Exception {
        // ResponseInfo's (Object, int) constructor is not public, so it is opened through
        // reflection to build a 200 answer.
        Constructor<?> info = ResponseInfo.class.getDeclaredConstructor(Object.class, int.class);
        info.setAccessible(true);
        // Each callback class is found by name in the adapter package, built through its first
        // declared constructor with null and 0, and given an "<html>" body. Its toast must end
        // with the network hint.
        for (String name : new String[]{"TopCallBack", "DeleteCallBack", "OnSaleCallback", "OffSaleCallback"}) {
            Constructor<?> callback = Class.forName("com.fenratix.delivery.activity.adapter." + name).getDeclaredConstructors()[0];
            callback.setAccessible(true);
            // Resetting the toasts first makes the latest toast belong to this callback.
            ShadowToast.reset();
            ((RequestCallBack<String>) callback.newInstance(null, 0)).onSuccess((ResponseInfo<String>) info.newInstance("<html>", 200));
            assertTrue(name, ShadowToast.getTextOfLatestToast().endsWith("请检查网络连接或稍后再试"));
        }
    }

    @Test
    public void aTagIsRenamedButNotToNothing() throws Exception {
        loginCourier();
        DpdpBiaoQianmcActivity a = start(DpdpBiaoQianmcActivity.class,
                new Intent().putExtra("tagname", "新品").putExtra("tagid", "t2"));
        // The name field is child 0 of llcontent and starts with the tagname extra.
        EditText name = (EditText) ((ViewGroup) a.findViewById(R.id.llcontent)).getChildAt(0);
        assertEquals("新品", name.getText().toString());
        // A name of one space counts as empty: saving only toasts and keeps the screen open.
        name.setText(" ");
        a.findViewById(R.id.iv_share_tv).performClick();
        settle();
        assertEquals("请输入标签名称", ShadowToast.getTextOfLatestToast());
        name.setText("新品上市");
        a.findViewById(R.id.iv_share_tv).performClick();
        // A real name is saved, the screen finishes, and the server's t2 row carries the new
        // lablename.
        waitFor(a::isFinishing);
        assertEquals("新品上市", state(tag("t2"), "lablename"));
    }

    @Test
    public void tagOrderIsNotSavedWhenTheTagsDidNotLoad() throws Exception {
        DpgliPaiXuActivity a = start(DpgliPaiXuActivity.class, new Intent()); // not logged in: the tags are refused
        // Once the refusal toast has appeared, pressing save must leave the screen open, since
        // there is no loaded order to send.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        a.findViewById(R.id.iv_share_tv).performClick();
        assertFalse(a.isFinishing());
    }

    @Test
    public void aTagsGoodsAreStuckOnTopRemovedAndAdded() throws Exception {
        loginCourier();
        TagListGoodsActivity a = start(TagListGoodsActivity.class, new Intent().putExtra("tagid", "t1").putExtra("tagname", "热销"));
        final GridView grid = (GridView) a.findViewById(R.id.product_gv);
        waitFor(() -> grid.getAdapter() != null);
        // Tag t1 starts with p1, p5, p7 and p11.
        assertEquals("[p1, p5, p7, p11]", pids(grid.getAdapter()).toString());
        // Cell 2 is p7. Its top button moves it to the front in both the adapter and the server's
        // pids array.
        cell(a, grid, 2).findViewById(R.id.topGoodsButton).performClick();
        waitFor(() -> "p7".equals(((TagListProductAdapter) grid.getAdapter()).getProduct(0).getPid()));
        assertEquals("[\"p7\",\"p1\",\"p5\",\"p11\"]", tag("t1").get("pids").toString());
        // After the move, cell 2 is p5, so the delete removes p5 from both lists.
        cell(a, grid, 2).findViewById(R.id.deleteGoodsButton).performClick();
        waitFor(() -> pids(grid.getAdapter()).size() == 3);
        assertEquals("[\"p7\",\"p1\",\"p11\"]", tag("t1").get("pids").toString());

        a.findViewById(R.id.iv_share_tv).performClick();
        // The picker is started from the intent the add button recorded.
        TagAndRedSelectGoodsActivity pick = start(TagAndRedSelectGoodsActivity.class, nextStarted());
        final GridView goods = (GridView) pick.findViewById(R.id.product_gv);
        waitFor(() -> goods.getAdapter() != null);
        List<String> onSale = pids(goods.getAdapter());
        // Cell 0 shows the tag_product_ImageView1 mark and cell 1 does not.
        assertEquals(View.VISIBLE, cell(pick, goods, 0).findViewById(R.id.tag_product_ImageView1).getVisibility());
        assertEquals(View.GONE, cell(pick, goods, 1).findViewById(R.id.tag_product_ImageView1).getVisibility());
        // Positions come from indexOf on the loaded list, so the clicks pick p2 and p9 wherever
        // they sit in the grid.
        goods.performItemClick(null, onSale.indexOf("p2"), 0);
        goods.performItemClick(null, onSale.indexOf("p9"), 0);
        pick.findViewById(R.id.iv_share_tv).performClick();
        waitFor(() -> pids(grid.getAdapter()).size() == 5);
        // Confirming appends the picks after the tag's goods, in the order they were clicked.
        assertEquals("[\"p7\",\"p1\",\"p11\",\"p2\",\"p9\"]", tag("t1").get("pids").toString());
    }

    @Test
    public void promotionsListTheServersAndAreChanged() throws Exception {
        loginCourier();
        GoodsRedListActivity a = start(GoodsRedListActivity.class, new Intent());
        final ListView list = (ListView) a.findViewById(R.id.modifyGoodsPriceListView);
        waitFor(() -> list.getAdapter() != null);
        // The server has two promotions, and row 0 shows the nut product with a 5-yuan packet.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("每日坚果 25g×7", ((TextView) cell(a, list, 0).findViewById(R.id.goodsNameTextView)).getText().toString());
        assertEquals("5元红包", ((TextView) cell(a, list, 0).findViewById(R.id.goodsRedTextView)).getText().toString());
        list.performItemClick(null, 0, 0);

        GoodReddetailActivity detail = start(GoodReddetailActivity.class, nextStarted());
        EditText money = (EditText) detail.findViewById(R.id.redMoneyEditText);
        // The detail screen shows the amount in yuan with two decimals, so 5 reads "5.00".
        assertEquals("5.00", money.getText().toString());
        money.setText("3");
        detail.findViewById(R.id.iv_share_tv).performClick();
        waitFor(() -> "3元红包".equals(((TextView) cell(a, list, 0).findViewById(R.id.goodsRedTextView)).getText().toString()));
        // The entered amount is stored in hundredths: "3" becomes 300 in the server's act for p9,
        // and the list row is updated in place.
        assertEquals(300, act("p9").get("money").getAsInt());
    }

    @Test
    public void aPromotionIsAddedForAPickedProductOnceItsTimesAreRight() throws Exception {
        loginCourier();
        GoodsRedListActivity a = start(GoodsRedListActivity.class, new Intent());
        final ListView list = (ListView) a.findViewById(R.id.modifyGoodsPriceListView);
        waitFor(() -> list.getAdapter() != null);
        a.findViewById(R.id.addGoodsRedLinearLayout).performClick();
        TagAndRedSelectGoodsActivity pick = start(TagAndRedSelectGoodsActivity.class, nextStarted());
        final GridView goods = (GridView) pick.findViewById(R.id.product_gv);
        waitFor(() -> goods.getAdapter() != null);
        // When adding a promotion, the select mark is hidden and a single click picks the product.
        assertEquals(View.GONE, cell(pick, goods, 0).findViewById(R.id.select_product_ImageView1).getVisibility());
        goods.performItemClick(null, 0, 0);

        GoodReddetailActivity detail = start(GoodReddetailActivity.class, nextStarted());
        ((EditText) detail.findViewById(R.id.redMoneyEditText)).setText("2");
        ((EditText) detail.findViewById(R.id.redNumEditText)).setText("10");
        // Confirming the picker without moving a wheel keeps its starting time. The save is then
        // refused because the end time is not later than the start, and no act for p1 is created.
        detail.findViewById(R.id.redEndTextView).performClick();
        DateTimePickerPopup picker = (DateTimePickerPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.confirmButton.performClick();
        detail.findViewById(R.id.iv_share_tv).performClick();
        settle();
        assertEquals("结束时间须晚于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(null, act("p1"));

        detail.findViewById(R.id.redEndTextView).performClick();
        picker = (DateTimePickerPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Scrolling the year wheel one step moves the end time a year ahead, which passes the
        // check.
        picker.yearWheel.scrollToItem(1);
        picker.confirmButton.performClick();
        detail.findViewById(R.id.iv_share_tv).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The new act holds 200 for "2", 10 packets, and an end after its start.
        assertEquals(200, act("p1").get("money").getAsInt());
        assertEquals(10, act("p1").get("num").getAsInt());
        assertTrue(act("p1").get("end").getAsLong() > act("p1").get("start").getAsLong());

        // from a time in April, the next year opens on January with all its 31 days
        DateTimePickerPopup april = new DateTimePickerPopup(detail, "202504151230", "结束时间");
        april.yearWheel.scrollToItem(1);
        april.dayWheel.scrollToItem(30);
        // Year index 1 after 2025 is 2026, and day index 30 is day 31, so the picker yields
        // 2026-1-31.
        assertEquals("2026-1-31", april.selectedYear + "-" + april.selectedMonth + "-" + april.selectedDay);
    }

    // ---- helpers

    private JsonObject goods(String pid) {
        // Goods rows are keyed by pid.
        return find("goods", "pid", pid);
    }

    private JsonObject tag(String id) {
        // Tag rows are keyed by the server's lableid field.
        return find("tags", "lableid", id);
    }

    /**
     * Returns null while no promotion exists for the product, which the refused-save check relies
     * on.
     */
    private JsonObject act(String pid) {
        return find("acts", "pid", pid);
    }

    /**
     * Scans the named array of server.state() on every call and returns the first row whose key
     * matches, or null. Every row must carry the key, or get(key) fails.
     */
    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : server.state().getAsJsonArray(list)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String state(JsonObject o, String key) {
        // Fails if the row lacks the key.
        return o.get(key).getAsString();
    }

    private static GoodsTagAdapter tags(ListView list) {
        // The on-sale ListView wraps GoodsTagAdapter in a HeaderViewListAdapter, so the real
        // adapter has to be unwrapped before its tags can be read.
        return (GoodsTagAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static ListView onSaleList(Activity a) {
        return (ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.home_listview)).getRefreshableView();
    }

    private static GridView offSaleGrid(Activity a) {
        // product_gv is looked up inside RefreshScrollView_ps because other views on the screen
        // can carry the same id.
        return (GridView) a.findViewById(R.id.RefreshScrollView_ps).findViewById(R.id.product_gv);
    }

    /** The pids of a grid's goods (padding cells left out). */
    private static List<String> pids(Adapter adapter) {
        List<String> pids = new ArrayList<String>();
        // getCount includes padding cells, but getItem throws for them. The first padding position
        // therefore ends the list, leaving three pids for three products.
        for (int i = 0; i < adapter.getCount(); i++) {
            try {
                pids.add(((NewOps.Product) adapter.getItem(i)).getPid());
            } catch (IndexOutOfBoundsException padding) {
                return pids;
            }
        }
        return pids;
    }

    /** Lays the screen out as drawn on a 480x800 display. */
    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // Robolectric does not lay views out by itself. Without this exact measure and layout,
        // list and grid views have no children and getChildAt returns null.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static View cell(Activity a, AbsListView list, int i) {
        // Laying out again before each lookup picks up rows that answers added or removed. The
        // child index matches the adapter position only while the list is at its top.
        layout(a);
        return list.getChildAt(i);
    }

    /** Cell i of the product grid in row r of a list. */
    private static View cell(Activity a, ListView list, int r, int i) {
        // r is the visible row, and i is the cell within that row's own product grid.
        return ((GridView) cell(a, list, r).findViewById(R.id.product_gv)).getChildAt(i);
    }
}
