/*
 * Edits one product's red-packet offer and saves it to the server. The RedProduct from the intent
 * is the single state: initView fills the fields from it, the time pickers write start and end
 * times into it, and save copies the typed money and count into it. On a successful save the same
 * object is posted on EventBus and the screen closes.
 */
package com.fenratix.delivery.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.DateTimePickerPopup;
import com.fenratix.delivery.model.Categorythreeproducts.RedProduct;
import com.fenratix.delivery.util.DateUtils2;
import com.fenratix.delivery.util.PriceFormatter;
import com.fenratix.delivery.util.ResultUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import de.greenrobot.event.EventBus;

/**
 * 红包商品详情 (extra "product", a RedProduct): the red packet's money, count and times (DateTimePickerPopup); a
 * save posts the RedProduct so that the promotions list reloads.
 */
public class GoodReddetailActivity extends BaseActivity {
    /**
     * Modified in place by the pickers and save(), so it holds unsaved edits until a save
     * succeeds.
     */
    RedProduct product;
    EditText moneyEdit, numEdit;
    TextView startText, endText;

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_good_red_detail);
        tv_header_text.setText("红包商品");
        iv_share_tv.setVisibility(View.VISIBLE);
        iv_share_tv.setText("保存");
        // The intent must carry a RedProduct under "product"; every later step reads it.
        product = (RedProduct) getIntent().getSerializableExtra("product");
        ((TextView) findViewById(R.id.goodsNameTextView)).setText(product.getGoodname());
        ((TextView) findViewById(R.id.goodsPriceTextView1)).setText(PriceFormatter.formatPrice(product.getPpri()));
        moneyEdit = (EditText) findViewById(R.id.redMoneyEditText);
        numEdit = (EditText) findViewById(R.id.redNumEditText);
        startText = (TextView) findViewById(R.id.redStartTextView);
        endText = (TextView) findViewById(R.id.redEndTextView);
        // A money of 0 or less counts as no offer yet, so both edit fields stay empty for the user
        // to fill.
        if (product.getMoney() > 0) {
            // money holds the amount with its decimal point moved two places right (see save), and
            // it is formatted back for editing.
            moneyEdit.setText(PriceFormatter.formatPrice(product.getMoney()));
            numEdit.setText(String.valueOf(product.getNum()));
        }
        // Times are shown even for a new offer, using whatever start and end values the product
        // already has.
        showTimes();
    }

    void showTimes() {
        startText.setText(DateUtils2.formatDateTime(product.getStarttime()));
        endText.setText(DateUtils2.formatDateTime(product.getEndtime()));
    }

    /** The picker starts at now for the start time, and at the start time for the end time. */
    void pickTime(final boolean start) {
        // Times are kept in seconds: now is divided by 1000, and the stored start time is
        // multiplied back to milliseconds below.
        long from = start ? System.currentTimeMillis() / 1000 : product.getStarttime();
        final DateTimePickerPopup popup = new DateTimePickerPopup(this,
                new SimpleDateFormat("yyyyMMddHHmm").format(new Date(from * 1000)), start ? "开始时间" : "结束时间");
        popup.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                // Calendar months are zero-based, hence the − 1. Seconds are zeroed, and any
                // milliseconds left from getInstance() are dropped by the division by 1000 below.
                picked.set(popup.selectedYear, popup.selectedMonth - 1, popup.selectedDay, popup.selectedHour,
                        popup.selectedMinute, 0);
                if (start) {
                    product.setStarttime(picked.getTimeInMillis() / 1000);
                } else {
                    product.setEndtime(picked.getTimeInMillis() / 1000);
                }
                // Both labels are refreshed from the product, since only one of the two times
                // changed.
                showTimes();
                popup.dismiss();
            }
        });
        // Both pickers are anchored to startText; Gravity.BOTTOM places the popup at the bottom of
        // the window.
        popup.showAtLocation(startText, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        startText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(true);
            }
        });
        endText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(false);
            }
        });
        iv_share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    void save() {
        JSONObject json = new JSONObject();
        try {
            // The typed amount is scaled by 100 and truncated: "12.5" gives 1250, and "12.345"
            // gives 1234.5, which intValue makes 1234. An empty field makes the BigDecimal
            // constructor throw NumberFormatException.
            product.setMoney(new BigDecimal(moneyEdit.getText().toString().trim()).movePointRight(2).intValue());
            // The count is parsed after money is already set on the product, so a bad count leaves
            // the new money in the object but sends nothing.
            product.setNum(Integer.parseInt(numEdit.getText().toString().trim()));
        } catch (NumberFormatException e) {
            toastShow("请输入红包金额和个数");
            return;
        }
        try {
            // The request carries only these five fields, with the times in seconds and the money
            // in the ×100 form.
            json.put("pid", product.getPid());
            json.put("money", product.getMoney());
            json.put("num", product.getNum());
            json.put("starttime", product.getStarttime());
            json.put("endtime", product.getEndtime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeliveryApi.getInstance().saveAct(json.toString(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The server's message is shown whether or not the save succeeded.
                toastShow(ResultUtils.getMessage(responseInfo.result));
                if (ResultUtils.isSuccess(responseInfo.result)) {
                    // The edited product object itself is the event; the screen closes only on
                    // success, so a failed save keeps the inputs for another try.
                    EventBus.getDefault().post(product);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                toastShow("保存失败，请检查网络连接或稍后再试");
            }
        });
    }
}
