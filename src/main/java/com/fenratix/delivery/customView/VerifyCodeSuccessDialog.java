/*
 * Shows the success layout once constructed and can cycle loadingImage through three frames.
 * startAnimation creates a Handler and posts frameTicker, which swaps the image and posts itself
 * again every 100 ms until stopAnimation removes it; stopAnimation needs startAnimation to have
 * run first, as handler is only set there.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.jungly.gridpasswordview.GridPasswordView;

public class VerifyCodeSuccessDialog extends Dialog {
	
	private Context context;
	public View contentView;
    public GridPasswordView passwordView;
    public TextView shareText;
	public ImageView loadingImage;

	Handler handler;



	public VerifyCodeSuccessDialog(Context context) {
          super(context, R.style.loading_dialog1); 
          this.context=context;
          LayoutInflater inflater = (LayoutInflater) context
        		  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          contentView = inflater.inflate(R.layout.dialog_yzm_succ, null);

          passwordView = (GridPasswordView)contentView. findViewById(R.id.gpv_length);
		shareText = (TextView)contentView. findViewById(R.id.btn_share_text);
		loadingImage = (ImageView)contentView. findViewById(R.id.loading_iv);

          setContentView(contentView); 
          setCancelable(true);
          show();
	}

	public int frameIndex = 0;
	public int[] loadingFrames = {R.drawable.loading_01,R.drawable.loading_02,R.drawable.loading_03};

	Runnable frameTicker = new Runnable() {
		private boolean stopped = false;

		@Override
		public void run() {
			// Incremented before use, so the first frame drawn is index 1; the order is 1, 2, then
			// 3 wraps to 0.
			frameIndex++;
			// 3 is the length of loadingFrames, so the two must change together.
			if (frameIndex >= 3) {
				frameIndex = 0;
			}
			loadingImage.setImageResource(loadingFrames[frameIndex]);
			if (!stopped) {
				handler.postDelayed(this, 100);
			}
		}
	};

	public void startAnimation(){
		// Handler() binds to the calling thread's Looper, so this must be called on a thread that
		// has one, such as the main thread.
		handler = new Handler();
		handler.postDelayed(frameTicker, 100);
	}

	public void stopAnimation(){
		handler.removeCallbacks(frameTicker);
	}

	
}
