/*
 * Lets the user choose up to two order-time ranges, each with a delivery-time range, and returns
 * them to the calling screen as intent extras. initData fills the four buttons from the incoming
 * extras. Each button's listener opens a bottom popup; its confirm handler checks that the start
 * hour is less than the end hour and writes the chosen text back onto the button. Picking order
 * slot 1 clears both delivery buttons and derives order slot 2 as the rest of the day. Save, the
 * header back arrow and the back key read the button texts, turn them into extras and call
 * setResult(200, ...) before finishing.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fenratix.delivery.R;
import com.fenratix.delivery.customView.HourRangePopup;
import com.fenratix.delivery.customView.TimeRangePopup;
import com.fenratix.delivery.customView.TimeRangeWithFlagPopup;
import com.fenratix.delivery.util.ToastUtils;

/**
 * 指定配送时间
 */
public class Dpglpssj extends BaseActivity {

    /**
     * The incoming intent is reused as the result intent, so each putExtra replaces the value the
     * caller passed under the same key, and keys that are not written keep their incoming values.
     */
    Intent intent;
    /**
     * These hold the values received in initData; the confirm handlers compare new picks against
     * them to decide whether to show the save button.
     */
    String orderTime1, deliveryTime1, orderTime2, deliveryTime2;
    String delayTime1, delayTime2;

    /**
     * These three views of the second slot are always shown or hidden together.
     */
    LinearLayout secondSlotLayout;
    View secondSlotRow;
    LinearLayout secondSlotTimeLayout;
    Button saveButton;
    Button orderTimeButton;
    Button deliveryTimeButton;
    Button orderTimeButton2;
    Button deliveryTimeButton2;

    /**
     * A new popup is built on each click, so these fields refer only to the most recently opened
     * one.
     */
    HourRangePopup orderTimePopup;
    TimeRangePopup deliveryHourPopup;
    TimeRangeWithFlagPopup deliveryTimeRangePopup;

    @Override
    public void setListener() {

        // 返回
        img_header_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // These locals shadow the fields and hold the current button texts, where "时间段"
                // means that nothing is chosen.
                String orderTime1 = orderTimeButton.getText().toString();
                String deliveryTime1 = deliveryTimeButton.getText().toString();
                String orderTime2 = orderTimeButton2.getText().toString();
                String deliveryTime2 = deliveryTimeButton2.getText().toString();
                // 时间已被重置时返回空结果，否则直接关闭
                if (
                    "时间段".equals(orderTime1) && "时间段".equals(deliveryTime1)
                ) {
                    // This branch runs only when order slot 1 and delivery slot 1 both show the
                    // placeholder, so slot 1's keys get empty strings and only slot 2 can carry
                    // values.
                    if (!TextUtils.isEmpty(orderTime1) && !"时间段".equals(orderTime1)) {
                        intent.putExtra("xdsjVal1", orderTime1);
                    } else {
                        intent.putExtra("xdsjVal1", "");
                    }
                    if (!TextUtils.isEmpty(deliveryTime1) && !"时间段".equals(deliveryTime1)) {
                        // Delivery text starts with a two-character day prefix, so "次日10:00~12:00"
                        // is sent as "10:00~12:00" with delaytime1 "1".
                        intent.putExtra("pssjVal1", deliveryTime1.substring(2));
                        if (deliveryTime1.contains("当日")) {
                            intent.putExtra("delaytime1", "0");
                        } else {
                            intent.putExtra("delaytime1", "1");
                        }
                    } else {
                        // The delaytime key is not written here, so it keeps whatever the caller
                        // passed.
                        intent.putExtra("pssjVal1", "");
                    }
                    if (!TextUtils.isEmpty(orderTime2) && !"时间段".equals(orderTime2)) {
                        intent.putExtra("xdsjVal2", orderTime2);
                    } else {
                        intent.putExtra("xdsjVal2", "");
                    }
                    if (!TextUtils.isEmpty(deliveryTime2) && !"时间段".equals(deliveryTime2)) {
                        intent.putExtra("pssjVal2", deliveryTime2.substring(2));
                        if (deliveryTime2.contains("当日")) {
                            intent.putExtra("delaytime2", "0");
                        } else {
                            intent.putExtra("delaytime2", "1");
                        }
                    } else {
                        intent.putExtra("pssjVal2", "");
                    }
                    // The caller receives result code 200 together with the extras written above.
                    Dpglpssj.this.setResult(200, intent);
                    finish();
                } else {
                    // No result is set on this path, so the caller gets the activity's default
                    // result.
                    finish();
                }
            }
        });

        // 保存
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String orderTime1 = orderTimeButton.getText().toString();
                String deliveryTime1 = deliveryTimeButton.getText().toString();
                String orderTime2 = orderTimeButton2.getText().toString();
                String deliveryTime2 = deliveryTimeButton2.getText().toString();
                // 已设置下单时间但未设置对应配送时间时提示
                if (
                    (("时间段".equals(deliveryTime1) || TextUtils.isEmpty(deliveryTime1)) && !("时间段".equals(orderTime1)))
                    || ((!(!"时间段".equals(deliveryTime2) && !TextUtils.isEmpty(deliveryTime2)) && deliveryTimeButton2.isShown()) && !("时间段".equals(orderTime2)))
                   )
                {
                    // The prompt appears when order slot 1 is chosen without delivery slot 1, or
                    // when delivery slot 2 is on screen and unchosen while order slot 2 is chosen;
                    // otherwise all four values are written and returned.
                    ToastUtils.show("请设置配送时间~");
                } else {
                    // An empty or placeholder order time is returned as an empty string, so the
                    // caller can treat it as unset.
                    if (!TextUtils.isEmpty(orderTime1) && !"时间段".equals(orderTime1)) {
                        intent.putExtra("xdsjVal1", orderTime1);
                    } else {
                        intent.putExtra("xdsjVal1", "");
                    }
                    if (!TextUtils.isEmpty(deliveryTime1) && !"时间段".equals(deliveryTime1)) {
                        // For example, "当日08:00~11:00" gives pssjVal1 "08:00~11:00" and delaytime1
                        // "0"; any prefix other than "当日" gives "1".
                        intent.putExtra("pssjVal1", deliveryTime1.substring(2));
                        if (deliveryTime1.contains("当日")) {
                            intent.putExtra("delaytime1", "0");
                        } else {
                            intent.putExtra("delaytime1", "1");
                        }
                    } else {
                        intent.putExtra("pssjVal1", "");
                    }
                    if (!TextUtils.isEmpty(orderTime2) && !"时间段".equals(orderTime2)) {
                        intent.putExtra("xdsjVal2", orderTime2);
                    } else {
                        intent.putExtra("xdsjVal2", "");
                    }
                    if (!TextUtils.isEmpty(deliveryTime2) && !"时间段".equals(deliveryTime2)) {
                        intent.putExtra("pssjVal2", deliveryTime2.substring(2));
                        if (deliveryTime2.contains("当日")) {
                            intent.putExtra("delaytime2", "0");
                        } else {
                            intent.putExtra("delaytime2", "1");
                        }
                    } else {
                        intent.putExtra("pssjVal2", "");
                    }
                    Dpglpssj.this.setResult(200, intent);
                    finish();
                }
            }
        });

        // 设置下单时间段1
        orderTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderTimeValue = orderTimeButton.getText().toString();
                // With no range chosen yet, the popup opens on hours 9 to 21 and preselects
                // "09:00~21:00".
                if (TextUtils.isEmpty(orderTimeValue) || "时间段".equals(orderTimeValue)) {
                    orderTimePopup = new HourRangePopup(Dpglpssj.this, 9, 21);
                    orderTimePopup.selectedRange = "09:00~21:00";
                } else {
                    // The button text is expected as "HH:MM~HH:MM": characters 0–2 are the start
                    // hour and 6–8 the end hour, so "08:00~20:00" opens the popup with 8 and 20.
                    String startHour = orderTimeValue.substring(0, 2);
                    if (startHour.startsWith("0")) {
                        startHour = startHour.substring(1, 2);
                    }
                    String endHour = orderTimeValue.substring(6, 8);
                    if (endHour.startsWith("0")) {
                        endHour = endHour.substring(1, 2);
                    }
                    orderTimePopup = new HourRangePopup(Dpglpssj.this, Integer.parseInt(startHour), Integer.parseInt(endHour));
                    orderTimePopup.selectedRange = orderTimeValue;
                }
                // Alpha is set to fully opaque both before showing and on dismiss, so the window
                // is never dimmed behind the popup.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                orderTimePopup.setAnimationStyle(R.style.AnimBottom);
                orderTimePopup.showAtLocation((View) findViewById(R.id.root),
                    Gravity.BOTTOM, 0, 0);
                orderTimePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
                orderTimePopup.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the hour parts are compared: "09:00~21:00" passes (9 < 21), while
                        // "21:00~09:00" or equal hours are rejected with a toast.
                        String fromTime = orderTimePopup.selectedRange.split("~")[0]
                            .split(":")[0];
                        String toTime = orderTimePopup.selectedRange.split("~")[1]
                            .split(":")[0];
                        if (Integer.parseInt(fromTime) >= Integer.parseInt(toTime)) {
                            ToastUtils.show("结束时间必须大于开始时间！！");
                        } else {
                            orderTimeButton.setText(orderTimePopup.selectedRange);
                            // Delivery times depend on the order range, so both delivery buttons
                            // go back to the placeholder whenever order slot 1 changes.
                            deliveryTimeButton.setText("时间段");
                            deliveryTimeButton2.setText("时间段");
                            // orderTime1 is the field from the incoming intent; if none was passed
                            // it is null, so any pick makes the save button visible.
                            if (!orderTimePopup.selectedRange.equals(orderTime1)) {
                                saveButton.setVisibility(View.VISIBLE);
                            }
                            orderTimePopup.dismiss();

                            String time = orderTimeButton.getText().toString();
                            // A full-day range leaves no time for a second slot, so the second
                            // slot is hidden and cleared.
                            if ("00:00~24:00".equals(time)) {
                                secondSlotRow.setVisibility(View.GONE);
                                secondSlotLayout.setVisibility(View.GONE);
                                secondSlotTimeLayout.setVisibility(View.GONE);
                                orderTimeButton2.setText("时间段");
                                deliveryTimeButton2.setText("时间段");
                            }
                            // 第二下单时间段取第一时间段之外的时间
                            if (!time.contains("时间段") && orderTimeButton2.isShown()) {
                                // The complement swaps start and end: "09:00~21:00" becomes
                                // "21:00~09:00". "24:00" as an end is written as "00:00", so
                                // "06:00~24:00" becomes "00:00~06:00". "00:00" as a start is
                                // written as "24:00", so "00:00~18:00" becomes "18:00~24:00".
                                String startTime = time.split("~")[0];
                                String endTime = time.split("~")[1];
                                if ("24:00".equals(endTime)) {
                                    endTime = "00:00";
                                }
                                if ("00:00".equals(startTime)) {
                                    startTime = "24:00";
                                }
                                orderTimeButton2.setText(endTime + "~" + startTime);
                            }
                        }
                    }
                });
            }
        });

        // 配送时时间1
        deliveryTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the order slot 1 text; delivery slot 1 can only be picked after an
                // order range exists.
                String deliveryTimeValue = orderTimeButton.getText().toString();
                if ("时间段".equals(deliveryTimeValue)) {
                    ToastUtils.show("请设置下单时间！！");
                } else {
                    // The popup is built from the end hour of the order range and -1, so
                    // "09:00~21:00" yields TimeRangePopup(this, 21, -1).
                    String toTime = deliveryTimeValue.split("~")[1].split(":")[0];
                    deliveryHourPopup = new TimeRangePopup(Dpglpssj.this, Integer.parseInt(toTime), -1);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                    deliveryHourPopup.setAnimationStyle(R.style.AnimBottom);
                    deliveryHourPopup.showAtLocation((View) findViewById(R.id.root),
                        Gravity.BOTTOM, 0, 0);
                    deliveryHourPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 1f;
                            getWindow().setAttributes(lp);
                        }
                    });
                    deliveryHourPopup.confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The popup text carries a two-character day prefix: "当日10:00~12:00"
                            // splits to "当日10", and substring(2) leaves "10", which is compared
                            // with "12".
                            String fromTime = deliveryHourPopup.selectedTime.split("~")[0]
                                .split(":")[0].substring(2);
                            String toTime = deliveryHourPopup.selectedTime.split("~")[1]
                                .split(":")[0];
                            if (Integer.parseInt(fromTime) >= Integer.parseInt(toTime)) {
                                ToastUtils.show("结束时间必须大于开始时间！！");
                            } else {
                                deliveryTimeButton.setText(deliveryHourPopup.selectedTime);
                                // Compared with the delivery time received from the caller, which
                                // has no day prefix, so the prefixed popup text never matches it.
                                if (!deliveryHourPopup.selectedTime.equals(deliveryTime1)) {
                                    saveButton.setVisibility(View.VISIBLE);
                                }
                                deliveryHourPopup.dismiss();
                                // The second slot appears only after delivery slot 1 is confirmed,
                                // and only when order slot 1 is not the full day; order slot 2 is
                                // then refilled with the complement, using the same 24:00/00:00
                                // swap as the order handler.
                                String time = orderTimeButton.getText().toString();
                                if (!time.contains("时间段") && !"00:00~24:00".equals(time)) {
                                    secondSlotRow.setVisibility(View.VISIBLE);
                                    secondSlotLayout.setVisibility(View.VISIBLE);
                                    secondSlotTimeLayout.setVisibility(View.VISIBLE);
                                    String startTime = time.split("~")[0];
                                    String endTime = time.split("~")[1];
                                    if ("24:00".equals(endTime)) {
                                        endTime = "00:00";
                                    }
                                    if ("00:00".equals(startTime)) {
                                        startTime = "24:00";
                                    }
                                    orderTimeButton2.setText(endTime + "~" + startTime);
                                } else {
                                    // A full-day or unset order slot 1 clears and hides the second
                                    // slot.
                                    orderTimeButton2.setText("时间段");
                                    deliveryTimeButton2.setText("时间段");
                                    secondSlotRow.setVisibility(View.GONE);
                                    secondSlotLayout.setVisibility(View.GONE);
                                    secondSlotTimeLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            }
        });

        // 配送时间2
        deliveryTimeButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivery slot 2 needs order slot 2, which is normally filled automatically as
                // the complement of slot 1.
                String deliveryTimeValue = orderTimeButton2.getText().toString();
                if ("时间段".equals(deliveryTimeValue)) {
                    ToastUtils.show("请设置下单时间！！");
                } else {
                    // The end hour is passed first and the start hour second, so order slot 2
                    // "21:00~09:00" yields TimeRangeWithFlagPopup(this, 9, 21).
                    String endHour = orderTimeButton2.getText().toString().split("~")[1].split(":")[0];
                    String startHour = orderTimeButton2.getText().toString().split("~")[0].split(":")[0];
                    deliveryTimeRangePopup = new TimeRangeWithFlagPopup(Dpglpssj.this, Integer.parseInt(endHour), Integer.parseInt(startHour));
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                    deliveryTimeRangePopup.setAnimationStyle(R.style.AnimBottom);
                    deliveryTimeRangePopup.showAtLocation((View) findViewById(R.id.root),
                        Gravity.BOTTOM, 0, 0);
                    deliveryTimeRangePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 1f;
                            getWindow().setAttributes(lp);
                        }
                    });
                    deliveryTimeRangePopup.confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The same prefix-stripping hour check as delivery slot 1 applies, for
                            // example "次日08:00~10:00" compares 8 with 10.
                            String fromTime = deliveryTimeRangePopup.selectedTime.split("~")[0]
                                .split(":")[0].substring(2);
                            String toTime = deliveryTimeRangePopup.selectedTime.split("~")[1]
                                .split(":")[0];
                            if (Integer.parseInt(fromTime) >= Integer.parseInt(toTime)) {
                                ToastUtils.show("结束时间必须大于开始时间！！");
                            } else {
                                deliveryTimeButton2.setText(deliveryTimeRangePopup.selectedTime);
                                // deliveryTime2 holds the unprefixed incoming value, so the
                                // prefixed popup text never equals it and a confirmed pick always
                                // shows the save button.
                                if (!deliveryTimeRangePopup.selectedTime.equals(deliveryTime2)) {
                                    saveButton.setVisibility(View.VISIBLE);
                                }
                                deliveryTimeRangePopup.dismiss();
                            }
                        }
                    });
                }
            }
        });

        // 重置
        iv_share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = iv_share_tv.getText().toString();
                // Reset only acts while the header text is "重置". It clears all four buttons and
                // hides the second slot, the reset control and save; nothing is returned until
                // save or back.
                if ("重置".equals(text)) {
                    secondSlotRow.setVisibility(View.GONE);
                    secondSlotLayout.setVisibility(View.GONE);
                    secondSlotTimeLayout.setVisibility(View.GONE);
                    iv_share_tv.setVisibility(View.GONE);
                    orderTimeButton.setText("时间段");
                    deliveryTimeButton.setText("时间段");
					orderTimeButton2.setText("时间段");
                    deliveryTimeButton2.setText("时间段");
					saveButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initView() {
        // initData reads the intent field set at the end of this method, so this method has to run
        // before initData.
        BaseSetContentView(R.layout.activity_zdpssj_new);
        tv_header_text.setText("指定配送时间");

        orderTimeButton = (Button) findViewById(R.id.xdsj_btn);
        deliveryTimeButton = (Button) findViewById(R.id.xdsj_pssj);
        orderTimeButton2 = (Button) findViewById(R.id.xdsj_btn2);
        deliveryTimeButton2 = (Button) findViewById(R.id.xdsj_pssj2);

        secondSlotLayout = (LinearLayout) findViewById(R.id.LinearLayout2);
        secondSlotRow = findViewById(R.id.LinearLayout21);
        secondSlotTimeLayout = (LinearLayout) findViewById(R.id.LinearLayout22);

        saveButton = (Button) findViewById(R.id.baocun);
        // The second slot and the save button start hidden; initData reveals the second slot if
        // the caller passed an order slot 2.
        secondSlotRow.setVisibility(View.GONE);
        secondSlotLayout.setVisibility(View.GONE);
        secondSlotTimeLayout.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);

        intent = getIntent();
    }

    @Override
    public void initData() {
        // A missing extra is null here, and every check below uses TextUtils.isEmpty, so buttons
        // keep their layout text when values are absent.
        orderTime1 = intent.getStringExtra("xdsjVal1");
        deliveryTime1 = intent.getStringExtra("pssjVal1");
        orderTime2 = intent.getStringExtra("xdsjVal2");
        deliveryTime2 = intent.getStringExtra("pssjVal2");

        delayTime1 = intent.getStringExtra("delaytime1");
        delayTime2 = intent.getStringExtra("delaytime2");
        if (!TextUtils.isEmpty(orderTime1)) {
            orderTimeButton.setText(orderTime1);
        }
        if (!TextUtils.isEmpty(deliveryTime1)) {
            // A delay of "1" is shown as "次日" and any other value, including null, as "当日", so
            // "10:00~12:00" with delaytime1 "1" shows "次日10:00~12:00"; save strips the prefix
            // again.
            if ("1".equals(delayTime1)) {
                deliveryTimeButton.setText("次日" +deliveryTime1);
            } else {
                deliveryTimeButton.setText("当日" +deliveryTime1);
            }
        }
        // Only the order slot 2 value decides whether the second slot is shown; a delivery slot 2
        // value alone stays in its hidden button.
        if (!TextUtils.isEmpty(orderTime2)) {
            secondSlotRow.setVisibility(View.VISIBLE);
            secondSlotLayout.setVisibility(View.VISIBLE);
            secondSlotTimeLayout.setVisibility(View.VISIBLE);
            orderTimeButton2.setText(orderTime2);
        }
        if (!TextUtils.isEmpty(deliveryTime2)) {
            if ("1".equals(delayTime2)) {
                deliveryTimeButton2.setText("次日" +deliveryTime2);

            } else {
                deliveryTimeButton2.setText("当日" +deliveryTime2);

            }
        }
        // The reset control is offered only when the caller passed an order slot 1; its text is
        // set to "重置" in both branches because the reset handler checks that text.
        if (!TextUtils.isEmpty(orderTime1)) {
            iv_share_tv.setVisibility(View.VISIBLE);
            iv_share_tv.setText("重置");
        } else {
            iv_share_tv.setVisibility(View.GONE);
            iv_share_tv.setText("重置");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The same reading and result writing as the header back arrow, applied to the
            // hardware back key.
            String orderTime1 = orderTimeButton.getText().toString();
            String deliveryTime1 = deliveryTimeButton.getText().toString();
            String orderTime2 = orderTimeButton2.getText().toString();
            String deliveryTime2 = deliveryTimeButton2.getText().toString();
            // 时间已被重置时返回空结果
            if (
                "时间段".equals(orderTime1) && "时间段".equals(deliveryTime1)
            ) {
                // Reached only when slot 1 shows the placeholder on both buttons, so slot 1's keys
                // are written as empty strings.
                if (!TextUtils.isEmpty(orderTime1) && !"时间段".equals(orderTime1)) {
                    intent.putExtra("xdsjVal1", orderTime1);
                } else {
                    intent.putExtra("xdsjVal1", "");
                }
                if (!TextUtils.isEmpty(deliveryTime1) && !"时间段".equals(deliveryTime1)) {
                    intent.putExtra("pssjVal1", deliveryTime1.substring(2));
                    if (deliveryTime1.contains("当日")) {
                        intent.putExtra("delaytime1", "0");
                    } else {
                        intent.putExtra("delaytime1", "1");
                    }
                } else {
                    intent.putExtra("pssjVal1", "");
                }
                if (!TextUtils.isEmpty(orderTime2) && !"时间段".equals(orderTime2)) {
                    intent.putExtra("xdsjVal2", orderTime2);
                } else {
                    intent.putExtra("xdsjVal2", "");
                }
                if (!TextUtils.isEmpty(deliveryTime2) && !"时间段".equals(deliveryTime2)) {
                    intent.putExtra("pssjVal2", deliveryTime2.substring(2));
                    if (deliveryTime2.contains("当日")) {
                        intent.putExtra("delaytime2", "0");
                    } else {
                        intent.putExtra("delaytime2", "1");
                    }
                } else {
                    intent.putExtra("pssjVal2", "");
                }
                // When the reset condition does not hold, no result is set here before the key
                // goes on to the superclass.
                Dpglpssj.this.setResult(200, intent);
                finish();
            }
        }
        // The key is passed to the superclass in every case, including after finish has been
        // called above.
        return super.onKeyDown(keyCode, event);
    }
}
