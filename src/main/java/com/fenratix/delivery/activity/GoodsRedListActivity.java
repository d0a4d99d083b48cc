/*
 * Shows the promotion list for sale goods. A first request for sale goods decides whether any
 * goods exist. If none exist, it shows a no-goods message. If some exist, it shows the add entry
 * and fetches the promotion list into RedPacketAdapter. EventBus RedProduct events trigger the
 * same promotion fetch again. The add entry and the empty-promotion text open the same
 * goods-selection screen.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.RedPacketAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.Categorythreeproducts;
import com.fenratix.delivery.model.Categorythreeproducts.RedProduct;
import com.fenratix.delivery.model.GoodsTag;
import com.fenratix.delivery.util.NetworkUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 促销货品管理
 */
public class GoodsRedListActivity extends BaseActivity {

    @ViewInject(R.id.modifyGoodsPriceListView)
    public ListView listView;

    @ViewInject(R.id.addGoodsRedLinearLayout)
    LinearLayout addGoodsRedLayout;

    @ViewInject(R.id.noGoodsTextView)
    TextView noGoodsTextView;
    
    @ViewInject(R.id.noActivityTextView)
    TextView noActivityTextView;

    public RedPacketAdapter adapter;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_goods_red);
        // Injection has to come before setItemClickListener, which uses the injected listView.
        ViewUtils.inject(this);
        // Paired with the unregister call in onDestroy, so the event handler below only runs while
        // this activity exists.
        EventBus.getDefault().register(this);
        setItemClickListener();
        loadGoodsTags(1);
    }
    
    /**
     * Checks whether any sale goods exist before the promotions are loaded. The page value only
     * matters for the first-page empty test. A failed request does nothing, and no network only
     * produces a toast.
     */
    private void loadGoodsTags(final int page){
        if(NetworkUtils.isNetworkAvailable(this)){
            DeliveryApi.getInstance().getSaleGoods(page, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {

                }

                @Override
                public void onSuccess(final ResponseInfo<String> responseInfo) {
                    runOnUiThread(new Runnable() {
                        private GoodsTag goodsTag;

                        @Override
                        public void run() {
                            try {
                                String content = responseInfo.result;
                                Gson gson = new Gson();
                                goodsTag = gson.fromJson(content, GoodsTag.class);
                                // A null result or an empty list on page 1 hides the list, the
                                // empty-promotion text and the add entry. Any other result shows
                                // the add entry and fetches the promotions.
                                if(page == 1 && (goodsTag.getResult() == null || goodsTag.getResult().getList().size() == 0)){
                                    noGoodsTextView.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                    noActivityTextView.setVisibility(View.GONE);
                                    addGoodsRedLayout.setVisibility(View.GONE);
                                }else{
                                    noGoodsTextView.setVisibility(View.GONE);
                                    addGoodsRedLayout.setVisibility(View.VISIBLE);
                                    loadRedProducts();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });
        }else{
            toastShow("亲，网络情况不太好噢，重新打开网络试试~");
        }
    }

    public void setItemClickListener() {
        // 添加点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the end of the adapter's list are ignored.
                if (position <= adapter.redProducts.size() - 1) {
                    RedProduct product = adapter.redProducts.get(position);
                    Intent intent = new Intent(GoodsRedListActivity.this, GoodReddetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The clicked promotion is passed whole, as a Serializable extra under
                    // "product".
                    bundle.putSerializable("product", product);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            }
        });

    }

    @OnClick(R.id.addGoodsRedLinearLayout)
    public void addGoodsRedLinearLayout(View view) {
        Intent i = new Intent(GoodsRedListActivity.this, TagAndRedSelectGoodsActivity.class);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(i);
    }
    
    /**
     * Fetches the promotion list and shows it, or shows the empty-promotion text. Success needs
     * "succ" equal to 0 at the top level and "code" equal to 1 inside "result". Otherwise the
     * top-level "msg" is shown as a toast. Exceptions are printed and the views are left
     * unchanged.
     */
    public void loadRedProducts(){
        if(NetworkUtils.isNetworkAvailable(GoodsRedListActivity.this)){
            DeliveryApi.getInstance().getActList("", new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    toastShow("获取数据失败，请检查网络状态或稍后再试");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        String content = responseInfo.result;
                        JSONObject jsonObject = new JSONObject(content);
                        int succ = jsonObject.getInt("succ");
                        String msg = jsonObject.getString("msg");
                        if (content != null && succ == 0) {
                            JSONObject re = jsonObject.optJSONObject("result");
                            if (re.getInt("code") == 1) {
                                Gson gson = new Gson();
                                Categorythreeproducts categorythreeproducts = gson.fromJson(re.toString(),
                                        Categorythreeproducts.class);
                                if (categorythreeproducts.getActlist().size() == 0) {
                                    listView.setVisibility(View.GONE);
                                    noActivityTextView.setVisibility(View.VISIBLE);
                                }else{//促销信息不为空，显示列表
                                    listView.setVisibility(View.VISIBLE);
                                    noActivityTextView.setVisibility(View.GONE);
                                }
                                // The first success creates and attaches the adapter. Later
                                // successes clear the old list, swap in the new one and notify, so
                                // repeated reloads replace the rows rather than adding to them.
                                if(adapter == null){
                                    adapter = new RedPacketAdapter(GoodsRedListActivity.this, categorythreeproducts.getActlist());
                                    listView.setAdapter(adapter);
                                }else{
                                    adapter.redProducts.clear();
                                    adapter.redProducts = categorythreeproducts.getActlist();
                                    adapter.notifyDataSetChanged();
                                }
                                

                            } else {
                                toastShow(msg);
                            }
                        } else {
                            toastShow(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            toastShow("亲，网络情况不太好噢，重新打开网络试试~");
        }
    }

    /**
     * description: 返回
     */
    @OnClick(R.id.title_btn_back)
    public void click_back(View v) {
        this.finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // Back finishes the activity, and the key is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called on the main thread for each posted RedProduct. The payload is not used, and the whole
     * promotion list is fetched again.
     */
    public void onEventMainThread(RedProduct product) {
        loadRedProducts();
    }

    @OnClick(R.id.noActivityTextView)
    public void noActivityTextView(View view) {
        // Same target as the add entry, so an empty promotion list gives a direct path to creating
        // one.
        Intent i = new Intent(GoodsRedListActivity.this, TagAndRedSelectGoodsActivity.class);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(i);
    }
}
