package com.fenratix.delivery.activity;

import android.widget.ListView;

import com.fenratix.delivery.R;

/**
 * 标签管理
 */
public class DpgliSytgActivity extends BaseActivity {

    public ListView listView;

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_dpgli_sytg);
        tv_header_text.setText("标签管理");
        listView = (ListView) findViewById(R.id.tag_listview);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }
}
