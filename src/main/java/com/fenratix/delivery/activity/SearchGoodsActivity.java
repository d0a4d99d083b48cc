/*
 * Runs a paged keyword search for products and shows the results in a pull-to-refresh grid, with a
 * batch mode for picking several products to pass on for price editing. Enter in the search box or
 * a header pull requests page 1, and a footer pull requests the stored next page. Each successful
 * page either replaces the adapter's list (page 1) or is appended to it, and then moves page on by
 * one. The loading flag allows only one request at a time. When the public static needRefresh flag
 * is true at onResume, the page recorded in resumePage is fetched again, and the adapter is asked
 * to remove that page before the fresh copy is appended. The batch mode lives in batchTextView's
 * tag: 0 for normal browsing, 1 for selection.
 */
package com.fenratix.delivery.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.view.inputmethod.InputMethodManager;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.ProductAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.MyGridView;
import com.fenratix.delivery.model.Fuzzyquery;
import com.fenratix.delivery.model.NewOps.Product;
import com.fenratix.delivery.util.KeyboardUtil;
import com.fenratix.delivery.util.NetworkUtils;
import com.fenratix.delivery.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pulltorefresh.library.ILoadingLayout;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchGoodsActivity extends Activity implements View.OnClickListener{
    EditText searchEditText;
    /**
     * Last parsed response; each successful request overwrites it.
     */
    Fuzzyquery queryResult;
    ImageView deleteImageView;
    View noResultView;
    RelativeLayout nextLayout;
    TextView nextTextView;
    TextView batchTextView;
    MyGridView productGridView;
    RelativeLayout noMoreLayout;
    public ProductAdapter adapter;
    PullToRefreshScrollView refreshScrollView;
    /**
     * Next page to request; set to requestedPage + 1 only after a page whose succ is "0".
     */
    int page = 1;
    private TextView backTextView;
    private TextView uploadGoodsTextView;
    /**
     * Shared by every instance. When true at onResume, the resume page is reloaded and replaced in
     * the adapter instead of being appended twice. It is cleared by a page-1 success, an item
     * open, back navigation and resetBatchMode.
     */
    public static boolean needRefresh = false;
    private Button addProductButton;
    /**
     * Created lazily in onResume and dismissed when either callback of search runs.
     */
    Dialog loadingDialog = null;
    /**
     * Each instance adds itself in onCreate and removes itself in onDestroy.
     */
    public static List<Activity> activities = new ArrayList<Activity>();
    /**
     * One-based page to reload on resume, derived from the clicked grid position at 12 items per
     * page.
     */
    int resumePage;
    /**
     * matches() needs the whole text to fit: one or more ASCII letters, digits, ideographs in
     * U+4E00 to U+9FA5, Unicode punctuation, curly quotes or whitespace.
     */
    private final String regex = "[A-Za-z\\d\\u4E00-\\u9FA5\\p{P}‘’“”\\s]+$";
    private Pattern pattern = Pattern.compile(regex);
    /**
     * Set before the request is sent and cleared in both callbacks, so a second call while one is
     * in flight does nothing.
     */
    boolean loading;

    /**
     * Fetches one page for the keyword. A call made while another is loading is dropped without
     * feedback, and only the offline case shows a toast. The keyboard is hidden in every case.
     */
    final void search(final int requestedPage, String keyword)
    {
        if(NetworkUtils.isNetworkAvailable(this)) {
            if (!this.loading) {
                this.loading = true;
                DeliveryApi.getInstance().searchFuzzyProduct(keyword, requestedPage, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // Clearing the guard lets a later pull retry. The scroll view is made
                        // visible so the pull gesture is still reachable after a failed first
                        // search.
                        loading = false;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        showToast("获取商品数据失败，请检查网络状态或稍后再试");
                        refreshScrollView.setVisibility(View.VISIBLE);
                        refreshScrollView.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(final ResponseInfo<String> info) {
                        // The dialog below is dismissed on this callback's thread right away,
                        // without waiting for the posted UI work to run.
                        loading = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String result = info.result;
                                    Gson gson = new Gson();
                                    // A parse error or a null response throws inside this block
                                    // and is only logged by the catch below.
                                    queryResult = gson.fromJson(result, Fuzzyquery.class);
                                    // This checks requestedPage, not the page field that a
                                    // dropped search may have reset. An empty first page swaps
                                    // the list for the no-result view.
                                    if (requestedPage == 1 && (queryResult.getResult() == null || queryResult.getResult().size() == 0)) {
                                        noResultView.setVisibility(View.VISIBLE);
                                        refreshScrollView.setVisibility(View.GONE);
                                        nextLayout.setVisibility(View.GONE);
                                    } else {
                                        // 不足一页(12条)时显示没有更多
                                        if (queryResult.getResult() == null || queryResult.getResult().size() < 12) {
                                            noMoreLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            noMoreLayout.setVisibility(View.GONE);
                                        }
                                        // A page past the end leaves the list and page unchanged,
                                        // so another footer pull asks for the same page again.
                                        if (requestedPage > 1 && (queryResult.getResult() == null || queryResult.getResult().size() == 0)) {
                                            refreshScrollView.onRefreshComplete();
                                            noMoreLayout.setVisibility(View.VISIBLE);
                                            ToastUtils.show("无更多数据");
                                        } else {
                                            noResultView.setVisibility(View.GONE);
                                            refreshScrollView.setVisibility(View.VISIBLE);
                                            nextLayout.setVisibility(View.VISIBLE);
                                            // Only succ "0" changes the list or the page counter;
                                            // any other value shows the server's message instead.
                                            if ("0".equals(queryResult.getSucc())) {
                                                if (requestedPage == 1) {
                                                    needRefresh = false;
                                                    if (adapter == null) {
                                                        adapter = new ProductAdapter(SearchGoodsActivity.this, queryResult.getResult());
                                                        productGridView.setAdapter(adapter);
                                                    } else {
                                                        // Clears the old list before swapping it out, so
                                                        // adapter.products then refers to the freshly parsed
                                                        // list.
                                                        adapter.products.clear();
                                                        adapter.products = queryResult.getResult();
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                } else {
                                                    // After returning from a detail screen, for example
                                                    // with resumePage 2, the adapter is asked to remove
                                                    // page 2 before the fresh page 2 is appended.
                                                    if (needRefresh) {
                                                        adapter.removePage(resumePage);
                                                        needRefresh = false;
                                                    }
                                                    adapter.addProducts(queryResult.getResult());
                                                    adapter.notifyDataSetChanged();
                                                }
                                                // For example, a resume reload of page 2 sets page
                                                // to 3, so the next footer pull continues after the
                                                // reloaded page.
                                                page = requestedPage + 1;
                                            } else {
                                                showToast(queryResult.getMsg());
                                            }
                                            refreshScrollView.onRefreshComplete();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        }else
            showToast("亲，网络情况不太好噢，重新打开网络试试~");
        KeyboardUtil.hideKeyboard(this.searchEditText, this);
    }

    /**
     * Binds the views and wires the listeners. Results stay hidden until the first search, and
     * grid clicks behave differently depending on the batch tag.
     */
    @SuppressLint("NewApi")
    private void initViews()
    {
        this.noMoreLayout = ((RelativeLayout)findViewById(R.id.RelativeLayout8899));
        this.nextLayout = ((RelativeLayout)findViewById(R.id.nextRelativeLayout));
        this.nextTextView = ((TextView)findViewById(R.id.nextTextView));
        this.refreshScrollView = ((PullToRefreshScrollView)findViewById(R.id.RefreshScrollView_ps));
        this.backTextView = ((TextView)findViewById(R.id.iv_search_code));
        this.batchTextView = ((TextView)findViewById(R.id.shangjiaMoreTextView));
        this.addProductButton = ((Button)findViewById(R.id.addProductButton));
        // Tag 0 is normal mode and 1 is batch mode. The tag holds a boxed Integer, so equals(0)
        // and equals(1) compare correctly.
        this.batchTextView.setTag(0);
        this.uploadGoodsTextView = ((TextView)findViewById(R.id.shangchuanGoodsTextView));
        this.searchEditText = ((EditText)findViewById(R.id.et_home_search));
        this.productGridView = ((MyGridView)findViewById(R.id.product_gv));
        this.deleteImageView = ((ImageView)findViewById(R.id.home_image_search_delete));
        this.noResultView = findViewById(R.id.noSearchGoodsRelativeLayout1);
        this.noResultView.setVisibility(View.GONE);
        refreshScrollView.setVisibility(View.GONE);
        productGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Ignores any position at or past the end of the product list.
                if(position <= adapter.products.size()-1) {
                    if (batchTextView.getTag().equals(0)) {
                        needRefresh = false;
                        // 每页12条，记录返回时需要重新加载的页码
                        resumePage = position / 12 + 1;
                        Product product = adapter.products.get(position);
                        Intent intent = new Intent(SearchGoodsActivity.this, GooddetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("product", product);
                        intent.putExtras(bundle);
                        SearchGoodsActivity.this.startActivity(intent);
                    }else if(batchTextView.getTag().equals(1)){
                        // A product whose salestate is "0" cannot be selected. Any other product
                        // toggles its selectTag between 0 and 1.
                        if (!adapter.products.get(position).getSalestate().equals("0")) {
                            if (adapter.products.get(position).getSelectTag() == 1) {
                                adapter.products.get(position).setSelectTag(0);
                            } else {
                                adapter.products.get(position).setSelectTag(1);
                            }
                            adapter.notifyDataSetChanged();
                            // The next button is shown as soon as one selected product is found
                            // and hidden only if none is.
                            for (int i = 0; i < adapter.products.size(); i++) {
                                if (1 == adapter.products.get(i).getSelectTag()) {
                                    nextTextView.setVisibility(View.VISIBLE);
                                    return;
                                }
                            }
                            nextTextView.setVisibility(View.GONE);
                        } else {
                            ToastUtils.show("该商品已上架");
                        }
                    }
                }
            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View view, int keyCode, KeyEvent event)
            {
                // An Enter key event comes as both a down and an up event. The loading guard drops
                // the second search while the first is still in flight. Returning false passes the
                // event on to default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Text that is empty or only whitespace gives a toast and no search.
                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        ToastUtils.show("请输入搜索商品的名称");
                        return false;
                    }
                    // Restarts at page 1; the untrimmed text is sent as the keyword.
                    page = 1;
                    search(page, searchEditText.getText().toString());
                }
                return false;
            }
        });
        deleteImageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Setting empty text fires the text watcher, which resets batch mode and hides
                // this icon.
                searchEditText.setText("");
            }
        });
        addProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchGoodsActivity.this,EditPostGoodActivity.class);
                startActivity(intent);
            }
        });
        batchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving batch mode also clears every selection and hides the next button.
                if(batchTextView.getTag().equals(0)){
                    batchTextView.setText("取消");
                    batchTextView.setTag(1);
                    adapter.setMode(1);
                }else{
                    if(batchTextView.getTag().equals(1)){
                        nextTextView.setVisibility(View.GONE);
                        batchTextView.setText("批量上架");
                        batchTextView.setTag(0);
                        adapter.setMode(0);
                        for (int i = 0; i < adapter.products.size() ; i ++){
                            adapter.products.get(i).setSelectTag(0);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        nextTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the selected products in list order and passes the ArrayList as a
                // Serializable extra.
                List<Product> productList = new ArrayList<Product>();
                for (int i = 0; i < adapter.products.size(); i ++){
                    if(1 == adapter.products.get(i).getSelectTag()){
                        productList.add(adapter.products.get(i));
                    }
                }
                Intent intent = new Intent(SearchGoodsActivity.this, ModifyGoodsPriceActivity.class);
                intent.putExtra("productList", (Serializable) productList);
                startActivity(intent);
            }
        });

    }

    /**
     * Enables pulling from both ends, sets the header and footer labels, and sends pulls to
     * search.
     */
    private void initRefresh() {
        backTextView.setOnClickListener(this);
        uploadGoodsTextView.setOnClickListener(this);
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        //顶部刷新样式
        ILoadingLayout startLabels = refreshScrollView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        //底部刷新样式
        ILoadingLayout endLabels = refreshScrollView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开加载更多...");// 上拉达到一定距离时，显示的提示

        // The last-updated label is set once here, with the date and time at setup.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        refreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // In batch mode a header pull just ends at once, so the current selections are
                // kept. A footer pull loads the next page in either mode.
                if (refreshView.isHeaderShown()) {// 头部刷新
                    if(batchTextView.getTag().equals(0)) {
                        page = 1;
                        search(page, searchEditText.getText().toString());
                    }else{
                        refreshScrollView.onRefreshComplete();
                    }
                } else if (refreshView.isFooterShown()) {
                    search(page, searchEditText.getText().toString());
                }
            }
        });
    }

    /**
     * Width in pixels of the default display.
     */
    public int getScreenWidth()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
    /**
     * Sets resumePage, not page; it takes effect only on the next reload in onResume.
     */
    public void setPage(int page){
        resumePage = page;
    }
    /**
     * The empty string fails because the pattern needs at least one character, so the caller
     * checks for empty text first.
     */
    public boolean matchesInput(String string) {
        Matcher m = pattern.matcher(string);
        return m.matches();
    }

    /**
     * Runs when the search text becomes blank: leaves batch mode, empties the adapter's list and
     * hides every result view.
     */
    public void resetBatchMode(){
        needRefresh = false;
        batchTextView.setText("批量上架");
        batchTextView.setTag(0);
        if(adapter != null) {
            adapter.setMode(0);
            adapter.products.clear();
        }
        nextTextView.setVisibility(View.GONE);
        nextLayout.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        refreshScrollView.setVisibility(View.GONE);
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Handles the back text and the upload text, which were registered in initRefresh.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_search_code:
                // needRefresh is cleared so that another instance's onResume does not reload.
                finish();
                needRefresh = false;
                KeyboardUtil.hideKeyboard(searchEditText, this);
                break;
            case R.id.shangchuanGoodsTextView:
                Intent intent = new Intent(SearchGoodsActivity.this,EditPostGoodActivity.class);
                startActivity(intent);
                break;
        }

    }

    protected void onCreate(Bundle savedInstanceState)
    {
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);
        activities.add(this);
        SearchGoodsActivity.needRefresh = false;
        initViews();
        initRefresh();
        deleteImageView.setVisibility(View.GONE);
        KeyboardUtil.showKeyboard(this.searchEditText, this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            // Snapshot taken before each edit, so an edit that adds a disallowed character can be
            // undone.
            String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editTextContent = searchEditText.getText().toString();
                boolean isLegalContent = matchesInput(editTextContent);
                // A disallowed character restores the previous text. That setText fires this
                // watcher again with legal text, so no loop forms.
                if(!TextUtils.isEmpty(editTextContent) && !isLegalContent){
                    ToastUtils.show("不支持该字符");
                    searchEditText.setText(lastText);
                }else{
                    // A blank box resets the search screen; any other text shows the clear icon.
                    if(TextUtils.isEmpty(s.toString().trim())){
                        resetBatchMode();
                        deleteImageView.setVisibility(View.GONE);
                    }else{
                        deleteImageView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void onDestroy()
    {
        activities.remove(this);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes and clears the reload flag, then still passes the key to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            needRefresh = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // The dialog is shown before the reload, and search dismisses it when the request
        // completes.
        if (SearchGoodsActivity.needRefresh) {
            if (loadingDialog == null) {
                loadingDialog = new Dialog(this, R.style.TRANSDIALOG);
                loadingDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_white);
                loadingDialog.setContentView(R.layout.trans_dialog);
                loadingDialog.show();
            } else if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            // Requests the page the user opened, so that page is refreshed in place.
            page = resumePage;
            if(!TextUtils.isEmpty(searchEditText.getText().toString().trim())){
                search(page, searchEditText.getText().toString());
            }
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        KeyboardUtil.hideKeyboard(searchEditText, this);
    }

}
