/*
 * Loads the shop once through getShopInfo and shows it with show(). The user can then change the
 * delivery hours (through Dpglpssj and onActivityResult), the open-state checkbox or the
 * order-receiving phone list; each change edits shopInfo.shop in place and calls save(). save()
 * sends the whole shop, with phones rebuilt from DeliveryApplication.phoneNumbers. The server's
 * answer runs through the same ShopCallBack, which replaces shopInfo and calls show() again. The
 * phone list is shared application state: show() refills it from the server copy and save() reads
 * it back.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.PhoneListAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.application.DeliveryApplication;
import com.fenratix.delivery.model.DpMessage;
import com.fenratix.delivery.model.RequestShop;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.ResultUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺管理: the shop as the server holds it; delivery times, open state and order-receiving phones are saved back.
 */
public class DpgliActivity extends BaseActivity {

    /**
     * Each name is both a field of the shop's JSON and an extra key; adding a "Temp" suffix gives
     * a second field per paper.
     */
    private static final String[] PAPERS = {"businessid", "taxregistration", "foodpermit", "liquorretail",
            "tobaccomonopoly", "healthpermit"};
    /**
     * Assigned in initView and not reset in this file.
     */
    public static DpgliActivity instance;
    /**
     * Replaced whole by each successful ShopCallBack response.
     */
    public DpMessage shopInfo = new DpMessage();
    TextView nameView;
    TextView deliveryTimeView;
    CheckBox stateBox;
    ListView phoneListView;

    @Override
    public void initView() {
        instance = this;
        BaseSetContentView(R.layout.activity_dpgli);
        tv_header_text.setText("店铺管理");
        nameView = (TextView) findViewById(R.id.dpgl_name_tv);
        deliveryTimeView = (TextView) findViewById(R.id.dpgl_pssj_tv);
        stateBox = (CheckBox) findViewById(R.id.dpgl_state_cb);
        phoneListView = (ListView) findViewById(R.id.dpgl_phone_lv);
    }

    @Override
    public void initData() {
        DeliveryApi.getInstance().getShopInfo("", new ShopCallBack());
    }

    @Override
    public void setListener() {
        findViewById(R.id.dpgl_pssj_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DpgliActivity.this, Dpglpssj.class);
                List<DpMessage.RunhourTemp> hours = shopInfo.shop.runhourlist;
                // At most two slots are passed, numbered 1 and 2, under the same keys
                // onActivityResult reads back. A third slot from the server is not sent.
                for (int i = 0; hours != null && i < hours.size() && i < 2; i++) {
                    intent.putExtra("xdsjVal" + (i + 1), hours.get(i).xdsj);
                    intent.putExtra("pssjVal" + (i + 1), hours.get(i).pssj);
                    intent.putExtra("delaytime" + (i + 1), hours.get(i).delaytime);
                }
                startActivityForResult(intent, 1);
            }
        });
        findViewById(R.id.dpgl_zjz_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DpgliActivity.this, DpglZjzList.class);
                // The shop is turned into a JSON tree so paper fields can be read by name. Gson
                // leaves out null fields by default, so a paper the shop lacks gives a null extra.
                JsonObject shop = new Gson().toJsonTree(shopInfo.shop).getAsJsonObject();
                for (String paper : PAPERS) {
                    for (String key : new String[]{paper, paper + "Temp"}) {
                        intent.putExtra(key, shop.has(key) ? shop.get(key).getAsString() : null);
                    }
                }
                startActivity(intent);
            }
        });
        findViewById(R.id.dpgl_sytg_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DpgliSytgActivity.class);
            }
        });
        stateBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked maps to "0" and unchecked to "1", the same mapping show() uses when it
                // sets the box.
                String state = isChecked ? "0" : "1";
                // show() calls setChecked with the server's state, which fires this listener. The
                // equality check stops that from saving again and looping save, show, save.
                if (!state.equals(shopInfo.shop.ownshopstate)) {
                    shopInfo.shop.ownshopstate = state;
                    PreferenceUtils.putPreference(DpgliActivity.this, "ownshopstate", state);
                    save();
                }
            }
        });
    }

    /** Dpglpssj answers 200 with the two slots (empty values for a slot that is not set). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code, such as a cancel, leaves the hours unchanged.
        if (requestCode == 1 && resultCode == 200) {
            List<DpMessage.RunhourTemp> hours = new ArrayList<DpMessage.RunhourTemp>();
            for (int i = 1; i <= 2; i++) {
                // A slot with an empty xdsjVal is skipped. With slot 1 filled and slot 2 empty,
                // the new list has one entry, and it replaces the old list whole.
                if (!TextUtils.isEmpty(data.getStringExtra("xdsjVal" + i))) {
                    DpMessage.RunhourTemp hour = new DpMessage.RunhourTemp();
                    hour.xdsj = data.getStringExtra("xdsjVal" + i);
                    hour.pssj = data.getStringExtra("pssjVal" + i);
                    hour.delaytime = data.getStringExtra("delaytime" + i);
                    hours.add(hour);
                }
            }
            shopInfo.shop.runhourlist = hours;
            save();
        }
    }

    void save() {
        RequestShop shop = shopInfo.shop;
        // Rebuilt from the application-wide list on every save, so phone edits also go out with
        // saves triggered by the hours or the state.
        shop.jiedanphones = new ArrayList<RequestShop.Jiedanphones>();
        for (String phone : DeliveryApplication.getInstance().phoneNumbers) {
            // Jiedanphones is an inner class of RequestShop, so each entry is created through the
            // shop instance.
            RequestShop.Jiedanphones jiedanphone = shop.new Jiedanphones();
            jiedanphone.jiedanphone = phone;
            shop.jiedanphones.add(jiedanphone);
        }
        // A new ShopCallBack handles the answer and shows the screen again from the server's copy.
        DeliveryApi.getInstance().saveShopInfo(new Gson().toJson(shop), new ShopCallBack());
    }

    void show() {
        RequestShop shop = shopInfo.shop;
        nameView.setText(shop.shopname);
        StringBuilder hours = new StringBuilder();
        for (int i = 0; shop.runhourlist != null && i < shop.runhourlist.size(); i++) {
            DpMessage.RunhourTemp hour = shop.runhourlist.get(i);
            // One line per slot: xdsj, a space, 次日 when delaytime is "1" or 当日 otherwise, then
            // pssj. For example, xdsj "10:00", delaytime "0" and pssj "12:00" give "10:00
            // 当日12:00".
            hours.append(i > 0 ? "\n" : "").append(hour.xdsj).append(" ").append("1".equals(hour.delaytime) ? "次日" : "当日")
                    .append(hour.pssj);
        }
        deliveryTimeView.setText(hours);
        stateBox.setChecked("0".equals(shop.ownshopstate));
        List<String> phones = DeliveryApplication.getInstance().phoneNumbers;
        // Cleared and refilled so the shared list mirrors the shop just received.
        phones.clear();
        for (int i = 0; shop.jiedanphones != null && i < shop.jiedanphones.size(); i++) {
            phones.add(shop.jiedanphones.get(i).jiedanphone);
        }
        // A new adapter is made each time the shop is shown. Its observer makes any
        // notifyDataSetChanged on it, such as after a deletion, trigger save().
        PhoneListAdapter adapter = new PhoneListAdapter(this);
        // a phone deleted in the list is saved at once
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                save();
            }
        });
        phoneListView.setAdapter(adapter);
    }

    /** getShopInfo and saveShopInfo both answer the shop as the server then holds it. */
    class ShopCallBack extends RequestCallBack<String> {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            // Only a successful answer replaces shopInfo; on refusal the old shop stays on screen.
            if (ResultUtils.isSuccess(result)) {
                shopInfo = new Gson().fromJson(ResultUtils.getResult(result, DpgliActivity.this), DpMessage.class);
                show();
            }
            // Any non-empty server message is toasted, on success as well as on refusal.
            if (!TextUtils.isEmpty(ResultUtils.getMessage(result))) {
                toastShow(ResultUtils.getMessage(result));
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            toastShow("服务器连接失败，请检查网络连接或稍后再试");
        }
    }
}
