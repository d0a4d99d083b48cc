/*
 * Lets the user reorder or remove shop tags and save the new order. loadTags fetches the tag list,
 * parses it with Gson into GetTag and binds a TagSortAdapter to the drag-sort list view found in
 * initView. Drag and remove gestures edit the adapter's list in place. The header button copies
 * that list, in its current order, into a RequestGetTag and passes its JSON to saveTags, which
 * closes the screen when the server reports success.
 */
package com.fenratix.delivery.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.View.OnClickListener;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.TagSortAdapter;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.LoadingDialog;
import com.fenratix.delivery.model.GetTag;
import com.fenratix.delivery.model.RequestGetTag;
import com.fenratix.delivery.model.RequestGetTag.RequestTagTemp;
import com.fenratix.delivery.util.ResultUtils;
import com.fenratix.delivery.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mobeta.android.dslv.DragSortListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺管理标签排序
 */
public class DpgliPaiXuActivity extends BaseActivity {
	DragSortListView tagListView;
    GetTag tagResponse;
    TagSortAdapter tagAdapter;

    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop onto its own position is skipped, so the list is not needlessly removed and
            // reinserted.
            if (from != to) {
            	GetTag.TagTemp item = (GetTag.TagTemp) tagAdapter.getItem(from);
                tagAdapter.removeItem(from);
                tagAdapter.insertItem(item, to);
            }
        }
    };

    private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // A removed tag is deleted only from the adapter, so it is left out of the list sent
            // when saving.
            tagAdapter.removeItem(which);
        }
    };
    
	@Override
	public void initData() {
		loadTags();
	}

	@SuppressLint("InlinedApi")
	@Override
	public void initView() {
		tv_header_text.setText("");
		BaseSetContentView(R.layout.activity_dpgl_paixu);
		iv_share_tv.setVisibility(View.VISIBLE);
		iv_share_tv.setText("");
		tagListView = (DragSortListView) findViewById(R.id.biaoqian_lv);
		tagListView.setDropListener(dropListener);
        tagListView.setRemoveListener(removeListener);
	}
	
    public void loadTags() {
        DeliveryApi.getInstance().getTag( new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                ToastUtils.show("");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result;

                if (ResultUtils.isValid(data)
                        && ResultUtils.isSuccess(data)) {
                    try {
						// The result member is taken out as a string and then parsed by Gson into
						// the GetTag model.
						String result = new JSONObject(data).optString("");
						Gson gson = new Gson();
		                DpgliPaiXuActivity.this.tagResponse = gson.fromJson(result, GetTag.class);
		                // Each successful load builds a new adapter over tagResponse.list, and the
		                // save button reads from that adapter.
		                DpgliPaiXuActivity.this.tagAdapter = new TagSortAdapter(DpgliPaiXuActivity.this, DpgliPaiXuActivity.this.tagResponse.list);
		                DpgliPaiXuActivity.this.tagListView.setAdapter(DpgliPaiXuActivity.this.tagAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}

                } else {
                    ToastUtils.show("");
                }
            }
        });
    }

    /**
     * 保存标签排序
     */
    public void saveTags(String data) {
    	final LoadingDialog loadingDialog = new LoadingDialog(this);
    	loadingDialog.show();
        DeliveryApi.getInstance().sortTags(data,
        		new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        ToastUtils.show("");
                        loadingDialog.dismiss();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String data = responseInfo.result;

                        if (ResultUtils.isValid(data)
                                && ResultUtils.isSuccess(data)) {
                        	// The screen closes only on success. A failure shows a toast and keeps
                        	// the current order on screen for another try.
                        	ToastUtils.show("");
                            DpgliPaiXuActivity.this.finish();

                        } else {
                            ToastUtils.show("");
                        }
                        loadingDialog.dismiss();
                    }
                });
    }
	@Override
	public void setListener() {
		
		iv_share_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// tagAdapter stays null until a load succeeds, so a tap before then builds an
				// empty request and sends nothing.
				List<GetTag.TagTemp> t = tagAdapter == null ? null : tagAdapter.tags;
				RequestGetTag re = new RequestGetTag();
				List<RequestTagTemp> lTemps = new ArrayList<RequestGetTag.RequestTagTemp>();
				if(t!=null && t.size() > 0){
					for(GetTag.TagTemp tt: t){
						// RequestTagTemp is an inner class, so each copy needs an outer
						// RequestGetTag instance to be created.
						RequestTagTemp rtt = new RequestGetTag().new RequestTagTemp();
						rtt.lableid=tt.lableid;
						rtt.lablename=tt.lablename;
						rtt.isdefault=tt.isdefault;
						rtt.flag=tt.flag;
						lTemps.add(rtt);
					}
					re.list = lTemps;
				}
				
				// The request is sent only when at least one tag exists. With an empty list the
				// tap does nothing and shows no message.
				if (re.list!=null&&re.list.size() > 0) {
					Gson gson = new Gson();
					String json = gson.toJson(re);
					saveTags(json);
				}
			}
		});
	}

}
