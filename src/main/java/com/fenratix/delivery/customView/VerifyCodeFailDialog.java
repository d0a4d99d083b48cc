/*
 * Inflates the failure layout, exposes its code-entry view and text view publicly, and shows
 * itself before the constructor returns; any listeners are up to the caller, because none are set
 * here.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.jungly.gridpasswordview.GridPasswordView;

public class VerifyCodeFailDialog extends Dialog {
	
	private Context context;
	public View contentView;

    public GridPasswordView passwordView;
    public TextView shareText;
	
	public VerifyCodeFailDialog(Context context) {  
          super(context, R.style.loading_dialog); 
          this.context=context;
          LayoutInflater inflater = (LayoutInflater) context
        		  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          contentView = inflater.inflate(R.layout.dialog_yzm_faile, null);

          passwordView = (GridPasswordView)contentView. findViewById(R.id.gpv_length);
          shareText = (TextView)contentView. findViewById(R.id.btn_share_text);


          setContentView(contentView); 
          // Cancelable, so the back key closes it.
          setCancelable(true);
          show();
	}

}
