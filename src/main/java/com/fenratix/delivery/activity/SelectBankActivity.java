/*
 * Lists the banks from DeliveryApi.getBankList in a plain ListView added to the llcontent frame.
 * The reply's result is parsed into BankList and shown through BankAdapter. Taps on a row go to
 * SelectBankItemClickListener.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.BankAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.BankList;
import com.fenratix.delivery.util.ResultUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;

/**
 * 选择银行: the banks from getBankList; a tap returns "bankName" and "bankid" (SelectBankItemClickListener).
 */
public class SelectBankActivity extends BaseActivity {

    /**
     * Stays null until a reply parses; the adapter reads its bankList.
     */
    BankList bankList;
    Intent intent;
    BankAdapter adapter;
    ListView listView;

    @Override
    public void initView() {
        intent = getIntent();
        tv_header_text.setText("选择银行");
        // The list is built in code rather than from a layout, so setListener depends on initView
        // having run first.
        listView = new ListView(this);
        ((FrameLayout) findViewById(R.id.llcontent)).addView(listView);
    }

    @Override
    public void initData() {
        DeliveryApi.getInstance().getBankList(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A refusal has no result: "null" is no array either.
                    bankList = new BankList(String.valueOf(ResultUtils.getResult(responseInfo.result, SelectBankActivity.this)));
                } catch (JSONException e) {
                    // On a parse error the server message is shown, and the list keeps whatever
                    // adapter it had before.
                    toastShow(ResultUtils.getMessage(responseInfo.result));
                    return;
                }
                // Each reply builds a new adapter over the parsed list instead of updating an old
                // one.
                adapter = new BankAdapter(SelectBankActivity.this, new BitmapUtils(SelectBankActivity.this), bankList.bankList);
                listView.setAdapter(adapter);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                toastShow("获取银行列表失败，请检查网络连接或稍后再试");
            }
        });
    }

    @Override
    public void setListener() {
        listView.setOnItemClickListener(new SelectBankItemClickListener(this));
    }
}
