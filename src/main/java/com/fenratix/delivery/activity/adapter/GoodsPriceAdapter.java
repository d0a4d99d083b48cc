/*
 * Lists products with an editable price for each, and turns what the user types into a whole
 * number of hundredths stored in the product's pprice. Every listener on a row reads
 * holder.position, so one set of listeners serves whatever product a recycled row currently shows.
 * Each accepted edit is written into products. When the context is a ModifyGoodsPriceActivity, the
 * edit is also passed to its updateProducts, and touch and IME next events scroll that activity's
 * goodsListView.
 */
package com.fenratix.delivery.activity.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.ModifyGoodsPriceActivity;
import com.fenratix.delivery.model.NewOps;
import com.fenratix.delivery.util.KeyboardUtil;
import com.fenratix.delivery.util.PriceFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 描述 :	修改商品价格类  adapter
 */
public class GoodsPriceAdapter extends BaseAdapter{

	Context context = null;
	public List<NewOps.Product> products = null;
	private DisplayImageOptions imageOptions;

	public GoodsPriceAdapter(Context context,List<NewOps.Product> products) {
		this.context = context;
		this.products = products;
		imageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.showImageOnLoading(R.drawable.image_zhanwei).build();
	}
	
	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GoodsPriceViewHolder holder;
		// Only a new row gets the price watcher; a recycled row keeps its one, which reads the
		// holder's current position.
		final boolean newRow = convertView == null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.modify_goods_price_listview_item, null);
			holder = new GoodsPriceViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.goodsImageView);
			holder.name = (TextView) convertView.findViewById(R.id.goodsNameTextView);
			holder.price = (EditText) convertView.findViewById(R.id.goodsPriceEditText);
			convertView.setTag(holder);
		} else {
			holder = (GoodsPriceViewHolder) convertView.getTag();
		}
		
		//给holder赋值
		if(holder!=null){
			// This must be set before the price is rewritten below. On a recycled row, that
			// setText fires the existing watcher, which writes the parsed value into
			// products.get(holder.position) and calls updateProducts.
			holder.position = position;
			holder.name.setText(products.get(position).getPname());//商品名字
			// pprice holds an integer count of hundredths, the same form the watcher writes back,
			// and it is parsed with Integer.parseInt before formatting.
			holder.price.setText(PriceFormatter.formatPrice(Integer.parseInt(products.get(position).getPprice())));//商品价格
			ImageLoader.getInstance().displayImage(products.get(position).getPimg(), holder.image, imageOptions);
			
			// addTextChangedListener adds a listener rather than replacing one, unlike the
			// set...Listener calls below. That is why only new rows get a watcher, while the other
			// listeners are simply reset on each bind.
			if (newRow) holder.price.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// 判断金额是否为0
					if(s.toString().equals("0.00")){
						// Each setText inside this method runs the watcher again with the new text
						// before the rest of the current call continues with its local s.
						holder.price.setText("0.0");
						holder.price.setSelection(3);
					}
					
					if(s.toString().contains(".")){
						// Keeps at most two digits after the point. For "12.345" the point is at 2
						// and 6-1-2 = 3 > 2, so s becomes "12.34".
						if(s.length()-1-s.toString().indexOf(".")>2){
							s = s.toString().subSequence(0, s.toString().indexOf(".")+3);
							holder.price.setText(s);
							holder.price.setSelection(s.length());
						}
						
						// An integer part longer than six characters is cut to its first six, here
						// and in the branch for text without a point. "1234567.5" and "1234567"
						// both become "123456".
						if(s.toString().trim().indexOf(".")>4+2){
							s = s.toString().subSequence(0, 4+2);
							holder.price.setText(s);
							holder.price.setSelection(s.length());
						}
					}
					
					if(!s.toString().contains(".")){
						if(s.length()>4+2){
							s = s.toString().subSequence(0, 4+2);
							holder.price.setText(s);
							holder.price.setSelection(s.length());
						}
					}

					// 只输入小数点时前面补0
					if(s.toString().trim().substring(0).equals(".")){
						s = "0"+s;
						holder.price.setText(s);
						holder.price.setSelection(2);
					}

					// A leading zero followed by anything but a point is reduced to "0", so "05"
					// becomes "0". The return skips saving here, and the nested watcher call for
					// "0" stores 0 instead.
					if(s.toString().startsWith("0")
							&&s.toString().trim().length()>1) {
						if (!s.toString().substring(1,2).equals(".")){
							holder.price.setText(s.subSequence(0, 1));
							holder.price.setSelection(1);   
							return;
						}
					}
					
					String value = s.toString().trim();
					// A trailing point is padded, so "12." becomes "12.00". Every zero spelling
					// and empty text become "0.00", so an emptied field stores 0.
					if(value.endsWith(".")){
						value += "00";
					}
					if("0".equals(value) || "0.".equals(value) 
							|| "0.0".equals(value) || "0.00".equals(value)
								|| TextUtils.isEmpty(value)){
						value = "0.00";
					}
					
					int saveValue = 0;
					// Removing the point and scaling by the missing decimals gives hundredths.
					// "12.5" gives 125 × 10 = 1250, "12.34" gives 1234, and "12" without a point
					// gives 12 × 100 = 1200.
					if(value.contains(".")){
						int firstValue = Integer.parseInt(value.replace(".", ""));
						String xiaoshuStr = value.substring(value.indexOf(".")+1, value.length());
						if(xiaoshuStr.length()==1){
							firstValue = firstValue*10;
						} 
						else if(xiaoshuStr.length()==0){
							firstValue = firstValue*100;
						}
						saveValue = firstValue;
					}
					else{
						saveValue = Integer.parseInt(value)*100;
					}
					
					// Writes to the product the row currently shows, read through holder.position,
					// not the position captured when the watcher was created.
					products.get(holder.position).setPprice(""+saveValue);
					
					if(context instanceof ModifyGoodsPriceActivity){
						((ModifyGoodsPriceActivity)context).updateProducts(products);
					}
					
				}
				
				//以下方法暂时不作处理
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
				
			});
			
			holder.price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						holder.price.setSelection(holder.price.getText().toString().length());
					}
				}
			});
			
			//触摸事件
			holder.price.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						//如果已经达到最后
						if(context instanceof ModifyGoodsPriceActivity){
							ModifyGoodsPriceActivity activity = (ModifyGoodsPriceActivity) context;
							// When the row after this one is the last visible row, the list
							// scrolls toward position + 4. Returning false leaves the touch to the
							// EditText for focus and cursor placement.
							if(activity.goodsListView.getLastVisiblePosition()==holder.position+1){
								activity.goodsListView.smoothScrollToPosition(holder.position+4);//锁定当前滑动的位置
							}
						}
						
						break;
					default:
						break;
					}
					return false;
				}
			});
			
			//回车按键事件
			holder.price.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The IME next action scrolls toward position + 3 and hides the keyboard on
					// the last product. Returning false keeps the default next-field handling.
					if(actionId==EditorInfo.IME_ACTION_NEXT){
						if(context instanceof ModifyGoodsPriceActivity)
						((ModifyGoodsPriceActivity)context).goodsListView.smoothScrollToPosition(holder.position+3);//锁定当前滑动的位置
						if(holder.position == products.size()-1){
							KeyboardUtil.hideKeyboard(holder.price,context);
						}
					}
					return false;
				}
			});
		}
		

		return convertView;
	}

}
