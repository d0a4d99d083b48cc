/*
 * Shows the goods under one tag in a pull-to-refresh grid, and its header button opens
 * TagAndRedSelectGoodsActivity to add more. The class doubles as its own EventBus event type. The
 * selection screen posts a TagListGoodsActivity built with action 1, and the registered screen
 * instance reacts by reloading page 1. Registration happens in initView and is undone in
 * onDestroy, so events are handled only while the screen exists.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.TagListProductAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.MyGridView;
import com.fenratix.delivery.model.NewOps;
import com.fenratix.delivery.model.Opsone;
import com.fenratix.delivery.util.ResultUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 一个标签下的商品 (extras tagid, tagname), 12 a page; the header adds goods to the tag.
 */
public class TagListGoodsActivity extends BaseActivity {

    /**
     * Set only on event instances; a screen instance keeps 0.
     */
    int action;
    String tagId;
    /**
     * Page to request on a footer pull, derived from the loaded product count after each
     * successful load.
     */
    int pageNumber = 1;
    PullToRefreshScrollView scrollView;
    TextView noGoodsText;
    MyGridView gridView;
    TagListProductAdapter adapter;

    /**
     * No-argument constructor, used when the screen itself is created.
     */
    public TagListGoodsActivity() {
    }

    /**
     * Instances made with an action are posted on the EventBus as events: 1 = goods were added to the tag.
     */
    public TagListGoodsActivity(int action) {
        this.action = action;
    }

    /** Loads the page again in place of it and the pages after it. */
    public void reloadPage(final int page) {
        // The body carries tagid as a string and pageno as a number; for example
        // {"tagid":"7","pageno":2}.
        DeliveryApi.getInstance().getTagGoods("{\"tagid\":\"" + tagId + "\",\"pageno\":" + page + "}", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                scrollView.onRefreshComplete();
                if (!ResultUtils.isSuccess(responseInfo.result)) {
                    toastShow(ResultUtils.getMessage(responseInfo.result));
                    return;
                }
                List<NewOps.Product> products = new Gson().fromJson(responseInfo.result, Opsone.class).getProductlist();
                // The first successful reply creates the adapter. Later replies go through
                // removePage and then addProducts, so a reloaded page takes the place of its old
                // rows.
                if (adapter == null) {
                    adapter = new TagListProductAdapter(TagListGoodsActivity.this, products, tagId);
                    gridView.setAdapter(adapter);
                } else {
                    // The toast is only informational; removal and adding still run with the empty
                    // list.
                    if (page > 1 && products.isEmpty()) {
                        toastShow("没有更多数据");
                    }
                    adapter.removePage(page);
                    adapter.addProducts(products);
                    adapter.notifyDataSetChanged();
                }
                noGoodsText.setVisibility(adapter.products.isEmpty() ? View.VISIBLE : View.GONE);
                // With 12 per page, 25 products give page 3 next, so a partly filled last page is
                // fetched again and replaced.
                pageNumber = adapter.products.size() / 12 + 1;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                scrollView.onRefreshComplete();
                toastShow("获取数据失败，请检查网络状态或稍后再试");
            }
        });
    }

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_goods_off_sale);
        tagId = getIntent().getStringExtra("tagid");
        tv_header_text.setText(getIntent().getStringExtra("tagname"));
        iv_share_tv.setVisibility(View.VISIBLE);
        iv_share_tv.setText("添加");
        scrollView = (PullToRefreshScrollView) findViewById(R.id.RefreshScrollView_ps);
        noGoodsText = (TextView) findViewById(R.id.noshopTextView);
        gridView = (MyGridView) findViewById(R.id.product_gv);
        // Events posted after this call reach onEventMainThread until onDestroy unregisters the
        // screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        reloadPage(1);
    }

    @Override
    public void setListener() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                reloadPage(refreshView.isHeaderShown() ? 1 : pageNumber);
            }
        });
        iv_share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TagListGoodsActivity.this, TagAndRedSelectGoodsActivity.class).putExtra("tagid", tagId));
            }
        });
    }

    /**
     * EventBus delivers posted TagListGoodsActivity instances here on the main thread, matched by
     * the parameter type.
     */
    public void onEventMainThread(TagListGoodsActivity event) {
        // Other action values are ignored.
        if (event.action == 1) {
            reloadPage(1);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
