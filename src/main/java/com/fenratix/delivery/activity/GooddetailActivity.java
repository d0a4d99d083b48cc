/*
 * Edits one existing product, received as the serializable intent extra "product", and sends the
 * changes to DeliveryApi. loadData fills the form and picks one of two layouts by barcode:
 * products without one get editable name, description, category and up to three image slots, while
 * products with one get read-only fields and a URL slideshow. The save, shelve and delete buttons
 * all pass through modifyProduct, which checks the input and turns the price into an integer. It
 * then calls productup or productdown and sets setTipFlag, which tells the success callback which
 * message to show before the screen finishes. Every instance shares the static categoryOnes, which
 * refreshCategoryData fills without waiting for the reply, and onCreate must inject views before
 * it attaches listeners and loads data.
 */
package com.fenratix.delivery.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.api.HttpAdapterCallback;
import com.fenratix.delivery.customView.ActionDialog;
import com.fenratix.delivery.customView.CallDialogBuilder;
import com.fenratix.delivery.customView.CategoryPickerPopup;
import com.fenratix.delivery.customView.MessageDialog;
import com.fenratix.delivery.customView.MessageDialogBuilder;
import com.fenratix.delivery.customView.SlideShowView;
import com.fenratix.delivery.model.BaseEntity;
import com.fenratix.delivery.model.NewOps;
import com.fenratix.delivery.util.BitmapCodec;
import com.fenratix.delivery.util.KeyboardUtil;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.PriceFormatter;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.common.image.util.BitmapUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改商品页面
 */
public class GooddetailActivity extends BaseActivity implements TextView.OnEditorActionListener {

	/**
	 * Picks the count that modifyProduct sends: with 0 it sends -1, with 1 it sends the text of
	 * goodkucunTextViewEditText. It also decides whether an empty or "0" stock blocks the request.
	 * Only setChangBeiButtonSelect and setKuChunButtonSelect change it.
	 */
	int kucunFlag = 0;// 0代表长备超市 1代表开启新库存

	@ViewInject(R.id.changbeiButton)
	Button changbeiButton;
	@ViewInject(R.id.fenleiLinearLayout1)
	LinearLayout fenleiLinearLayout1;
	@ViewInject(R.id.kucunRelativeLayout)
	RelativeLayout kucunRelativeLayout;
	private Bitmap goodsBitmap;
	private Uri uri;
	/**
	 * goodPrice and kucunNumber hold trimmed copies of the price and stock fields, taken at the
	 * start of each modifyProduct call.
	 */
	private String goodPrice;
	private String kucunNumber;
	@ViewInject(R.id.scrollview_id)
	ScrollView scrollview;
	private int KeyBoardFlag = 1;
	@ViewInject(R.id.deleteGoodButton)
	Button deleteGoodButton;
	@ViewInject(R.id.editGoodPriceBiImageView)
	ImageView editGoodPriceBiImageView;
	@ViewInject(R.id.goodPriceTextViewEditText)
	EditText goodPriceTextViewEditText;
	@ViewInject(R.id.goodsIntruductionLinearLayout)
	LinearLayout goodsIntruductionLinearLayout;
	@ViewInject(R.id.rootRelativeLayout)
	RelativeLayout rootRelativeLayout;
	@ViewInject(R.id.iv_header_more)
	ImageView iv_header_more;
	@ViewInject(R.id.tv_header_text)
	TextView tv_tit;
	@ViewInject(R.id.helpTextView)
	TextView saveTextView;
	/**
	 * Integer price sent to the server, in hundredths of the amount typed: "12.5" becomes 1250.
	 * modifyProduct recomputes it on every call.
	 */
	int price = 0;
	@ViewInject(R.id.xiajiaButton)
	Button xiajiaButton;
	@ViewInject(R.id.editKuChunButton)
	Button editKuChunButton;
	@ViewInject(R.id.goodkucunTextViewEditText)
	EditText goodkucunTextViewEditText;
	@ViewInject(R.id.editGoodkuchunBiImageView)
	ImageView editGoodkuchunBiImageView;
	@ViewInject(R.id.goodsCodeLinearLayout)
	LinearLayout goodsCodeLinearLayout;
	@ViewInject(R.id.goodsImgDetailRelativeLayout)
	RelativeLayout goodsImgDetailRelativeLayout;
	@ViewInject(R.id.goodsNameEditText)
	EditText goodsNameEditText;
	@ViewInject(R.id.editGoodNameBiImageView)
	ImageView editGoodNameBiImageView;
	@ViewInject(R.id.lineView1)
	View lineView1;
	@ViewInject(R.id.otherView)
	View otherView;
	@ViewInject(R.id.postThreeImgView)
	View postThreeImgView;
	@ViewInject(R.id.lineView2)
	View lineView2;
	@ViewInject(R.id.goodsIntruductionTextView)
	TextView goodsIntruductionTextView;
	@ViewInject(R.id.goodsCodeTextView)
	TextView goodsCodeTextView;
	@ViewInject(R.id.selectfenleiTextView)
	TextView selectfenleiTextView;
	@ViewInject(R.id.otherfenleiEditText)
	EditText otherfenleiEditText;
	@ViewInject(R.id.goodsCodeView)
	View goodsCodeView;
	@ViewInject(R.id.editGoodIntruductionBiImageView)
	ImageView editGoodIntruductionBiImageView;
	@ViewInject(R.id.goodsIntruductionEditText)
	EditText goodsIntruductionEditText;
	private long saveStartTime;
	/**
	 * Static, so every instance of this screen reads the same list. It stays null until a
	 * getAllCategory reply carries data, and selectfenleiTextView will not open the picker while
	 * it is null.
	 */
	public static List<NewOps.CategoryOne> categoryOnes;

	private SlideShowView mSlideShowView;
	@ViewInject(R.id.deleteImg1)
	ImageView deleteImg1;
	@ViewInject(R.id.deleteImg2)
	ImageView deleteImg2;
	@ViewInject(R.id.deleteImg3)
	ImageView deleteImg3;
	@ViewInject(R.id.deleteImg11)
	TextView deleteImg11;
	@ViewInject(R.id.deleteImg22)
	TextView deleteImg22;
	@ViewInject(R.id.deleteImg33)
	TextView deleteImg33;
	@ViewInject(R.id.goodsImgLinearLayout)
	LinearLayout goodsImgLinearLayout;
	@ViewInject(R.id.goodsImgRelativeLayout1)
	RelativeLayout goodsImgRelativeLayout1;
	@ViewInject(R.id.goodsImg1)
	ImageView goodsImg1;

	@ViewInject(R.id.goodsImgRelativeLayout2)
	RelativeLayout goodsImgRelativeLayout2;
	@ViewInject(R.id.goodsImg2)
	ImageView goodsImg2;

	@ViewInject(R.id.goodsImgRelativeLayout3)
	RelativeLayout goodsImgRelativeLayout3;
	@ViewInject(R.id.goodsImg3)
	ImageView goodsImg3;

	Bitmap bitmap1, bitmap2, bitmap3;
	String countTemp;// 保存之前的商品总和
	String priceDigits;

	String goodPriceTemp;
	/**
	 * Besides the values in the comment, 2 means plain edits were saved. modifyProduct assigns it
	 * again right before each request, and the success callbacks choose their toast from it.
	 */
	int setTipFlag = 2;// 根据此flag确认是到上架状态还是下架状态 1代表要下架 0代表要上架

	/**
	 * Images of an editable product, each stored as a BitmapCodec string, in display order with
	 * the main image at index 0. setimg shows at most three of them, and productup and productdown
	 * send the whole list as "pimglist". imgUrlArray holds only URLs and feeds the slideshow of
	 * barcode products.
	 */
	public ArrayList<String> bitmapArray = new ArrayList<String>();
	public ArrayList<String> imgUrlArray = new ArrayList<String>();

	@Override
	public void initView() {

	}

	/**
	 * 选择分类的弹窗
	 */
	CategoryPickerPopup popWindow;

	/**
	 * 设置商品图片轮播的viewpager
	 */
	private void newSetHomeHeadViewPager() {
		// Relies on setImgUrl having filled imgUrlArray first, which loadData does. With an empty
		// list the slideshow is left without URIs.
		mSlideShowView = (SlideShowView) findViewById(R.id.slideshowView);
		if (imgUrlArray.size() > 0) {
			mSlideShowView.setImageUris(imgUrlArray);
		}
	}

	/**
	 * 刷新分类信息
	 */
	public static void refreshCategoryData() {
		// Fire-and-forget: the category list arrives later, on the callback. A reply whose data is
		// null leaves any earlier list in place, so a failed refresh never clears categories that
		// were already loaded.
		DeliveryApi.getInstance().getAllCategory("", new HttpAdapterCallback() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				BaseEntity<List<NewOps.CategoryOne>> entity = BaseEntity.<List<NewOps.CategoryOne>>fromJson(content, new TypeToken<BaseEntity<List<NewOps.CategoryOne>>>() {
				});
				if (entity.data != null) {
					categoryOnes = entity.data;
				}
			}
		});
	}

	/**
	 * The category confirmed in the picker, sent instead of the product's own.
	 */
	CategoryPickerPopup pickedCategory;

	/**
	 * Overwrites the six category keys that productdown and productup have just copied from
	 * mproduct, because JSONObject.put replaces the value of an existing key. It must run after
	 * those puts. pickedCategory is the popup itself, kept after dismissal so that its selected
	 * fields can still be read; until a category is confirmed, the product's own category is sent.
	 */
	void putCategory(JSONObject params) throws JSONException {
		if (pickedCategory != null) {
			params.put("typeidone", pickedCategory.selectedOneId);
			params.put("typenameone", pickedCategory.selectedOne);
			params.put("typeidtwo", pickedCategory.selectedTwoId);
			params.put("typenametwo", pickedCategory.selectedTwo);
			params.put("typeidthree", pickedCategory.selectedThreeId);
			params.put("typenamethree", pickedCategory.selectedThree);
		}
	}

	/**
	 * 取消、下架或删除时候的提示 参数为1为取消回退的提示 为2为下架商品的提示 为3为删除商品的提示
	 */
	public void cancelTip(final int type) {
		// The dialog is shown at full screen width. For type 2 a message is set only while the
		// product is on sale ("0").
		CallDialogBuilder builder = new CallDialogBuilder(this);
		builder.setWidth(getScreenWidth());
		if (type == 1) {
			builder.setMessage("退出此次编辑?");
		} else if (type == 2) {
			if (mproduct.getSalestate().equals("0")) {
				builder.setMessage("确认下架商品吗?");
			}
		} else if (type == 3) {
			builder.setMessage("确认删除商品吗?");
		}

		// Confirming type 1 leaves without saving, type 2 calls modifyProduct(1) to switch the
		// sale state, and type 3 sends the delete request. The screen closes only when that
		// request succeeds.
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				if (type == 1) {
					dialogInterface.dismiss();
					GooddetailActivity.this.finish();
				} else if (type == 2) {
					dialogInterface.dismiss();
					modifyProduct(1);

				} else if (type == 3) {
					deleteproduct(mproduct.getPid());
				}
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});

		ActionDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 物理返回键对应的事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the first back press, so the screen is not finished by default
		// and the user is asked to confirm first. Repeated key events from a held key go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancelTip(1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回键对应的事件
	 */
	@OnClick(R.id.mid_layout)
	public void click_back(View view) {
		cancelTip(1);
	}

	/**
	 * 设置长备库存
	 */
	@OnClick(R.id.changbeiButton)
	public void changbeiButton(View view) {

		KeyboardUtil.hideKeyboard(goodkucunTextViewEditText, this);
		setChangBeiButtonSelect();

	}

	/**
	 * 设置库存商品
	 */
	@OnClick(R.id.editKuChunButton)
	public void editKuChunButton(View view) {

		setKuChunButtonSelect();
	}

	/**
	 * 商品库存编辑栏
	 */
	@OnClick(R.id.goodkucunTextViewEditText)
	public void goodkucunTextViewEditText(View view) {

		goodkucunTextViewEditText.setSelection(goodkucunTextViewEditText.getText().toString().trim().length());

		editGoodkuchunBiImageView.setVisibility(View.GONE);
		goodkucunTextViewEditText.setFocusable(true);
		goodkucunTextViewEditText.setFocusableInTouchMode(true);
		goodkucunTextViewEditText.requestFocus();
		goodkucunTextViewEditText.setCursorVisible(true);
		KeyboardUtil.showKeyboard(goodkucunTextViewEditText, this);

	}

	/**
	 * 下架商品
	 */
	@OnClick(R.id.xiajiaButton)
	public void xiajiaButton(View view) {
		// Products with isset "1" cannot be taken off sale, but while off sale they can still be
		// put back on sale. The two counts are read again from preferences on every tap.
		if ("1".equals(mproduct.getIsset()) && mproduct.getSalestate().equals("0")) {
			toastShow("参与活动的商品不可下架");
		} else {
			limitcount = (Integer) PreferenceUtils.getPreference(this, "limitcount", 0);
			totalcount = (Integer) PreferenceUtils.getPreference(this, "totalcount", 0);

			// The warning appears only when an on-sale product is taken down and totalcount minus
			// limitcount is 0. For example, totalcount 10 and limitcount 10 give 0, so
			// xiajiaTip("10") runs. Every other case goes straight to modifyProduct(1), which puts
			// an off-sale product on sale.
			if (mproduct.getSalestate().equals("0") && (totalcount - limitcount) == 0) {
				xiajiaTip(totalcount.toString());
				setTipFlag = 1;
			} else {
				modifyProduct(1);
			}
		}
	}

	/**
	 * 删除商品
	 */
	@OnClick(R.id.deleteGoodButton)
	public void deleteGoodButton(View view) {
		// Products with isset "1" cannot be deleted in either sale state. The count warning leads
		// to cancelTip(3), so the user confirms twice before the delete request is sent.
		if ("1".equals(mproduct.getIsset())) {
			toastShow("参与活动的商品不可删除");
		} else {
			limitcount = (Integer) PreferenceUtils.getPreference(this, "limitcount", 0);
			totalcount = (Integer) PreferenceUtils.getPreference(this, "totalcount", 0);
			if ((totalcount - limitcount) == 0 && mproduct.getSalestate().equals("0")) {
				deleteTip(totalcount.toString());
			} else {
				cancelTip(3);
			}
		}
	}

	/**
	 * 删除该商品的提示
	 */
	public void deleteTip(String count) {
		MessageDialogBuilder messageBuilder = new MessageDialogBuilder(GooddetailActivity.this);
		messageBuilder.setWidth(getScreenWidth());
		messageBuilder.setMessage("删除商品后,商品不足" + count + "个,您的店铺将不会在喵达APP上展示");
		messageBuilder.setPositiveButton("继续删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				cancelTip(3);
			}
		});
		messageBuilder.setNegativeButton("不删除了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();

			}
		});
		MessageDialog messageDialog = messageBuilder.create();
		messageDialog.setCancelable(true);
		messageDialog.show();
	}

	/**
	 * 删除商品的接口
	 */
	public void deleteproduct(String pid) {
		// The body carries only the pid. A null parse result is ignored without a message, a
		// nonzero code shows the server's msg, and only code 0 closes the screen. The keyboards
		// are hidden as soon as the request is sent, without waiting for the reply.
		final JSONObject params = new JSONObject();
		try {
			params.put("pid", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DeliveryApi.getInstance().removeProduct(params.toString(), new HttpAdapterCallback() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				BaseEntity entity = BaseEntity.fromJson(content, new TypeToken<BaseEntity>() {
				});
				if (entity == null) {
					return;
				}
				if (entity.code != 0) {

					toastShow(entity.msg);
					return;
				}
				GooddetailActivity.this.finish();

			}
		});
		KeyboardUtil.hideKeyboard(goodkucunTextViewEditText, this);
		KeyboardUtil.hideKeyboard(goodPriceTextViewEditText, this);
	}

	/**
	 * 下架商品的提示
	 */
	public void xiajiaTip(String count) {
		MessageDialogBuilder messageBuilder = new MessageDialogBuilder(GooddetailActivity.this);
		messageBuilder.setWidth(getScreenWidth());
		messageBuilder.setMessage("下架商品后,商品不足" + count + "个,您的店铺将不会在喵达APP上展示");
		messageBuilder.setPositiveButton("继续下架", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				modifyProduct(1);
			}
		});
		messageBuilder.setNegativeButton("不下架了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();

			}
		});
		MessageDialog messageDialog = messageBuilder.create();
		messageDialog.setCancelable(true);
		messageDialog.show();
	}

	/**
	 * 修改商品价格
	 */
	@OnClick(R.id.editGoodPriceBiImageView)
	public void editGoodPriceBiImageView(View view) {
		// Products with isset "1" keep their price. Otherwise the pencil icon is hidden, the price
		// field is made focusable and the keyboard opens with the cursor placed at the end of the
		// trimmed text.
		if ("1".equals(mproduct.getIsset())) {
			toastShow("参与活动的商品不可改价");
		} else {
			goodPriceTextViewEditText.setSelection(goodPriceTextViewEditText.getText().toString().trim().length());

			editGoodPriceBiImageView.setVisibility(View.GONE);
			goodPriceTextViewEditText.setFocusable(true);
			goodPriceTextViewEditText.setFocusableInTouchMode(true);
			goodPriceTextViewEditText.requestFocus();
			goodkucunTextViewEditText.setCursorVisible(false);
			KeyboardUtil.showKeyboard(goodPriceTextViewEditText, this);
		}
	}

	/**
	 * 修改商品信息保存栏
	 */
	@OnClick(R.id.helpTextView)
	public void saveTextView(View view) {
		// Closes all four keyboards before validating, then saves with action 0, which keeps the
		// current sale state.
		saveStartTime = System.currentTimeMillis();
		KeyboardUtil.hideKeyboard(goodPriceTextViewEditText, this);
		KeyboardUtil.hideKeyboard(goodkucunTextViewEditText, this);
		KeyboardUtil.hideKeyboard(goodsNameEditText, this);
		KeyboardUtil.hideKeyboard(goodsIntruductionEditText, this);

		modifyProduct(0);
	}

	/**
	 * 选择商品分类
	 */
	@OnClick(R.id.selectfenleiTextView)
	public void selectfenleiTextView(View view) {

		KeyboardUtil.hideKeyboard(goodPriceTextViewEditText, this);
		KeyboardUtil.hideKeyboard(goodsIntruductionEditText, this);
		KeyboardUtil.hideKeyboard(goodkucunTextViewEditText, this);

		// A new popup is built on every tap. Confirming stores both the category name shown in the
		// field and the popup, which putCategory reads later. When categories have not arrived
		// yet, the tap only starts a new request, and the user must tap again once it has
		// returned.
		if (categoryOnes != null) {
			popWindow = new CategoryPickerPopup(GooddetailActivity.this);
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					goodsIntruductionEditText.setVisibility(View.VISIBLE);
					goodsIntruductionTextView.setVisibility(View.VISIBLE);
				}
			});
			// 确定
			popWindow.confirmButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectfenlei = popWindow.getSelectCategory();
					pickedCategory = popWindow;
					selectfenleiTextView.setText(selectfenlei);
					popWindow.dismiss();
				}
			});
			// 取消
			popWindow.cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popWindow.dismiss();
				}
			});
			popWindow.showAtLocation((View) findViewById(R.id.selectfenleiTextView), Gravity.BOTTOM, 0, 0);
			// The description views are hidden while the picker is shown, and shown again when it
			// is dismissed.
			goodsIntruductionLinearLayout.setBackgroundColor(Color.parseColor("#f8f6f5"));
			goodsIntruductionEditText.setVisibility(View.INVISIBLE);
			goodsIntruductionTextView.setVisibility(View.INVISIBLE);

		} else {
			toastShow("获取分类数据失败，请检查网络连接或稍后再试");
			refreshCategoryData();
		}

	}

	/**
	 * 添加一张商品图片
	 */
	@OnClick(R.id.goodsImg)
	public void goodsImg(View view) {
		// whichImgFlag tells onActivityResult what to do with the picked photo: 0 appends a new
		// image, and 1 to 3 replace the image in that slot. All four image buttons use request
		// code 0.
		whichImgFlag = 0;
		startActivityForResult(new Intent(GooddetailActivity.this, SelectGoodsPhotoActivity.class), 0);
		overridePendingTransition(0, 0);
	}

	@OnClick(R.id.goodsImg1)
	public void goodsImg1(View view) {
		whichImgFlag = 1;
		startActivityForResult(new Intent(GooddetailActivity.this, SelectGoodsPhotoActivity.class), 0);
		overridePendingTransition(0, 0);
	}

	@OnClick(R.id.goodsImg2)
	public void goodsImg2(View view) {
		whichImgFlag = 2;
		startActivityForResult(new Intent(GooddetailActivity.this, SelectGoodsPhotoActivity.class), 0);
		overridePendingTransition(0, 0);
	}

	@OnClick(R.id.goodsImg3)
	public void goodsImg3(View view) {
		whichImgFlag = 3;
		startActivityForResult(new Intent(GooddetailActivity.this, SelectGoodsPhotoActivity.class), 0);
		overridePendingTransition(0, 0);
	}

	@OnClick(R.id.deleteImg1)
	public void deleteImg1(View view) {
		// Deleting takes two taps: the first swaps the delete icon for a confirm label, and the
		// second, in deleteImg11, removes the image.
		deleteImg1.setVisibility(View.GONE);
		deleteImg11.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.deleteImg11)
	public void deleteImg11(View view) {
		deleteImg1.setVisibility(View.VISIBLE);
		deleteImg11.setVisibility(View.GONE);
		// Removing an entry shifts the later images down one place, so setimg has to redraw every
		// slot. For example, [A,B,C] becomes [B,C], the third slot is hidden and the add tile
		// appears again.
		bitmapArray.remove(0);
		setimg();
	}

	@OnClick(R.id.deleteImg2)
	public void deleteImg2(View view) {
		deleteImg2.setVisibility(View.GONE);
		deleteImg22.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.deleteImg22)
	public void deleteImg22(View view) {
		deleteImg2.setVisibility(View.VISIBLE);
		deleteImg22.setVisibility(View.GONE);
		bitmapArray.remove(1);
		setimg();
	}

	@OnClick(R.id.deleteImg3)
	public void deleteImg3(View view) {
		deleteImg3.setVisibility(View.GONE);
		deleteImg33.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.deleteImg33)
	public void deleteImg33(View view) {
		deleteImg3.setVisibility(View.VISIBLE);
		deleteImg33.setVisibility(View.GONE);
		bitmapArray.remove(2);
		setimg();
	}

	/**
	 * 获取屏幕的宽度
	 */
	@Override
	public int getScreenWidth() {
		// Width of the default display in pixels, used to make every dialog on this screen as wide
		// as the screen.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * mproduct is set only in loadData and then read directly by the save, shelve, delete and
	 * price actions. limitcount and totalcount come from preferences in onCreate and are read
	 * again before each take-down or delete check.
	 */
	NewOps.Product mproduct;
	private Integer limitcount;
	Integer totalcount;

	@Override
	public void initData() {
	}

	public void loadData() {

		// Read before any view is filled, since every later step in this method depends on it.
		mproduct = (NewOps.Product) getIntent().getSerializableExtra("product");
		// The intent flags are kept. A value of 0 makes the success callbacks open
		// GoodsActivity before this screen finishes.
		mflag = getIntent().getFlags();
		if (mproduct != null) {
			refreshDeleteButton();
			goodsNameEditText.setText(mproduct.getPname());

			// An empty barcode selects the editable layout. The visibility of fenleiLinearLayout1
			// set here later tells modifyProduct, productup and productdown whether to check and
			// send name, description, category and images.
			if (TextUtils.isEmpty(mproduct.getSku().getBarcode())) {

				goodsCodeLinearLayout.setVisibility(View.GONE);
				goodsCodeView.setVisibility(View.GONE);
				fenleiLinearLayout1.setVisibility(View.VISIBLE);

				postThreeImgView.setVisibility(View.VISIBLE);

				editGoodIntruductionBiImageView.setVisibility(View.VISIBLE);
				goodsImgDetailRelativeLayout.setVisibility(View.GONE);
				goodsIntruductionEditText.setEnabled(true);
				goodsNameEditText.setEnabled(true);
				editGoodNameBiImageView.setVisibility(View.VISIBLE);

				// A missing third-level name shows a fallback label. That label passes the
				// category check in modifyProduct, which rejects only an empty value or the
				// placeholder text.
				if (mproduct.getTypenamethree() == null) {
					selectfenleiTextView.setText("其他");
				} else {
					selectfenleiTextView.setText(mproduct.getTypenamethree());
				}
				setImgs();

			} else {
				goodsNameEditText.setEnabled(false);
				editGoodNameBiImageView.setVisibility(View.GONE);
				goodsIntruductionEditText.setEnabled(false);
				fenleiLinearLayout1.setVisibility(View.GONE);
				goodsCodeLinearLayout.setVisibility(View.VISIBLE);
				goodsCodeView.setVisibility(View.VISIBLE);
				postThreeImgView.setVisibility(View.GONE);
				editGoodIntruductionBiImageView.setVisibility(View.GONE);
				goodsImgDetailRelativeLayout.setVisibility(View.VISIBLE);
				goodsCodeTextView.setText(mproduct.getSku().getBarcode());
				// The barcode layout shows images only from URLs in the slideshow and never fills
				// bitmapArray.
				setImgUrl();

				newSetHomeHeadViewPager();

			}

			// pprice must be an integer string. Integer.parseInt throws NumberFormatException on
			// anything else, which stops loadData before the price, sale state and stock mode are
			// set up.
			goodPriceTemp = PriceFormatter.formatPrice(Integer.parseInt(mproduct.getPprice()));
			countTemp = mproduct.getCount();
			goodPriceTextViewEditText.setText(PriceFormatter.formatPrice(Integer.parseInt(mproduct.getPprice())));
			goodsIntruductionEditText.setText(mproduct.getPdetail());
			//如果该商品状态为下架，则重新修改按钮状态为上架
			if (mproduct.getSalestate().equals("1")) {
				xiajiaButton.setText("上架商品");
				toastShow("上架商品前请先标价哦");

			} else if (mproduct.getSalestate().equals("0")) {
				xiajiaButton.setText("下架商品");
			}

			// A count of "-1" marks the mode without a stock number. Any other count selects stock
			// mode, whose setup parses that count as an integer.
			if ("-1".equals(mproduct.getCount())) {
				setChangBeiButtonSelect();
			} else {
				setKuChunButtonSelect();
			}
		}

	}

	/**
	 * 给viewpager显示传递数据
	 */
	public void setImgUrl() {
		// Clearing first keeps repeated calls from adding duplicate URLs. pdetailimgs is a
		// comma-separated list and only its first two entries are used: "a,b,c" gives [main, a,
		// b], and "a" gives [main, a].
		imgUrlArray.clear();
		String mainImg = mproduct.getPimg();
		String detailImg1;
		String detailImg2;
		if (TextUtils.isEmpty(mproduct.getPdetailimgs())) {
			imgUrlArray.add(mainImg);
		} else {
			if (mproduct.getPdetailimgs().contains(",")) {
				detailImg1 = mproduct.getPdetailimgs().split(",")[0];
				detailImg2 = mproduct.getPdetailimgs().split(",")[1];
				imgUrlArray.add(mainImg);
				imgUrlArray.add(detailImg1);
				imgUrlArray.add(detailImg2);
			} else {
				detailImg1 = mproduct.getPdetailimgs();
				imgUrlArray.add(mainImg);
				imgUrlArray.add(detailImg1);
			}
		}
	}

	/**
	 * 先加载主图，加载完成后再依次加载详情图
	 */
	public void setImgs() {
		// Each load starts only after the previous one completes, so bitmapArray always holds
		// main, detail 1, detail 2 in that order, and each completion redraws the slots so images
		// appear one at a time. Only completion is handled, so a load that fails never starts the
		// loads after it.
		String mainImg = mproduct.getPimg();
		final String detailImg1;
		final String detailImg2;
		if (TextUtils.isEmpty(mproduct.getPdetailimgs())) {
			ImageLoader.getInstance().loadImage(mainImg, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					bitmap1 = loadedImage;
					bitmapArray.add(BitmapCodec.encode(loadedImage));
					setimg();
				}

			});
		} else {
			if (mproduct.getPdetailimgs().contains(",")) {
				detailImg1 = mproduct.getPdetailimgs().split(",")[0];
				detailImg2 = mproduct.getPdetailimgs().split(",")[1];
				ImageLoader.getInstance().loadImage(mainImg, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						bitmap1 = loadedImage;
						bitmapArray.add(BitmapCodec.encode(loadedImage));
						setimg();
						ImageLoader.getInstance().loadImage(detailImg1, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

								bitmap2 = loadedImage;

								bitmapArray.add(BitmapCodec.encode(loadedImage));
								setimg();
								ImageLoader.getInstance().loadImage(detailImg2, new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

										bitmap3 = loadedImage;
										bitmapArray.add(BitmapCodec.encode(loadedImage));
										setimg();
									}

								});
							}

						});
					}

				});
			} else {
				detailImg1 = mproduct.getPdetailimgs();
				ImageLoader.getInstance().loadImage(mainImg, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						bitmap1 = loadedImage;
						bitmapArray.add(BitmapCodec.encode(loadedImage));
						setimg();
						ImageLoader.getInstance().loadImage(detailImg1, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

								bitmap2 = loadedImage;

								bitmapArray.add(BitmapCodec.encode(loadedImage));
								setimg();
							}

						});
					}

				});
			}
		}
	}

	/**
	 * Matches the slots to the list size: size 0 hides all three, size 1 or 2 shows that many, and
	 * size 3 fills every slot and hides the add tile. The add tile stays visible while there are
	 * fewer than three images. Sizes above three change nothing.
	 */
	public void setimg() {
		if (bitmapArray.size() == 0) {
			goodsImgRelativeLayout1.setVisibility(View.GONE);
			goodsImgRelativeLayout2.setVisibility(View.GONE);
			goodsImgRelativeLayout3.setVisibility(View.GONE);
			goodsImgLinearLayout.setVisibility(View.VISIBLE);
		}
		if (bitmapArray.size() == 1) {
			goodsImg1.setImageBitmap(BitmapCodec.decode(bitmapArray.get(0)));
			goodsImgRelativeLayout1.setVisibility(View.VISIBLE);
			goodsImgRelativeLayout2.setVisibility(View.GONE);
			goodsImgRelativeLayout3.setVisibility(View.GONE);
			goodsImgLinearLayout.setVisibility(View.VISIBLE);
		}
		if (bitmapArray.size() == 2) {
			goodsImg1.setImageBitmap(BitmapCodec.decode(bitmapArray.get(0)));
			goodsImg2.setImageBitmap(BitmapCodec.decode(bitmapArray.get(1)));
			goodsImgRelativeLayout1.setVisibility(View.VISIBLE);
			goodsImgRelativeLayout2.setVisibility(View.VISIBLE);
			goodsImgRelativeLayout3.setVisibility(View.GONE);
			goodsImgLinearLayout.setVisibility(View.VISIBLE);
		}
		if (bitmapArray.size() == 3) {
			goodsImg1.setImageBitmap(BitmapCodec.decode(bitmapArray.get(0)));
			goodsImg2.setImageBitmap(BitmapCodec.decode(bitmapArray.get(1)));
			goodsImg3.setImageBitmap(BitmapCodec.decode(bitmapArray.get(2)));
			goodsImgRelativeLayout1.setVisibility(View.VISIBLE);
			goodsImgRelativeLayout2.setVisibility(View.VISIBLE);
			goodsImgRelativeLayout3.setVisibility(View.VISIBLE);
			goodsImgLinearLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * action 0 saves and keeps the current sale state, and action 1 switches it. Checks run in
	 * this order: price present, price not zero, stock when required, and then, for editable
	 * products, name, description and category. The first failing check shows a toast and no
	 * request is sent.
	 */
	public void modifyProduct(int action) {
		selectfenlei = selectfenleiTextView.getText().toString().trim();
		goodPrice = goodPriceTextViewEditText.getText().toString().trim();
		kucunNumber = goodkucunTextViewEditText.getText().toString().trim();
		// Only the field is corrected here. The local goodPrice keeps the trailing dot, and the
		// conversion below handles that: "12." gives decimals of length 0, so 12 × 100 = 1200.
		if (goodPrice.endsWith(".")) {
			goodPriceTextViewEditText.setText(goodPrice + "00");
			goodPriceTextViewEditText.setSelection(goodPriceTextViewEditText.getText().toString().length());
		}
		if (TextUtils.isEmpty(goodPrice)) {
			toastShow("请输入商品的价格");
		} else if ("0".equals(goodPrice) || "0.".equals(goodPrice) || "0.0".equals(goodPrice) || "0.00".equals(goodPrice)) {
			toastShow("请修改商品的价格");
		} else {
			// For an off-sale product in stock mode, an empty or "0" stock blocks both save and
			// put-on-sale.
			if (mproduct.getSalestate().equals("1")) {
				if (kucunFlag != 0) {
					if (TextUtils.isEmpty(kucunNumber) || kucunNumber.equals("0")) {
						toastShow("请输入商品的库存");
						return;
					}
				}
			}
			if (fenleiLinearLayout1.getVisibility() == View.VISIBLE) {
				if (goodsNameEditText.getText().toString().trim().isEmpty()) {
					toastShow("请输入商品的名称");
					return;
				}
				if (goodsIntruductionEditText.getText().toString().trim().isEmpty()) {
					toastShow("请输入商品的描述");
					return;
				}
				if (TextUtils.isEmpty(selectfenlei) || "点击选择分类".equals(selectfenlei)) {
					toastShow("请选择商品的分类");
					return;
				}
			}
			// For an on-sale product the stock check applies only to saving, so taking it off sale
			// with an empty stock field passes and sends "0".
			if (mproduct.getSalestate().equals("0")) {
				if (kucunFlag != 0 && action == 0) {
					if (TextUtils.isEmpty(kucunNumber) || kucunNumber.equals("0")) {
						toastShow("请输入商品的库存");
						return;
					}
				}
			}

			if (TextUtils.isEmpty(kucunNumber)) {
				kucunNumber = "0";
			}

			// Removes the dot, parses the digits and scales them by the missing decimal places.
			// "12.5" → 125 × 10 = 1250, "12.50" → 1250, ".5" → 5 × 10 = 50, "12" → 1200. The price
			// watcher keeps at most two decimals, so no other case is scaled.
			if (goodPrice.contains(".")) {
				priceDigits = goodPrice.replace(".", "");
				price = Integer.parseInt(priceDigits);
				String decimals = goodPrice.substring(goodPrice.indexOf(".") + 1, goodPrice.length());
				if (decimals.length() == 1) {
					price = price * 10;
				} else if (decimals.length() == 0) {
					price = price * 100;
				}
			} else {
				price = Integer.parseInt(goodPrice) * 100;

			}
			// Each combination goes to a set endpoint. An on-sale product is saved through
			// productup and taken down through productdown. An off-sale product is saved through
			// productdown and put on sale through productup. The branch below sends -1 instead of
			// the typed stock.
			if (kucunFlag == 1) {// 设置库存 把输入的库存传值

				if (mproduct.getSalestate().equals("0")) {//当前是上架商品
					if (action == 0) {//保存
						setTipFlag = 2;
						productup(mproduct.getPid(), String.valueOf(price), kucunNumber, mproduct.getSku());
					} else if (action == 1) {//下架
						setTipFlag = 1;
						productdown(mproduct.getPid(), kucunNumber, String.valueOf(price));
					}

				} else if (mproduct.getSalestate().equals("1")) {
					if (action == 0) {
						setTipFlag = 2;
						productdown(mproduct.getPid(), kucunNumber, String.valueOf(price));
					} else if (action == 1) {//上架
						setTipFlag = 0;
						productup(mproduct.getPid(), String.valueOf(price), kucunNumber, mproduct.getSku());
					}
				}
			} else {//设置长备库存 把库存传值为-1

				if (mproduct.getSalestate().equals("0")) {
					if (action == 0) {
						setTipFlag = 2;
						productup(mproduct.getPid(), String.valueOf(price), "" + -1, mproduct.getSku());
					} else if (action == 1) {
						setTipFlag = 1;
						productdown(mproduct.getPid(), "" + -1, String.valueOf(price));
					}

				} else if (mproduct.getSalestate().equals("1")) {
					if (action == 0) {
						setTipFlag = 2;
						productdown(mproduct.getPid(), "" + -1, String.valueOf(price));
					} else if (action == 1) {
						setTipFlag = 0;
						productup(mproduct.getPid(), String.valueOf(price), "" + -1, mproduct.getSku());
					}
				}
			}
		}
	}

	private ProgressDialog progressDialog = null;

	/**
	 * Opened only for editable products, just before a request that carries the encoded images. It
	 * is closed in both the success and failure callbacks.
	 */
	public void showProgress() {
		progressDialog = ProgressDialog.show(GooddetailActivity.this, "", "上传图片中，请稍后", true);

	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	/**
	 * Unlike productup, this method sends count and pprice as strings. Product fields and images
	 * are added only in the editable layout. There, an empty image list stops the method with a
	 * toast before the progress dialog opens and before any request is sent.
	 */
	public void productdown(String pid, String count, String pprice) {
		long requestStartTime = System.currentTimeMillis();
		Log.e("aaaaaaaaa", "" + (requestStartTime - saveStartTime));
		final JSONObject params = new JSONObject();
		JSONArray array = new JSONArray();
		for (int i = 0; i < bitmapArray.size(); i++) {
			array.put(bitmapArray.get(i));
		}
		try {
			params.put("pid", pid);
			params.put("count", count);
			params.put("pprice", pprice);

			if (fenleiLinearLayout1.getVisibility() == View.VISIBLE) {
				if (TextUtils.isEmpty(mproduct.getTypeidone())) {
					params.put("typeidone", "");
					params.put("typenameone", "");
					params.put("typeidtwo", "");
					params.put("typenametwo", "");
					params.put("typeidthree", "");
					params.put("typenamethree", "");
				} else {
					params.put("typeidone", mproduct.getTypeidone().trim());
					params.put("typenameone", mproduct.getTypenameone().trim());
					params.put("typeidtwo", mproduct.getTypeidtwo().trim());
					params.put("typenametwo", mproduct.getTypenametwo().trim());
					params.put("typeidthree", mproduct.getTypeidthree().trim());
					params.put("typenamethree", mproduct.getTypenamethree().trim());
				}
				putCategory(params);

				params.put("pname", goodsNameEditText.getText().toString());
				params.put("pdetail", goodsIntruductionEditText.getText().toString());
				params.put("pimglist", array);
				if (bitmapArray.size() == 0) {
					toastShow("请上传商品图片");
					return;
				}
				if (!TextUtils.isEmpty(otherfenleiEditText.getText().toString().trim()) && otherfenleiEditText.getVisibility() == View.VISIBLE) {
					params.put("recommend", otherfenleiEditText.getText().toString().trim());
				}
				showProgress();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		final long bodyBuiltTime = System.currentTimeMillis();
		Log.e("bbbbbbbbbb", "" + (bodyBuiltTime - requestStartTime));
		// Code 0 shows the toast chosen by setTipFlag. When mflag is 0 it also opens
		// GoodsActivity, and in every case it then finishes this screen. A null entity or a
		// nonzero code leaves the screen open for another try.
		DeliveryApi.getInstance().productDown(params.toString(), new HttpAdapterCallback() {

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				dismissProgress();
				// Whenever the description label is still visible after a request, the failure and
				// success callbacks both hide it and show the edit text.
				if (goodsIntruductionTextView.getVisibility() == View.VISIBLE) {
					goodsIntruductionEditText.setVisibility(View.VISIBLE);
					goodsIntruductionTextView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				long responseTime = System.currentTimeMillis();
				Log.e("ccccccccc", "" + (responseTime - bodyBuiltTime));
				dismissProgress();
				if (goodsIntruductionTextView.getVisibility() == View.VISIBLE) {
					goodsIntruductionEditText.setVisibility(View.VISIBLE);
					goodsIntruductionTextView.setVisibility(View.GONE);
				}
				BaseEntity entity = BaseEntity.fromJson(content, new TypeToken<BaseEntity>() {
				});

				if (entity == null) {
					return;
				}
				if (entity.code != 0) {

					toastShow(entity.msg);
					return;
				}

				if (setTipFlag == 0) {
					toastShow("上架商品成功");
					if (mflag == 0) {
						startActivity(new Intent(GooddetailActivity.this, GoodsActivity.class));
					}
					GooddetailActivity.this.finish();
				} else if (setTipFlag == 1) {
					toastShow("下架商品成功");
					if (mflag == 0) {
						startActivity(new Intent(GooddetailActivity.this, GoodsActivity.class));
					}
					GooddetailActivity.this.finish();
				}

				else if (setTipFlag == 2) {
					toastShow("修改商品成功");
					if (mflag == 0) {
						startActivity(new Intent(GooddetailActivity.this, GoodsActivity.class));
					}
					GooddetailActivity.this.finish();
				}

			}
		});
		KeyboardUtil.hideKeyboard(goodkucunTextViewEditText, this);
		KeyboardUtil.hideKeyboard(goodPriceTextViewEditText, this);
	}

	/**
	 * 上架或保存商品的接口
	 */
	public void productup(String pid, String pprice, String count, NewOps.Sku sku) {
		final JSONObject params = new JSONObject();
		JSONArray array = new JSONArray();
		for (int i = 0; i < bitmapArray.size(); i++) {
			array.put(bitmapArray.get(i));
		}
		try {
			params.put("pid", pid);
			// Both values are parsed back to integers, so the "-1" used for the no-stock mode is
			// sent as the number -1. The "sku" object is always present, with an empty barcode
			// when the product has none.
			params.put("pprice", Integer.parseInt(pprice));
			params.put("count", Integer.parseInt(count));

			JSONObject child = new JSONObject();
			if (sku == null) {
				child.put("barcode", "");
			} else {
				if (sku.getBarcode() == null) {
					child.put("barcode", "");
				} else {
					child.put("barcode", sku.getBarcode());
				}
			}
			params.put("sku", child);

			// Same editable-only block as in productdown, with putCategory again called after the
			// product's own category. An empty image list likewise stops the method before any
			// request is sent.
			if (fenleiLinearLayout1.getVisibility() == View.VISIBLE) {
				if (TextUtils.isEmpty(mproduct.getTypeidone())) {
					params.put("typeidone", "");
					params.put("typenameone", "");
					params.put("typeidtwo", "");
					params.put("typenametwo", "");
					params.put("typeidthree", "");
					params.put("typenamethree", "");
				} else {
					params.put("typeidone", mproduct.getTypeidone().trim());
					params.put("typenameone", mproduct.getTypenameone().trim());
					params.put("typeidtwo", mproduct.getTypeidtwo().trim());
					params.put("typenametwo", mproduct.getTypenametwo().trim());
					params.put("typeidthree", mproduct.getTypeidthree().trim());
					params.put("typenamethree", mproduct.getTypenamethree().trim());
				}
				putCategory(params);

				params.put("pname", goodsNameEditText.getText().toString());
				params.put("pdetail", goodsIntruductionEditText.getText().toString());
				params.put("pimglist", array);
				if (bitmapArray.size() == 0) {
					toastShow("请上传商品图片");
					return;
				}
				if (!TextUtils.isEmpty(otherfenleiEditText.getText().toString().trim()) && otherfenleiEditText.getVisibility() == View.VISIBLE) {
					params.put("recommend", otherfenleiEditText.getText().toString().trim());
				}
				showProgress();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		DeliveryApi.getInstance().productUp(params.toString(), new HttpAdapterCallback() {

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				dismissProgress();
				if (goodsIntruductionTextView.getVisibility() == View.VISIBLE) {
					goodsIntruductionEditText.setVisibility(View.VISIBLE);
					goodsIntruductionTextView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dismissProgress();
				if (goodsIntruductionTextView.getVisibility() == View.VISIBLE) {
					goodsIntruductionEditText.setVisibility(View.VISIBLE);
					goodsIntruductionTextView.setVisibility(View.GONE);
				}
				BaseEntity entity = BaseEntity.fromJson(content, new TypeToken<BaseEntity>() {
				});
				if (entity == null) {
					return;
				}
				if (entity.code != 0) {

					toastShow(entity.msg);
					return;
				}

				if (setTipFlag == 0) {
					toastShow("上架商品成功");
					if (mflag == 0) {
						startActivity(new Intent(GooddetailActivity.this, GoodsActivity.class));
					}
					GooddetailActivity.this.finish();
				} else if (setTipFlag == 1) {
					toastShow("下架商品成功");
					if (mflag == 0) {
						startActivity(new Intent(GooddetailActivity.this, GoodsActivity.class));
					}
					GooddetailActivity.this.finish();
				}

				else if (setTipFlag == 2) {
					toastShow("修改商品成功");
					if (mflag == 0) {
						startActivity(new Intent(GooddetailActivity.this, GoodsActivity.class));
					}
					GooddetailActivity.this.finish();
				}
			}
		});
		KeyboardUtil.hideKeyboard(goodkucunTextViewEditText, this);
		KeyboardUtil.hideKeyboard(goodPriceTextViewEditText, this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The Done action on the name, description or price field closes the price keyboard, shows
		// the price pencil again and makes the price field unfocusable until the pencil is tapped.
		// Returning true consumes every editor action, Done or not.
		switch (actionId) {
			case EditorInfo.IME_ACTION_DONE:
				KeyboardUtil.hideKeyboard(goodPriceTextViewEditText, this);
				editGoodPriceBiImageView.setVisibility(View.VISIBLE);
				goodPriceTextViewEditText.setFocusable(false);
			default:
				break;
		}
		return true;
	}

	public void setChangBeiButtonSelect() {
		// Hides the stock input. From now on modifyProduct sends -1 and skips every stock check.
		kucunFlag = 0;
		kucunRelativeLayout.setVisibility(View.GONE);
		changbeiButton.setBackgroundResource(R.drawable.btnmore_press);
		editKuChunButton.setBackgroundResource(R.drawable.btnmore_normal);
		changbeiButton.setTextColor(Color.parseColor("#ffffff"));
		editKuChunButton.setTextColor(Color.parseColor("#ff5b3b"));
	}

	public void setKuChunButtonSelect() {
		// count must be numeric here. Only positive counts are copied into the field, so -1
		// never appears as stock text, and no "0" meets the stock watcher with the cursor at 0.
		if (Integer.parseInt(mproduct.getCount()) > 0) {
			goodkucunTextViewEditText.setText(mproduct.getCount());
		}
		kucunFlag = 1;
		kucunRelativeLayout.setVisibility(View.VISIBLE);
		editKuChunButton.setBackgroundResource(R.drawable.btnmore_press);
		changbeiButton.setBackgroundResource(R.drawable.btnmore_normal);
		changbeiButton.setTextColor(Color.parseColor("#ff5b3b"));
		editKuChunButton.setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * 根据商品的issales刷新保存按钮和删除按钮的状态
	 */
	public void refreshDeleteButton() {
		// Issales "0" allows saving and deleting, and "1" hides save and disables delete. Any
		// other value keeps the save button visible as onCreate set it, and leaves the delete
		// button as it was.
		if ("0".equals(mproduct.getIssales())) {
			saveTextView.setVisibility(View.VISIBLE);
			deleteGoodButton.setEnabled(true);
		} else if ("1".equals(mproduct.getIssales())) {
			saveTextView.setVisibility(View.GONE);
			deleteGoodButton.setEnabled(false);
		}
	}
	/**
	 * Intent flags of the launching intent, set in loadData. With 0, a successful request also
	 * opens GoodsActivity.
	 */
	int mflag=0;

	/**
	 * Allows ASCII letters, digits, CJK ideographs, punctuation, curly quotes and whitespace.
	 * stringFilter uses matches(), so it returns true only when every character is allowed, and
	 * false for an empty string because of the "+".
	 */
	private final String reg = "[A-Za-z\\d\\u4E00-\\u9FA5\\p{P}‘’“”\\s]+$";

	private Pattern pattern = Pattern.compile(reg);

	/**
	 * 根据正则判定是否为特殊字符
	 */
	public boolean stringFilter(String str) {
		return pattern.matcher(str).matches();
	}

	@Override
	public void setListener() {
	}

	public void setListener1() {

		// Both branches return false, so the key still goes through the field's normal handling.
		// Back only hides the cursor.
		goodsNameEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				Log.e("GooddetailActivity","goodsNameEditText.getText().toString():"+goodsNameEditText.getText().toString());
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					goodsNameEditText.setCursorVisible(false);

					return false;
				} else {
					return false;
				}

			}

		});

		goodsIntruductionEditText.addTextChangedListener(new TextWatcher() {

			// Resets the text colour on every change to the description.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				goodsIntruductionEditText.setTextColor(Color.parseColor("#333333"));
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// Deletes the character just before the cursor, meaning the one just typed, when
				// it is a newline or "/". A loaded text keeps its own, as the cursor is then at 0.
				// The deletion runs this watcher again with the shorter text.
				if (temp.contains("\n") || temp.contains("/")) {
					int tempSelection = goodsIntruductionEditText.getSelectionStart();
					if (tempSelection > 0 && "\n/".indexOf(temp.charAt(tempSelection - 1)) != -1) {
						s.delete(tempSelection - 1, tempSelection);
					}
				}
			}
		});
		goodkucunTextViewEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					goodkucunTextViewEditText.setCursorVisible(false);
					editGoodkuchunBiImageView.setVisibility(View.VISIBLE);

					return false;
				}
				return false;

			}

		});

		goodsNameEditText.setOnEditorActionListener(this);
		goodsIntruductionEditText.setOnEditorActionListener(this);
		goodPriceTextViewEditText.setOnEditorActionListener(this);

		// Same rule as the description watcher: a newline or "/" just typed before the cursor is
		// removed.
		goodsNameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				if (temp.contains("\n") || temp.contains("/")) {
					int tempSelection = goodsNameEditText.getSelectionStart();
					if (tempSelection > 0 && "\n/".indexOf(temp.charAt(tempSelection - 1)) != -1) {
						s.delete(tempSelection - 1, tempSelection);
					}
				}
				goodsNameEditText.setTextColor(Color.parseColor("#333333"));
			}

		});

		// A newline or "/" anywhere in the text removes the character just before the cursor. The
		// deletion triggers this watcher again.
		goodPriceTextViewEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				if (temp.contains("\n") || temp.contains("/")) {
					int tempSelection = goodPriceTextViewEditText.getSelectionStart();
					s.delete(tempSelection - 1, tempSelection);
				}
				String priceStr = goodPriceTextViewEditText.getText().toString().trim();
				// Cuts the text to two decimal places: "12.345" becomes "12.34" and the cursor
				// moves to the end. setText triggers the watcher again, which then passes, and
				// modifyProduct never sees more than two decimals.
				if (priceStr.indexOf(".") != -1 && priceStr.length() - priceStr.indexOf(".") - 1 > 2) {
					goodPriceTextViewEditText.setText(priceStr.substring(0, priceStr.indexOf("."))
							+ priceStr.substring(priceStr.indexOf("."), priceStr.indexOf(".") + 3));
					goodPriceTextViewEditText.setSelection(goodPriceTextViewEditText.length());
				}
				goodPriceTextViewEditText.setTextColor(Color.parseColor("#333333"));
			}

		});

		goodkucunTextViewEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String temp = s.toString();
				// A stock value that starts with "0" loses the character before the cursor, or the
				// leading zero when the cursor is at 0. So a typed leading zero does not stay, and
				// "0" alone never stays in the field.
				if (temp.startsWith("0")) {
					int tempSelection = Math.max(goodkucunTextViewEditText.getSelectionEnd(), 1);
					goodkucunTextViewEditText.getText().delete(tempSelection - 1, tempSelection);
				} else {
					goodkucunTextViewEditText.setTextColor(Color.parseColor("#333333"));
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same newline and "/" removal as in the price watcher.
				String temp = s.toString();
				if (temp.contains("\n") || temp.contains("/")) {
					int tempSelection = goodkucunTextViewEditText.getSelectionStart();
					s.delete(tempSelection - 1, tempSelection);
				}
			}

		});

		// Back restores the description editor and hides its keyboard without consuming the key. A
		// hardware Enter is consumed, which keeps line breaks out of the description.
		goodsIntruductionEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					goodsIntruductionEditText.setVisibility(View.VISIBLE);
					goodsIntruductionTextView.setVisibility(View.GONE);
					KeyboardUtil.hideKeyboard(goodsIntruductionEditText, GooddetailActivity.this);
					return false;
				} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
					goodsIntruductionEditText.setCursorVisible(false);

					return true;
				}
				return false;
			}

		});
		// All four touch listeners return false, so the normal touch handling, such as placing the
		// cursor, still runs after the cursor is shown and focus is requested.
		goodsIntruductionEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override

			public boolean onTouch(View v, MotionEvent event) {
				goodsIntruductionEditText.setCursorVisible(true);
				goodsIntruductionEditText.requestFocus();

				return false;
			}

		});
		goodsNameEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override

			public boolean onTouch(View v, MotionEvent event) {
				goodsNameEditText.setCursorVisible(true);
				goodsNameEditText.requestFocus();

				return false;
			}

		});
		goodPriceTextViewEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override

			public boolean onTouch(View v, MotionEvent event) {
				goodPriceTextViewEditText.setCursorVisible(true);
				goodPriceTextViewEditText.requestFocus();

				return false;
			}

		});
		goodkucunTextViewEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override

			public boolean onTouch(View v, MotionEvent event) {
				goodkucunTextViewEditText.setCursorVisible(true);
				goodkucunTextViewEditText.requestFocus();

				return false;
			}

		});


	}

	/**
	 * 弹出窗口中选择的分类名称
	 */
	private String selectfenlei;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled and the request code is ignored, since all four image buttons
		// use code 0. A result without a "path" extra changes nothing.
		switch (resultCode) {
			case RESULT_OK:
				String path = data.getStringExtra("path");
				if (path != null) {
					uri = Uri.parse(path);
					goodsBitmap = BitmapUtil.decodeUri(GooddetailActivity.this, uri);
					// List.set needs the slot to exist already. Slots 1 to 3 can be tapped only
					// while setimg shows them, and it shows them only when the list holds that
					// many images.
					if (whichImgFlag == 1) {
						bitmapArray.set(0, BitmapCodec.encode(goodsBitmap));
					} else if (whichImgFlag == 2) {
						bitmapArray.set(1, BitmapCodec.encode(goodsBitmap));
					} else if (whichImgFlag == 3) {
						bitmapArray.set(2, BitmapCodec.encode(goodsBitmap));
					} else if (whichImgFlag == 0) {
						bitmapArray.add(BitmapCodec.encode(goodsBitmap));
					}
					setimg();
				}
				break;
		}
	}

	/**
	 * Set by the image buttons just before opening the photo picker, and read when its result
	 * comes back.
	 */
	private int whichImgFlag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		// Must run before any field annotated with ViewInject is used, because it is what binds
		// those fields to their views.
		ViewUtils.inject(this);
		limitcount = (Integer) PreferenceUtils.getPreference(GooddetailActivity.this, "limitcount", 0);
		totalcount = (Integer) PreferenceUtils.getPreference(GooddetailActivity.this, "totalcount", 0);

		tv_tit.setText("编辑商品");
		iv_header_more.setVisibility(View.GONE);
		saveTextView.setVisibility(View.VISIBLE);
		saveTextView.setText("保存");
		// Listeners are attached before loadData, so the text that loadData sets already passes
		// through the watchers. That is why the stock watcher and setKuChunButtonSelect must agree
		// on leading zeros. loadData can also hide the save button made visible just above, and
		// categories are requested again every time the screen opens.
		setListener1();
		loadData();
		refreshCategoryData();
	}

}
