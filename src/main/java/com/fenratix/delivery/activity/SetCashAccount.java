/*
 * Lets the user bind a new withdrawal bank account or edit an existing one, then sends it to the
 * server. onCreate reads the existing account from intent extras, and a non-empty cardId puts the
 * screen in edit mode, where the phone and card number are shown masked with asterisks and the
 * next button starts enabled. Touch listeners and text watchers keep at most one clear icon
 * visible and enable the next button only when the name, the card number and an 11-character phone
 * are all filled. clickNext swaps masked values back for the stored originals, validates them and
 * calls modifyDeliveryMessage, which posts to bindNewBank or updateBindBank depending on whether
 * cardId is null. A successful reply posts two EventBus events and closes the screen.
 */
package com.fenratix.delivery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.model.AnyEventType;
import com.fenratix.delivery.model.AnyEventType.typeValue;
import com.fenratix.delivery.util.PhoneUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class SetCashAccount extends BaseActivity {

	/**
	 * Form values copied from the fields in clickNext; whichBank is also set by the bank picker
	 * result.
	 */
	private String cardUserName;
	@ViewInject(R.id.btn_next)
	Button btn_next;
	private String whichBank;
	private String cardNumber;
	private String cardPhoneNumber;
	/**
	 * 第一个清除数据的小图标
	 */
	@ViewInject(R.id.clearDataImageView1)
	ImageView clearDataImageView1;
	/**
	 * 第二个清除数据的小图标
	 */
	@ViewInject(R.id.clearDataImageView2)
	ImageView clearDataImageView2;
	/**
	 * 第三个清除数据的小图标
	 */
	@ViewInject(R.id.clearDataImageView3)
	ImageView clearDataImageView3;

	/**
	 * 开户行选择按钮
	 */
	@ViewInject(R.id.imageView3)
	ImageView selectBankImageView;
	/**
	 * 提现账户所有者账户编辑框
	 */
	@ViewInject(R.id.cardUserNameEditText)
	EditText cardUserNameEditText;
	/**
	 * 提现账户绑定手机号编辑框
	 */
	@ViewInject(R.id.cardPhoneNumberEditText)
	EditText cardPhoneNumberEditText;
	/**
	 * 银行卡账号编辑框
	 */
	@ViewInject(R.id.cardNumberEditText)
	EditText cardNumberEditText;
	/**
	 * 开户行提示信息
	 */
	@ViewInject(R.id.textView3)
	TextView cardInfoTextView;
	@ViewInject(R.id.tv_header_text)
	TextView tv_tit;

	/**
	 * Created by the first request's onStart and kept in this field, so later requests reuse the
	 * same dialog and only show it again.
	 */
	Dialog progressDialog = null;
	/**
	 * 用户协议
	 */
	@ViewInject(R.id.agreeTextView)
	TextView agreeTextView;

	/**
	 * Opens UserAgreementActivity with flag value 2, the same value the second agreement title's
	 * span uses.
	 */
	@OnClick(com.fenratix.delivery.R.id.agreeLinearLayout)
	public void agreeLinearLayout(View v) {
		Intent i = new Intent(SetCashAccount.this, UserAgreementActivity.class);
		i.addFlags(2);
		startActivity(i);
	}

	/**
	 * Icon 1 clears the name, icon 3 the card number and icon 2 the phone; emptying a field runs
	 * its watcher, which hides the icon and disables the next button.
	 */
	@OnClick(com.fenratix.delivery.R.id.clearDataImageView1)
	public void clearDataImageView1(View v) {
		cardUserNameEditText.setText("");
	}

	@OnClick(com.fenratix.delivery.R.id.clearDataImageView3)
	public void clearDataImageView3(View v) {
		cardNumberEditText.setText("");
	}

	@OnClick(com.fenratix.delivery.R.id.clearDataImageView2)
	public void clearDataImageView2(View v) {
		cardPhoneNumberEditText.setText("");
	}

	/**
	 * Reads all four fields, restores masked values, then checks the phone first and the bank
	 * second, showing only the first failing message.
	 */
	@OnClick(com.fenratix.delivery.R.id.btn_next)
	public void clickNext(View v) {
		// 获取各个控件上所有的文本内容
		cardUserName = cardUserNameEditText.getText().toString().trim();
		whichBank = cardInfoTextView.getText().toString().trim();
		cardNumber = cardNumberEditText.getText().toString().trim();
		cardPhoneNumber = cardPhoneNumberEditText.getText().toString().trim();
		// 带*号的回显内容换回原始数据
		if (!TextUtils.isEmpty(defaultCardNum) && cardNumber.contains("*")) {
			cardNumber = defaultCardNum;
		}
		if (!TextUtils.isEmpty(defaultCardBindPhoneNum)
				&& cardPhoneNumber.contains("*")) {
			cardPhoneNumber = defaultCardBindPhoneNum;
		}
		// The phone is checked after unmasking, so a masked display value is judged by the stored
		// number.
		if (!PhoneUtils.isValidPhone(cardPhoneNumber)) {
			toastShow("手机号输入错误,请重新输入");
		} else if (TextUtils.isEmpty(cardInfoTextView.getText())) {
			toastShow("请选择开户行");
		} else {
			// Only card number, name, phone, bank name and bankid carry data; the empty strings
			// for the other parameters are skipped when the request is built.
			modifyDeliveryMessage("", "", "", cardNumber, cardUserName,
					cardPhoneNumber, "", "", whichBank, bankid);

		}
	}

	/**
	 * Request code for the bank picker, matched in onActivityResult.
	 */
	private static final int SELECTBANK = 0;
	private Intent intent;

	@OnClick(R.id.imageView3)
	public void selctBank(View v) {
		Intent i = new Intent(this, SelectBankActivity.class);
		startActivityForResult(i, SELECTBANK);
	}

	/**
	 * Accepts only an OK result from the bank picker; its bankName and bankid extras replace both
	 * the shown bank and the id sent to the server.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SELECTBANK && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				whichBank = bundle.getString("bankName");
				bankid = bundle.getString("bankid");
				cardInfoTextView.setText(whichBank);

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@OnClick(com.fenratix.delivery.R.id.li_header_back)
	public void finsh(View v) {
		finish(true);
	}

	/**
	 * Existing account values from the launching intent; defaultCardNum and
	 * defaultCardBindPhoneNum are the unmasked originals clickNext falls back to.
	 */
	private String defaultCardNum;
	private String defaultBankUserName;
	private String defaultCardBindPhoneNum;
	private String defaultBankName;
	/**
	 * Starts as the bankImgId extra when that is non-empty and is replaced by the picker's choice.
	 */
	private String bankid;
	private String bankImgId;
	/**
	 * A non-null cardId selects the update endpoint and is sent as bankcardid; a non-empty one
	 * also turns on masked edit mode in onCreate.
	 */
	private String cardId;

	/**
	 * These overrides do nothing; all setup is done in onCreate.
	 */
	@Override
	public void setListener() {
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_layout);
		// Must run after setContentView and before any injected field is used, since it binds the
		// @ViewInject fields and @OnClick handlers to this layout.
		ViewUtils.inject(this);
		iv_header_more.setVisibility(View.GONE);
		tv_tit.setText("设置提现账户");
		agreeTextView.setText("");
		// Appending the SpannableString keeps its clickable spans; LinkMovementMethod routes taps
		// to them, and the transparent highlight hides the tap background.
		agreeTextView.append(spannableString());
		agreeTextView.setHighlightColor(android.graphics.Color.TRANSPARENT);
		agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
		intent = getIntent();
		if (intent != null) {
			cardId = intent.getStringExtra("cardId");
			defaultBankUserName = intent.getStringExtra("defaultBankUserName");
			defaultCardBindPhoneNum = intent
					.getStringExtra("defaultCardBindPhoneNum");
			defaultCardNum = intent.getStringExtra("defaultCardNum");
			defaultBankName = intent.getStringExtra("defaultBankName");
			bankImgId = intent.getStringExtra("bankImgId");
		}
		// bankid gets this initial value so an unchanged bank in edit mode is still sent with an
		// id.
		if (!TextUtils.isEmpty(bankImgId)) {
			bankid = bankImgId;
		}

		cardUserNameEditText.setText(defaultBankUserName);
		// Edit mode: prefill masked values and show the saved bank.
		if (!TextUtils.isEmpty(cardId)) {
			// Shows the first three and last four characters of the bound phone, e.g. 13812345678
			// becomes 138****5678; expects a phone of at least four characters whenever cardId is
			// set.
			cardPhoneNumberEditText.setText(defaultCardBindPhoneNum
					.substring(0, 3)
					+ "****"
					+ defaultCardBindPhoneNum.substring(
							defaultCardBindPhoneNum.length() - 4,
							defaultCardBindPhoneNum.length()));
			// Numbers longer than 10 keep the first six and last four characters with one star for
			// each hidden character; a 19-digit number shows 6 digits, 9 stars and 4 digits, so
			// the displayed length equals the original.
			if (defaultCardNum.toString().trim().length() > 10) {
				String cardNumStart = defaultCardNum.substring(0, 6);
				String cardNumEnd = defaultCardNum.substring(
						defaultCardNum.length() - 4, defaultCardNum.length());
				int starCount = defaultCardNum.length() - 10;
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < starCount; i++) {
					sb.append("*");
				}
				cardNumberEditText.setText(cardNumStart + sb + cardNumEnd);
			} else {
				// Ten characters or fewer are shown unmasked, so clickNext sends the field's text
				// as typed.
				cardNumberEditText.setText(defaultCardNum);
			}
			cardInfoTextView.setText(defaultBankName);
			// The watchers are attached later in onCreate, so these setText calls do not run them
			// and the button state has to be set here directly.
			btn_next.setEnabled(true); // 回显之后按钮才是选中状态
		} else {
			btn_next.setEnabled(false);
		}
		// All clear icons start hidden whatever text was prefilled; a touch or an edit shows the
		// relevant one.
		clearDataImageView1.setVisibility(View.GONE);
		clearDataImageView2.setVisibility(View.GONE);
		clearDataImageView3.setVisibility(View.GONE);
		// Each touch listener shows its own field's clear icon when the field has text and hides
		// the other two; returning false lets the EditText still take focus and place the cursor.
		cardUserNameEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (TextUtils.isEmpty(cardUserNameEditText.getText().toString()
						.trim())) {
					clearDataImageView1.setVisibility(View.GONE);
				} else {
					clearDataImageView1.setVisibility(View.VISIBLE);
				}
				clearDataImageView2.setVisibility(View.GONE);
				clearDataImageView3.setVisibility(View.GONE);
				return false;
			}
		});
		cardPhoneNumberEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching a masked phone empties it so the user types a full number; this runs
				// the phone watcher, which disables the next button until 11 characters are
				// entered.
				if (cardPhoneNumberEditText.getText().toString().trim()
						.contains("*")) {
					cardPhoneNumberEditText.setText("");
				}
				if (TextUtils.isEmpty(cardPhoneNumberEditText.getText()
						.toString().trim())) {
					clearDataImageView2.setVisibility(View.GONE);
				} else {
					clearDataImageView2.setVisibility(View.VISIBLE);
				}
				clearDataImageView1.setVisibility(View.GONE);
				clearDataImageView3.setVisibility(View.GONE);
				return false;
			}
		});
		cardNumberEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same as the phone field: a masked card number is emptied on touch and must be
				// retyped in full.
				if (cardNumberEditText.getText().toString().trim()
						.contains("*")) {
					cardNumberEditText.setText("");
				}
				if (TextUtils.isEmpty(cardNumberEditText.getText().toString()
						.trim())) {
					clearDataImageView3.setVisibility(View.GONE);
				} else {
					clearDataImageView3.setVisibility(View.VISIBLE);
				}
				clearDataImageView1.setVisibility(View.GONE);
				clearDataImageView2.setVisibility(View.GONE);
				return false;
			}
		});
		// Each of the three watchers recomputes the same rule (name non-empty, card number
		// non-empty, phone of exactly 11 trimmed characters), so the button reflects whichever
		// field changed last.
		cardUserNameEditText.addTextChangedListener(new TextWatcher() {

			private CharSequence lastStr;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String strNew = s.toString().trim();
				if (s == null || "".equals(strNew)) {
					btn_next.setEnabled(false);
				} else {
					if (cardNumberEditText.getText().toString().trim().length() < 1
							|| cardPhoneNumberEditText.getText().toString()
									.trim().length() != 11) {
						btn_next.setEnabled(false);
					} else {
						btn_next.setEnabled(true);
					}
				}
				if (TextUtils.isEmpty(cardUserNameEditText.getText().toString())) {
					clearDataImageView1.setVisibility(View.GONE);
				} else {
					clearDataImageView1.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps the text as it was before the edit so afterTextChanged can check its
				// length.
				lastStr = s;

			}

			@Override
			public void afterTextChanged(Editable s) {
				// When the text before this edit exceeded 16 trimmed characters, removes the
				// character before the cursor together with any selection and puts the cursor back
				// at the saved start.
				selectionStart = cardUserNameEditText.getSelectionStart();
				selectionEnd = cardUserNameEditText.getSelectionEnd();
				if (lastStr.toString().trim().length() > 16) {
					toastShow("姓名的最大的长度为16");
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					// setText runs this watcher again with the shortened text.
					cardUserNameEditText.setText(s);
					cardUserNameEditText.setSelection(tempSelection);
				}

			}
		});

		cardPhoneNumberEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String strNew = s.toString().trim();
				if (!TextUtils.isEmpty(cardUserNameEditText.getText()
						.toString())
						&& cardNumberEditText.getText().toString().trim()
								.length() >= 1 && strNew.length() == 11) {
					btn_next.setEnabled(true);
				} else {
					btn_next.setEnabled(false);
				}
				if (TextUtils.isEmpty(cardPhoneNumberEditText.getText()
						.toString())) {
					clearDataImageView2.setVisibility(View.GONE);
				} else {
					clearDataImageView2.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		cardNumberEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The card number icon follows the trimmed text, so a field of only spaces keeps
				// it hidden.
				String strNew = s.toString().trim();
				if (!TextUtils.isEmpty(strNew)) {
					clearDataImageView3.setVisibility(View.VISIBLE);
				} else {
					clearDataImageView3.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(strNew)
						&& cardPhoneNumberEditText.getText().toString().trim()
								.length() == 11
						&& !TextUtils.isEmpty(cardUserNameEditText.getText()
								.toString())) {
					btn_next.setEnabled(true);
				} else {
					btn_next.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * 修改配送员提现账户信息
	 * 
	 * @param bankcardid
	 *            银行卡账号
	 * @param bankcardname
	 *            银行卡账户所有者名字
	 * @param bankcardphonenumber
	 *            提现账户绑定的电话号码
	 * @param bankname
	 *            开户行
	 * @param bankid
	 *            开户行id
	 * 
	 */
	private void modifyDeliveryMessage(String email, String deliveryAddress,
			String bankaddress, String bankcardid, String bankcardname,
			String bankcardphonenumber, String cardImgID, String headImgID,
			String bankname, String bankid) {
		// Adds only non-empty values, so the empty placeholders from clickNext never reach the
		// JSON; the card number goes under bankcardnumber, while the cardId field goes under
		// bankcardid.
		JSONObject params = new JSONObject();
		try {
			if (!TextUtils.isEmpty(bankcardid)) {
				params.put("bankcardnumber", bankcardid);
			}
			if (!TextUtils.isEmpty(bankcardname)) {
				params.put("bankcardname", bankcardname);
			}
			if (!TextUtils.isEmpty(bankcardphonenumber)) {
				params.put("bankcardphonenumber", bankcardphonenumber);
			}

			if (!TextUtils.isEmpty(bankname)) {
				params.put("bankname", bankname);
			}
			if (!TextUtils.isEmpty(cardId)) {
				params.put("bankcardid", cardId);
			}
			if (!TextUtils.isEmpty(bankid)) {
				params.put("bankid", bankid);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Tests only for null: a missing cardId binds a new card, and any other value, even an
		// empty one, updates the existing card.
		if (cardId == null) {
			DeliveryApi.getInstance().bindNewBank(params.toString(),
					new RequestCallBack<String>() {
						private JSONObject response;

						@Override
						public void onStart() {
							// The dialog is built once with a transparent style and background,
							// then reused by later requests.
							if (progressDialog == null) {
								progressDialog = new Dialog(
										SetCashAccount.this,
										R.style.TRANSDIALOG);
								progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_white);
								progressDialog.setContentView(R.layout.trans_dialog);
								progressDialog.show();
							} else {
								if (!progressDialog.isShowing())
									progressDialog.show();
							}
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// A body that is not JSON is sent to onFailure, which dismisses
								// the dialog and shows the generic failure toast.
								response = new JSONObject(responseInfo.result);
							} catch (JSONException e) {
								e.printStackTrace();
								onFailure(null, e.getMessage());
								return;
							}
							String succ = response.optString("succ");
							String msg = response.optString("msg");
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							// succ equal to "0" means saved; the two events tell subscribers to
							// refresh personal info and the me screen before this activity
							// finishes, and any other value shows the server's msg and keeps the
							// form open.
							if ("0".equals(succ)) {
								toastShow("保存成功");
								EventBus.getDefault().post(
										new AnyEventType(
												typeValue.updatePersonalInfo));
								EventBus.getDefault().post(
										new AnyEventType(
												typeValue.updateMeActivity));
								finish();
							} else {
								toastShow(msg);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							toastShow("保存失败，请检查网络状态或稍后再试");
						}
					});
		} else {
			DeliveryApi.getInstance().updateBindBank(params.toString(),
					new RequestCallBack<String>() {
						private JSONObject response;

						@Override
						public void onStart() {
							if (progressDialog == null) {
								progressDialog = new Dialog(
										SetCashAccount.this,
										R.style.TRANSDIALOG);
								progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_white);
								progressDialog.setContentView(R.layout.trans_dialog);
								progressDialog.show();
							} else {
								if (!progressDialog.isShowing())
									progressDialog.show();
							}
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								response = new JSONObject(responseInfo.result);
							} catch (JSONException e) {
								e.printStackTrace();
								onFailure(null, e.getMessage());
								return;
							}
							String succ = response.optString("succ");
							String msg = response.optString("msg");
							// Same handling as the bind path, except that here the dialog is
							// dismissed after the toast and finish, not before them.
							if ("0".equals(succ)) {
								toastShow("修改成功");
								EventBus.getDefault().post(
										new AnyEventType(
												typeValue.updatePersonalInfo));
								EventBus.getDefault().post(
										new AnyEventType(
												typeValue.updateMeActivity));
								finish();
							} else {
								toastShow(msg);
							}
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							toastShow("修改失败，请检查网络状态或稍后再试");
						}
					});
		}
	}

	/**
	 * Builds the two agreement titles as one blue string, each title clickable on its own.
	 */
	private SpannableString spannableString() {
		String dealProtocolTitle = "《 速达商家版配送员注册协议》";
		String userProtocolTitle = "《速达商家版App软件许可及服务协议》";
		SpannableString spanableInfo = new SpannableString(dealProtocolTitle + userProtocolTitle);
		// The colour spans both titles; each ClickableSpan covers one title and turns off the
		// underline in updateDrawState.
		spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#3399ff")),
				0, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Intent i = new Intent(SetCashAccount.this,
						UserAgreementActivity.class);
				// The first title starts UserAgreementActivity with flag value 1, the second with
				// 2.
				i.addFlags(1);
				startActivity(i);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		}, 0, dealProtocolTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		spanableInfo.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Intent i = new Intent(SetCashAccount.this,
						UserAgreementActivity.class);
				i.addFlags(2);
				startActivity(i);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		}, dealProtocolTitle.length(), spanableInfo.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}
}
