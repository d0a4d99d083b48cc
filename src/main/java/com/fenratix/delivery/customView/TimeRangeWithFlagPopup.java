/*
 * Bottom popup for choosing a day and start and end hours, where rangeType can restrict the day
 * wheel to 次日 while the hour wheels still begin at hour. The constructor stores hour and
 * rangeType, initViews binds the views, and setupWheels fills the wheels and the first
 * selectedTime. One listener serves all three wheels: a settled day wheel swaps the hour adapters
 * and resets both hour wheels to index 0, and any settled wheel then rebuilds selectedTime. Its
 * text branch follows the same split as setupWheels, so both must change together.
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
 * @Description: 底部时间选择器，传入时间段
 */
public class TimeRangeWithFlagPopup extends PopupWindow {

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
    /**
     * Any value other than 0 makes setupWheels offer only 次日 and makes the listener build 次日 text.
     */
    int rangeType = -1;

    ArrayWheelAdapter<String> dayAdapter;
    /**
     * Day label plus HH:00~HH:00; set in setupWheels and rebuilt after each settled scroll.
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
            if (wheel.getId() == R.id.jt_mt) {
                if (dayWheel.getCurrentItem() == 0) {
                    // In mode 1 index 0 is 次日, so the adapters stay and selectedTime is not
                    // updated by a day wheel scroll.
                    if (dayMode == 1) {
                        return;
                    }

                    // Today: start runs from hour to 23 and end from hour to 24, so an index is an
                    // offset from hour.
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

                // Both hour wheels go back to index 0, the first value of the new range, before
                // the text is built.
                endHourWheel.setCurrentItem(0);
                startHourWheel.setCurrentItem(0);
            }
            // Every case except today with rangeType 0 and an hour below 24 produces 次日 text.
            if (hour == -1 || hour == 24 || dayWheel.getCurrentItem() != 0 || rangeType!=0) {
                // Day wheel limited by rangeType while the hour wheels still start at hour, so
                // indexes are offset back: with hour 18, start index 2 and end index 4 give
                // 次日20:00~22:00.
                if(hour!=24 && dayMode==1){
                    selectedTime = "次日" + ((startHourWheel.getCurrentItem()+hour<10)?"0"+(startHourWheel.getCurrentItem()+hour):(startHourWheel.getCurrentItem()+hour))
                            + ":" + "00~" + ((endHourWheel.getCurrentItem()+hour<10)? "0"+(endHourWheel.getCurrentItem()+hour):(endHourWheel.getCurrentItem()+hour))
                            + ":" + "00";
                }else{
                    // Hour wheels start at 0 here (hour 24, or 次日 picked in mode 2), so indexes
                    // are hours; values below 10 get a leading 0.
                    selectedTime = "次日" + ((startHourWheel.getCurrentItem()<10)?"0"+startHourWheel.getCurrentItem():startHourWheel.getCurrentItem())
                            + ":" + "00~"+ ((endHourWheel.getCurrentItem()<10)?"0"+endHourWheel.getCurrentItem():endHourWheel.getCurrentItem()) + ":"
                            + "00";
                }
            } else {
                // Today with rangeType 0: with hour 9, start index 3 and end index 5 give
                // 当日12:00~14:00.
                selectedTime = "当日" + ((startHourWheel.getCurrentItem() + hour)<10? "0"+(startHourWheel.getCurrentItem() + hour) : (startHourWheel.getCurrentItem() + hour))
                        + ":" + "00~" + ((endHourWheel.getCurrentItem() + hour)<10?("0"+(endHourWheel.getCurrentItem() + hour)):(endHourWheel.getCurrentItem() + hour))
                        + ":" + "00";
            }

        }

    };

    /**
     * Initialize controls
     */
    public TimeRangeWithFlagPopup(Context context, int hour, int rangeType) {
        // hour is the first selectable hour. -1 and 24 make the hour wheels start at 0, and -1 is
        // kept as 0. rangeType other than 0, like hour 24, limits the day wheel to 次日.
        this.context = context;
        this.hour = hour == -1 ? 0 : hour;
        this.rangeType = rangeType;
        // Runs last because setupWheels reads hour and rangeType.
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
        if(hour==24 || rangeType!=0){
            // Mode 1 even when hour is below 24. The hour wheels below still start at hour in that
            // case, and so does the range.
            dayAdapter = new ArrayWheelAdapter<String>(context, nextDayOnly);
            dayMode = 1;
            // Both ends start at the first selectable hour, matching index 0: hour 24 gives
            // 次日00:00~00:00 and hour 18 gives 次日18:00~18:00.
            selectedTime = hour == 24 ? "次日00:00~00:00"
                    : "次日" + ((hour<10)?"0"+hour:hour) + ":" + "00~" + ((hour<10)?"0"+hour:hour) + ":" + "00";
        }else{
            dayAdapter = new ArrayWheelAdapter<String>(context, dayNames);
            // Today mode: with hour 7 this gives 当日07:00~07:00, matching index 0 on both hour
            // wheels.
            selectedTime = "当日" + ((hour<10)?"0"+hour:hour) + ":" + "00~" + ((hour<10)?"0"+hour:hour) + ":" + "00";
            dayMode = 2;
        }

        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.addScrollingListener(wheelListener);


        // start hour
        NumericWheelAdapter startHourAdapter;
        // Starting at 0 keeps index and hour equal for the plain 次日 branch of the listener.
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
