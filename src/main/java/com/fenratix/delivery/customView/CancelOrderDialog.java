/*
 * Shows an order-cancellation dialog built from one inflated layout. It exposes the reason radio
 * group, its four buttons, the free-text field and the confirm view as public fields, so the
 * caller can read the chosen reason and attach its own confirm handler. onClick only closes the
 * dialog, and the caller decides which views it listens to.
 */
package com.fenratix.delivery.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenratix.delivery.R;

public class CancelOrderDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public View dialogView;
    /**
     * 单选按钮组
     */
    public RadioGroup radioGroup;
    public RadioButton radioButton1;
    public RadioButton radioButton2;
    public RadioButton radioButton3;
    public RadioButton radioButton4;
    /**
     * 其他原因
     */
    public EditText editText;
    /**
     * 取消订单
     */
    public TextView confirmButton;

    public CancelOrderDialog(Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; the views are looked up on this tree before it becomes the
        // content view.
        dialogView = inflater.inflate(
                R.layout.dialog_quxiaodingdan, null);
        radioGroup = (RadioGroup) dialogView.findViewById(R.id.radiogroup);
        radioButton1 = (RadioButton) dialogView.findViewById(R.id.m_radio1);
        radioButton2 = (RadioButton) dialogView.findViewById(R.id.m_radio2);
        radioButton3 = (RadioButton) dialogView.findViewById(R.id.m_radio3);
        radioButton4 = (RadioButton) dialogView.findViewById(R.id.m_radio4);
        editText = (EditText) dialogView.findViewById(R.id.edit_text);
        confirmButton = (TextView) dialogView.findViewById(R.id.queren_btn);
        setContentView(dialogView);
        // Lets the back key cancel the dialog.
        setCancelable(true);
    }


    @Override
    public void onClick(View v) {
        if (isShowing()) {
            dismiss();
        }
    }
}
