/*
 * Runs the settlement screen for the Order passed in the intent under "orderkey". A paytype of "1"
 * shows the layout with an editable ticket amount plus delivery fee. Any other paytype shows the
 * prepaid breakdown with an editable amount compared against the cart total. TextWatchers
 * normalize the typed yuan text and update the total or the difference live. The confirm button
 * opens a PayConfirmDialog or a ShortChangeDialog, whose own confirm button posts delivery status
 * "4" with the amount in cents through DeliveryApi; success stores the amount and marks the static
 * views of AlearyOrderDetailActivityNew. Cart amounts are integer cent strings.
 */
package com.fenratix.delivery.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenratix.delivery.R;
import com.fenratix.delivery.api.DeliveryApi;
import com.fenratix.delivery.customView.PayConfirmDialog;
import com.fenratix.delivery.customView.SettlementDialog;
import com.fenratix.delivery.customView.ShortChangeDialog;
import com.fenratix.delivery.model.Order;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.PriceFormatter;
import com.fenratix.delivery.util.ResultUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends BaseActivity {
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
	/** 提交 */
	private TextView confirmButton;
	private TextView differenceLabel;//差价
	/** 结算金额***/
	private LinearLayout amountLayout;
	/** 差价**/ 
	private RelativeLayout differenceLayout;
	/**
	 * Set in setupViews from the intent extra; every later method reads it, so setupViews must run
	 * before setListener attaches the confirm listener.
	 */
	Order order;
	/**
	 * Created by the confirm listener and read again in submitDeliveryStatusWithDiff's success
	 * callback, so that callback relies on this dialog still being the one the user confirmed.
	 */
	ShortChangeDialog shortChangeDialog;
	/**
	 * Created by the confirm listener and read in submitDeliveryStatus's success callback for the
	 * stored amount and the settlement total.
	 */
	PayConfirmDialog payDialog;
	TextView differenceText,totalText,codAmountText;
	EditText amountInput;

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		BaseSetContentView(R.layout.new_money);
		tv_header_text.setText("结算");
		setupViews();
    }

	/**
	 * Looks up the views for both layouts, then fills and wires only the branch selected by the
	 * order's paytype.
	 */
	private void setupViews(){
		order=(Order) getIntent().getSerializableExtra("orderkey");
		amountInput=(EditText)findViewById(R.id.srxpje);
		confirmButton=(TextView) findViewById(R.id.queren_btn);
		differenceLabel=(TextView) findViewById(R.id.chajia_tx);
		amountLayout=(LinearLayout) findViewById(R.id.ddspje_ll);
		differenceLayout=(RelativeLayout) findViewById(R.id.chajia_rl);
		TextView yh= (TextView) findViewById(R.id.yhzf_no);
		TextView yhhb= (TextView) findViewById(R.id.yhzf_hb);
		TextView yhhe= (TextView) findViewById(R.id.yhzfhe_no);
		TextView yhje= (TextView) findViewById(R.id.yhzf_shangpje);
		TextView yhjehb= (TextView) findViewById(R.id.shangpje_hb);
		TextView yhjehj= (TextView) findViewById(R.id.shangpjehj);

		final TextView mess= (TextView) findViewById(R.id.notify_mess);
		amountInput=(EditText)findViewById(R.id.srxpje);
		differenceText=(TextView) findViewById(R.id.cjjecj);
		LinearLayout hdfkll=(LinearLayout) findViewById(R.id.huodaofukuan_ll);
		LinearLayout nhdfkll=(LinearLayout) findViewById(R.id.no_huodaofukuan_ll);
		TextView psf= (TextView) findViewById(R.id.hdfk_psf);
		// Same view id as je below, so the confirm listener's read of codAmountText gets the text
		// edited and normalized by the first TextWatcher.
		codAmountText= (TextView) findViewById(R.id.hdfk_xpje);
		totalText= (TextView) findViewById(R.id.hj_hdfk);
		LinearLayout hb= (LinearLayout) findViewById(R.id.hdfk_bt_ll);
		TextView hb1= (TextView) findViewById(R.id.hdfk_hb_tv);
		final EditText je= (EditText) findViewById(R.id.hdfk_xpje);
		// paytype "1" selects the layout whose settlement dialog later reads 货到付款; any other
		// value, including null, selects the prepaid layout.
		if(("1").equals(order.getPayment().getStatus().paytype)){
			hdfkll.setVisibility(View.VISIBLE);
			nhdfkll.setVisibility(View.GONE);
			// Prefills the ticket amount with the cart total and puts the cursor at the end so
			// typing appends.
			je.setText(PriceFormatter.formatPrice(order.getCart().getTotal()));
			je.setSelection(je.getText().toString().length());
			je.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// A typed "00" collapses to "0". setText inside onTextChanged fires this
					// watcher again with the new text, so each rewrite below is rechecked and the
					// total is recomputed by that nested call.
					if("00".equals(s.toString())){
						je.setText("0");
						je.setSelection(1);
					}else{
						// Characters after the dot are length-1-indexOf("."); for "12.345" that is
						// 6-1-2=3, so the text is cut to "12.34".
						if(s.toString().contains(".")&&s.length()-1-s.toString().indexOf(".")>2) {
							s=s.toString().subSequence(0,s.toString().indexOf(".")+3);
							je.setText(s);
							je.setSelection(s.length());
						}
						// Without a dot indexOf is -1, so the last test is 6-1+1=6>2 and holds; a
						// six-digit whole number such as "123456" is cut to "12345".
						if(s.length()==6&&!s.toString().contains(".")&&s.length()-1-s.toString().indexOf(".")>2) {
							s=s.toString().subSequence(0,5);
							je.setText(s);
							je.setSelection(s.length());
						}

						// A lone "." becomes "0." with the cursor after the dot.
						if(s.toString().trim().substring(0).equals(".")){
							s="0"+s;
							je.setText(s);
							je.setSelection(2);
						}

						// A leading zero not followed by a dot, such as "05", is reduced to "0".
						// The return skips the total here because the nested call from setText
						// already computed it from "0".
						if(s.toString().startsWith("0")&&s.toString().trim().length()>1){
							if(!s.toString().substring(1, 2).equals(".")){
								je.setText(s.subSequence(0, 1));
								je.setSelection(1);
								return;
							}
						}
						if("".equals(s.toString())){
							s="0";
						}
						// Converts yuan text to cents, e.g. "12.3" gives 1230, rounded to the
						// nearest cent. Empty text was mapped to "0" above so parseDouble does
						// not throw.
						int price=(int)Math.round(Double.parseDouble(s.toString())*100);
						// Fee is a cent string, so the total is ticket amount plus delivery fee in
						// cents; a null fee adds nothing.
						price+=order.getCart().getFee()==null?0:Integer.parseInt(order.getCart().getFee());
						totalText.setText("￥"+PriceFormatter.formatPrice(price));
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {


				}
			});
			// The initial total equals cart total plus fee, both parsed as cent integers; a null fee
			// adds nothing.
			int price=Integer.parseInt(order.getCart().getTotal())+(order.getCart().getFee()==null?0:Integer.parseInt(order.getCart().getFee()));
			totalText.setText("￥"+PriceFormatter.formatPrice(price));
			psf.setText("￥"+PriceFormatter.formatPrice(order.getCart().getFee()));
			// When the order has no delivery fee (null or "0"), the freight red-packet row is
			// shown with freightRedmoney; otherwise it is hidden.
			if((order.getCart().getFee()==null||"0".equals(order.getCart().getFee()))){
				hb.setVisibility(View.VISIBLE);
				hb1.setText("￥"+PriceFormatter.formatPrice(order.getCart().freightRedmoney));
			}else{
				hb.setVisibility(View.GONE);
			}
		}else{
			hdfkll.setVisibility(View.GONE);
			nhdfkll.setVisibility(View.VISIBLE);
			yh.setText("￥"+PriceFormatter.formatPrice(order.getCart().getFee()));
			yhhb.setText("￥"+PriceFormatter.formatPrice(order.getCart().freightRedmoney));
			// Income, customerpayed and total are parsed as cent integers before formatting, so a
			// null or non-numeric value throws here; fee, off and freightRedmoney go to
			// PriceFormatter as strings.
			yhhe.setText("￥"+PriceFormatter.formatPrice(Integer.parseInt(order.getCart().getIncome())));
			yhje.setText("￥"+PriceFormatter.formatPrice(Integer.parseInt(order.getCart().customerpayed)));
			yhjehb.setText("￥"+PriceFormatter.formatPrice(order.getCart().getOff()));
			yhjehj.setText("￥"+PriceFormatter.formatPrice(Integer.parseInt(order.getCart().getTotal())));
			// The input starts equal to the cart total, which is why the difference starts at
			// zero.
			amountInput.setText(PriceFormatter.formatPrice(Integer.parseInt(order.getCart().getTotal())));
			amountInput.setSelection(amountInput.getText().toString().length());
			amountInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if("00".equals(s.toString())){
						amountInput.setText("0");
						amountInput.setSelection(1);
					}else{
						// The same normalization steps as the paytype "1" watcher, applied to
						// amountInput.
						if(s.toString().contains(".")&&s.length()-1-s.toString().indexOf(".")>2) {
							s=s.toString().subSequence(0,s.toString().indexOf(".")+3);
							amountInput.setText(s);
							amountInput.setSelection(s.length());
						}
						if(s.length()==6&&!s.toString().contains(".")&&s.length()-1-s.toString().indexOf(".")>2) {
							s=s.toString().subSequence(0,5);
							amountInput.setText(s);
							amountInput.setSelection(s.length());
						}

						if(s.toString().trim().substring(0).equals(".")){
							s="0"+s;
							amountInput.setText(s);
							amountInput.setSelection(2);
						}

						if(s.toString().startsWith("0")&&s.toString().trim().length()>1){
							if(!s.toString().substring(1, 2).equals(".")){
								amountInput.setText(s.subSequence(0, 1));
								amountInput.setSelection(1);
								return;
							}
						}

						if("".equals(s.toString())){
							s="0";
						}
						// Yuan text to cents, then compared to the cart total. With total 1000 and
						// input "12.5", price is 1250, so the label shows a shortfall of 250 cents
						// and the collect-difference hint; input "8" gives 800 and a refund of 200
						// cents.
						int price=(int)Math.round(Double.parseDouble(s.toString())*100);
						int totalPrice=Integer.parseInt(order.getCart().getTotal());
						if(price>totalPrice){
							differenceText.setText("少￥"+PriceFormatter.formatPrice(price-totalPrice));
							mess.setText("记得向顾客收取差价哦!");
						}else if(price<totalPrice){
							differenceText.setText("多￥"+PriceFormatter.formatPrice(totalPrice-price));
							mess.setText("系统会退差价给顾客!");
						} else {
							// On an exact match only the amount label resets; the hint text keeps
							// its last value.
							differenceText.setText("￥0.00");
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			/**
			 * 实际收银金额和差价
			 */
			differenceText.setText("￥0.00");

		}

	}

	@Override
	public void setListener() {
		setConfirmListener();
	}

	/**
	 * 自定义支付对话框
	 */
	private void setPayDialogListener(final PayConfirmDialog dialog) {
		// Turns the dialog's "￥12.30" into 1230 cents by dropping the currency sign and the dot.
		// This works only because the confirm listener padded the text to exactly two decimals.
		dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cents=dialog.amountText.getText().toString().substring(1).replace(".", "");
				submitDeliveryStatus("4",Integer.parseInt(cents));
			}
		});
	}

	/**
	 * 自定义差价对话框
	 */
	protected void setDiffDialogListener(final ShortChangeDialog dialog) {
		dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same cents extraction as the pay dialog, from the ShortChangeDialog amount.
				String cents=dialog.amountText.getText().toString().substring(1).replace(".", "");
				submitDeliveryStatusWithDiff("4",Integer.parseInt(cents));
			}
		});
	}

	/**
	 * 提交配送状态
	 * @param status 配送状态
	 */
	public void submitDeliveryStatus(final String status,int realtotal){
		// The request body carries the order id, the status string and the real total in cents.
		JSONObject object=new JSONObject();
		try {
			object.put("orderid",order.orderid);
			object.put("deliveryStatus", status);
			object.put("realtotal", realtotal);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A failed request does nothing visible and leaves the screen open; only a response that
		// ResultUtils accepts moves on.
		DeliveryApi.getInstance().modifyOrderState(object.toString(), new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String msg) {

			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(ResultUtils.isSuccess(responseInfo.result)){
					// Status "3" has no success handling; only "4" shows the settlement flow.
					if("3".equals(status)){
					}else if("4".equals(status)){
						Toast.makeText(BalanceActivity.this, "确认小票金额成功!", Toast.LENGTH_LONG).show();
						// Saves the displayed ticket text, including the "￥" sign, under the key
						// orderid+"je". payDialog must already exist, which holds because only its
						// own confirm button calls this method.
						PreferenceUtils.putPreference(BalanceActivity.this, order.orderid+"je", payDialog.amountText.getText().toString());
						final SettlementDialog settlementDialog=new SettlementDialog(BalanceActivity.this);
						settlementDialog.bodyText.setText("货到付款");
						// Shows the total copied from the live total label when the pay dialog was
						// opened, not a value from the server response.
						settlementDialog.privacyText.setText(payDialog.totalText.getText().toString());
						settlementDialog.okButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Dismisses the dialog and finishes the screen with no transition
								// animation before the detail screen's static views are updated.
								if (settlementDialog != null && settlementDialog.isShowing()) {
									settlementDialog.dismiss();
									finish();
									overridePendingTransition(0, 0);
									// These static views of AlearyOrderDetailActivityNew are marked
									// "待确认" with their buttons hidden only after the dialog is
									// dismissed and this activity finishes.
									AlearyOrderDetailActivityNew.orderStatusText.setText("待确认");
									AlearyOrderDetailActivityNew.confirmButton.setVisibility(View.GONE);
									AlearyOrderDetailActivityNew.cancelButton.setVisibility(View.GONE);
								}

							}
						});
						settlementDialog.show();
					}
				}else{
					Toast.makeText(BalanceActivity.this, "修改状态失败!", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * 提交配送状态
	 * @param status 配送状态
	 */
	public void submitDeliveryStatusWithDiff(final String status,int realtotal){
		JSONObject object=new JSONObject();
		try {
			object.put("orderid",order.orderid);
			object.put("deliveryStatus", status);
			object.put("realtotal", realtotal);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DeliveryApi.getInstance().modifyOrderState(object.toString(), new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String msg) {

			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(ResultUtils.isSuccess(responseInfo.result)){
					if("3".equals(status)){
					}else if("4".equals(status)){
						// Stores the confirmed amount text under the same orderid+"je" key as the
						// pay path.
						PreferenceUtils.putPreference(BalanceActivity.this, order.orderid+"je", shortChangeDialog.amountText.getText().toString());
						// The hint text set by the confirm listener decides the path. Only the
						// collect-difference hint shows a settlement dialog with the difference.
						// The refund hint or any other text finishes at once.
						if("记得向顾客收取差价哦!".equals(shortChangeDialog.hintText.getText().toString())){
							final SettlementDialog settlementDialog=new SettlementDialog(BalanceActivity.this);
							settlementDialog.bodyText.setText("需向顾客收取差价");
							settlementDialog.privacyText.setText(shortChangeDialog.differenceText.getText().toString());
							settlementDialog.okButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (settlementDialog != null && settlementDialog.isShowing()) {
										settlementDialog.dismiss();
										finish();
										overridePendingTransition(0, 0);
										AlearyOrderDetailActivityNew.orderStatusText.setText("待确认");
										AlearyOrderDetailActivityNew.confirmButton.setVisibility(View.GONE);
										AlearyOrderDetailActivityNew.cancelButton.setVisibility(View.GONE);
									}

								}
							});
							settlementDialog.show();
						}else{
							// Performs the same finish and static detail-screen updates as the
							// dialog path, just without waiting for a tap.
							finish();
							overridePendingTransition(0, 0);
							AlearyOrderDetailActivityNew.orderStatusText.setText("待确认");
							AlearyOrderDetailActivityNew.confirmButton.setVisibility(View.GONE);
							AlearyOrderDetailActivityNew.cancelButton.setVisibility(View.GONE);
						}
					}
				}else{
					Toast.makeText(BalanceActivity.this, "修改状态失败!", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	private void setConfirmListener(){
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chooses the dialog by the same paytype test as setupViews, so the read view
				// matches the visible layout.
				if(("1").equals(order.getPayment().getStatus().paytype)){
					String je= codAmountText.getText().toString();
					if("".equals(je)){
						Toast.makeText(BalanceActivity.this,"请输入小票金额!",300).show();
					}else if("0".equals(je)||"0.0".equals(je)||"0.00".equals(je)||"0.".equals(je)){
						Toast.makeText(BalanceActivity.this, "小票金额不能为0!",300).show();
					}else{
						String je1 = null;
						payDialog=new PayConfirmDialog(BalanceActivity.this);
						je1=codAmountText.getText().toString();
						// Normalizes to exactly two decimals, e.g. "12." becomes "12.00" and
						// "12.3" becomes "12.30". The je2 line below strips the dot to get cents and the
						// dialog listeners parse the same text, so the padding must stay.
						if(je1.endsWith(".")){
							je1=je1.substring(0, je1.length()-1);
						}
						if(je1.contains(".")){
							if(je1.split("\\.")[1].length()==1){
								je1+="0";
							}
						}else{
							je1+=".00";
						}
						// Bounds are 120% and 80% of the cart total in cents, truncated. For total
						// "1000": bj1=1200 and bj2=800. "12.00" gives je2=1200 with no warning,
						// while "12.01" gives 1201 and shows the warning. The dialog still opens
						// either way.
						int bj1=(int)(Double.parseDouble(order.cart.getTotal())*1.2);
						int bj2=(int)(Double.parseDouble(order.cart.getTotal())*0.8);
						int je2=Integer.parseInt(je1.replace(".", ""));
						if(je2>bj1||je2<bj2){
							payDialog.warningText.setText("亲,小票金额浮动过大,请仔细确认!");
						}
						payDialog.amountText.setText("￥"+je1);
						payDialog.feeText.setText("￥"+PriceFormatter.formatPrice(order.getCart().getFee()));
						setPayDialogListener(payDialog);
						// Copies the live total label so the settlement dialog can show it after
						// submission.
						payDialog.totalText.setText(totalText.getText().toString());
						payDialog.show();
					}
				}else{
					// 判断订单收银金额
					String je=amountInput.getText().toString();
					if("".equals(je)){

						Toast.makeText(BalanceActivity.this,"请输入小票金额!",300).show();
					}else if("0".equals(je)||"0.0".equals(je)||"0.00".equals(je)||"0.".equals(je)){
						Toast.makeText(BalanceActivity.this, "小票金额不能为0!",300).show();
					}else{
						String je1 = null;
						je1=amountInput.getText().toString();
						if(je1.endsWith(".")){
							je1=je1.substring(0, je1.length()-1);
						}
						if(je1.contains(".")){
							if(je1.split("\\.")[1].length()==1){
								je1+="0";
							}
						}else{
							je1+=".00";
						}
						shortChangeDialog = new ShortChangeDialog(BalanceActivity.this);//差价对话框
						// Same ±20% warning check as the paytype "1" path, using the padded text.
						int bj1=(int)(Double.parseDouble(order.cart.getTotal())*1.2);
						int bj2=(int)(Double.parseDouble(order.cart.getTotal())*0.8);
						int je2=Integer.parseInt(je1.replace(".", ""));
						if(je2>bj1||je2<bj2){
							shortChangeDialog.warningText.setText("亲,小票金额浮动过大,请仔细确认!");
						}
						setDiffDialogListener(shortChangeDialog);
						shortChangeDialog.totalText.setText("￥"+PriceFormatter.formatPrice(Integer.parseInt(order.getCart().getTotal())));
						shortChangeDialog.amountText.setText("￥"+je1);
						// Cents are parsed again from the raw input rather than the padded je1.
						// For "12.5", the split gives ["12","5"], so 1200+50=1250; "12.05" gives
						// 1200+5=1205; "12." splits to ["12"], giving 1200.
						int total=Integer.parseInt(order.getCart().getTotal());
						je.replace(".", "");
						int inputCents = 0;
						String je3[]=amountInput.getText().toString().split("\\.");
						inputCents=Integer.parseInt(je3[0])*100;
						if(je3.length==2){
							if(je3[1].length()==1){
								inputCents+=Integer.parseInt(je3[1])*10;
							}else{
								inputCents+=Integer.parseInt(je3[1]);
							}
						}
						// Sets the difference and hint with the same rule as the live watcher. The
						// hint set here is what submitDeliveryStatusWithDiff tests to decide
						// whether to show the collect-difference dialog.
						if(total>inputCents){
							shortChangeDialog.differenceText.setText("多￥"+PriceFormatter.formatPrice(total-inputCents));
							shortChangeDialog.hintText.setText("系统会退差价给顾客!");

						}else if(total<inputCents){
							shortChangeDialog.differenceText.setText("少￥"+PriceFormatter.formatPrice(inputCents-total));
							shortChangeDialog.hintText.setText("记得向顾客收取差价哦!");
						}else{
							shortChangeDialog.differenceText.setText("￥0.00");
						}
						shortChangeDialog.show();
					}
				}
			}
		});
	}
}
