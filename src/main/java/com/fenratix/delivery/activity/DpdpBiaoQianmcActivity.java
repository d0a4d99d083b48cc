/*
 * Edits one tag's name. The EditText is built in code, prefilled from the tagname extra and placed
 * in llcontent, and the header's right-hand text view becomes the save button. A save sends
 * renameTag with the tagid extra and the current text, toasts the server's message and closes only
 * when the server reports success.
 */
package com.fenratix.delivery.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.util.ResultUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 修改标签名称 (extras tagname, tagid): saves the new name of the tag.
 */
public class DpdpBiaoQianmcActivity extends BaseActivity {
    EditText nameEdit;

    @Override
    public void initView() {
        tv_header_text.setText("标签名称");
        iv_share_tv.setVisibility(View.VISIBLE);
        iv_share_tv.setText("保存");
        nameEdit = new EditText(this);
        // A missing tagname extra leaves the field blank.
        nameEdit.setText(getIntent().getStringExtra("tagname"));
        ((FrameLayout) findViewById(R.id.llcontent)).addView(nameEdit,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        iv_share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so each tap sends whatever is typed at that
                // moment.
                DeliveryApi.getInstance().renameTag(getIntent().getStringExtra("tagid"), nameEdit.getText().toString(),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                toastShow(ResultUtils.getMessage(responseInfo.result));
                                // On refusal the screen stays open with the text intact for
                                // another try. No result is set for the caller in either case.
                                if (ResultUtils.isSuccess(responseInfo.result)) {
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // The screen stays open after a network failure.
                                toastShow("保存失败，请检查网络连接或稍后再试");
                            }
                        });
            }
        });
    }
}
