/*
 * Broadcast receiver bound to the home screen that reacts to one custom action. It parses the
 * intent's extras string as JSON and stores its orderid on the activity. For a notify command it
 * asks the activity to load that order.
 */
package com.fenratix.delivery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver{
	public PushMessageReceiver(HomePageActivity activity){ 
		homeActivity = activity;
	}
	final HomePageActivity homeActivity;
	@Override public void onReceive(Context context, Intent intent) { 
		if ("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) { 
			String messge = intent.getStringExtra("message"); 
			String extras = intent.getStringExtra("extras");
			StringBuilder showMsg = new StringBuilder(); 
			showMsg.append("message : " + messge + "\n");
			if (!"".equals(extras) && extras != null) {showMsg.append("extras : " + extras + "\n");} 
			try { 
				if (extras != null && !"".equals(extras)) {
					JSONObject jsonObject = new JSONObject(extras);
					String command = jsonObject.optString("command");
					// Overwritten on every parsed extras, even when the command is not notify;
					// optString gives an empty string if orderid is absent.
					homeActivity.getorderinfoid = jsonObject.optString("orderid");
					// A "notify" push opens the new order unless it is already shown
					if (!"".equals(homeActivity.getorderinfoid) && homeActivity.getorderinfoid != null) {
						if ("notify".equals(command)) {
							// The load is skipped while the popup window is showing or when
							// isFastDoubleClick returns true.
							if (homeActivity.mPopupWindow == null || !homeActivity.mPopupWindow.isShowing()) {
								if (!HomePageActivity.isFastDoubleClick())
									homeActivity.loadNewGetOrderinfo(homeActivity.getorderinfoid);
							}
						}
					}}
			     } catch (JSONException e) {
			        e.printStackTrace(); 
			      } 
			   } 
			} 
}
