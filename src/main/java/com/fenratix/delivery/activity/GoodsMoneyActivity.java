/*
 * Shows one of four paged money-record lists in a pull-to-refresh list, chosen by the "flag"
 * intent extra. initView reads the flag, sets the header text and binds the views, and initData
 * depends on those fields. initData then loads page 1 and wires the pulls: a header pull resets to
 * page 1 and a footer pull requests the page stored in pageIndex. All four loaders share one flow
 * and parse into GoodsMoney, each feeding its own adapter. The loaders share the listView, the
 * empty-state views and the pageIndex field, and only a successful non-empty load advances
 * pageIndex.
 */
package com.fenratix.delivery.activity;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.DeliveryMoneyAdapter;
import com.fenratix.delivery.activity.adapter.GoodsMoneyAdapter;
import com.fenratix.delivery.activity.adapter.SubsidyAdapter;
import com.fenratix.delivery.activity.adapter.OtherMoneyAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.GoodsMoney;
import com.fenratix.delivery.util.ResultUtils;
import com.fenratix.delivery.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pulltorefresh.library.ILoadingLayout;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshBase.Mode;
import com.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.pulltorefresh.library.PullToRefreshListView;

public class GoodsMoneyActivity extends BaseActivity {
    PullToRefreshListView listView;
    
    GoodsMoneyAdapter goodsMoneyAdapter;
    DeliveryMoneyAdapter deliveryMoneyAdapter;
    SubsidyAdapter subsidyMoneyAdapter;
    OtherMoneyAdapter otherMoneyAdapter;
    /**
     * Selector taken from the intent. Only "1", "2", "3" and "7" pick a loader and a header text.
     * Any other value, including null, loads nothing, though the pull modes and labels are still
     * set up.
     */
    String flag;
    
    /**
     * Next page to request. It starts at 1, each load that adds rows raises it by one, and a
     * header pull puts it back to 1.
     */
    int pageIndex;
    
    /**
     * Shown in place of the list when page 1 comes back as an empty array, with noteTextView
     * carrying the message for that kind of record.
     */
    LinearLayout noMoneyLayout;
    TextView noteTextView;
    
    @Override
    public void initData() {
        // Page 1 always builds a fresh adapter in the loaders, so starting here makes the first
        // load replace rather than append.
        pageIndex = 1;
        if ("1".equals(flag)) {
            loadGoodsMoney(pageIndex);
        } else if("2".equals(flag)){
            loadDeliveryMoney(pageIndex);
        } else if ("3".equals(flag)) {
            loadSubsidyMoney(pageIndex);
        } else if("7".equals(flag)){
            loadOtherMoney(pageIndex);
        }
        // BOTH enables the header pull and the footer pull, which onRefresh tells apart with
        // isHeaderShown and isFooterShown.
        listView.setMode(Mode.BOTH);
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开刷新...");
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开加载更多...");
        // Computed once, when the activity starts. Loads do not update this last-updated label.
        String label = DateUtils.formatDateTime(this,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        ILoadingLayout proxy = listView.getLoadingLayoutProxy();
        proxy.setLastUpdatedLabel(label);
        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: the first load succeeds and pageIndex becomes 2, a footer pull fetches
                // page 2 and makes it 3, then a header pull resets it to 1 and rebuilds the
                // adapter.
                if (refreshView.isHeaderShown()) {
                    // 下拉
                    pageIndex=1;
                    if ("1".equals(flag)) {
                        loadGoodsMoney(pageIndex);
                    } else if("2".equals(flag)){
                        loadDeliveryMoney(pageIndex);
                    }else if ("3".equals(flag)) {
                        loadSubsidyMoney(pageIndex);
                    } else if("7".equals(flag)){
                        loadOtherMoney(pageIndex);
                    }
                } else if (refreshView.isFooterShown()) {
                    // 上拉
                    if ("1".equals(flag)) {
                        loadGoodsMoney(pageIndex);
                    }else if("2".equals(flag)){
                        loadDeliveryMoney(pageIndex);
                    }else if ("3".equals(flag)) {
                        loadSubsidyMoney(pageIndex);
                    }else if("7".equals(flag)){
                        loadOtherMoney(pageIndex);
                    }
                }
            }
        });
    }
    
    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_goodsmoney);
        // Must be set before initData runs, because initData branches on it.
        flag=this.getIntent().getStringExtra("flag");
        if ("1".equals(flag)) {
            tv_header_text.setText("货款金额");
        }else if("2".equals(flag)){
            tv_header_text.setText("配送金额");
        }else if ("3".equals(flag)) {
            tv_header_text.setText("补贴金额");
        }else if("7".equals(flag)){
            tv_header_text.setText("其他金额");
        }
        listView= (PullToRefreshListView) findViewById(R.id.goodsmoney_lv);
        noMoneyLayout = (LinearLayout)findViewById(R.id.noMoneyLinearLayout);
        noteTextView = (TextView)findViewById(R.id.noteTextView);
    }
    
    @Override
    public void setListener() {
        
    }
    
    /**
     * Fetches one page of the list for flag "1". The parameter shadows the field, so the callback
     * checks the page it requested, while the increment goes through GoodsMoneyActivity.this to
     * the field. A failed request or an unsuccessful result only completes the refresh and shows a
     * toast, leaving pageIndex unchanged.
     */
    final void loadGoodsMoney(final int pageIndex) {
        DeliveryApi.getInstance().getGoodsMoney(pageIndex, new RequestCallBack<String>() {
            
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show("获取数据失败，请检查网络连接或稍后再试");
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                String result = objectResponseInfo.result;
                
                if(ResultUtils.isSuccess(result)){
                    // The empty-state check applies only to page 1, and the raw extracted result
                    // is compared with the literal "[]". This branch does not raise pageIndex, so
                    // the next pull asks for page 1 again.
                    if(pageIndex ==1 && ResultUtils.getResult(result, getApplicationContext()).equals("[]")){
                        noMoneyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        noteTextView.setText("现在还没有货款金额哦！快去接单吧~~");
                    }else{
                        noMoneyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        GoodsMoney goodsMoney = new Gson().fromJson(result,GoodsMoney.class);
                        // Page 1 replaces the adapter, which clears rows from any earlier load.
                        // Later pages append to the existing adapter.
                        if(pageIndex ==1){
                            goodsMoneyAdapter = new GoodsMoneyAdapter(GoodsMoneyActivity.this, goodsMoney.result);
                            listView.setAdapter(goodsMoneyAdapter);
                        }else{
                            // An empty later page ends paging without an increment. For example,
                            // if page 3 is empty, pageIndex stays 3 and the next footer pull asks
                            // for page 3 again.
                            if(goodsMoney==null || goodsMoney.result.size()==0){
                                ToastUtils.show("没有更多的数据");
                                listView.onRefreshComplete();
                                return;
                            }
                            goodsMoneyAdapter.addGoods(goodsMoney.result);
                            goodsMoneyAdapter.notifyDataSetChanged();
                        }
                        // Reached only after rows were shown or appended, so pageIndex always
                        // names the next unseen page.
                        GoodsMoneyActivity.this.pageIndex++;
                        listView.onRefreshComplete();
                    }
                }else{
                    listView.onRefreshComplete();
                    ToastUtils.show("暂无更多数据~~");
                }                
                
            }
            
        });    
        
    }
    
    /**
     * Fetches one page for flag "3" through getButieMoney, with the same paging and empty-state
     * rules as loadGoodsMoney, but it feeds SubsidyAdapter and appends through addSubsidies.
     */
    final void loadSubsidyMoney(final int pageIndex) {
        DeliveryApi.getInstance().getButieMoney(pageIndex, new RequestCallBack<String>() {
            
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show("获取数据失败，请检查网络连接或稍后再试");
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                String result = objectResponseInfo.result;
                
                if(ResultUtils.isSuccess(result)){
                    // An empty first page shows the subsidy note instead of the list and leaves
                    // pageIndex at 1.
                    if(pageIndex ==1 && ResultUtils.getResult(result, getApplicationContext()).equals("[]")){
                        noMoneyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        noteTextView.setText("现在还没有补贴金额哦！");
                    }else{
                        noMoneyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        GoodsMoney goodsMoney = new Gson().fromJson(result,GoodsMoney.class);
                        if(pageIndex ==1){
                            subsidyMoneyAdapter = new SubsidyAdapter(GoodsMoneyActivity.this, goodsMoney.result);
                            listView.setAdapter(subsidyMoneyAdapter);
                        }else{
                            if(goodsMoney==null || goodsMoney.result.size()==0){
                                ToastUtils.show("没有更多的数据");
                                listView.onRefreshComplete();
                                return;
                            }
                            subsidyMoneyAdapter.addSubsidies(goodsMoney.result);
                            subsidyMoneyAdapter.notifyDataSetChanged();
                        }
                        GoodsMoneyActivity.this.pageIndex++;
                        listView.onRefreshComplete();
                    }
                }else{
                    listView.onRefreshComplete();
                    ToastUtils.show("暂无更多数据~~");
                }                
                

            }
            
        });    
        
    }
    
    /**
     * Fetches one page for flag "2" through getDeliveryMoney. The response is parsed into
     * GoodsMoney as in the other loaders, and the rows go to DeliveryMoneyAdapter, which appends
     * later pages through addItems.
     */
    final void loadDeliveryMoney(final int pageIndex) {
        DeliveryApi.getInstance().getDeliveryMoney(pageIndex, new RequestCallBack<String>() {
            
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show("获取数据失败，请检查网络连接或稍后再试");
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                String result = objectResponseInfo.result;
                
                if(ResultUtils.isSuccess(result)){
                    if(pageIndex ==1 && ResultUtils.getResult(result, getApplicationContext()).equals("[]")){
                        noMoneyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        noteTextView.setText("现在还没有配送费哦！快去接单吧~~");
                    }else{
                        noMoneyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        GoodsMoney goodsMoney = new Gson().fromJson(result,GoodsMoney.class);
                        if(pageIndex ==1){
                            deliveryMoneyAdapter = new DeliveryMoneyAdapter(GoodsMoneyActivity.this, goodsMoney.result);
                            listView.setAdapter(deliveryMoneyAdapter);
                        }else{
                            if(goodsMoney==null || goodsMoney.result.size()==0){
                                ToastUtils.show("没有更多的数据");
                                listView.onRefreshComplete();
                                return;
                            }
                            deliveryMoneyAdapter.addItems(goodsMoney.result);
                            deliveryMoneyAdapter.notifyDataSetChanged();
                        }
                        // The field is shared by all four loaders, but only the loader matching
                        // the current flag is ever called, so the count stays tied to one list.
                        GoodsMoneyActivity.this.pageIndex++;
                        listView.onRefreshComplete();
                    }
                }else{
                    listView.onRefreshComplete();
                    ToastUtils.show("暂无更多数据~~");
                }                

            }
            
        });    
        
    } 
    
    /**
     * Same flow as loadGoodsMoney, for other amounts shown with OtherMoneyAdapter.
     */
    final void loadOtherMoney(final int pageIndex) {
        // Shares the single pageIndex field and the empty-state views with the other three
        // loaders.
        DeliveryApi.getInstance().getOtherMoney(pageIndex, new RequestCallBack<String>() {
            
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show("获取数据失败，请检查网络连接或稍后再试");
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                String result = objectResponseInfo.result;
                
                if(ResultUtils.isSuccess(result)){
                    if(pageIndex ==1 && ResultUtils.getResult(result, getApplicationContext()).equals("[]")){
                        noMoneyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        noteTextView.setText("现在还没有其他金额哦！");
                    }else{
                        noMoneyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        GoodsMoney goodsMoney = new Gson().fromJson(result,GoodsMoney.class);
                        if(pageIndex ==1){
                            otherMoneyAdapter = new OtherMoneyAdapter(GoodsMoneyActivity.this, goodsMoney.result);
                            listView.setAdapter(otherMoneyAdapter);
                        }else{
                            // An empty later page leaves the existing rows and pageIndex as they
                            // were.
                            if(goodsMoney==null || goodsMoney.result.size()==0){
                                ToastUtils.show("没有更多的数据");
                                listView.onRefreshComplete();
                                return;
                            }
                            otherMoneyAdapter.addItems(goodsMoney.result);
                            otherMoneyAdapter.notifyDataSetChanged();
                        }
                        GoodsMoneyActivity.this.pageIndex++;
                        listView.onRefreshComplete();
                    }
                }else{
                    listView.onRefreshComplete();
                    ToastUtils.show("暂无更多数据~~");
                }       

            }
            
        });    
        
    }
}
