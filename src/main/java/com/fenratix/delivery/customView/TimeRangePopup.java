/*
 * Builds a bottom popup with a day wheel and start and end hour wheels, and keeps the chosen range
 * as text in selectedTime. The constructor stores hour, then initViews binds the views and
 * setupWheels fills each wheel and sets the first selectedTime. All three wheels share one scroll
 * listener: when the day wheel settles it swaps the hour adapters and resets both hour wheels, and
 * after any wheel settles it rebuilds selectedTime from the current indexes. Hour wheel indexes
 * are offsets from each adapter's first value, so hour is added back whenever today's range is
 * shown.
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
import com.byl.datepicker.wheelview.adapters.ArrayWheelAdapter;
import com.byl.datepicker.wheelview.adapters.NumericWheelAdapter;

/**
 * @Description: 底部时间选择器
 */
public class TimeRangePopup extends PopupWindow {

    Context context;
    private View contentView;
    private LayoutInflater inflater;

    /**
     * The start hour, end hour and day wheels
     */
    WheelView startHourWheel, endHourWheel, dayWheel;
    /**
     * First selectable hour
     */
    int hour;
    private int rangeType = -1;

    ArrayWheelAdapter<String> dayAdapter;
    /**
     * Formatted as day label plus HH:00~HH:00, e.g. 当日09:00~12:00; first set in setupWheels and
     * rebuilt after each settled scroll.
     */
    public String selectedTime;


    /**
     * Public, and given no click listener here.
     */
    public TextView confirmButton;


    /**
     * Day mode (1: tomorrow only, 2: today and tomorrow)
     */
    int dayMode = -1;

    /**
     * event handling
     */
    OnWheelScrollListener wheelListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Only a settled day wheel rebuilds the hour adapters; a settled hour wheel goes
            // straight to the text update below.
            if (wheel.getId() == R.id.jt_mt) {
                if (dayWheel.getCurrentItem() == 0) {
                    // With only 次日 on the day wheel, index 0 is 次日, so the adapters stay as they
                    // are and selectedTime is not updated.
                    if (dayMode == 1) {
                        return;
                    }

                    // Today: start runs from hour to 23 and end from hour to 24, so with hour 9,
                    // start index 0 shows 09 and end index 15 shows 24.
                    NumericWheelAdapter startHourAdapter = new NumericWheelAdapter(context, hour, 23, "%02d");
                    startHourAdapter.setLabel(":00");
                    startHourWheel.setViewAdapter(startHourAdapter);

                    NumericWheelAdapter endHourAdapter = new NumericWheelAdapter(context, hour, 24, "%02d");
                    endHourAdapter.setLabel(":00");
                    endHourWheel.setViewAdapter(endHourAdapter);
                } else if (dayWheel.getCurrentItem() == 1) {
                    // Next day: full ranges from 0, so an index equals the hour it shows.
                    NumericWheelAdapter startHourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
                    startHourAdapter.setLabel(":00");
                    startHourWheel.setViewAdapter(startHourAdapter);

                    NumericWheelAdapter endHourAdapter = new NumericWheelAdapter(context, 0, 24, "%02d");
                    endHourAdapter.setLabel(":00");
                    endHourWheel.setViewAdapter(endHourAdapter);
                }

                // Both hour wheels go back to index 0 so they point at the first value of the new
                // range before selectedTime is built below.
                endHourWheel.setCurrentItem(0);
                startHourWheel.setCurrentItem(0);
            }
            // Indexes are read as hours directly when the hour wheels start at 0, that is for hour
            // 24 or when 次日 is picked.
            if (hour == -1 || hour == 24 || dayWheel.getCurrentItem() != 0) {
                selectedTime = "次日" + ((startHourWheel.getCurrentItem()<10)?"0"+startHourWheel.getCurrentItem():startHourWheel.getCurrentItem())
                        + ":" + "00~"+ ((endHourWheel.getCurrentItem()<10)?"0"+endHourWheel.getCurrentItem():endHourWheel.getCurrentItem()) + ":"
                        + "00";
            } else {
                // Today's wheels start at hour, so each index is offset back: with hour 9, start
                // index 3 and end index 5 give 当日12:00~14:00. Values below 10 get a leading 0.
                selectedTime = "当日" + ((startHourWheel.getCurrentItem() + hour)<10? "0"+(startHourWheel.getCurrentItem() + hour) : (startHourWheel.getCurrentItem() + hour))
                        + ":" + "00~" + ((endHourWheel.getCurrentItem() + hour)<10?("0"+(endHourWheel.getCurrentItem() + hour)):(endHourWheel.getCurrentItem() + hour))
                        + ":" + "00";
            }

        }

    };

    /**
     * Initialize controls
     */
    public TimeRangePopup(Context context, int hour, int rangeType) {
        // hour is the first selectable hour today. -1 and 24 make both hour wheels start at 0, and
        // 24 also leaves only 次日 on the day wheel. -1 is kept as 0, so today's hours run from 00.
        this.context = context;
        this.hour = hour == -1 ? 0 : hour;
        this.rangeType = rangeType;
        // Runs last because setupWheels reads hour.
        initViews();
    }

    /**
     * Initialization control
     */
    private void initViews() {

        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.wheel_date_picker_new, null);
        // Cancel only dismisses; the confirm view is left for the caller.
        TextView cancel = (TextView) contentView.findViewById(R.id.quxiao);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        startHourWheel = (WheelView) contentView.findViewById(R.id.time);
        endHourWheel = (WheelView) contentView.findViewById(R.id.time1);
        confirmButton = (TextView) contentView.findViewById(R.id.queding);

        dayWheel = (WheelView) contentView.findViewById(R.id.jt_mt);
        setupWheels();
    }


    /**
     * Set the wheel control
     */
    private void setupWheels() {
        String[] dayNames = {"当日", "次日"}; //简单数据
        String[] nextDayOnly = {"次日"};

        // day
        if (hour == 24) {
            // Hour 24 leaves no hour today, so the day wheel holds only 次日 and dayMode becomes 1.
            dayAdapter = new ArrayWheelAdapter<String>(context, nextDayOnly);
            dayMode = 1;
            selectedTime = "次日00:00~00:00";
        } else {
            dayAdapter = new ArrayWheelAdapter<String>(context, dayNames);
            // Start and end both show the first hour, e.g. hour 7 gives 当日07:00~07:00, which
            // matches index 0 on both hour wheels.
            selectedTime = "当日" + ((hour<10)?"0"+hour:hour) + ":" + "00~" + ((hour<10)?"0"+hour:hour) + ":" + "00";
            dayMode = 2;
        }

        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.addScrollingListener(wheelListener);


        // start hour
        NumericWheelAdapter startHourAdapter;
        // Starting at 0 keeps index and hour equal, and the 次日 text in the listener depends on
        // that.
        if (hour == -1 || hour == 24) {
            startHourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
            startHourAdapter.setLabel(":00");
        } else {
            startHourAdapter = new NumericWheelAdapter(context, hour, 23, "%02d");
            startHourAdapter.setLabel(":00");
        }
        startHourWheel.setViewAdapter(startHourAdapter);
        startHourWheel.addScrollingListener(wheelListener);


        // end hour
        NumericWheelAdapter endHourAdapter;
        if (hour == -1 || hour == 24) {
            endHourAdapter = new NumericWheelAdapter(context, 0, 24, "%02d");
            endHourAdapter.setLabel(":00");
        } else {
            // End runs to 24 so a range can close at midnight, one entry longer than the start
            // wheel.
            endHourAdapter = new NumericWheelAdapter(context, hour, 24, "%02d");
            endHourAdapter.setLabel(":00");
        }
        endHourWheel.setViewAdapter(endHourAdapter);
        endHourWheel.addScrollingListener(wheelListener);

        startHourWheel.setVisibleItems(7);
        endHourWheel.setVisibleItems(7);
        dayWheel.setVisibleItems(7);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        setBackgroundDrawable(dw);
        setFocusable(true);
    }
}
