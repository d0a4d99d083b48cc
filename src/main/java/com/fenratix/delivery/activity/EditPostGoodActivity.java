/*
 * Lets a seller compose a new product listing with up to three pictures, a name, a price, a stock
 * count or a no-stock mode, a description and a category, and then posts it to the server as JSON.
 * onCreate injects the views, binds the field listeners and starts an asynchronous category
 * download into the static categoryOnes. Each picture tap records a slot in pendingImageIndex and
 * opens the photo picker; onActivityResult encodes the returned picture into imagePaths, and
 * refreshImages redraws the slots from that list. The header button runs validateAndSubmit, which
 * checks the fields in a fixed order, converts the price to cents and hands everything to
 * submitGood, which uploads and finishes the screen on success. The category popup fills
 * categoryPopup only when the user confirms it, and validateAndSubmit reads the selected ids and
 * names from it.
 */
package com.fenratix.delivery.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.ActionDialog;
import com.fenratix.delivery.customView.CallDialogBuilder;
import com.fenratix.delivery.customView.CategoryPickerPopup;
import com.fenratix.delivery.fragment.GoodsOnSaleFragment;
import com.fenratix.delivery.model.NewOps;
import com.fenratix.delivery.util.BitmapCodec;
import com.fenratix.delivery.util.KeyboardUtil;
import com.fenratix.delivery.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.common.image.util.BitmapUtil;

/**
 * Activity used for publishing goods.
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class EditPostGoodActivity extends Activity implements
		OnEditorActionListener {

	/**
	 * Each instance adds itself in onCreate and removes itself in onDestroy, so the list holds the
	 * live instances of this screen; being static, it is shared by all of them.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();

	// UI items{{
	public static List<NewOps.CategoryOne> categoryOnes;// 存储分类数据

	@ViewInject(R.id.scrollview_id)
	ScrollView scrollView;
	@ViewInject(R.id.otherView)
	View otherView;
	@ViewInject(R.id.lineView1)
	View lineView1;
	@ViewInject(R.id.lineView2)
	View lineView2;
	@ViewInject(R.id.goodsImgLinearLayout)
	LinearLayout goodsImgLinearLayout;
	@ViewInject(R.id.LinearLayout1)
	LinearLayout listLayout;
	
	

	/**
	 * Assigned only in the popup's confirm handler, so it stays null until the user confirms a
	 * category; validateAndSubmit reads the selected ids and names from it.
	 */
	CategoryPickerPopup categoryPopup;

	// Header layout,中间的标题
	@ViewInject(R.id.tv_header_text)
	TextView headerText;
	// Header layout, 右边的上架按钮
	@ViewInject(R.id.helpTextView)
	TextView helpText;
	// 分类选择文本
	@ViewInject(R.id.selectfenleiTextView)
	TextView categoryTextView;

	// 名称问号，图标
	@ViewInject(R.id.editGoodNameBiImageView)
	ImageView nameHintImage;
	// 价格问号，图标
	@ViewInject(R.id.editGoodPriceBiImageView)
	ImageView priceHintImage;
	// 库存问号，图标
	@ViewInject(R.id.editGoodkuchunBiImageView)
	ImageView stockHintImage;

	// 商品详情的图片
	@ViewInject(R.id.goodsImg1)
	ImageView goodsImage1;
	@ViewInject(R.id.goodsImg2)
	ImageView goodsImage2;
	@ViewInject(R.id.goodsImg3)
	ImageView goodsImage3;
	// 右上角的删除按钮
	@ViewInject(R.id.deleteImg1)
	ImageView deleteImage1;
	@ViewInject(R.id.deleteImg2)
	ImageView deleteImage2;
	@ViewInject(R.id.deleteImg3)
	ImageView deleteImage3;
	@ViewInject(R.id.deleteImg11)
	TextView deleteLabel1;
	@ViewInject(R.id.deleteImg22)
	TextView deleteLabel2;
	@ViewInject(R.id.deleteImg33)
	TextView deleteLabel3;

	// 价格
	@ViewInject(R.id.goodPriceTextViewEditText)
	EditText priceEdit;
	// 简介
	@ViewInject(R.id.goodjianjieEditText)
	EditText descriptionEdit;
	// 名称
	@ViewInject(R.id.goodsNameEditText)
	EditText nameEdit;
	// 长备按钮
	@ViewInject(R.id.changbeiButton)
	Button singleModeButton;
	// 编辑库存按钮
	@ViewInject(R.id.editKuChunButton)
	Button stockModeButton;
	// 库存
	@ViewInject(R.id.kucunRelativeLayout)
	RelativeLayout stockLayout;
	// 商品添加面板
	@ViewInject(R.id.goodsImgRelativeLayout1)
	RelativeLayout imageLayout1;
	@ViewInject(R.id.goodsImgRelativeLayout2)
	RelativeLayout imageLayout2;
	@ViewInject(R.id.goodsImgRelativeLayout3)
	RelativeLayout imageLayout3;
	// 商品数量
	@ViewInject(R.id.goodkucunTextViewEditText)
	EditText stockEdit;
	@ViewInject(R.id.otherfenleiEditText)
	EditText otherCategoryEdit;

	// }}UI items

	// 存储值{{

	private int stockMode = 1; // 0为无库存模式; 1为有库存模式
	private Uri imageUri;
	/**
	 * Holds the most recently decoded picker result; validateAndSubmit encodes it again for the
	 * image argument of submitGood.
	 */
	private Bitmap imageBitmap;
	/**
	 * The price text with its dot removed, which is parsed as an integer to get the base number of
	 * cents.
	 */
	private String priceDigits;
	private int priceInCents; // 用户输入的以分为单位的商品价格
	/**
	 * refreshImages sets it from the size of imagePaths, and validateAndSubmit checks it before
	 * any other field.
	 */
	private int hasImages = 0;// 是否有图片，0为没有，1为有

	/**
	 * Each showProgress call replaces it; dismissProgress checks for null and for showing, so a
	 * dismiss before the first show does nothing.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * These five hold trimmed snapshots of the inputs, taken at the start of validateAndSubmit.
	 */
	private String priceText;
	private String nameText;
	private String descriptionText;
	private String stockText;
	private String categoryText;
	/**
	 * Allows ASCII letters, digits, CJK ideographs in the range 4E00 to 9FA5, Unicode punctuation,
	 * curly quotes and whitespace, one or more times. Because matches() must cover the whole
	 * string, "Apple 苹果!" matches but "a+b" does not, since '+' is a math symbol and not
	 * punctuation, and an empty string never matches.
	 */
	private final String nameRegex = "[A-Za-z\\d\\u4E00-\\u9FA5\\p{P}‘’“”\\s]+$";
	private Pattern namePattern = Pattern.compile(nameRegex);
	/**
	 * Holds the strings that BitmapCodec.encode returns for the chosen pictures, in slot order;
	 * refreshImages shows at most three of them, and submitGood sends them as pimglist.
	 */
	public ArrayList<String> imagePaths = new ArrayList<String>();

	/**
	 * 0 means the next picker result is appended, while 1 to 3 mean it replaces slot index minus
	 * one; a tap handler sets it before launching the picker, and onActivityResult reads it.
	 */
	private int pendingImageIndex = 0; // 标识图片所在的位置(0,1,2,3)

	// }}
	public static void loadCategories() {

		// Requests every category with an empty argument. Failures are ignored, so categoryOnes
		// keeps its previous value, which is null if no load has succeeded yet;
		// selectfenleiTextView treats null as the cue to retry.
		DeliveryApi.getInstance().getAllCategory("", new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject retJson = new JSONObject(responseInfo.result);
							String succ = retJson.optString("succ");
							// The server reports success with succ "0". Its result field is itself
							// a JSON string, which Gson parses into NewOps so the first-level
							// categories can be read from categorylist. Any other succ value
							// leaves categoryOnes untouched.
							if ("0".equals(succ)) {
								String result = retJson.optString("result");
								categoryOnes = new Gson().fromJson(
										result, NewOps.class).categorylist
										.getCategoryOnes();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Shows one image slot per stored string, decoding each string back into a bitmap, and sets
	 * hasImages to match. The branches handle list sizes 0 to 3.
	 */
	public void refreshImages() {
		if(imagePaths.size() == 0){
			imageLayout1.setVisibility(View.GONE);
			imageLayout2.setVisibility(View.GONE);
			imageLayout3.setVisibility(View.GONE);
			goodsImgLinearLayout.setVisibility(View.VISIBLE);
			
			hasImages = 0;
		}
		if (imagePaths.size() == 1) {
			goodsImage1.setImageBitmap(BitmapCodec.decode(imagePaths.get(0)));
			imageLayout1.setVisibility(View.VISIBLE);
			imageLayout2.setVisibility(View.GONE);
			imageLayout3.setVisibility(View.GONE);
			goodsImgLinearLayout.setVisibility(View.VISIBLE);
			
			hasImages = 1;
		}
		if (imagePaths.size() == 2) {
			goodsImage1.setImageBitmap(BitmapCodec.decode(imagePaths.get(0)));
			goodsImage2.setImageBitmap(BitmapCodec.decode(imagePaths.get(1)));
			imageLayout1.setVisibility(View.VISIBLE);
			imageLayout2.setVisibility(View.VISIBLE);
			imageLayout3.setVisibility(View.GONE);
			goodsImgLinearLayout.setVisibility(View.VISIBLE);
			hasImages = 1;
		}
		if (imagePaths.size() == 3) {
			goodsImage1.setImageBitmap(BitmapCodec.decode(imagePaths.get(0)));
			goodsImage2.setImageBitmap(BitmapCodec.decode(imagePaths.get(1)));
			goodsImage3.setImageBitmap(BitmapCodec.decode(imagePaths.get(2)));
			imageLayout1.setVisibility(View.VISIBLE);
			imageLayout2.setVisibility(View.VISIBLE);
			imageLayout3.setVisibility(View.VISIBLE);
			// The add-picture panel is hidden only when all three slots are filled, so no fourth
			// picture can be appended from the screen.
			goodsImgLinearLayout.setVisibility(View.GONE);
			hasImages = 1;
		}

	}

	/**
	 * Builds the upload body and sends it. The picture list placed in the body is taken from
	 * imagePaths.
	 */
	public void submitGood(String productName, // 商品的名称
			String productDetail, // 商品的简述
			String image, // 图片
			int productPrice, // 商品的价格
			String typeIdOne, // 商品的一级id
			String typeNameOne, // 商品的一级名称
			String typeIdTwo, // 商品的二级id
			String typeNameTwo, // 商品的二级名称
			String typeIdThree, // 商品的三级id
			String typeNameThree, // 商品的三级名称
			int count, // 商品的数值
			String recommend) {

		JSONObject objectJson = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		// Copies each stored encoded picture into the JSON array in slot order.
		for (int i = 0; i < imagePaths.size(); i++) {
			jsonArray.put(imagePaths.get(i));
		}

		try {
			objectJson.put("pname", productName);
			objectJson.put("pdetail", productDetail);
			objectJson.put("pimglist", jsonArray);
			objectJson.put("pprice", productPrice);
			objectJson.put("typeidone", typeIdOne);
			// A first-level name that contains "其他" is sent as an empty string, but its id is
			// still sent.
			if (typeNameOne.contains("其他")) {
				typeNameOne = "";
			}
			objectJson.put("typenameone", typeNameOne);
			objectJson.put("typeidtwo", typeIdTwo);
			objectJson.put("typenametwo", typeNameTwo);
			objectJson.put("typeidthree", typeIdThree);
			objectJson.put("typenamethree", typeNameThree);
			objectJson.put("count", count);
			// The recommend key is left out when the value is empty. validateAndSubmit passes the
			// chosen category label here, or the custom text typed for "其他".
			if (!TextUtils.isEmpty(recommend)) {
				objectJson.put("recommend", recommend);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The progress dialog opens before the request is sent, and both callbacks close it.
		showProgress();
		DeliveryApi.getInstance().uploadNotStandard(objectJson.toString(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						showToast("商品上架失败，请检查网络状态或稍后再试");
						dismissProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject retJson = new JSONObject(responseInfo.result);
							String succ = retJson.optString("succ");
							String msg = retJson.optString("msg");
							// The upload counts as successful only when succ is "0" and
							// result.code is 1. It then refreshes GoodsOnSaleFragment's categories
							// and finishes this screen; any other reply shows the server's msg.
							if ("0".equals(succ)) {
								JSONObject objectResult = retJson.optJSONObject("result");
								if(objectResult.optInt("code") == 1){
									showToast("商品上架成功");
									GoodsOnSaleFragment.loadCategories();
									finish();
								}else{
									showToast(msg);
								}
							} else {
								showToast(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs after the try block whether parsing succeeded or not, so the
						// dialog closes even on a malformed reply.
						dismissProgress();
					}
				});

	}

	/**
	 * The name must match namePattern in full, not just contain a matching part.
	 */
	public boolean matchesName(String name) {
		Matcher nameMatcher = namePattern.matcher(name);
		return nameMatcher.matches();
	}

	public void showToast(String message) {
		ToastUtils.show(message);
	}

	/**
	 * Must run after ViewUtils.inject, because every listener dereferences injected fields. Enter
	 * in the name, description or stock field hides the keyboard, clears focus and shows all three
	 * hint icons again. Returning false still lets the key reach the field.
	 */
	public void bindListeners() {

		nameEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					KeyboardUtil.hideKeyboard(nameEdit, EditPostGoodActivity.this);
					nameEdit.clearFocus();
					nameHintImage.setVisibility(View.VISIBLE);
					priceHintImage.setVisibility(View.VISIBLE);
					stockHintImage.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});

		descriptionEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					KeyboardUtil.hideKeyboard(descriptionEdit,
							EditPostGoodActivity.this);
					descriptionEdit.clearFocus();
					nameHintImage.setVisibility(View.VISIBLE);
					priceHintImage.setVisibility(View.VISIBLE);
					stockHintImage.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});

		stockEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					KeyboardUtil.hideKeyboard(stockEdit, EditPostGoodActivity.this);
					stockEdit.clearFocus();
					nameHintImage.setVisibility(View.VISIBLE);
					priceHintImage.setVisibility(View.VISIBLE);
					stockHintImage.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		// Editor actions from price, description and name go to onEditorAction; the stock field is
		// not registered.
		priceEdit.setOnEditorActionListener(this);
		descriptionEdit.setOnEditorActionListener(this);
		nameEdit.setOnEditorActionListener(this);

		priceEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int index,
					int before, int count) {
				// The third callback argument is the length of the replaced text, not of the
				// inserted text. When the edit starts at a '.' with more than two characters after
				// it, the text is cut to two decimals. Example: typing '.' into "1234" at index 1
				// gives "1.234", which becomes "1.23".
				if (charSequence.length() - index > 3
						&& charSequence.charAt(index) == '.') {
					// Calling setText here runs this watcher again, with the whole new text
					// reported as the change.
					charSequence = charSequence.subSequence(0, index + 3);
					priceEdit.setText(charSequence);
					priceEdit.setSelection(index + 3);
				}

				// This only runs when four or more characters were replaced at a non-dot position
				// that is still inside the text. A leading "0" that is not "0." is dropped;
				// otherwise a text longer than four characters is cut to its first four.
				if (before >= 4 && index < charSequence.length() && charSequence.charAt(index) != '.') {
					if (priceEdit.getText().toString().startsWith("0")
							&& !priceEdit.getText().toString()
									.startsWith("0.")) {
						try {
							priceEdit.setText(priceEdit.getText().toString()
									.substring(1));
							priceEdit.setSelection(priceEdit.getText()
									.toString().length());
						} catch (Exception exception) {
							priceEdit.setText(priceEdit.getText().toString());
							priceEdit.setSelection(priceEdit.getText()
									.toString().length());
						}
					} else if (priceEdit.getText().length() > 4) {
						try {
							priceEdit.setText(priceEdit.getText().toString()
									.substring(0, 4));
							priceEdit.setSelection(priceEdit.getText()
									.toString().length());
						} catch (Exception exception) {
							priceEdit.setText(priceEdit.getText().toString());
							priceEdit.setSelection(priceEdit.getText()
									.toString().length());
						}
					}
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		stockEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before,
					int count) {
				// Stock longer than four digits loses a leading "0" or is cut to four digits.
				if (charSequence.length() > 4) {
					// Example: "01234" becomes "1234" and "12345" becomes "1234". The shortened
					// text runs this watcher again at length 4, which stops the trimming.
					if (stockEdit.getText().toString().startsWith("0")
							&& !stockEdit.getText().toString()
									.startsWith("0.")) {

						stockEdit.setText(stockEdit.getText().toString()
								.substring(1));
						stockEdit.setSelection(stockEdit.getText().toString()
								.length());
					} else {
						stockEdit.setText(stockEdit.getText().toString()
								.substring(0, 4));
						stockEdit.setSelection(stockEdit.getText().toString()
								.length());
					}
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before,
					int count) {
				// The name is capped at 20 characters.
				if (charSequence.length() > 20) {
					// The setText call runs the watcher again at exactly 20 characters, so it is
					// not cut a second time; the cursor then moves to the end.
					nameEdit.setText(nameEdit.getText().toString()
							.substring(0, 20));
					nameEdit.setSelection(nameEdit.getText().toString()
							.length());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		descriptionEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before,
					int count) {
				// The description is capped at 200 characters.
				if (charSequence.length() > 200) {
					descriptionEdit.setText(descriptionEdit.getText()
							.toString().substring(0, 200));
					descriptionEdit.setSelection(descriptionEdit.getText()
							.toString().length());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		// Touching the price or stock field hides only that field's hint icon and shows the
		// others. Returning false lets the touch through, so the field still takes focus.
		priceEdit.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				nameHintImage.setVisibility(View.VISIBLE);
				priceHintImage.setVisibility(View.GONE);
				stockHintImage.setVisibility(View.VISIBLE);
				return false;
			}
		});

		descriptionEdit.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				nameHintImage.setVisibility(View.VISIBLE);
				priceHintImage.setVisibility(View.VISIBLE);
				stockHintImage.setVisibility(View.VISIBLE);
				return false;
			}
		});

		nameEdit.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				nameHintImage.setVisibility(View.VISIBLE);
				priceHintImage.setVisibility(View.VISIBLE);
				stockHintImage.setVisibility(View.VISIBLE);

				return false;
			}
		});

		stockEdit.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				nameHintImage.setVisibility(View.VISIBLE);
				priceHintImage.setVisibility(View.VISIBLE);
				stockHintImage.setVisibility(View.GONE);
				return false;
			}
		});

	}

	/**
	 * Handle click on the no-stock mode button.
	 * 
	 * @param view
	 */
	@OnClick(R.id.changbeiButton)
	public void changbeiButton(View view) {
		// The keyboard is hidden before selectNoStockMode hides the stock row.
		KeyboardUtil.hideKeyboard(stockEdit, this);
		selectNoStockMode();
	}

	/**
	 * Handle click on the back button.
	 * 
	 * @param view
	 */
	@OnClick(R.id.backImageView)
	public void click_back(View view) {
		// The back arrow goes through the same exit confirmation as the hardware back key in
		// onKeyDown.
		showExitDialog();
	}

	/**
	 * Validate all the user inputs and submit product data to the server
	 */
	public void validateAndSubmit() {
		nameText = nameEdit.getText().toString().trim();
		priceText = priceEdit.getText().toString().trim();
		stockText = stockEdit.getText().toString().trim();
		descriptionText = descriptionEdit.getText().toString().trim();
		categoryText = categoryTextView.getText().toString().trim();
		
		// 如果以.结尾, 自动修正
		if (priceText.endsWith(".")) {
			priceEdit.setText(priceText + "00");
			priceEdit.setSelection(priceEdit.getText().toString().length());
		}

		
		// The checks run in a fixed order. The first one that fails shows its toast and stops, so
		// each tap shows at most one message.
		if (hasImages == 0) {
			showToast("请选择商品图片");
		} else if (TextUtils.isEmpty(nameText)) {
			showToast("请输入商品的名称");
		} else if (TextUtils.isEmpty(priceText)) {
			showToast("请输入商品的价格");
		} else if ("0".equals(priceText) || "0.".equals(priceText)
				|| "0.0".equals(priceText) || "0.00".equals(priceText) || ".".equals(priceText)) {
			showToast("请修改商品的价格");
		} else if (stockMode != 0 && TextUtils.isEmpty(stockText)) {
			// The stock checks apply only in stock mode; in no-stock mode an empty stock field is
			// accepted.
			showToast("请输入商品的库存");
		} else if (stockMode != 0 && "0".equals(stockText)) {
			showToast("请修改商品的库存");
		} else if (TextUtils.isEmpty(descriptionText)) {
			showToast("请输入商品描述");
		} else if (TextUtils.isEmpty(categoryText)
				|| "点击选择分类".equals(categoryText)) {
			// The placeholder label counts as no category chosen.
			showToast("请选择商品的分类");

		} else {
			// The price is converted to cents by removing the dot and scaling by the number of
			// decimals, which are cut to two. "12.5" gives 125 * 10 = 1250, "12.50" and "12.505"
			// give 1250, "12." gives 12 * 100 = 1200, and "12" gives 1200.
			if (priceText.contains(".")) {
				priceText = priceText.substring(0, Math.min(priceText.length(), priceText.indexOf(".") + 3));
				priceDigits = priceText.replace(".", "");
				priceInCents = Integer.parseInt(priceDigits);

				String decis = priceText.substring(
						priceText.indexOf(".") + 1, priceText.length());
				if (decis.length() == 1) {
					priceInCents *= 10;
				} else if (decis.length() == 0) {
					priceInCents *= 100;
				}

			} else {
				priceInCents = Integer.parseInt(priceText) * 100;
			}
			
			// If the chosen label contains "其他" and the custom field is not blank, the typed text
			// replaces categoryText and is sent as recommend.
			if(categoryTextView.getText().toString().contains("其他") && !TextUtils.isEmpty(otherCategoryEdit.getText().toString().trim())){
				categoryText = otherCategoryEdit.getText().toString().trim();
			}
			
			// Encodes the bitmap from the most recent picker result.
			String image = BitmapCodec.encode(imageBitmap);

			// No-stock mode sends a count of -1. Stock mode parses the stock text, which the
			// checks above have already required to be non-empty and not "0". Both branches take
			// the category ids and names from categoryPopup.
			if (stockMode == 0) { // 无库存模式
				submitGood(nameText, descriptionText, image, priceInCents,
						categoryPopup.selectedOneId.trim(),
						categoryPopup.selectedOne.trim(),
						categoryPopup.selectedTwoId.trim(),
						categoryPopup.selectedTwo.trim(),
						categoryPopup.selectedThreeId.trim(),
						categoryPopup.selectedThree.trim(), -1, categoryText);
			} else if (stockMode == 1) { // 有库存模式
				submitGood(nameText, descriptionText, image, priceInCents,
						categoryPopup.selectedOneId.trim(),
						categoryPopup.selectedOne.trim(),
						categoryPopup.selectedTwoId.trim(),
						categoryPopup.selectedTwo.trim(),
						categoryPopup.selectedThreeId.trim(),
						categoryPopup.selectedThree.trim(),
						Integer.parseInt(stockText), categoryText);
			}

		}
	}

	/**
	 * Deleting takes two taps: the corner icon swaps itself for a label, and tapping that label in
	 * deleteImg11 removes the picture.
	 */
	@OnClick(R.id.deleteImg1)
	public void deleteImg1(View view) {
		deleteImage1.setVisibility(View.GONE);
		deleteLabel1.setVisibility(View.VISIBLE);
	}
	@OnClick(R.id.deleteImg11)
	public void deleteImg11(View view) {
		deleteImage1.setVisibility(View.VISIBLE);
		deleteLabel1.setVisibility(View.GONE);
		// The later pictures shift forward, and refreshImages redraws the slots from the list. For
		// example, with three pictures, removing the first leaves two and hides the third slot.
		imagePaths.remove(0);
		refreshImages();
	}

	@OnClick(R.id.deleteImg2)
	public void deleteImg2(View view) {
		deleteImage2.setVisibility(View.GONE);
		deleteLabel2.setVisibility(View.VISIBLE);
	}
	@OnClick(R.id.deleteImg22)
	public void deleteImg22(View view) {
		deleteImage2.setVisibility(View.VISIBLE);
		deleteLabel2.setVisibility(View.GONE);
		imagePaths.remove(1);
		refreshImages();
	}
	@OnClick(R.id.deleteImg3)
	public void deleteImg3(View view) {
		deleteImage3.setVisibility(View.GONE);
		deleteLabel3.setVisibility(View.VISIBLE);

	}
	@OnClick(R.id.deleteImg33)
	public void deleteImg33(View view) {
		deleteImage3.setVisibility(View.VISIBLE);
		deleteLabel3.setVisibility(View.GONE);
		imagePaths.remove(2);
		refreshImages();

	}

	/**
	 * 选择无库存模式
	 */
	public void selectNoStockMode() {
		// Hides the stock row and swaps the two button styles. Text already in the stock field is
		// kept, but validateAndSubmit ignores it in this mode.
		stockMode = 0;
		stockLayout.setVisibility(View.GONE);
		singleModeButton.setBackgroundResource(R.drawable.btnmore_press);
		stockModeButton.setBackgroundResource(R.drawable.btnmore_normal);
		singleModeButton.setTextColor(Color.parseColor("#ffffff"));
		stockModeButton.setTextColor(Color.parseColor("#ff5b3b"));
	}

	@OnClick(R.id.editKuChunButton)
	public void editKuChunButton(View view) {
		selectStockMode();
	}

	/**
	 * 选择有库存模式
	 */
	public void selectStockMode() {
		// Shows the stock row again, so any stock typed earlier reappears and will be validated.
		stockMode = 1;
		stockLayout.setVisibility(View.VISIBLE);
		stockModeButton.setBackgroundResource(R.drawable.btnmore_press);
		singleModeButton.setBackgroundResource(R.drawable.btnmore_normal);
		singleModeButton.setTextColor(Color.parseColor("#ff5b3b"));
		stockModeButton.setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * 退出编辑商品页面的对话框
	 */
	public void showExitDialog() {
		// The dialog is as wide as the screen. Confirming finishes the activity and drops all
		// input; because the dialog is cancelable, backing out of it only closes it.
		CallDialogBuilder builder = new CallDialogBuilder(this);
		builder.setWidth(getScreenWidth());
		builder.setMessage("退出此次编辑?");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		ActionDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.show();
	}

	@OnClick(R.id.goodkucunTextViewEditText)
	public void goodkucunTextViewEditText(View view) {

	}

	/**
	 * 点击**”商品图片“
	 * 
	 * @param view
	 */
	@OnClick(R.id.goodsImgRelativeLayout)
	public void goodsImg(View view) {
		// Every picture tap uses request code 0, so onActivityResult can tell the slots apart only
		// through pendingImageIndex. overridePendingTransition(0, 0) turns off the transition
		// animation.
		pendingImageIndex = 0;
		startActivityForResult(new Intent(getApplicationContext(),
				SelectGoodsPhotoActivity.class), 0);
		overridePendingTransition(0, 0);
	}

	/**
	 * 点击第一张图片
	 * 
	 * @param view
	 */
	@OnClick(R.id.goodsImg1)
	public void goodsImg1(View view) {
		// A result from this launch replaces the first stored picture and does not append a new
		// one.
		pendingImageIndex = 1;
		startActivityForResult(new Intent(this, SelectGoodsPhotoActivity.class),
				0);
		overridePendingTransition(0, 0);
	}

	/**
	 * 点击第二张图片
	 * 
	 * @param view
	 */
	@OnClick(R.id.goodsImg2)
	public void goodsImg2(View view) {
		pendingImageIndex = 2;
		startActivityForResult(new Intent(this, SelectGoodsPhotoActivity.class),
				0);
		overridePendingTransition(0, 0);
	}

	/**
	 * 点击第三张图片
	 * 
	 * @param view
	 */
	@OnClick(R.id.goodsImg3)
	public void goodsImg3(View view) {
		pendingImageIndex = 3;
		startActivityForResult(new Intent(this, SelectGoodsPhotoActivity.class),
				0);
		overridePendingTransition(0, 0);
	}

	/**
	 * Returns the default display's width in pixels, which showExitDialog uses as the dialog
	 * width.
	 */
	public int getScreenWidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * Handle click on the upload button in the header.
	 * 
	 * @param view
	 */
	@OnClick(R.id.helpTextView)
	public void helpTextView(View view) {
		// This is the header text that onCreate labels "上架".
		validateAndSubmit();
	}

	public void showProgress() {
		// An indeterminate dialog with an empty title; this overload of ProgressDialog.show makes
		// it non-cancelable.
		progressDialog = ProgressDialog.show(this, "", "上传图片中，请稍后", true);
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// Only the result code is checked. Any result other than RESULT_OK, including a cancelled
		// pick, leaves the pictures unchanged, and a missing "path" extra is ignored.
		switch (resultCode) {
		case RESULT_OK:
			String imagePath = intent.getStringExtra("path");

			if (imagePath != null) {
				imageUri = Uri.parse(imagePath);
				// The picture is decoded from the returned URI and re-encoded with BitmapCodec,
				// and that string is stored. The bitmap is also kept for validateAndSubmit.
				imageBitmap = BitmapUtil.decodeUri(this, imageUri);

				if (pendingImageIndex == 1) {
					imagePaths.set(0, BitmapCodec.encode(imageBitmap));
				} else if (pendingImageIndex == 2) {
					imagePaths.set(1, BitmapCodec.encode(imageBitmap));
				} else if (pendingImageIndex == 3) {
					imagePaths.set(2, BitmapCodec.encode(imageBitmap));
				} else if (pendingImageIndex == 0) {
					imagePaths.add(BitmapCodec.encode(imageBitmap));
				}
				refreshImages();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_post_good);
		// The instance registers itself and injects the views before the header text is set and
		// the listeners are bound, since both use injected fields. A category load starts each
		// time the screen is created.
		activities.add(this);
		ViewUtils.inject(this);

		// Set up header.
		headerText.setText("添加商品");
		helpText.setVisibility(View.VISIBLE);
		helpText.setText("上架");

		bindListeners();
		loadCategories();
	}

	@Override
	protected void onDestroy() {
		// Remove activity from the queue.
		activities.remove(this);
		// End of life.
		super.onDestroy();
	}

	// 重写EditText回车事件
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:// 点击键盘上的actionItem时发生的事件
			// Whichever field fired the action, the keyboard is hidden through priceEdit and
			// priceEdit loses focus. Returning true consumes every editor action.
			KeyboardUtil.hideKeyboard(priceEdit, this);
			priceEdit.clearFocus();
			nameHintImage.setVisibility(View.VISIBLE);
			priceHintImage.setVisibility(View.VISIBLE);
			stockHintImage.setVisibility(View.VISIBLE);
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press, with a repeat count of 0, opens the exit dialog and consumes the
		// event; repeats from a held key go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			showExitDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 弹出选择商品分类的Popupwindow
	 * 
	 * @param view
	 */
	@OnClick(R.id.selectfenleiTextView)
	public void selectfenleiTextView(View view) {
		// The keyboard is hidden through each field because any one of them may have focus.
		KeyboardUtil.hideKeyboard(priceEdit, this);
		KeyboardUtil.hideKeyboard(descriptionEdit, this);
		KeyboardUtil.hideKeyboard(nameEdit, this);
		KeyboardUtil.hideKeyboard(stockEdit, this);
		// A null list means categories have not loaded yet. The method shows a toast, starts
		// another load and returns, so the user must tap again after it completes.
		if (categoryOnes == null) {
			listLayout.setVisibility(View.VISIBLE);
			showToast("获取分类数据失败，请检查网络连接或稍后再试");
			loadCategories();
			return;
		}
		
		// The picker takes the place of categoryPopup only when confirmed, so a cancelled one
		// leaves the earlier choice in place.
		final CategoryPickerPopup popup = new CategoryPickerPopup(EditPostGoodActivity.this);
		// Dismissing the popup in any way shows listLayout again, which was hidden just before the
		// popup opened.
		popup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				listLayout.setVisibility(View.VISIBLE);
			}
		});
		
		// 按下"确认"按钮
		popup.confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the first level is "其他", the label shows "其他"; otherwise it shows the
				// third-level name. The label check below then decides whether the custom-category
				// input is visible.
				if (popup.selectedOne.equals("其他")) {
					categoryTextView.setText("其他");
				} else {
					categoryTextView.setText(popup.selectedThree);
				}
				categoryTextView.setTextColor(Color.parseColor("#333333"));
				
				if (categoryTextView.getText().toString().contains("其他")) {
					otherCategoryEdit.setVisibility(View.VISIBLE);
					otherView.setVisibility(View.VISIBLE);
					lineView2.setVisibility(View.VISIBLE);
					lineView1.setVisibility(View.GONE);
				} else {
					otherCategoryEdit.setVisibility(View.GONE);
					otherView.setVisibility(View.GONE);
					// The custom text is cleared when another category is chosen, so old text
					// cannot replace categoryText in validateAndSubmit.
					otherCategoryEdit.setText("");
					lineView2.setVisibility(View.GONE);
					lineView1.setVisibility(View.VISIBLE);
				}
				
				categoryPopup = popup;
				popup.dismiss();
				listLayout.setVisibility(View.VISIBLE);
				// The scroll is posted so that it runs after the layout has updated for the rows
				// that were just shown or hidden.
				scrollView.post(new Runnable() {
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
		});
		
		// 按下"取消"按钮
		popup.cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				listLayout.setVisibility(View.VISIBLE);
			}
		});
		
		// listLayout is hidden before the popup appears at the bottom, anchored to the category
		// text view.
		listLayout.setVisibility(View.GONE);
		popup.showAtLocation((View) findViewById(R.id.selectfenleiTextView), Gravity.BOTTOM, 0, 0);
	}
}
