/*
 * Shows a fixed notice from its layout with one confirm view that dismisses it; the back key can
 * also cancel it.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenratix.delivery.R;

public class MerchantDialog extends Dialog {

	private Context context;
	public View contentView;
	public TextView okText;

	public MerchantDialog(Context context) {
		super(context, R.style.loading_dialog);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.dialog_shangjia, null);
		okText = (TextView)contentView.findViewById(R.id.btn_dialog_ok);
		// okText is public, so callers may replace this listener; the one set here only dismisses.
		okText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(contentView);
		setCancelable(true);
	}
}
