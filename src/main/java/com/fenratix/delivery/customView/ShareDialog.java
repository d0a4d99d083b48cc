/*
 * Builds a confirm-or-cancel dialog and calls show from its constructor, so creating an instance
 * puts it on screen at once.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.fenratix.delivery.R;

public class ShareDialog extends Dialog {
	private Context context;
	public View contentView;

	public ShareDialog(Context context,  View.OnClickListener listener) {
		super(context, R.style.loading_dialog);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.dialog_share, null);


		Button ok=(Button)contentView.findViewById(R.id.btn_ok);
		Button chanl=(Button)contentView.findViewById(R.id.btn_chanl);
		// Cancel only dismisses.
		chanl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Confirm runs the caller's listener, and nothing here dismisses on that path, so the
		// listener must close the dialog when that is wanted.
		ok.setOnClickListener(listener);
		setContentView(contentView);
		setCancelable(true);
		show();
	}
}
