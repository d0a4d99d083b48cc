/*
 * Shows the shop's tag list and lets the header button open the tag sort screen. The list is
 * fetched from DeliveryApi.getTag on every onResume, and each load builds a new TagAdapter from
 * the result's list. Tapping a row reads that row's tag from adapter.tags by position and opens
 * TagListGoodsActivity with the tag's id and name.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.TagAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.GetTag;
import com.fenratix.delivery.util.ResultUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 标签管理: the shop's tags (show/hide, rename, delete in TagAdapter); a tag opens its goods, the header sorts them.
 */
public class DpgliSytgActivity extends BaseActivity {

    public ListView listView;
    TagAdapter adapter;

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_dpgli_sytg);
        tv_header_text.setText("标签管理");
        // The header's right-hand text button is reused as the 排序 (sort) entry, and setListener
        // gives it its click.
        iv_share_tv.setVisibility(View.VISIBLE);
        iv_share_tv.setText("排序");
        listView = (ListView) findViewById(R.id.tag_listview);
    }

    @Override
    public void initData() {
    }

    /** Loaded on every return, so a renamed or sorted tag shows as the server holds it. */
    @Override
    protected void onResume() {
        super.onResume();
        // A fresh request is made on each resume, not once in initData, so changes made on the
        // sort or goods screens appear on return.
        DeliveryApi.getInstance().getTag(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ResultUtils.isSuccess(responseInfo.result)) {
                    // A new adapter is built on every successful load rather than updating the old
                    // one, and the list comes from the result field of the reply.
                    adapter = new TagAdapter(DpgliSytgActivity.this,
                            new Gson().fromJson(ResultUtils.getResult(responseInfo.result, null), GetTag.class).list);
                    listView.setAdapter(adapter);
                } else {
                    // On a non-success reply the previous adapter, if any, stays in place with its
                    // old rows.
                    toastShow(ResultUtils.getMessage(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                toastShow("获取数据失败，请检查网络状态或稍后再试");
            }
        });
    }

    @Override
    public void setListener() {
        iv_share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DpgliSytgActivity.this, DpgliPaiXuActivity.class));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DpgliSytgActivity.this, TagListGoodsActivity.class);
                // position indexes adapter.tags directly, which holds because the ListView shows
                // exactly that list with no header rows; adapter is set before any row can exist
                // to be tapped.
                intent.putExtra("tagid", adapter.tags.get(position).lableid);
                intent.putExtra("tagname", adapter.tags.get(position).lablename);
                startActivity(intent);
            }
        });
    }
}
