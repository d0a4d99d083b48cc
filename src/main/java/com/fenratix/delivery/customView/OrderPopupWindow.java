/*
 * Shows a bottom panel of order actions over a dimmed backdrop. The two call views forward to the
 * given OrderPopupCallback without closing the popup, while the cancel view and a release above
 * the panel close it. dismiss is overridden so every close sets the slide-out animation first.
 */
package com.fenratix.delivery.customView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenratix.delivery.R;

public class OrderPopupWindow extends PopupWindow {
    private Activity activity;
    private RelativeLayout popLayout;
    View contentView;
    /**
     * 呼叫客服
     */
    private TextView customerServiceButton;
    /**
     * 呼叫客戶
     */
    private TextView callCustomerButton;
    /**
     * 取消
     */
    private TextView cancelButton;

    public OrderPopupWindow(final Activity activity, final OrderPopupCallback callback) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent. This tree becomes the popup's whole content, backdrop included,
        // so touches above the panel reach contentView.
        contentView = inflater.inflate(R.layout.order_popupwindow, null);
        customerServiceButton = (TextView) contentView.findViewById(R.id.tv_orderdetail_dailkefu);
        callCustomerButton = (TextView) contentView.findViewById(R.id.tv_orderdetail_dailcustome);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_orderdetail_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        customerServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onCallService();
            }
        });
        callCustomerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onCallCustomer();
            }
        });
        //设置弹出窗体的View
        this.setContentView(contentView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        popLayout = (RelativeLayout) contentView
                .findViewById(R.id.pop_layout1);
        //设置播放动画
        popLayout.setAnimation(AnimationUtils.loadAnimation(
                activity, R.anim.pop_up));
        //contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Compares the release point with the panel's top, both in contentView coordinates
                // when the panel sits directly in it: releasing at y 120 above a top of 400
                // dismisses. Returning true consumes every touch on contentView.
                int height = contentView.findViewById(R.id.pop_layout1).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * 重写dismiss super回调父类中的方法
     */
    @Override
    public void dismiss() {
        // Sets the pop_down animation on the panel before the window closes, so callers get it
        // through dismiss() with no extra step.
        popLayout.setAnimation(AnimationUtils.loadAnimation(
                activity, R.anim.pop_down));
        super.dismiss();
    }
}
