/*
 * Binds a settlement notice layout and exposes its two text views and confirm button, so the
 * caller can fill them and attach the confirm action before showing it.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenratix.delivery.R;

public class SettlementDialog extends Dialog {
	
	private Context context;
	public View contentView;
	public TextView privacyText;
	public TextView bodyText;
	public Button okButton;



	public SettlementDialog(Context context) {
          super(context, R.style.loading_dialog);
          this.context=context;
          LayoutInflater inflater = (LayoutInflater) context
        		  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          contentView = inflater.inflate(R.layout.dialog_jiesuan, null);

          privacyText = (TextView)contentView. findViewById(R.id.body_tv_privice);
		bodyText = (TextView)contentView. findViewById(R.id.body_tv);
		// No click listener is set on okButton here.
		okButton = (Button) contentView.findViewById(R.id.btn_dialog_ok);


          setContentView(contentView); 
          // With cancel off, the back key does not close it, so only code, such as a listener set
          // on okButton, can dismiss it.
          setCancelable(false);
	}

}
