/*
 * Loads the list of business circles from the server, shows them in a grid, and lets the courier
 * pick one before entering the home page. A successful load parses the response with Gson into the
 * business field and hands its result list to BusinessAdapter. A grid click, the other-area text,
 * and the close icon each set or clear selectedArea, selectedAreaId and the header label. The
 * confirm button reads that state and sends it with chooseBusinessCircle. Only a successful reply
 * opens HomePageActivity and closes this screen.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.BusinessAdapter;
import com.fenratix.delivery.activity.adapter.BusinessHolder;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.Business;
import com.fenratix.delivery.util.ResultUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

/**
 * 选择服务商圈
 */
public class ShangQuanActivity extends BaseActivity{

    /**
     * Shows either the chosen name or the placeholder; the confirm button checks this text, not
     * the fields, to decide whether anything was chosen.
     */
    TextView areaNameTv;

    GridView businessGrid;

    ImageView closeIv;

    /**
     * Parsed response kept after loading so a grid click can map its position back to the bcid in
     * the same list the adapter displays.
     */
    Business business;

    String selectedArea;

    /**
     * Sent with selectedArea on confirm; "-1" marks the other-area choice, and clearing sets it to
     * an empty string while leaving selectedArea unchanged.
     */
    String selectedAreaId;

    private TextView otherAreaTv;

    private TextView confirmTv;

    @Override
    public void initData() {
        loadBusinesses();  //得到商圈信息
    }

    /**
     * 从网络加载可用商圈的信息并显示在界面
     */
    private void loadBusinesses() {
        DeliveryApi.getInstance().getBusinessCircle(new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(),"获取商圈的信息失败!",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String result= info.result;
                // Only a result that ResultUtils accepts fills the grid; a rejected one leaves it
                // empty with no message, while a transport failure shows the toast.
                boolean success= ResultUtils.isSuccess(result);
                if(success){
                    Gson gson=new Gson();
                    business = gson.fromJson(result,Business.class);
                    List<Business.BusinessTemp> businesses=business.result;
                    BusinessAdapter adapter=new BusinessAdapter(ShangQuanActivity.this,businesses);
                    businessGrid.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_shangquan);
        tv_header_text.setText("选择商圈");
        areaNameTv=(TextView)findViewById(R.id.shuangquan_name_tv);
        closeIv=(ImageView)findViewById(R.id.close_iv);
        closeIv.setVisibility(View.GONE);
        businessGrid=(GridView)findViewById(R.id.shuangquan_gv);
        otherAreaTv=(TextView)findViewById(R.id.qtsq);
        confirmTv=(TextView)findViewById(R.id.querne_btn);
    }

    @Override
    public void setListener() {
        // Back in the header only shows a hint instead of leaving, so this screen is left through
        // a confirmed choice.
        img_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ShangQuanActivity.this, "请选择一个商圈~", Toast.LENGTH_SHORT).show();
            }
        });
        businessGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 //显示点击的地区并给添加关闭图标
                 BusinessHolder holder=(BusinessHolder) view.getTag();
                 // The holder is the tag the adapter attached to the cell view. Clicks are only
                 // possible after onSuccess set the adapter, so business is non-null by the time
                 // position indexes its result list.
                 selectedArea=holder.nameView.getText().toString();
                 selectedAreaId=business.result.get(position).bcid;

                 areaNameTv.setText(selectedArea);
                 areaNameTv.setTextColor(Color.parseColor("#333333"));
                 closeIv.setVisibility(View.VISIBLE);
            }
        });
        //点击关闭按钮是隐藏关闭图标并恢复原来的文字
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeIv.setVisibility(View.GONE);
                // Restoring the placeholder is what makes the confirm check refuse the cleared
                // choice.
                areaNameTv.setText("任选一个服务商圈");
                selectedAreaId="";
                areaNameTv.setTextColor(Color.parseColor("#666666"));
            }
        });
        //点击其他区域
        otherAreaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeIv.setVisibility(View.VISIBLE);
                areaNameTv.setText("其他区域");
                selectedArea="其他商圈";
                selectedAreaId="-1";
                areaNameTv.setTextColor(Color.parseColor("#333333"));
            }
        });
        //点击确认
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // A label still holding the placeholder, whether never changed or restored by the
               // close icon, is refused before any request is made.
               if(areaNameTv.getText().toString().contains("任选一个服务商")){
                   Toast.makeText(ShangQuanActivity.this,"请您选择一个服务商圈~",Toast.LENGTH_LONG).show();
               }
               else{
                   DeliveryApi.getInstance().chooseBusinessCircle(selectedAreaId, selectedArea, new RequestCallBack<String>() {
                       @Override
                       public void onFailure(HttpException error, String msg) {
                           Toast.makeText(ShangQuanActivity.this,"服务器连接失败!", Toast.LENGTH_LONG).show();
                       }

                       @Override
                       public void onSuccess(ResponseInfo<String> info) {
                           if(ResultUtils.isSuccess(info.result)){   //选择商圈成功,跳转到主页
                              Intent intent=new Intent(ShangQuanActivity.this,HomePageActivity.class);
                              startActivity(intent);
                              // Finishing removes this screen, so back from the home page does not
                              // return to the circle picker.
                              finish();
                           }
                           else{
                              Toast.makeText(ShangQuanActivity.this,"选择商圈失败!",Toast.LENGTH_LONG).show();
                           }
                       }
                   });

               }
            }
        });
    }
}
