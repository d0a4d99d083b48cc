/*
 * Robolectric tests that drive the goods screens end to end against the server fake held by
 * AppTest, then read the server's goods list back through goods() to check what was saved. The
 * helpers chain together: search() logs in, opens SearchGoodsActivity and submits a keyword with
 * Enter; tapItem() finds a pid's row in that screen's adapter; detail() follows the intent that
 * tap starts into GooddetailActivity. pickPhoto() runs the photo picker's album path with a
 * generated PNG and returns its result to the host screen. frame(), scanner() and camera() feed
 * synthetic preview frames to the barcode scanner. Tests share the static categoryOnes lists and
 * the searching field, which keeps the latest search screen's controller.
 */
package com.fenratix.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.byl.datepicker.wheelview.WheelView;
import com.fenratix.delivery.activity.CanOrderDetailActivityNew;
import com.fenratix.delivery.activity.EditPostGoodActivity;
import com.fenratix.delivery.activity.GooddetailActivity;
import com.fenratix.delivery.activity.GoodsActivity;
import com.fenratix.delivery.activity.ImageShower;
import com.fenratix.delivery.activity.InsertNumAddGoodsActivity;
import com.fenratix.delivery.activity.MipcaActivityCapture;
import com.fenratix.delivery.activity.ModifyGoodsPriceActivity;
import com.fenratix.delivery.activity.ScanCodeNoGoodsActivity;
import com.fenratix.delivery.activity.SearchGoodsActivity;
import com.fenratix.delivery.activity.SelectAddNewGoodsActivity;
import com.fenratix.delivery.activity.SelectGoodsPhotoActivity;
import com.fenratix.delivery.customView.ActionDialog;
import com.fenratix.delivery.customView.CameraForbidDialog;
import com.fenratix.delivery.customView.CategoryPickerPopup;
import com.fenratix.delivery.customView.CodeUrlDialog;
import com.fenratix.delivery.customView.MyGridView;
import com.fenratix.delivery.customView.SlideShowView;
import com.fenratix.delivery.model.NewOps;
import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.model.Products;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.PriceFormatter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.pulltorefresh.library.PullToRefreshScrollView;

import org.common.image.util.BitmapUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Native graphics are needed so Bitmap.compress writes a real PNG whose width imageWidth() can
 * read back from the server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsEditTest extends AppTest {

    /** The server's goods whose key holds the value (pid when no key is given). */
    JsonObject goods(String... keyAndValue) {
        // With one argument that argument is the pid; with two the first is the key and the last
        // the value, e.g. goods("pname", "嫩豆苗") matches on pname. With no arguments the index
        // below is -1 and throws.
        String key = keyAndValue.length > 1 ? keyAndValue[0] : "pid";
        for (JsonElement g : server.state().getAsJsonArray("goods")) {
            // An entry that lacks the key yields a null get() and throws here. The match returns
            // the live object inside the server state, so addProperty on it changes what the
            // server will serve.
            if (keyAndValue[keyAndValue.length - 1].equals(g.getAsJsonObject().get(key).getAsString())) {
                return g.getAsJsonObject();
            }
        }
        // Callers read fields straight off the result, so a missing product surfaces as a
        // NullPointerException.
        return null;
    }

    /**
     * setText runs the field's input filters and text watchers just as typing would, which the
     * length and price cap checks depend on.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Kept so batchPutsSelectedGoodsOnSaleAtTypedPrices can pause and resume the same search
     * screen and see it reload.
     */
    ActivityController<SearchGoodsActivity> searching;

    SearchGoodsActivity search(String keyword) throws Exception {
        loginCourier();
        searching = Robolectric.buildActivity(SearchGoodsActivity.class).setup();
        final SearchGoodsActivity s = searching.get();
        type(s, R.id.et_home_search, keyword);
        // The search box is marked focused before Enter is dispatched, so any key handling that
        // looks at the focused view finds it.
        shadowOf(s).setCurrentFocus(s.findViewById(R.id.et_home_search));
        s.findViewById(R.id.et_home_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Returns once either the result area or the not-found panel is visible, so one helper
        // serves both hits and misses.
        waitFor(() -> s.findViewById(R.id.nextRelativeLayout).getVisibility() == View.VISIBLE
                || s.findViewById(R.id.noSearchGoodsRelativeLayout1).getVisibility() == View.VISIBLE);
        return s;
    }

    /**
     * Scans the adapter in display order; a missing pid fails the test with its name instead of
     * returning an index.
     */
    static int position(SearchGoodsActivity s, String pid) {
        for (int i = 0; i < s.adapter.products.size(); i++) {
            if (pid.equals(s.adapter.products.get(i).getPid())) {
                return i;
            }
        }
        throw new AssertionError(pid + " not listed");
    }

    /**
     * The grid click passes a null view and uses the position as the row id as well.
     */
    static void tapItem(SearchGoodsActivity s, String pid) {
        int i = position(s, pid);
        ((MyGridView) s.findViewById(R.id.product_gv)).performItemClick(null, i, i);
    }

    GooddetailActivity detail(String keyword, String pid) throws Exception {
        SearchGoodsActivity s = search(keyword);
        tapItem(s, pid);
        Intent next = nextStarted();
        // The detail screen must be started with no intent flags.
        assertEquals(0, next.getFlags());
        GooddetailActivity d = start(GooddetailActivity.class, next);
        // The category picker reads this static list, so the test waits until it is loaded before
        // any picker is opened.
        waitFor(() -> GooddetailActivity.categoryOnes != null);
        settle();
        return d;
    }

    /** Picks a photo of the given size through SelectGoodsPhotoActivity's album row, as the host's tap on viewId asks. */
    static void pickPhoto(Activity host, int viewId, int width) throws Exception {
        // The host starts the photo picker for a result; that request intent is kept so the
        // picker's answer can be sent back against it at the end.
        host.findViewById(viewId).performClick();
        Intent select = shadowOf(host).getNextStartedActivityForResult().intent;
        SelectGoodsPhotoActivity picker = start(SelectGoodsPhotoActivity.class, select);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_img_from_local).performClick();
        Intent album = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The file name carries the width, so pictures of different sizes never overwrite each
        // other, and each test's width uniquely identifies its upload.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + width + ".png");
        Bitmap photo = Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The picker must answer OK and finish on its own once the album returns a Uri.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        shadowOf(host).receiveResult(select, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    int imageWidth(String url) throws Exception {
        // Downloads over plain java.net and decodes with ImageIO; an undecodable response makes
        // read() return null and getWidth throw.
        return ImageIO.read(new java.net.URL(url)).getWidth();
    }

    @Test
    public void detailSavesPriceStockCategoryAndPhoto() throws Exception {
        // Price 36.5 is stored as "3650", i.e. multiplied by 100, and stock goes through
        // unchanged.
        GooddetailActivity d = detail("蛋糕", "p13");
        type(d, R.id.goodPriceTextViewEditText, "36.5");
        type(d, R.id.goodkucunTextViewEditText, "9");
        d.findViewById(R.id.selectfenleiTextView).performClick();
        // Picking first-level item 0 and second-level item 1 shows 叶菜 in the field and is saved as
        // category c121.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) popup.getContentView().findViewById(R.id.oneCategory)).scrollToItem(0);
        ((WheelView) popup.getContentView().findViewById(R.id.twoCategory)).scrollToItem(1);
        popup.getContentView().findViewById(R.id.queding).performClick();
        assertEquals("叶菜", ((TextView) d.findViewById(R.id.selectfenleiTextView)).getText().toString());
        // After the category is chosen the introduction field must be visible.
        assertEquals(View.VISIBLE, d.findViewById(R.id.goodsIntruductionEditText).getVisibility());
        pickPhoto(d, R.id.goodsImg, 64);

        d.findViewById(R.id.helpTextView).performClick();
        waitFor(d::isFinishing);
        JsonObject p13 = goods("p13");
        assertEquals("3650", p13.get("pprice").getAsString());
        assertEquals("9", p13.get("count").getAsString());
        assertEquals("c121", p13.get("cat").getAsString());
        assertEquals("1", p13.get("salestate").getAsString());
        // pdetailimgs holds a bare file name, which the fake serves under /files/; its width of 64
        // proves the picked photo was uploaded.
        String second = p13.get("pdetailimgs").getAsString();
        assertEquals(64, imageWidth("http://127.0.0.1:" + server.port() + "/files/" + second));
        // Saving also opens the goods list screen.
        assertEquals(GoodsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void categoryPickerShowsABlankItemForALevelWithoutChildren() throws Exception {
        GooddetailActivity d = detail("蛋糕", "p13");
        // Replaces the loaded categories with a fixture in which 蔬菜 (c12) has an empty third level
        // and 休闲零食 has an empty second level.
        GooddetailActivity.categoryOnes = new Gson().fromJson("[{categoryid:'c1',categoryname:'生鲜果蔬',categoryTwos:["
                + "{categoryid:'c11',categoryname:'水果',categoryThrees:[{categoryid:'c111',categoryname:'苹果梨'},{categoryid:'c112',categoryname:'柑橘'}]},"
                + "{categoryid:'c12',categoryname:'蔬菜',categoryThrees:[]}]},{categoryid:'c2',categoryname:'休闲零食',categoryTwos:[]}]",
                new TypeToken<List<NewOps.CategoryOne>>() {}.getType());
        d.findViewById(R.id.selectfenleiTextView).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) popup.getContentView().findViewById(R.id.oneCategory)).scrollToItem(0);
        ((WheelView) popup.getContentView().findViewById(R.id.twoCategory)).scrollToItem(0);
        ((WheelView) popup.getContentView().findViewById(R.id.threeCategory)).scrollToItem(1);
        ((WheelView) popup.getContentView().findViewById(R.id.twoCategory)).scrollToItem(1);
        // The latest popup is the picker itself, so its selection fields can be read directly.
        CategoryPickerPopup picker = (CategoryPickerPopup) popup;
        // After moving the second wheel to 蔬菜 the earlier third-level pick must be cleared to an
        // empty string, not kept as 柑橘.
        assertEquals("蔬菜 c12 []", picker.selectedTwo + " " + picker.selectedTwoId + " [" + picker.selectedThree + "]");
        // The static is shared with other tests, so the fixture is dropped here.
        GooddetailActivity.categoryOnes = null;
    }

    static void confirm() {
        // Presses the positive button of whichever dialog was shown last.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void detailShelfAndDeleteFollowTheirRules() throws Exception {
        // limitcount is 8 and totalcount 11 for the first two products.
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "limitcount", 8);
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "totalcount", 11);
        GooddetailActivity d = detail("苹果", "p1");
        // p1 has a single picture, so the slideshow holds exactly one page.
        assertEquals(1, ((SlideShowView) d.findViewById(R.id.slideshowView)).getAdapter().getCount());
        d.findViewById(R.id.xiajiaButton).performClick();
        waitFor(d::isFinishing);
        // The shelf button on p1 finishes the screen and leaves the server entry with salestate
        // "1".
        assertEquals("1", goods("p1").get("salestate").getAsString());

        GooddetailActivity inPromotion = detail("脐橙", "p3");
        inPromotion.findViewById(R.id.xiajiaButton).performClick();
        // p3 takes part in a promotion, so delete only shows a toast.
        inPromotion.findViewById(R.id.deleteGoodButton).performClick();
        assertEquals("参与活动的商品不可删除", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals("0", goods("p3").get("salestate").getAsString());
        // p3 keeps salestate "0", gets no removed flag, and its screen stays open.
        assertTrue(!goods("p3").has("removed") && !inPromotion.isFinishing());

        // With totalcount lowered to 8, equal to limitcount, deleting p2 first shows a warning
        // whose message contains the number 8.
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "totalcount", 8);
        GooddetailActivity last = detail("香梨", "p2");
        last.findViewById(R.id.deleteGoodButton).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().contains("不足8个"));
        confirm();
        // Confirming the warning leads to a second confirmation dialog; only after both does the
        // screen finish and the product get flagged removed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ActionDialog);
        confirm();
        waitFor(last::isFinishing);
        assertTrue(goods("p2").has("removed"));
    }

    @Test
    public void addedProductWithPhotoGoesOnSale() throws Exception {
        loginCourier();
        EditPostGoodActivity add = start(EditPostGoodActivity.class, new Intent());
        waitFor(() -> EditPostGoodActivity.categoryOnes != null);
        // The add screen's photo is picked with a unique width of 72 so it can be traced through
        // the listing.
        pickPhoto(add, R.id.goodsImgRelativeLayout, 72);
        type(add, R.id.goodsNameEditText, "自制酸奶");
        type(add, R.id.goodPriceTextViewEditText, "8.8");
        type(add, R.id.goodkucunTextViewEditText, "20");
        type(add, R.id.goodjianjieEditText, "每日现做");
        add.findViewById(R.id.selectfenleiTextView).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) popup.getContentView().findViewById(R.id.oneCategory)).scrollToItem(99); // the last one, 其他
        popup.getContentView().findViewById(R.id.queding).performClick();
        // The extra category field appears only for the 其他 choice, and its text becomes the
        // product's category name.
        assertEquals(View.VISIBLE, add.findViewById(R.id.otherfenleiEditText).getVisibility());
        type(add, R.id.otherfenleiEditText, "乳品");
        add.findViewById(R.id.helpTextView).performClick();
        waitFor(add::isFinishing);

        JsonObject listed = null;
        // Reads the first page of the on-sale listing from the server and scans every tag group's
        // product list by name; if none matches, listed stays null and the asserts below throw.
        for (JsonElement tag : post("queryUp", "{\"pageno\":1}").getAsJsonObject("result").getAsJsonArray("list")) {
            for (JsonElement p : tag.getAsJsonObject().getAsJsonArray("productlist")) {
                if ("自制酸奶".equals(p.getAsJsonObject().get("pname").getAsString())) {
                    listed = p.getAsJsonObject();
                }
            }
        }
        // 8.8 is stored as 880, the price times 100.
        assertEquals("880", listed.get("pprice").getAsString());
        assertEquals("20", listed.get("count").getAsString());
        assertEquals("乳品", listed.get("typenameone").getAsString());
        // Unlike pdetailimgs, pimg is a full URL and can be fetched as it stands.
        assertEquals(72, imageWidth(listed.get("pimg").getAsString()));
    }

    static EditText field(Activity a, int id) {
        // Casts without checking, so the id must belong to an EditText.
        return (EditText) a.findViewById(id);
    }

    @Test
    public void addScreenFieldsCapDeleteAndStayEditable() throws Exception {
        loginCourier();
        EditPostGoodActivity add = start(EditPostGoodActivity.class, new Intent());
        // 22 characters are cut to 20.
        type(add, R.id.goodsNameEditText, "一二三四五六七八九十一二三四五六七八九十多余");
        assertEquals(20, field(add, R.id.goodsNameEditText).length());
        // Builds 210 copies of one character; the introduction keeps 200.
        type(add, R.id.goodjianjieEditText, new String(new char[210]).replace('\0', '好'));
        assertEquals(200, field(add, R.id.goodjianjieEditText).length());
        type(add, R.id.goodkucunTextViewEditText, "12345");
        // Stock keeps at most four digits, so 12345 becomes 1234.
        assertEquals("1234", field(add, R.id.goodkucunTextViewEditText).getText().toString());
        type(add, R.id.goodPriceTextViewEditText, "12.50");
        field(add, R.id.goodPriceTextViewEditText).setText("99.99");
        // 99.99 ends as 99.9 in the price field.
        assertEquals("99.9", field(add, R.id.goodPriceTextViewEditText).getText().toString());
        for (int id : new int[]{R.id.goodsNameEditText, R.id.goodjianjieEditText, R.id.goodkucunTextViewEditText, R.id.goodPriceTextViewEditText}) {
            // Each capped field must still accept being emptied completely.
            field(add, id).getText().delete(0, field(add, id).length());
            assertEquals("", field(add, id).getText().toString());
        }
        field(add, R.id.goodsNameEditText).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field(add, R.id.goodsNameEditText).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Enter and the keyboard's done action must leave the fields focusable, so editing can
        // continue.
        assertTrue(field(add, R.id.goodsNameEditText).isFocusable() && field(add, R.id.goodPriceTextViewEditText).isFocusable());
    }

    @Test
    public void addedProductKeepsItsCategoryAndTwoDecimals() throws Exception {
        loginCourier();
        EditPostGoodActivity add = start(EditPostGoodActivity.class, new Intent());
        waitFor(() -> EditPostGoodActivity.categoryOnes != null);
        pickPhoto(add, R.id.goodsImgRelativeLayout, 30);
        type(add, R.id.goodsNameEditText, "嫩豆苗");
        type(add, R.id.goodkucunTextViewEditText, "6");
        type(add, R.id.goodjianjieEditText, "当天采摘");
        add.findViewById(R.id.selectfenleiTextView).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.oneCategory)).scrollToItem(0);
        ((WheelView) picker.findViewById(R.id.twoCategory)).scrollToItem(1);
        picker.findViewById(R.id.queding).performClick();
        add.findViewById(R.id.selectfenleiTextView).performClick();
        // Reopening the picker and cancelling must keep the category confirmed before, checked
        // below as c121.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.quxiao).performClick();
        // A lone dot is not a valid price; saving is refused with a toast and the screen stays
        // open.
        type(add, R.id.goodPriceTextViewEditText, ".");
        add.findViewById(R.id.helpTextView).performClick();
        assertEquals("请修改商品的价格", ShadowToast.getTextOfLatestToast());
        type(add, R.id.goodPriceTextViewEditText, "3.505");
        add.findViewById(R.id.helpTextView).performClick();
        waitFor(add::isFinishing);
        JsonObject added = goods("pname", "嫩豆苗");
        // 3.505 is saved as 350, not 351, so the third decimal is dropped rather than rounded.
        assertEquals("350", added.get("pprice").getAsString());
        assertEquals("c121", added.get("cat").getAsString());
    }

    @Test
    public void detailKeepsLoadedSlashesAndLineBreaksAndTakesStockEdits() throws Exception {
        // Changes the server's p13 before the screen loads it, so the slash and line break arrive
        // from the server.
        goods("p13").addProperty("pname", "蛋糕 6寸/个");
        goods("p13").addProperty("pdetail", "松软\n香甜");
        GooddetailActivity d = detail("蛋糕", "p13");
        assertEquals("蛋糕 6寸/个", field(d, R.id.goodsNameEditText).getText().toString());
        assertEquals("松软\n香甜", field(d, R.id.goodsIntruductionEditText).getText().toString());
        EditText name = field(d, R.id.goodsNameEditText);
        name.setSelection(name.length());
        // Appending a slash to the loaded name is rejected, although the slash loaded with the
        // name is kept.
        name.getText().insert(name.length(), "/");
        assertEquals("蛋糕 6寸/个", name.getText().toString());
        EditText stock = field(d, R.id.goodkucunTextViewEditText);
        stock.setText("10");
        // Deleting the 1 of 10 leaves an empty field, not a lone 0.
        stock.getText().delete(0, 1);
        assertEquals("", stock.getText().toString());
    }

    @Test
    public void searchPagesByNameAndShowsNotFound() throws Exception {
        for (int i = 1; i <= 14; i++) {
            // deepCopy keeps each of the 14 new entries independent of p5 and of each other.
            JsonObject g = goods("p5").deepCopy();
            g.addProperty("pid", "x" + i);
            g.addProperty("pname", "散装糖果" + i);
            server.state().getAsJsonArray("goods").add(g);
        }
        final SearchGoodsActivity s = search("糖果");
        // A page holds 12 results, and the bottom panel stays hidden while more pages may follow.
        assertEquals(12, s.adapter.products.size());
        assertEquals(View.GONE, s.findViewById(R.id.RelativeLayout8899).getVisibility());
        ((PullToRefreshScrollView) s.findViewById(R.id.RefreshScrollView_ps)).setRefreshing(false);
        // Enter while page 2 is in flight is dropped and leaves the paging as it was
        s.findViewById(R.id.et_home_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The second page brings the remaining 2, and the bottom panel then becomes visible.
        waitFor(() -> s.adapter.products.size() == 14);
        assertEquals(View.VISIBLE, s.findViewById(R.id.RelativeLayout8899).getVisibility());
        ((PullToRefreshScrollView) s.findViewById(R.id.RefreshScrollView_ps)).setRefreshing(false);
        // A further pull finds nothing, shows the end-of-data toast and adds no rows.
        waitFor(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(14, s.adapter.products.size());

        SearchGoodsActivity none = search("榴莲");
        assertEquals(View.VISIBLE, none.findViewById(R.id.noSearchGoodsRelativeLayout1).getVisibility());
        // The not-found panel's add button leads straight to the add-product screen.
        none.findViewById(R.id.addProductButton).performClick();
        assertEquals(EditPostGoodActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void batchPutsSelectedGoodsOnSaleAtTypedPrices() throws Exception {
        final SearchGoodsActivity s = search("0");
        // Enters multi-select mode; tapping a product already on sale is refused with a toast
        // instead of being selected.
        s.findViewById(R.id.shangjiaMoreTextView).performClick();
        tapItem(s, "p1");
        assertEquals("该商品已上架", ShadowToast.getTextOfLatestToast());
        tapItem(s, "p8");
        tapItem(s, "p12");
        s.findViewById(R.id.nextTextView).performClick();
        ModifyGoodsPriceActivity prices = start(ModifyGoodsPriceActivity.class, nextStarted());
        // Only the two selected products, p8 and p12, reach the price screen, with p8 in the first
        // row.
        assertEquals(2, prices.goodsListView.getChildCount());
        // A row bound again, as the list recycles it, keeps a single price watcher.
        View first = prices.goodsListView.getChildAt(0);
        // Binding the same row view for another position and back simulates recycling; a watcher
        // added per bind would leave two here.
        prices.goodsListView.getAdapter().getView(1, first, prices.goodsListView);
        prices.goodsListView.getAdapter().getView(0, first, prices.goodsListView);
        assertEquals(1, shadowOf((EditText) first.findViewById(R.id.goodsPriceEditText)).getWatchers().size());
        ((EditText) prices.goodsListView.getChildAt(0).findViewById(R.id.goodsPriceEditText)).setText("30");
        prices.findViewById(R.id.iv_share_tv).performClick();
        waitFor(prices::isFinishing);
        // Only p8's price was typed, so 30 becomes 3000 there, while both selected products end
        // with salestate "0".
        assertEquals("3000", goods("p8").get("pprice").getAsString());
        assertEquals("0", goods("p8").get("salestate").getAsString());
        assertEquals("0", goods("p12").get("salestate").getAsString());

        // Pausing and resuming the search screen must reload its list with the new state and
        // price.
        searching.pause().resume();
        waitFor(() -> "0".equals(s.adapter.products.get(position(s, "p12")).getSalestate()));
        assertEquals("3000", s.adapter.products.get(position(s, "p8")).getPprice());
    }

    @Test
    public void typedBarcodeOpensItsProductOrTheNotFoundScreen() throws Exception {
        loginCourier();
        GoodsActivity goodsScreen = start(GoodsActivity.class, new Intent());
        // Header more opens the add-method chooser, whose manual-entry row opens the barcode entry
        // screen.
        goodsScreen.findViewById(R.id.iv_header_more).performClick();
        SelectAddNewGoodsActivity chooser = start(SelectAddNewGoodsActivity.class, nextStarted());
        chooser.findViewById(R.id.insertCodeAddRelativeLayout).performClick();
        InsertNumAddGoodsActivity typed = start(InsertNumAddGoodsActivity.class, nextStarted());
        type(typed, R.id.insertNumEditText, "6921168509256");
        typed.findViewById(R.id.searchButton).performClick();
        // A known barcode makes the entry screen finish and open the detail screen with the name
        // filled in.
        waitFor(typed::isFinishing);
        GooddetailActivity d = start(GooddetailActivity.class, nextStarted());
        assertEquals("农夫山泉 550ml", ((EditText) d.findViewById(R.id.goodsNameEditText)).getText().toString());
        type(d, R.id.goodPriceTextViewEditText, "2.5");
        type(d, R.id.goodkucunTextViewEditText, "30");
        d.findViewById(R.id.xiajiaButton).performClick();
        waitFor(d::isFinishing);
        // The shelf button here saves the new product, finishes, and opens the goods list.
        assertEquals(GoodsActivity.class.getName(), nextStarted().getComponent().getClassName());
        JsonObject added = goods("barcode", "6921168509256");
        assertEquals("250", added.get("pprice").getAsString());
        assertEquals("0", added.get("salestate").getAsString());

        final InsertNumAddGoodsActivity unknown = start(InsertNumAddGoodsActivity.class, new Intent());
        type(unknown, R.id.insertNumEditText, "1234567890128");
        unknown.findViewById(R.id.searchButton).performClick();
        // A one-element array lets the lambda store the intent it found, since captured locals
        // must be effectively final, so it need not be fetched again.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        ScanCodeNoGoodsActivity notFound = start(ScanCodeNoGoodsActivity.class, next[0]);
        // An unknown code opens the not-found screen, which shows the typed code.
        assertEquals("商品条码:1234567890128", ((TextView) notFound.findViewById(R.id.scanCodeTextView)).getText().toString());
        notFound.findViewById(R.id.addGoodsButton).performClick();
        assertEquals(EditPostGoodActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A camera frame (luminance of width x height, as the sensor lies) showing the code upright on the portrait screen. */
    static byte[] frame(Camera camera, BarcodeFormat format, String text) throws Exception {
        // The frame is laid out as the sensor delivers it, width x height, while the code is drawn
        // for the portrait screen, so code axes are swapped against sensor axes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is encoded h*3/4 wide and w/3 tall; with a 640x480 preview that is 360 by 213.
        BitMatrix code = new MultiFormatWriter().encode(text, format, size.height * 3 / 4, size.width / 3);
        // One luminance byte per pixel; no chroma bytes follow.
        byte[] data = new byte[size.width * size.height];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Code x runs up the sensor rows from h/8 above the bottom edge, code y runs along
                // the sensor columns from w/3. With 640x480, ux 0 is row 419 and ux 359 is row 60,
                // while uy 0..212 covers columns 213..425.
                int ux = size.height - 1 - y - size.height / 8, uy = x - size.width / 3;
                // Bounds checks clip anything outside the matrix, in case the writer returns a
                // different size.
                boolean black = ux >= 0 && uy >= 0 && ux < code.getWidth() && uy < code.getHeight() && code.get(ux, uy);
                // Black modules become 0 and everything else 255.
                data[y * size.width + x] = (byte) (black ? 0 : 255);
            }
        }
        return data;
    }

    MipcaActivityCapture scanner() throws Exception {
        // Permission is granted first so the capture screen can use the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SelectAddNewGoodsActivity chooser = start(SelectAddNewGoodsActivity.class, new Intent());
        chooser.findViewById(R.id.scannerCodeAddQRImageView).performClick();
        MipcaActivityCapture scanner = start(MipcaActivityCapture.class, nextStarted());
        SurfaceView preview = scanner.findViewById(R.id.capture_preview);
        // Robolectric's fake surface doesn't announce itself, so every registered callback is told
        // the surface exists; whatever the screen sets up then is what camera() reads.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return scanner;
    }

    static Camera camera(MipcaActivityCapture scanner) throws Exception {
        // Reads the screen's private camera field by name; it throws if the field is renamed and
        // returns null if it was never set.
        Field field = MipcaActivityCapture.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(scanner);
    }

    @Test
    public void scannedBarcodeIsLookedUpAndLinkShown() throws Exception {
        loginCourier();
        MipcaActivityCapture scanner = scanner();
        Camera camera = camera(scanner);
        // An all-zero frame holds no code, so nothing may be started.
        shadowOf(camera).invokePreviewCallback(new byte[camera.getParameters().getPreviewSize().width * camera.getParameters().getPreviewSize().height]);
        assertEquals(null, nextStarted());
        shadowOf(camera).invokePreviewCallback(frame(camera, BarcodeFormat.EAN_13, "6920152400012"));
        // A decoded EAN-13 frame finishes the scanner and hands the code to the entry screen,
        // which looks it up and opens the detail screen.
        assertTrue(scanner.isFinishing());
        final InsertNumAddGoodsActivity lookup = start(InsertNumAddGoodsActivity.class, nextStarted());
        waitFor(lookup::isFinishing);
        GooddetailActivity d = start(GooddetailActivity.class, nextStarted());
        assertEquals("康师傅红烧牛肉面", ((EditText) d.findViewById(R.id.goodsNameEditText)).getText().toString());

        scanner = scanner();
        camera = camera(scanner);
        // A QR code holding a URL is shown in a dialog instead of being looked up.
        shadowOf(camera).invokePreviewCallback(frame(camera, BarcodeFormat.QR_CODE, "http://shop.example.com/item?id=7"));
        Dialog link = ShadowDialog.getLatestDialog();
        assertTrue(link instanceof CodeUrlDialog);
        ((CodeUrlDialog) link).contentView.performClick();
        Intent noGoods = nextStarted();
        assertEquals(ScanCodeNoGoodsActivity.class.getName(), noGoods.getComponent().getClassName());
        // Tapping the dialog opens the not-found screen with the encoded text as the codeUrl
        // extra, and the scanner finishes.
        assertEquals("http://shop.example.com/item?id=7", noGoods.getStringExtra("codeUrl"));
        waitFor(scanner::isFinishing);
    }

    @Test
    public void photoFromCameraOrForbidden() throws Exception {
        SelectGoodsPhotoActivity picker = start(SelectGoodsPhotoActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.takePhotoTextView).performClick();
        // Tapping take-photo first asks for the camera permission.
        assertEquals(Manifest.permission.CAMERA, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        // The result is delivered directly with request code 1; a denial shows the
        // camera-forbidden dialog.
        picker.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof CameraForbidDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.cameranegativeButton).performClick();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Camera";
        // Registers an activity for the image-capture action so the intent resolves once
        // permission is granted.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        picker.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answers with a 48x30 bitmap in the data extra.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(48, 30, Bitmap.Config.ARGB_8888)));
        Uri path = Uri.parse(shadowOf(picker).getResultIntent().getStringExtra("path"));
        // The picker returns a path extra pointing at a stored image whose width of 48 shows it
        // came from that bitmap.
        assertEquals(48, BitmapUtil.decodeUri(picker, path).getWidth());
    }

    @Test
    public void imageShowerShowsTheTappedProduct() throws Exception {
        loginCourier();
        // The order is fetched from the server fake and deserialized with Gson, then passed to the
        // detail screen as an extra.
        Order order = new Gson().fromJson(post("getNewOrderDetails", "{\"orderid\":\"1001\"}").get("result"), Order.class);
        CanOrderDetailActivityNew detail = start(CanOrderDetailActivityNew.class, new Intent().putExtra("order", order));
        ExpandableListView list = detail.findViewById(R.id.products_lv);
        // Builds the first product row of the first group with no view to recycle and taps its
        // picture.
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.pimg_img).performClick();
        ImageShower shower = start(ImageShower.class, nextStarted());
        Products first = order.getCart().getShoppinglist().get(0).getProducts().get(0);
        assertEquals(first.getPname(), ((TextView) shower.findViewById(R.id.product_name)).getText().toString());
        assertEquals("商品条码:" + first.getSku().getBarcode(), ((TextView) shower.findViewById(R.id.bar_code)).getText().toString());
        // The price is shown with a ￥ prefix and PriceFormatter's formatting of the raw price.
        assertEquals("￥" + PriceFormatter.formatPrice(first.getPprice()), ((TextView) shower.findViewById(R.id.price_product)).getText().toString());
        assertEquals("鲜果便利店", ((TextView) shower.findViewById(R.id.name_shop)).getText().toString());
    }
}
