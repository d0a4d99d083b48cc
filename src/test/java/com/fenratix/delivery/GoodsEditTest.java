package com.fenratix.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.byl.datepicker.wheelview.WheelView;
import com.fenratix.delivery.activity.GooddetailActivity;
import com.fenratix.delivery.activity.GoodsManageActivity;
import com.fenratix.delivery.activity.SearchGoodsActivity;
import com.fenratix.delivery.activity.SelectGoodsPhotoActivity;
import com.fenratix.delivery.customView.MyGridView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsEditTest extends AppTest {

    JsonObject goods(String pid) {
        for (com.google.gson.JsonElement g : server.state().getAsJsonArray("goods")) {
            if (pid.equals(g.getAsJsonObject().get("pid").getAsString())) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    SearchGoodsActivity search(String keyword) throws Exception {
        loginCourier();
        final SearchGoodsActivity s = start(SearchGoodsActivity.class, new Intent());
        type(s, R.id.et_home_search, keyword);
        shadowOf(s).setCurrentFocus(s.findViewById(R.id.et_home_search));
        s.findViewById(R.id.et_home_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> s.findViewById(R.id.nextRelativeLayout).getVisibility() == View.VISIBLE
                || s.findViewById(R.id.noSearchGoodsRelativeLayout1).getVisibility() == View.VISIBLE);
        return s;
    }

    static int position(SearchGoodsActivity s, String pid) {
        for (int i = 0; i < s.adapter.products.size(); i++) {
            if (pid.equals(s.adapter.products.get(i).getPid())) {
                return i;
            }
        }
        throw new AssertionError(pid + " not listed");
    }

    static void tapItem(SearchGoodsActivity s, String pid) {
        int i = position(s, pid);
        ((MyGridView) s.findViewById(R.id.product_gv)).performItemClick(null, i, i);
    }

    GooddetailActivity detail(String keyword, String pid) throws Exception {
        SearchGoodsActivity s = search(keyword);
        tapItem(s, pid);
        Intent next = nextStarted();
        assertEquals(0, next.getFlags());
        GooddetailActivity d = start(GooddetailActivity.class, next);
        waitFor(() -> GooddetailActivity.categoryOnes != null);
        settle();
        return d;
    }

    /** Picks a photo of the given size through SelectGoodsPhotoActivity's album row, as the host's tap on viewId asks. */
    static void pickPhoto(Activity host, int viewId, int width) throws Exception {
        host.findViewById(viewId).performClick();
        Intent select = shadowOf(host).getNextStartedActivityForResult().intent;
        SelectGoodsPhotoActivity picker = start(SelectGoodsPhotoActivity.class, select);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_img_from_local).performClick();
        Intent album = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + width + ".png");
        Bitmap photo = Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        shadowOf(host).receiveResult(select, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    int imageWidth(String url) throws Exception {
        return ImageIO.read(new java.net.URL(url)).getWidth();
    }

    @Test
    public void detailSavesPriceStockCategoryAndPhoto() throws Exception {
        GooddetailActivity d = detail("蛋糕", "p13");
        type(d, R.id.goodPriceTextViewEditText, "36.5");
        type(d, R.id.goodkucunTextViewEditText, "9");
        d.findViewById(R.id.selectfenleiTextView).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) popup.getContentView().findViewById(R.id.oneCategory)).scrollToItem(0);
        ((WheelView) popup.getContentView().findViewById(R.id.twoCategory)).scrollToItem(1);
        popup.getContentView().findViewById(R.id.queding).performClick();
        assertEquals("叶菜", ((android.widget.TextView) d.findViewById(R.id.selectfenleiTextView)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.goodsIntruductionEditText).getVisibility());
        pickPhoto(d, R.id.goodsImg, 64);

        d.findViewById(R.id.helpTextView).performClick();
        waitFor(d::isFinishing);
        JsonObject p13 = goods("p13");
        assertEquals("3650", p13.get("pprice").getAsString());
        assertEquals("9", p13.get("count").getAsString());
        assertEquals("c121", p13.get("cat").getAsString());
        assertEquals("1", p13.get("salestate").getAsString());
        String second = p13.get("pdetailimgs").getAsString();
        assertEquals(64, imageWidth("http://127.0.0.1:" + server.port() + "/files/" + second));
        assertEquals(GoodsManageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
