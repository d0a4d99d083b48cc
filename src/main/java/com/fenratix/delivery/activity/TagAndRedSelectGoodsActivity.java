/*
 * Lists goods on sale in a pull-to-refresh grid so the user can pick them, in one of two modes set
 * by the launch flags. In promotion mode (pageType 1), a tap builds a RedProduct from the product,
 * opens GoodReddetailActivity with it and closes this screen. In the other mode, taps toggle each
 * product's select mark. The header button then sends the marked pids for tagId to
 * DeliveryApi.addGoods, posts the event that makes TagListGoodsActivity reload, and closes.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.TagAndRedProductAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.MyGridView;
import com.fenratix.delivery.model.Categorythreeproducts.RedProduct;
import com.fenratix.delivery.model.GoodsTag;
import com.fenratix.delivery.model.NewOps;
import com.fenratix.delivery.util.ResultUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 为标签或红包活动选择商品: the goods on sale, 12 a page. Launch flag 1 (from the promotions) picks one product for a
 * new promotion; otherwise the goods picked are added to the tag of extra "tagid".
 */
public class TagAndRedSelectGoodsActivity extends BaseActivity {

    /**
     * 1 hides the select and tag marks on the goods rows.
     */
    public static int pageType;
    /**
     * Tag that picked goods are added to, read from the "tagid" extra and also sent with each page
     * request.
     */
    String tagId;
    /**
     * Page to request on a footer pull. It is recomputed from the number of loaded products after
     * every successful load.
     */
    int pageNumber = 1;
    PullToRefreshScrollView scrollView;
    MyGridView gridView;
    TagAndRedProductAdapter adapter;

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_goods_off_sale);
        // FLAG_GRANT_READ_URI_PERMISSION is the lowest flag bit, so the mask leaves pageType at 0
        // or 1. The field is static, so the latest launch sets it for all readers.
        pageType = getIntent().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION;
        tagId = getIntent().getStringExtra("tagid");
        tv_header_text.setText("选择商品");
        // The confirm button is needed only when adding goods to a tag.
        iv_share_tv.setVisibility(pageType == 1 ? View.GONE : View.VISIBLE);
        iv_share_tv.setText("确定");
        scrollView = (PullToRefreshScrollView) findViewById(R.id.RefreshScrollView_ps);
        gridView = (MyGridView) findViewById(R.id.product_gv);
    }

    @Override
    public void initData() {
        load(1);
    }

    void load(final int page) {
        DeliveryApi.getInstance().getSaleGoods(page, tagId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Stopped before any check so the indicator ends even on an error reply.
                scrollView.onRefreshComplete();
                if (!ResultUtils.isSuccess(responseInfo.result)) {
                    toastShow(ResultUtils.getMessage(responseInfo.result));
                    return;
                }
                List<NewOps.Product> products = new Gson().fromJson(responseInfo.result, GoodsTag.class).getResult().getList();
                // An empty later page only shows a toast and leaves the list as it was.
                if (page > 1 && products.isEmpty()) {
                    toastShow("没有更多数据");
                } else if (page == 1 || adapter == null) {
                    adapter = new TagAndRedProductAdapter(TagAndRedSelectGoodsActivity.this, products);
                    gridView.setAdapter(adapter);
                } else {
                    adapter.addProducts(products);
                    adapter.notifyDataSetChanged();
                }
                // The no-goods hint follows the adapter's whole list, not just the page that
                // arrived.
                findViewById(R.id.noshopTextView).setVisibility(adapter.products.isEmpty() ? View.VISIBLE : View.GONE);
                // Assumes 12 products a page. With 24 loaded the next request is page 3, and with
                // 20 loaded it is page 2 again.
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
    public void setListener() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull from the header reloads page 1, and a pull from the footer requests
                // pageNumber.
                load(refreshView.isHeaderShown() ? 1 : pageNumber);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on grid cells past the loaded products are ignored.
                if (position >= adapter.products.size()) {
                    return;
                }
                NewOps.Product product = adapter.getProduct(position);
                if (pageType == 1) {
                    RedProduct red = new RedProduct();
                    red.setPid(product.getPid());
                    red.setGoodname(product.getPname());
                    red.setImg(product.getPimg());
                    // The price string must be a whole number, since Integer.parseInt throws on
                    // anything else, such as a decimal.
                    red.setPpri(Integer.parseInt(product.getPprice()));
                    // Times are in Unix seconds. The promotion ends 7 × 24 × 3600 = 604800 s, one
                    // week, after it starts.
                    red.setStarttime(System.currentTimeMillis() / 1000);
                    red.setEndtime(red.getStarttime() + 7 * 24 * 3600);
                    startActivity(new Intent(TagAndRedSelectGoodsActivity.this, GoodReddetailActivity.class).putExtra("product", red));
                    finish();
                } else {
                    // Flips the mark between 0 and 1, and the redraw shows the new state.
                    product.setSelectTag(1 - product.getSelectTag());
                    adapter.notifyDataSetChanged();
                }
            }
        });
        iv_share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToTag();
            }
        });
    }

    /**
     * Builds a body of the form {"tagid":…, "pids":[…]} from every loaded product whose mark is 1.
     * With nothing marked, an empty pids array is still sent.
     */
    void addToTag() {
        JSONObject json = new JSONObject();
        JSONArray pids = new JSONArray();
        try {
            json.put("tagid", tagId);
            for (NewOps.Product product : adapter.products) {
                if (product.getSelectTag() == 1) {
                    pids.put(product.getPid());
                }
            }
            json.put("pids", pids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeliveryApi.getInstance().addGoods(json.toString(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                toastShow(ResultUtils.getMessage(responseInfo.result));
                if (ResultUtils.isSuccess(responseInfo.result)) {
                    // A TagListGoodsActivity built with action 1 is the event that makes the open
                    // tag screen reload page 1.
                    EventBus.getDefault().post(new TagListGoodsActivity(1));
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
