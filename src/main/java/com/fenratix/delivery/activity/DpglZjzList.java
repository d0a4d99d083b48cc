/*
 * Shows six shop certificate rows, numbered 1 to 6 in currentType, and lets the user view or
 * upload each one. Tapping a row opens a camera/gallery chooser popup when both the saved id and
 * the temporary id for that certificate are empty; otherwise it opens DpglZjShowActivity with both
 * ids. The tapped row number stays in currentType until onActivityResult gets a picture back, from
 * the camera (request 1) or the gallery (request 2), and passes it to uploadImage. On a successful
 * reply, uploadImage stores the returned id both in this activity and in
 * DpgliActivity.instance.shopInfo.shop.
 */
package com.fenratix.delivery.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.LoadingDialog;
import com.fenratix.delivery.customView.PosterShareListener;
import com.fenratix.delivery.customView.SharePosterPopupWindow;
import com.fenratix.delivery.util.ImageUtils;
import com.fenratix.delivery.util.ResultUtils;
import com.fenratix.delivery.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DpglZjzList extends BaseActivity implements OnClickListener{
	View businessLicenseLayout;
	View taxRegistrationLayout;
	View foodPermitLayout;
	View liquorRetailLayout;
	View tobaccoMonopolyLayout;
	View healthPermitLayout;
	TextView businessLicenseLabel;//营业执照字样
	TextView taxRegistrationLabel;
	TextView foodPermitLabel;//食品卫生许可证字样
	TextView liquorRetailLabel;
	TextView tobaccoMonopolyLabel;
	TextView healthPermitLabel;//卫生许可证字样
	/**
	 * Each saved id starts as an intent extra. A non-empty value, or a non-empty matching Temp id,
	 * sends a tap to the viewer instead of the upload popup and makes onResume update the row
	 * label.
	 */
	String businessId;//营业执照id
	String taxRegistration;//税务登记证id
	String foodPermit;//食品流通许可证id
	String liquorRetail;//酒类零售许可证id
	String tobaccoMonopoly;//烟草专卖许可证id
	String healthPermit;//卫生许可证id
    /**
     * Within this class the Temp ids are set only from the intent in initData. They are read only
     * to choose the row action, update labels and pass to the viewer.
     */
    public String businessIdTemp;//营业执照临时id
    public String taxRegistrationTemp;//税务登记证临时id
    public String foodPermitTemp;//食品流通许可证临时id
    public String liquorRetailTemp;//酒类零售临时id
    public String tobaccoMonopolyTemp;//烟草专卖临时id
    public String healthPermitTemp;//卫生许可证临时id
	/**
	 * A new popup is built on every tap of its row, and it is kept in a field so its own listener
	 * callbacks can dismiss it.
	 */
	SharePosterPopupWindow businessLicensePopup;
	SharePosterPopupWindow taxRegistrationPopup;
	SharePosterPopupWindow foodPermitPopup;
	SharePosterPopupWindow liquorRetailPopup;
	SharePosterPopupWindow tobaccoMonopolyPopup;
	SharePosterPopupWindow healthPermitPopup;
	/**
	 * 1 business licence, 2 tax registration, 3 food permit, 4 liquor retail, 5 tobacco monopoly,
	 * 6 health permit. It stays -1 until a row is tapped, and uploadImage treats every value
	 * outside 1 to 5, including -1, as the health permit.
	 */
	int currentType = -1;//当前是哪一个选项卡
	/**
	 * photoFile is built once in initView. tempPhotoFile stays null until openCamera runs and then
	 * names the camera's output file.
	 */
	private File photoFile;
	File tempPhotoFile= null;

    private boolean isExternalStorageMounted() {
        // Any state other than fully mounted, such as read-only, returns false, so the camera is
        // not started and a captured photo is not read.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 根据系统时间产生一个文件名
     */
	@SuppressLint("SimpleDateFormat")
	private String createPhotoFileName() {
        String fileName = "";
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "");
        // Only ".jpg" is appended to the formatted time; the result is used as photoFile's name
        // under the external storage root.
        fileName = dateFormat.format(date) + ".jpg";
        return fileName;
    }
    /**
     * Points at the most recent instance, assigned in initView.
     */
    public static DpglZjzList instance;
    
    @SuppressLint("InlinedApi")
    @Override
	public void initData() {
        // A missing extra gives null. TextUtils.isEmpty treats null and an empty string alike, so
        // either one means that certificate has no id.
        Intent i = getIntent();
        businessId = i.getStringExtra("businessid");
        foodPermit = i.getStringExtra("foodpermit");
        healthPermit = i.getStringExtra("healthpermit");
        liquorRetail = i.getStringExtra("liquorretail");
        taxRegistration = i.getStringExtra("taxregistration");
        tobaccoMonopoly = i.getStringExtra("tobaccomonopoly");
        
        businessIdTemp = i.getStringExtra("businessidTemp");
        foodPermitTemp = i.getStringExtra("foodpermitTemp");
        healthPermitTemp = i.getStringExtra("healthpermitTemp");
        liquorRetailTemp = i.getStringExtra("liquorretailTemp");
        taxRegistrationTemp = i.getStringExtra("taxregistrationTemp");
        tobaccoMonopolyTemp = i.getStringExtra("tobaccomonopolyTemp");
    }

	@SuppressLint("InlinedApi")
	@Override
	public void initView() {
		instance = this;
		photoFile = new File(Environment.getExternalStorageDirectory(),
				createPhotoFileName());
		// The view lookups below depend on the layout being set here first.
		BaseSetContentView(R.layout.activity_dpzz);
		tv_header_text.setText("");
		
		businessLicenseLayout = findViewById(R.id.yyzz_ll);
		taxRegistrationLayout = findViewById(R.id.swdjz_ll);
		foodPermitLayout = findViewById(R.id.spltz_ll);
		liquorRetailLayout = findViewById(R.id.jlxkz_ll);
		tobaccoMonopolyLayout = findViewById(R.id.yczmz_ll);
		healthPermitLayout = findViewById(R.id.wsxkz_ll);
		businessLicenseLabel = (TextView) findViewById(R.id.yyzz_tv);
		taxRegistrationLabel = (TextView) findViewById(R.id.swdjz_tv);
		foodPermitLabel = (TextView) findViewById(R.id.spltz_tv);
		liquorRetailLabel = (TextView) findViewById(R.id.jlxkz_tv);
		tobaccoMonopolyLabel = (TextView) findViewById(R.id.yczmz_tv);
		healthPermitLabel = (TextView) findViewById(R.id.wsxkz_tv);
		}

/**
 * 打开照相机
 */
	public void openCamera() {
		if(isExternalStorageMounted()){
			 // The file name is fixed, so each capture overwrites the previous temporary photo.
			 tempPhotoFile = new File(Environment.getExternalStorageDirectory(),
					 "temp_photo.jpg");
	        Intent iCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        iCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			// With EXTRA_OUTPUT the camera writes the image into tempPhotoFile, which is why the
			// request 1 branch reads that file instead of the returned Intent.
			iCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
	 
			startActivityForResult(iCamera, 1);
		}else{
			Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 上传图片
	 * @param bitmap
	 */
	void uploadImage(Bitmap bitmap, final int type){
		// The bitmap is encoded before the dialog appears, so the dialog covers only the network
		// wait.
		String base64 = ImageUtils.encodeBitmap(null, bitmap, null);
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		// type is the currentType captured at the time of the call, and the same value picks which
		// field the reply updates.
		DeliveryApi.getInstance().uploadPapers(base64, type, new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show("");
				loadingDialog.dismiss();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(ResultUtils.isSuccess(responseInfo.result)){
					// Both image caches are cleared after a new upload so later loads do not serve
					// a previously cached image.
					ImageLoader.getInstance().clearMemoryCache();
					ImageLoader.getInstance().clearDiskCache();
					if(tempPhotoFile!=null) {
						tempPhotoFile.delete();
					}
					ToastUtils.show("");
					JSONObject jObject = null;
					try {
						jObject = new JSONObject(responseInfo.result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Example: after a tap on the tax row, currentType is 2, so
					// result.taxregistration from the reply is copied into taxRegistration and the
					// shop model. The next tap on that row then opens the viewer instead of the
					// popup.
					if(type==1){//营业执照
						businessLicenseLabel.setText("");
						businessId = jObject.optJSONObject("result").optString("businessid");
						DpgliActivity.instance.shopInfo.shop.businessid = businessId;
					}else if(type ==2){//税务登记证
						taxRegistrationLabel.setText("");
						taxRegistration = jObject.optJSONObject("result").optString("taxregistration");
						DpgliActivity.instance.shopInfo.shop.taxregistration = taxRegistration;
					}else if(type ==3){//食品经营许可证
						foodPermitLabel.setText("");
						foodPermit = jObject.optJSONObject("result").optString("foodpermit");
						DpgliActivity.instance.shopInfo.shop.foodpermit = foodPermit;
					}else if(type ==4){//酒类零售许可证
						liquorRetailLabel.setText("");
						liquorRetail = jObject.optJSONObject("result").optString("liquorretail");
						DpgliActivity.instance.shopInfo.shop.liquorretail = liquorRetail;
					}else if(type ==5){//烟草专卖许可证
						tobaccoMonopolyLabel.setText("");
						tobaccoMonopoly = jObject.optJSONObject("result").optString("tobaccomonopoly");
						DpgliActivity.instance.shopInfo.shop.tobaccomonopoly = tobaccoMonopoly;
					}else{//卫生许可证
						healthPermitLabel.setText("");
						healthPermit = jObject.optJSONObject("result").optString("healthpermit");
						DpgliActivity.instance.shopInfo.shop.healthpermit = healthPermit;
					}
				}else{
					ToastUtils.show("");
				}
			// The dialog is closed whether or not the server reported success.
			loadingDialog.dismiss();
			}
		});
	}
	
	void dismissPopup(PopupWindow pw){
		// The null and isShowing checks let popup callbacks call this safely after the popup is
		// already closed.
		if(pw != null && pw.isShowing()) pw.dismiss();
	}
	
	/**
	 * 打开图库
	 */
	public void openGallery() {
		// The picked image's Uri comes back through data.getData() in the request 2 branch of
		// onActivityResult.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		startActivityForResult(i, 2);
		}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked here. A cancelled pick yields null data, which the null check
		// below skips.
		if(requestCode == 2){//从图库中选择
			if (data != null) {
				Uri uri = data.getData();
				try {
					// Gallery images are compressed before upload, while camera images are decoded
					// straight from tempPhotoFile.
					uploadImage(ImageUtils.compressBitmap(MediaStore.Images.Media.getBitmap(this.getContentResolver(),
							uri)), currentType);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ToastUtils.show("");
				} catch (IOException e) {
					ToastUtils.show("");
					e.printStackTrace();
				}
				
			}
		}else if(requestCode == 1){//照相
			// An upload happens only when the camera reports RESULT_OK, storage is mounted and the
			// output file was actually written.
			if (resultCode == RESULT_OK){//调用照相机
				if (isExternalStorageMounted()) {
					if(tempPhotoFile.exists()){
					uploadImage(ImageUtils.decodeBitmap(tempPhotoFile.getAbsolutePath()), currentType);
					}
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
			}
		}else if(requestCode == 3){
			if(data!=null){
				try{
					photoFile.getAbsolutePath();
					tempPhotoFile.delete();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		} 
		// super runs after this class has handled the result, so the base class still sees every
		// request code.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.yyzz_ll:
			currentType = 1;
			// Both ids empty means the certificate is not yet uploaded. The popup's Weixin
			// callback opens the camera and its Pyq callback opens the gallery, and each then
			// dismisses the popup.
			if(TextUtils.isEmpty(businessId)&&TextUtils.isEmpty(businessIdTemp)){
				businessLicensePopup = new SharePosterPopupWindow(this, new PosterShareListener() {
					@Override
					public void onWeixinClick() {
						openCamera();
						dismissPopup(businessLicensePopup);
					}
					@Override
					public void onPyqClick() {
						openGallery();
						dismissPopup(businessLicensePopup);
					}
				});
				// The popup is anchored to the bottom of the root view. Its y offset is 0 for some
				// rows and -20 for others.
				businessLicensePopup.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0 , 0);
			}else{
				// The viewer receives only this certificate's saved and temporary ids.
				i = new Intent(this, DpglZjShowActivity.class);
				i.putExtra("businessid", businessId);
				i.putExtra("businessidTemp", businessIdTemp);
				startActivity(i);
			}
			break;
		case R.id.swdjz_ll:
			currentType = 2;
			if(TextUtils.isEmpty(taxRegistration)&&TextUtils.isEmpty(taxRegistrationTemp)){
				taxRegistrationPopup = new SharePosterPopupWindow(this, new PosterShareListener() {
					@Override
					public void onWeixinClick() {
						openCamera();
						dismissPopup(taxRegistrationPopup);
					}
					@Override
					public void onPyqClick() {
						openGallery();
						dismissPopup(taxRegistrationPopup);
					}
				});
				taxRegistrationPopup.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0 , -20);
			}else{
				i = new Intent(this, DpglZjShowActivity.class);
				i.putExtra("taxregistration", taxRegistration);
				i.putExtra("taxregistrationTemp", taxRegistrationTemp);
				startActivity(i);
			}
			break;
		case R.id.spltz_ll:
			currentType = 3;
			if(TextUtils.isEmpty(foodPermit)&&TextUtils.isEmpty(foodPermitTemp)){
				foodPermitPopup = new SharePosterPopupWindow(this, new PosterShareListener() {

					@Override
					public void onWeixinClick() {
						openCamera();
						dismissPopup(foodPermitPopup);
					}

					@Override
					public void onPyqClick() {
						openGallery();
						dismissPopup(foodPermitPopup);
					}
				});
				foodPermitPopup.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, -20);
			}else{
				i = new Intent(this, DpglZjShowActivity.class);
				i.putExtra("foodpermit", foodPermit);
				i.putExtra("foodpermitTemp", foodPermitTemp);
				startActivity(i);
			}
			break;
		case R.id.jlxkz_ll:
			currentType = 4;
			if(TextUtils.isEmpty(liquorRetail)&&TextUtils.isEmpty(liquorRetailTemp)){
				liquorRetailPopup = new SharePosterPopupWindow(this, new PosterShareListener() {

					@Override
					public void onWeixinClick() {
						openCamera();
						dismissPopup(liquorRetailPopup);
					}

					@Override
					public void onPyqClick() {
						openGallery();
						dismissPopup(liquorRetailPopup);
					}
				});
				liquorRetailPopup.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0 , 0);
			}else{
				i = new Intent(this, DpglZjShowActivity.class);
				i.putExtra("liquorretail", liquorRetail);
				i.putExtra("liquorretailTemp", liquorRetailTemp);
				startActivity(i);
			}
			break;
		case R.id.yczmz_ll:
			currentType = 5;
			if(TextUtils.isEmpty(tobaccoMonopoly)&&TextUtils.isEmpty(tobaccoMonopolyTemp)){
				tobaccoMonopolyPopup = new SharePosterPopupWindow(this, new PosterShareListener() {

					@Override
					public void onWeixinClick() {// 照相上传
            			openCamera();
            			dismissPopup(tobaccoMonopolyPopup);
					
					}

					@Override
					public void onPyqClick() {// 从图库选择
                        openGallery();
                        dismissPopup(tobaccoMonopolyPopup);
					}
				});
				tobaccoMonopolyPopup.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, -20);
			}else{
				i = new Intent(this, DpglZjShowActivity.class);
				i.putExtra("tobaccomonopoly", tobaccoMonopoly);
				i.putExtra("tobaccomonopolyTemp", tobaccoMonopolyTemp);
				startActivity(i);
			}
			break;
		case R.id.wsxkz_ll:
			currentType = 6;
			if(TextUtils.isEmpty(healthPermit)&&TextUtils.isEmpty(healthPermitTemp)){
				healthPermitPopup = new SharePosterPopupWindow(this, new PosterShareListener() {

					@Override
					public void onWeixinClick() {
						// This row dismisses the popup before launching the camera or gallery,
						// while the other rows dismiss it afterwards.
						dismissPopup(healthPermitPopup);//关闭弹窗
						openCamera();
					}

					@Override
					public void onPyqClick() {
						dismissPopup(healthPermitPopup);
						openGallery();
					}
				});
				healthPermitPopup.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0 ,0);
			}else{
				i = new Intent(this, DpglZjShowActivity.class);
				i.putExtra("healthpermit", healthPermit);
				i.putExtra("healthpermitTemp", healthPermitTemp);
				startActivity(i);
			}
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after returning from the viewer, camera or gallery. A label changes
		// only when one of its ids is non-empty and is never reset for empty ids.
		if(!TextUtils.isEmpty(businessId)||!TextUtils.isEmpty(businessIdTemp)){
			businessLicenseLabel.setText("");
		}
		if(!TextUtils.isEmpty(taxRegistration)||!TextUtils.isEmpty(taxRegistrationTemp)){
			taxRegistrationLabel.setText("");
		}
		if(!TextUtils.isEmpty(foodPermit)||!TextUtils.isEmpty(foodPermitTemp)){
			foodPermitLabel .setText("");
		}
		if(!TextUtils.isEmpty(liquorRetail)||!TextUtils.isEmpty(liquorRetailTemp)){
			liquorRetailLabel .setText("");
		}
		if(!TextUtils.isEmpty(tobaccoMonopoly)||!TextUtils.isEmpty(tobaccoMonopolyTemp)){
			tobaccoMonopolyLabel.setText("");
		}
		if(!TextUtils.isEmpty(healthPermit)||!TextUtils.isEmpty(healthPermitTemp)){
			healthPermitLabel.setText("");
		}
	}


	@Override
	public void setListener() {
		// All six rows share this activity as their listener, and onClick tells them apart by view
		// id.
		businessLicenseLayout.setOnClickListener(this);
		taxRegistrationLayout.setOnClickListener(this);
		foodPermitLayout.setOnClickListener(this);
		liquorRetailLayout.setOnClickListener(this);
		tobaccoMonopolyLayout.setOnClickListener(this);
		healthPermitLayout.setOnClickListener(this);
		
	}
}
