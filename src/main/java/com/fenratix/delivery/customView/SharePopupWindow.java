/*
 * Shows a share panel with two share buttons and a cancel button, and passes share taps on to a
 * ShareListener. Cancel, or a finger lifted above the panel, dismisses the window. Share taps
 * leave the window open, so the listener decides whether to close it.
 */
package com.fenratix.delivery.customView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenratix.delivery.R;

public class SharePopupWindow extends PopupWindow {
	private Context context;
    View      contentView;
    private TextView weixinTextView,pyqTextView,cancelTextView;
    private LinearLayout popLayout;
	

	@SuppressWarnings("deprecation")
	public SharePopupWindow(Context contex,final ShareListener listener) {
		super(contex);
		context = contex;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.fenxiang_popupwindow, null);
        
        weixinTextView = (TextView) contentView.findViewById(R.id.tv_fxweix);
        pyqTextView = (TextView) contentView.findViewById(R.id.tv_fxpyq);
        cancelTextView = (TextView) contentView.findViewById(R.id.tv_cancel);

        cancelTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
        weixinTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onWeixinClick();
				
			}
		});
        pyqTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onPyqClick();
			}
		});

		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// Fills the area behind the layout with black at alpha 0xb0, about 69 percent opaque.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		//点击外面关闭菜单
        popLayout = (LinearLayout) contentView.findViewById(R.id.pop_layout1);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Top of pop_layout1 within contentView; lifting the finger at a y above it
                // dismisses the window. Touches on the panel's clickable children are handled by
                // those children before they reach this handler.
                int height = contentView.findViewById(R.id.pop_layout1).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Always returns true, so contentView consumes every touch that reaches it,
                // including touches that do not dismiss.
                return true;
            }
        });
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
