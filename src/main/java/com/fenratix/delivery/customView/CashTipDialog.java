/*
 * Displays a tip whose body text is filled through setDetailText, in a dialog closed by its close
 * icon or a touch outside; the caller shows it after construction.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratix.delivery.R;

public class CashTipDialog extends Dialog {
	
	private static ImageView closeButton;
	private static TextView detailText;
	
	private View contentView;

	public CashTipDialog(Context context) {
          super(context, R.style.loading_charge_dialog); 
          LayoutInflater inflater = (LayoutInflater) context
        		  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          contentView = inflater.inflate(R.layout.dialog_cash_tip, null);

			closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
			detailText = (TextView)contentView.findViewById(R.id.body_detail_tv);
          setContentView(contentView);

			// The close icon only dismisses and reports nothing back to the caller.
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
          // A touch outside the window cancels it as well.
          setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Replaces the body text found in the constructor.
	 */
	public void setDetailText(String content){
		detailText.setText(content);
	}
}
