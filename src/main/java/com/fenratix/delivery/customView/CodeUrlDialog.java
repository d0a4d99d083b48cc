/*
 * Shows a scanned code's text as a styled link, and a tap on the dialog body opens
 * ScanCodeNoGoodsActivity with that text and closes the dialog. The escaped form is only for
 * display; the activity gets the raw string under the extra codeUrl.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.ScanCodeNoGoodsActivity;

public class CodeUrlDialog extends Dialog {
	private TextView codeUrlText;
	private Context context;
	public View contentView;

	public CodeUrlDialog(final Context context, final String codeUrl) {
		super(context, R.style.loading_dialog);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.dialog_code_url, null);
		codeUrlText = (TextView)contentView.findViewById(R.id.codeUrlTextView);
		// the scanned text is escaped so it cannot inject markup
		String shownUrl = codeUrl == null ? null : TextUtils.htmlEncode(codeUrl);
		// Html.fromHtml joins a fixed label and the escaped text, each in its own font color, into
		// one styled string.
		codeUrlText.setText(Html.fromHtml("<font color='#666666' >链接</font>"+"<font color='#1e74ff' >"+shownUrl+"</font>"));
		// The listener sits on the root view, so a tap anywhere in the dialog body fires it.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ScanCodeNoGoodsActivity.class);
				intent.putExtra("codeUrl",codeUrl);
				// With an empty or null codeUrl the tap does nothing and the dialog stays open;
				// dismiss runs only once the activity has been started.
				if (!TextUtils.isEmpty(codeUrl)){
					context.startActivity(intent);
					dismiss();
				}
			}
		});
		setContentView(contentView);
		setCancelable(true);
	}
}
