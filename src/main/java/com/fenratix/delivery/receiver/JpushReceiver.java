/*
 * Receives JPush broadcasts and routes them by action. The registration id is saved to
 * preferences. Custom messages are parsed from their JSON extras and then rebroadcast as a
 * new-order event, applied to the open order detail screen, or shown as a status bar notification.
 * Tapping a notification launches the home page or an H5 page. The parsed extras, orderId, type
 * and context are kept in instance fields, so the notification builders read whatever the parsing
 * steps last stored. A static timestamp, shared by all instances, throttles new-order broadcasts.
 */
package com.fenratix.delivery.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.AlearyOrderDetailActivityNew;
import com.fenratix.delivery.activity.H5Activity;
import com.fenratix.delivery.activity.HomePageActivity;
import com.fenratix.delivery.activity.LoginActivity;
import com.fenratix.delivery.application.DeliveryApplication;
import com.fenratix.delivery.customView.PaymentDialog;
import com.fenratix.delivery.customView.TicketDialog;
import com.fenratix.delivery.util.PreferenceUtils;
import com.fenratix.delivery.util.PriceFormatter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器 如果不定义这个 Receiver，则： 1) 默认用户会打开主界面 2) 接收不到自定义消息 3)
 * 实时更新订单列表
 */
public class JpushReceiver extends BroadcastReceiver {

	/**
	 * Time in milliseconds of the last new-order push that isWithinCooldown let through. It starts
	 * at 0, so the first call always falls outside the window.
	 */
	private static long lastPushTime;

	/**
	 * Builds a log dump with one extra per line. The notification id is read as an int and the
	 * connection flag as a boolean, so each is logged with its own type.
	 */
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	/**
	 * Extras of the last custom message or opened notification. The flag, code, orderid, type and
	 * url are read from it afterwards.
	 */
	private JSONObject extrasJson;
	/**
	 * Set only by openPage from the extras' type value. showOrderNotification also treats "1" as a
	 * new-order tap.
	 */
	String type;
	private Intent messageIntent;
	/**
	 * Kept from onReceive so that showOrderNotification can read the userid preference through
	 * this field.
	 */
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
		Bundle bundle = intent.getExtras();
		Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + bundleToString(bundle));

		// The id is stored under the key registrationid, and push is stopped right after
		// registration is reported.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			PreferenceUtils.putPreference(context, "registrationid", regId);
			JPushInterface.stopPush(context);
			Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d("JPush",
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			handleCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");

			int notificationId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户点击打开了通知");

			openPage(context, bundle);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d("JPush",
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w("JPush", "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private void handleCustomMessage(Context context, Bundle bundle) {
		// 自定义消息不会展示在通知栏，完全要开发者写代码去处理
		String extras=bundle.getString(JPushInterface.EXTRA_EXTRA);
		try {
			// If the extras are missing or are not valid JSON, the message is dropped after the
			// stack trace is printed.
			extrasJson=new JSONObject(extras);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Stored in the field so that showOrderNotification can attach it to the launch intent. It
		// is empty when the extras have no orderid.
		orderId=extrasJson.optString("orderid");
		String flag=extrasJson.optString("flag");
			if("1".equals(flag)){//推过来的消息类型，1 代表新的订单
				String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				String messageExtras = bundle.getString(JPushInterface.EXTRA_EXTRA);

				// The raw message is rebroadcast under this action. Extras are attached only when
				// they parse to a JSON object with at least one key.
				messageIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
				messageIntent.putExtra("message", message);
				if (!"".equals(messageExtras.trim()) && messageExtras!=null) {
					try {
						JSONObject json = new JSONObject(messageExtras);
						if (json == null || json.length() < 1) {
						} else {
							messageIntent.putExtra("extras", messageExtras);
						}
					} catch (JSONException e) {
					}
				}
				// Both the broadcast and the notification are skipped inside the five-second
				// window. The notification is added only when the home page is not the current
				// activity.
				if (!isWithinCooldown()) {
				//发送广播
					context.sendBroadcast(messageIntent);
					if(!(DeliveryApplication.getInstance().getCurrentActivity()instanceof HomePageActivity)){
						showOrderNotification(context, "您周边有新的订单!", "新订单", "您周边有新的订单!");
					}
				}
			}else if("2".equals(flag)){//推过来的消息类型，2 订单状态的改变
				String code=extrasJson.optString("code");
				if("186".equals(code)){//186：订单完成
					if((DeliveryApplication.getInstance().getCurrentActivity()instanceof AlearyOrderDetailActivityNew)){//当前是订单详情界面时，不进行通知，直接刷新界面的状态
						// Writes directly to static views of the detail screen. This relies on
						// that screen being in front, which the check above ensures.
						AlearyOrderDetailActivityNew.orderStatusText.setText("已完成");
						AlearyOrderDetailActivityNew.confirmButton.setVisibility(View.GONE);
						String je=(String)PreferenceUtils.getPreference(DeliveryApplication.getInstance(), orderId+"je", "");//获取保存的小票金额
						// For a stored value such as "¥12.50", the first character is dropped,
						// giving "12.50", and the dot is removed, giving 1250. No stored value
						// gives 0.
						int ticketFee = "".equals(je) ? 0 : Integer.parseInt(je.substring(1).replace(".",""));//小票金额，单位为分
						PaymentDialog paymentDialog=new PaymentDialog(DeliveryApplication.getInstance().getCurrentActivity());
						if(!"".equals(je))
						paymentDialog.receiptText.setText(je);
						paymentDialog.feeText.setText("¥"+PriceFormatter.formatPrice(AlearyOrderDetailActivityNew.order.getCart().getFee()));
						// The cart fee is parsed as an int in the same unit. For example, a ticket
						// of 1250 plus a fee of 500 gives 1750, which is then formatted for
						// display.
						int realBilling = (ticketFee+Integer.parseInt(AlearyOrderDetailActivityNew.order.getCart().getFee()));
						paymentDialog.totalText.setText("本次服务实收款 ¥"+PriceFormatter.formatPrice(realBilling));
						paymentDialog.show();
						// When paytype is "1", no difference line is shown, whatever the ticket
						// amount.
						if("1".equals(AlearyOrderDetailActivityNew.order.getPayment().getStatus().paytype)){
							paymentDialog.differenceText.setText("");
						}else if(ticketFee>Integer.parseInt(AlearyOrderDetailActivityNew.order.getCart().getTotal())){//如果小票金额大于购物车金额
							// For example, a ticket of 1250 against a cart total of 1000 gives
							// 250, to be collected in cash.
							int difference = (ticketFee-Integer.parseInt(AlearyOrderDetailActivityNew.order.getCart().getTotal()));
							paymentDialog.differenceText.setText("差价¥"+PriceFormatter.formatPrice(difference)+",现金收取");
						}else{
							paymentDialog.differenceText.setText("");
						}
					}
				}
		}else if("3".equals(flag)){//推过来的消息类型，3 小票金额问题
			// The notification is shown for every flag 3 message. The dialog appears only for code
			// 100 while the detail screen is in front.
			showHomeNotification(context, "小票金额不对!", "小票金额不对", "小票金额不对!!!!");
			if("100".equals(extrasJson.optString("code")) && DeliveryApplication.getInstance().getCurrentActivity() instanceof AlearyOrderDetailActivityNew){//如果是说小票金额不对
				final TicketDialog ticketDialog=new TicketDialog(DeliveryApplication.getInstance().getCurrentActivity());
				ticketDialog.confirmButton.setOnClickListener(new View.OnClickListener() {//确定后跟改订单状态
					@Override
					public void onClick(View view) {
						// Puts the detail screen back into a state where the order can be
						// completed again.
						AlearyOrderDetailActivityNew.orderStatusText.setText("小票不对");
						AlearyOrderDetailActivityNew.confirmButton.setText("完成配送");
						AlearyOrderDetailActivityNew.confirmButton.setVisibility(View.VISIBLE);//变成跟后台处于同样状态
						if (ticketDialog != null && ticketDialog.isShowing()) {
							ticketDialog.dismiss();
						}
					}
				});
				ticketDialog.show();
			}
		}
	}

	/**
	 * 状态栏通知
	 * @param context
	 * @param ticker 提示内容
	 * @param contentTitle 提示标题
	 * @param contentText 提示内容正文
	 */
	@SuppressWarnings("deprecation")
	private void showOrderNotification(Context context,String ticker,String contentTitle,String contentText) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the older Notification constructor and setLatestEventInfo, hence the deprecation
		// suppression. The LED is blue and stays on for 5000 ms.
		Notification notification = new Notification(R.drawable.icon,ticker,System.currentTimeMillis());
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;
		Intent intent;
		// A new order opens the home page if a userid is stored, or the login page otherwise, and
		// carries orderId. Any other title gets no tap action.
		if("新订单".equals(contentTitle) || "1".equals(type)){
			if(!"".equals(PreferenceUtils.getPreference(this.context, "userid", ""))){//已经用过这款应用登录过了
				intent=new Intent(context,HomePageActivity.class);
			}else{//没有登录过登录界面
				intent=new Intent(context,LoginActivity.class);
			}
			intent.putExtra("orderid", orderId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);
			notification.setLatestEventInfo(context, contentTitle, contentText, pending);
		}else{
			notification.setLatestEventInfo(context,
                    contentTitle, contentText, null);
		}
		// 通过通知管理器来发起通知。如果id不同，则每click，在status栏增加一个提示
		manager.notify(0, notification);
		}
	/**
	 * Order id taken from the last custom message, read when the new-order notification intent is
	 * built.
	 */
	String orderId;
	/**
	 * 状态栏通知
	 * @param context
	 * @param ticker 提示内容
	 * @param contentTitle 提示标题
	 * @param contentText 提示内容正文
	 */
	@SuppressWarnings("deprecation")
	private void showHomeNotification(Context context,String ticker,String contentTitle,String contentText) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon,ticker,System.currentTimeMillis());
		// Always opens the home page. DEFAULT_ALL adds sound and vibration, unlike the order
		// notification, which uses lights only.
		PendingIntent pendingIntent=PendingIntent.getActivity(context, 0, new Intent(context, HomePageActivity.class), 0);
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;
		notification.setLatestEventInfo(context,
                contentTitle, contentText, pendingIntent);
		// 通过通知管理器来发起通知。如果id不同，则每click，在status栏增加一个提示
		manager.notify(0, notification);
		}
	/**
	 * 防止短时间重复发送广播 间隔距离小于5秒 返回true
	 */
	public static boolean isWithinCooldown() {
		long current = System.currentTimeMillis();
		long sinceLastPush = current - lastPushTime;
		// Example: an accepted push at 1000 and a call at 3000 give 2000, so this returns true and
		// the time is left unchanged. The window is measured from the last accepted push, not the
		// last call.
		if (0 < sinceLastPush && sinceLastPush < 5000) {
			return true;
		} else {
			// A gap of zero or less, or of 5000 or more, counts as outside the window and restarts
			// it.
			lastPushTime = current;
			return false;
		}
	}

	// 打开自定义的Activity
	private void openPage(Context context, Bundle bundle) {
		String extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);

		try {
			// Invalid or missing extras abort the tap handling without opening anything.
			extrasJson = new JSONObject(extraJson);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		 type = extrasJson.optString("type");
		String title = extrasJson.optString("title");
		// Type "1" opens the home page in a new task. Type "2" opens H5Activity with the url under
		// the extra h5. Any other type opens nothing.
		if("1".equals(type)){
			String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			// 点击push通知打开指定的主页
			Intent homeintent = new Intent(context, HomePageActivity.class);
			homeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(homeintent);
		}else if("2".equals(type)){
			String url = extrasJson.optString("url");
			String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			// 点击push通知打开指定的H5页面
			Intent urlintent = new Intent(context, H5Activity.class);
			urlintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 推送的url
			urlintent.putExtra("h5", url);
			context.startActivity(urlintent);
		}

	}

}
