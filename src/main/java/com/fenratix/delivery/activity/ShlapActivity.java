/*
 * Splash screen that checks for a newer app version and then routes to the guide, the logged-in
 * home page, or the guest home page. onCreate starts the version check. Every path that continues
 * the app posts message 1 to the handler after splashDelay. A required update instead starts
 * UpdateService and finishes without routing. An optional update waits for the user: cancel
 * continues routing, accept starts the download. The handler picks the next screen from the saved
 * "Guid" flag and "userid" preference.
 */
package com.fenratix.delivery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.OptionalUpdateDialog;
import com.fenratix.delivery.customView.UpdateDialog;
import com.fenratix.delivery.model.Checkversion;
import com.fenratix.delivery.update.UpdateService;
import com.fenratix.delivery.update.VersionCheckService;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.ResultUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.shlap)
public class ShlapActivity extends BaseActivity {
	
	/**
	 * Delay in milliseconds before the routing message is handled, used by every path that
	 * continues past the splash.
	 */
	private final int splashDelay = 3000;
	
	/**
	 * Returns 0 if the package lookup fails, so any positive server version counts as newer.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {  
	        // 获取软件版本号，对应AndroidManifest.xml下android:versionCode   
	         versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
	         
	    } catch (PackageManager.NameNotFoundException e) {   
	    	e.printStackTrace(); 
	    }   
	    
	    return versionCode;
	}
	
	public void checkVersion (){
		Intent intent = new Intent(ShlapActivity.this, VersionCheckService.class);
		startService(intent);
		// Request body is a JSON object such as {"intversion":12} carrying the installed version
		// code.
		JSONObject param = new JSONObject();
		try {
			param.put("intversion", getVersionCode(ShlapActivity.this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DeliveryApi.getInstance().checkVersion(param.toString(), new RequestCallBack<String>() {

			// A connection failure does not block start-up. Routing continues after the normal
			// delay. An answer that comes after the splash was left is dropped.
			@Override
			public void onFailure(HttpException error, String msg) {
				if (isFinishing()) {
					return;
				}
				//服务器连接失败
				handler.sendEmptyMessageDelayed(1, splashDelay);//延迟3秒发送一个空消息
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				if (isFinishing()) {
					return;
				}
				// A null result is handled like a failed check, and routing continues after the
				// delay.
				String result = ResultUtils.getResult(info.result, ShlapActivity.this);
				if (result != null){
					Gson gson = new Gson();
					
					final Checkversion checkversion  = gson.fromJson(result, Checkversion.class);
					
					// For example, with an installed code of 12, a server value of "13" offers an
					// update, while "12" goes straight to routing.
					if (Integer.parseInt(checkversion.intversion) > getVersionCode(ShlapActivity.this)){//服务器版本大于当前版，要更新了
						
						// Only the value "1" forces the update. This dialog has just an OK button,
						// so the only way forward is downloading and closing the splash.
						if ("1".equals(checkversion.forceupdate)){//强制更新
							final UpdateDialog updateDialog = new UpdateDialog(ShlapActivity.this, R.style.CustomDialog);
							Button btn_ok = (Button)updateDialog.contentView.findViewById(R.id.btn_dialog_ok);
							TextView titleTv = (TextView)updateDialog.contentView.findViewById(R.id.title_tv);
							TextView bodyTv = (TextView)updateDialog.contentView.findViewById(R.id.body_tv);
							titleTv.setText(checkversion.title);
							bodyTv.setText(checkversion.desc);
							btn_ok.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									updateDialog.dismiss();
									Intent intent = new Intent(ShlapActivity.this, UpdateService.class);
									intent.putExtra("url", checkversion.downloadurl);
									startService(intent);
									// No routing message is posted here, so the app leaves the
									// splash while UpdateService runs.
									finish();
								}
							});
							updateDialog.show();
							
						}
						else{//提示更新
							final OptionalUpdateDialog optionalDialog = new OptionalUpdateDialog(ShlapActivity.this, R.style.CustomDialog);
							
							Button btn_ok = (Button)optionalDialog.contentView.findViewById(R.id.btn_dialog_ok);
							Button btn_cancel = (Button)optionalDialog.contentView.findViewById(R.id.btn_dialog_cancel);
							TextView titleTv = (TextView)optionalDialog.contentView.findViewById(R.id.title_tv);
							TextView bodyTv = (TextView)optionalDialog.contentView.findViewById(R.id.body_tv);
							titleTv.setText(checkversion.title);
							bodyTv.setText(checkversion.desc);
							btn_cancel.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									optionalDialog.dismiss();
									// Declining behaves like having no update: routing happens
									// after the usual delay.
									handler.sendEmptyMessageDelayed(1, splashDelay);
								}
							});
							btn_ok.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									try {
										Intent intent = new Intent(ShlapActivity.this, UpdateService.class);
										intent.putExtra("url", checkversion.downloadurl);
										startService(intent);
									} catch (Exception e) {
										Toast.makeText(ShlapActivity.this, "更新失败", Toast.LENGTH_SHORT).show();
									}
									// The splash closes whether or not starting the download
									// threw.
									finish();
								}
							});
							optionalDialog.show();
						}
					}
					else{
						handler.sendEmptyMessageDelayed(1, splashDelay);//延迟3秒发送一个空消息
					}
				}
				else{
					handler.sendEmptyMessageDelayed(1, splashDelay);
				}
			}
			
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		loadServicePhone();
		checkVersion();
		
	}

	/**
	 * 这里处理接收到的消息，
	 */
	Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			// Only message 1 is handled, and it is posted only by the version-check paths above.
			switch (msg.what) {
			case 1:
				
				//判断是否引导界面程序，如果是，进入到引导程序
				if (!(boolean) PreferenceUtils.getPreference(ShlapActivity.this, "Guid", false)) {
					//跳转到引导窗口
					
					startActivity(GuideActivity.class);
					// A missing or false "Guid" flag means the guide has not been shown yet, so it
					// takes priority over login state.
					finish(false);
					
				} else {
					//判断用户是否登录过，如果登录过就跳转到主程序页面，没有登陆过就跳转到未登陆的主页
					String userid=(String) PreferenceUtils.getPreference(ShlapActivity.this, "userid","");
					// The empty-string default means no saved user id, which sends the user to the
					// guest home page.
					if(!"".equals(userid)){
						//用户已登录
						Intent intent=new Intent(ShlapActivity.this, HomePageActivity.class);
					    startActivity(intent);
					    finish();
					}
					else{
						//用户未登录
						Intent intent=new Intent(ShlapActivity.this, No_loginHomeActivity.class);
						startActivity(intent);
						finish();
					}
				}
			
				break;
			}
		};
	};

	@Override
	public void initView() {

	}
	

	@Override
	public void initData() {
		
	}

	@Override
	public void setListener() {

	
	}
	
	@Override
	protected void onDestroy() {
		// A routing message still pending when the splash is left would open the next screen
		// after the user has gone.
		handler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the pause and resume lifecycle calls to the JPush SDK, as it requires for each
		// activity.
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

}
