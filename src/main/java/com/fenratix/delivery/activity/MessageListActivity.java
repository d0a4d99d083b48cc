/*
 * Pages through getMessageList into the messages list, which MessageAdapter shows inside a
 * PullToRefreshListView reused from the goods-money layout. loadMessages(1) runs at start and on a
 * pull from the header; a pull from the footer asks for pageno. Each reply is parsed by
 * constructing a MessageList, and the page is then read from its static MessageList field. Page 1
 * replaces the list and toggles the empty notice; later pages are appended. Item taps go to
 * MessageListItemClickListener.
 */
package com.fenratix.delivery.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.MessageAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.Message;
import com.fenratix.delivery.model.MessageList;
import com.fenratix.delivery.util.ResultUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息: the courier's messages from getMessageList, a page at a time (pull down reloads, pull up adds).
 */
public class MessageListActivity extends BaseActivity {
    PullToRefreshListView listView;
    /**
     * Only changed in place by loadMessages; the reference handed to MessageAdapter is never
     * reassigned.
     */
    List<Message> messages = new ArrayList<Message>();
    MessageAdapter adapter;
    /** The next page to ask for. */
    int pageno = 1;

    @Override
    public void initView() {
        tv_header_text.setText("消息");
        BaseSetContentView(R.layout.activity_goodsmoney);
        listView = (PullToRefreshListView) findViewById(R.id.goodsmoney_lv);
        ((TextView) findViewById(R.id.noteTextView)).setText("还没有消息");
        adapter = new MessageAdapter(this, messages);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        loadMessages(1);
    }

    @Override
    public void setListener() {
        listView.getRefreshableView().setOnItemClickListener(new MessageListItemClickListener(this));
        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // isHeaderShown tells a pull-down from a pull-up: the header reloads page 1, and
                // the footer asks for the page after the last one loaded.
                loadMessages(refreshView.isHeaderShown() ? 1 : pageno);
            }
        });
    }

    void loadMessages(final int page) {
        DeliveryApi.getInstance().getMessageList(page, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Stopped first, so every outcome below, including the early returns, ends the
                // refresh.
                listView.onRefreshComplete();
                try {
                    // Constructed only to parse; the page is read afterwards from the static
                    // MessageList.MessageList. A JSONException shows the server's message instead
                    // and leaves the list untouched.
                    new MessageList(String.valueOf(ResultUtils.getResult(responseInfo.result, MessageListActivity.this)));
                } catch (JSONException e) {
                    toastShow(ResultUtils.getMessage(responseInfo.result));
                    return;
                }
                if (page == 1) {
                    messages.clear();
                    // The empty notice appears only when the first page itself is empty.
                    findViewById(R.id.noMoneyLinearLayout).setVisibility(MessageList.MessageList.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (MessageList.MessageList.isEmpty()) {
                    toastShow("没有更多的数据");
                    return;
                }
                messages.addAll(MessageList.MessageList);
                adapter.notifyDataSetChanged();
                // Example: after page 2 loads, pageno becomes 3 for the next pull-up; a fresh page
                // 1 sets it back to 2.
                pageno = page + 1;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listView.onRefreshComplete();
                toastShow("获取数据失败，请检查网络连接或稍后再试");
            }
        });
    }
}
