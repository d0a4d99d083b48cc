/*
 * Inflates a code-entry dialog and shows it during construction; the caller reads the entry
 * through the public passwordView and wires shareText, since no listeners are set here.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.jungly.gridpasswordview.GridPasswordView;

public class VerifyCodeDialog extends Dialog {
	private Context context;
	public View contentView;

    public GridPasswordView passwordView;
    public TextView shareText;

	public VerifyCodeDialog(Context context) {
		super(context, R.style.loading_dialog);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.dialog_yzm, null);

        passwordView = (GridPasswordView)contentView. findViewById(R.id.gpv_length);
        shareText = (TextView)contentView. findViewById(R.id.btn_share_text);


		setContentView(contentView);
		// The back key can cancel it.
		setCancelable(true);
		show();
	}
}
