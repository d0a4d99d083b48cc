/*
 * Shows one message in a dialog that closes from its negative view or a touch outside; callers
 * build it, set the text with setMessage and show it themselves.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenratix.delivery.R;

public class CameraForbidDialog extends Dialog {
	
	private TextView messageText;
	private TextView negativeButton;
	private View contentView;
	
	public CameraForbidDialog(Context context) {
          super(context,R.style.CustomDialog); 
          LayoutInflater inflater = (LayoutInflater) context
        		  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          contentView = inflater.inflate(R.layout.dialog_camera_forbid, null);
          messageText = (TextView) contentView.findViewById(R.id.cameramessage);

		   negativeButton = (TextView) contentView.findViewById(R.id.cameranegativeButton);
          setContentView(contentView);

			// The negative view only dismisses; no result is reported to the caller.
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

          setCanceledOnTouchOutside(true);
	}
	
	/**
	 * messageText is bound in the constructor, so this works before or after show.
	 */
	public void setMessage(String message) {
		messageText.setText(message);
	}
	
}
