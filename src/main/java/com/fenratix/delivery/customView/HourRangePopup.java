/*
 * Popup for picking a whole-hour span on two wheels, one for the start hour and one for the end
 * hour. It inflates the same wheel layout as the date-and-range popup but fills only the two hour
 * wheels and presets them from the constructor. It rewrites selectedRange whenever either wheel
 * stops scrolling. The caller attaches its own handler to confirmButton and reads selectedRange.
 */
package com.fenratix.delivery.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapters.NumericWheelAdapter;

public class HourRangePopup extends PopupWindow {
    /**
     * Stays null until a wheel finishes a scroll; the scroll listener is its only writer.
     */
    public String selectedRange;
    public TextView confirmButton;
    WheelView startHourWheel;
    WheelView endHourWheel;
    OnWheelScrollListener wheelListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheelView) {

        }

        @Override
        public void onScrollingFinished(WheelView wheelView) {
            // Hours are zero-padded and minutes are fixed at 00. For example, items 8 and 18 give
            // "08:00~18:00", and the end wheel's item 24 gives "24:00".
            selectedRange = (startHourWheel.getCurrentItem() < 10 ? "0" + startHourWheel.getCurrentItem() : startHourWheel.getCurrentItem())
                    + ":" + "00~" +
                    (endHourWheel.getCurrentItem() < 10 ? "0" + endHourWheel.getCurrentItem() : endHourWheel.getCurrentItem())
                    + ":" + "00";
        }
    };
    private int startHour;
    private int endHour;
    private Context context;
    private LayoutInflater inflater;
    private View contentView;


    public HourRangePopup(Context context, int startHour, int endHour) {
        this.context = context;
        this.startHour = startHour;
        this.endHour = endHour;

        initViews();
    }


    private void initViews() {
        inflater = LayoutInflater.from(context);
        // Of this layout's wheels, only the two hour wheels are looked up and filled here.
        contentView = inflater.inflate(R.layout.wheel_date_picker, null);
        TextView cancelButton;

        cancelButton = (TextView) contentView.findViewById(R.id.quxiao);
        cancelButton.setOnClickListener(new HourRangeCancelListener(this));

        startHourWheel = (WheelView) contentView.findViewById(R.id.time);
        endHourWheel = (WheelView) contentView.findViewById(R.id.time1);

        confirmButton = (TextView) contentView.findViewById(R.id.queding);

        setupWheels();
    }


    private void setupWheels() {

        NumericWheelAdapter startHourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
        startHourAdapter.setLabel(":00");
        startHourWheel.setViewAdapter(startHourAdapter);
        startHourWheel.addScrollingListener(wheelListener);

        // End hours run to 24, one item past the start wheel's 23.
        NumericWheelAdapter endHourAdapter = new NumericWheelAdapter(context, 0, 24, "%02d");
        endHourAdapter.setLabel(":00");
        endHourWheel.setViewAdapter(endHourAdapter);
        endHourWheel.addScrollingListener(wheelListener);

        //初始化时
        if (startHour != -1) {
            startHourWheel.setCurrentItem(startHour);
        } else {
            startHourWheel.setCurrentItem(9);
        }

        //初始化结束时间-时
        if (endHour != -1) {
            endHourWheel.setCurrentItem(endHour);
        } else {
            endHourWheel.setCurrentItem(21);
        }

        startHourWheel.setVisibleItems(7);
        endHourWheel.setVisibleItems(7);

        // Full width, content height, white background and focusable, the same as the other
        // popups.
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);

    }

}
