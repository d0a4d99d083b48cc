/*
 * Popup with year, month, day, hour and minute wheels that lets the user pick a moment from a
 * given start onward, with minutes in steps of ten. The start, parsed from a fixed-width string,
 * sets each wheel's lowest value while every field above it still equals the start. Once a field
 * moves past the start, the wheels below it open to their full ranges. Each wheel has a parallel
 * list that maps item index to real value. The shared scroll listener rebuilds the wheels below
 * the moved one, resets them to their first item, and callers read the public selected fields.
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

import java.util.ArrayList;

/**
 * 选择日期时间弹窗
 */
public class DateTimePickerPopup extends PopupWindow {

    /**
     * Each list holds the real values behind its wheel's items in order, so get(index) turns a
     * wheel position into a value. The lists are cleared and refilled together with their
     * adapters.
     */
    public ArrayList<Integer> yearItems = new ArrayList<>();
    public ArrayList<Integer> monthItems = new ArrayList<>();
    public ArrayList<Integer> dayItems = new ArrayList<>();
    public ArrayList<Integer> hourItems = new ArrayList<>();
    public ArrayList<Integer> minuteItems = new ArrayList<>();
    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;
    public WheelView hourWheel;
    public WheelView minuteWheel;
    /**
     * The chosen values, with minutes stored as 0, 10 … 50. Each rebuild sets the fields for the
     * wheels it resets, and the listener sets the field of the wheel that moved.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;
    public int selectedHour;
    public int selectedMinute;
    public TextView confirmButton;
    OnWheelScrollListener wheelListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheelView) {

        }

        @Override
        public void onScrollingFinished(WheelView wheelView) {
            // Back on the starting year, every wheel is restored to its starting limits; any other
            // year opens months 1 to 12 and resets everything below.
            if (wheelView == yearWheel) {
                selectedYear = yearItems.get(yearWheel.getCurrentItem());
                if (selectedYear == initialParts[0]) {
                    rebuildFromYear();
                } else {
                    rebuildFromMonth();
                }
            }
            if (wheelView == monthWheel) {
                selectedMonth = monthItems.get(monthWheel.getCurrentItem());
                // Only the starting year and month together bring back the starting limits; any
                // other month opens that month's full days from 1.
                if (selectedYear == initialParts[0] && selectedMonth == initialParts[1]) {
                    rebuildFromYear();
                } else {
                    rebuildFromDay();
                }
            }
            // The day and hour branches follow the same rule one level down: matching every
            // leading field of the start restores the starting limits, and anything else opens the
            // next wheels' full ranges.
            if (wheelView == dayWheel) {
                selectedDay = dayItems.get(dayWheel.getCurrentItem());
                if (selectedYear == initialParts[0]
                        && selectedMonth == initialParts[1]
                        && selectedDay == initialParts[2]) {
                    rebuildFromYear();
                } else {
                    rebuildFromHour();
                }
            }
            if (wheelView == hourWheel) {
                selectedHour = hourItems.get(hourWheel.getCurrentItem());
                if (selectedYear == initialParts[0]
                        && selectedMonth == initialParts[1]
                        && selectedDay == initialParts[2]
                        && selectedHour == initialParts[3]) {
                    rebuildFromYear();
                } else {
                    rebuildFromMinute();
                }
            }
            if (wheelView == minuteWheel) {
                // Minutes have no wheel below them, so only the value is recorded.
                selectedMinute = minuteItems.get(minuteWheel.getCurrentItem());
            }
        }
    };
    private NumericWheelAdapter yearAdapter;
    private NumericWheelAdapter monthAdapter;
    private NumericWheelAdapter dayAdapter;
    private NumericWheelAdapter hourAdapter;
    private NumericWheelAdapter minuteAdapter;
    //Context
    private Context context;
    //基础的日期
    private String initialDate;
    //提示语
    private String tipText;
    //保存基础的日期
    int[] initialParts;
    /**
     * Lower limits copied from the start. The month, day, hour and minute limits apply only while
     * the fields above them equal the start.
     */
    private int minYear;
    private int minMonth;
    private int minDay;
    private int minHour;
    private int minMinute;


    //一些视图
    private LayoutInflater inflater;
    private View contentView;

    public DateTimePickerPopup(Context context, String initialDate, String tipText) {
        this.context = context;
        this.initialDate = initialDate;
        this.tipText = tipText;
        // Must run before initViews, whose first rebuild reads the min fields to set every wheel's
        // range.
        parseInitialDate();
        initViews();
    }

    /**
     * 这个月有多少天
     */
    private int daysInMonth(int theYear, int theMonth) {
        // Same month-length rule as the date-and-range popup: years divisible by 4 get a 29-day
        // month 2, and unlisted month numbers get 30 days.
        boolean leapYear = (theYear % 4 == 0);
        int dayOfMonth;
        switch (theMonth) {
            case 2:
                dayOfMonth = leapYear ? 29 : 28;
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                dayOfMonth = 31;
                break;
            default:
                dayOfMonth = 30;
                break;
        }
        return dayOfMonth;
    }

    private void parseInitialDate() {
        initialParts = new int[5];
        // Fixed offsets 0–4, 4–6, 6–8, 8–10 and 10–12. A string shorter than 12 characters throws
        // StringIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
        initialParts[0] = Integer.valueOf(initialDate.substring(0, 4));
        initialParts[1] = Integer.valueOf(initialDate.substring(4, 6));
        initialParts[2] = Integer.valueOf(initialDate.substring(6, 8));
        initialParts[3] = Integer.valueOf(initialDate.substring(8, 10));
        initialParts[4] = Integer.valueOf(initialDate.substring(10, 12));
        minYear = initialParts[0];
        minMonth = initialParts[1];
        minDay = initialParts[2];
        minHour = initialParts[3];
        minMinute = initialParts[4];
    }

    private void initViews() {
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.wheel_date_picker_good_red, null);
        TextView cancelButton, tipTextView;
        cancelButton = (TextView) contentView.findViewById(R.id.quxiao);
        tipTextView = (TextView) contentView.findViewById(R.id.redTipTextView);
        tipTextView.setText(this.tipText);
        cancelButton.setOnClickListener(new DateTimePickerCancelListener());
        yearWheel = (WheelView) contentView.findViewById(R.id.year);
        monthWheel = (WheelView) contentView.findViewById(R.id.month);
        dayWheel = (WheelView) contentView.findViewById(R.id.day);
        hourWheel = (WheelView) contentView.findViewById(R.id.hour);
        minuteWheel = (WheelView) contentView.findViewById(R.id.minute);
        confirmButton = (TextView) contentView.findViewById(R.id.queding);
        // Adapters, lists and selected values are all filled before setupWheels attaches the
        // scroll listener.
        rebuildFromYear();
        setupWheels();
    }

    /**
     * 初始化轮盘
     */
    private void setupWheels() {
        yearWheel.setVisibleItems(7);
        monthWheel.setVisibleItems(7);
        dayWheel.setVisibleItems(7);
        hourWheel.setVisibleItems(7);
        minuteWheel.setVisibleItems(7);
        yearWheel.addScrollingListener(wheelListener);
        monthWheel.addScrollingListener(wheelListener);
        dayWheel.addScrollingListener(wheelListener);
        hourWheel.addScrollingListener(wheelListener);
        minuteWheel.addScrollingListener(wheelListener);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
    }

    /**
     * 从年重建
     */
    final void rebuildFromYear() {
        // All five lists are cleared because every wheel is rebuilt from its starting limit.
        yearItems.clear();
        monthItems.clear();
        dayItems.clear();
        hourItems.clear();
        minuteItems.clear();
        // The year wheel spans only the starting year and the one after it.
        yearAdapter = new NumericWheelAdapter(context, minYear, minYear + 1);
        yearAdapter.setLabel("年");
        yearWheel.setViewAdapter(yearAdapter);
        for (int i = minYear; i <= minYear + 1; i++) {
            yearItems.add(i);
        }

        monthAdapter = new NumericWheelAdapter(context, minMonth, 12, "%02d");
        monthAdapter.setLabel("月");
        monthWheel.setViewAdapter(monthAdapter);
        for (int i = minMonth; i <= 12; i++) {
            monthItems.add(i);
        }

        // Days run from the starting day to the end of the starting month; a start on day 28 of a
        // 30-day month gives 28, 29 and 30.
        dayAdapter = new NumericWheelAdapter(context, minDay, daysInMonth(minYear, minMonth), "%02d");
        dayAdapter.setLabel("日");
        dayWheel.setViewAdapter(dayAdapter);
        for (int i = minDay; i <= daysInMonth(minYear, minMonth); i++) {
            dayItems.add(i);
        }

        hourAdapter = new NumericWheelAdapter(context, minHour, 23, "%02d");
        hourAdapter.setLabel("时");
        hourWheel.setViewAdapter(hourAdapter);
        for (int i = minHour; i <= 23; i++) {
            hourItems.add(i);
        }

        // The starting minute is rounded down to the ten: a minute of 37 gives items 3 to 5, shown
        // and stored as 30, 40 and 50.
        minuteAdapter = new NumericWheelAdapter(context, minMinute / 10, 5, "%2d0");
        minuteAdapter.setLabel("分");
        minuteWheel.setViewAdapter(minuteAdapter);
        for (int i = minMinute / 10; i <= 5; i++) {
            minuteItems.add(i * 10);
        }

        // Every wheel goes to item 0, which is its starting limit, so the selection equals the
        // start with minutes rounded down to the ten.
        yearWheel.setCurrentItem(0);
        monthWheel.setCurrentItem(0);
        dayWheel.setCurrentItem(0);
        hourWheel.setCurrentItem(0);
        minuteWheel.setCurrentItem(0);
        selectedYear = yearItems.get(yearWheel.getCurrentItem());
        selectedMonth = monthItems.get(monthWheel.getCurrentItem());
        selectedDay = dayItems.get(dayWheel.getCurrentItem());
        selectedHour = hourItems.get(hourWheel.getCurrentItem());
        selectedMinute = minuteItems.get(minuteWheel.getCurrentItem());
    }

    /**
     * 从月重建
     */
    final void rebuildFromMonth() {
        monthItems.clear();
        dayItems.clear();
        hourItems.clear();
        minuteItems.clear();
        // Past the starting year, months open to the full 1 to 12, and the hour and minute wheels
        // below open fully too.
        monthAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
        monthAdapter.setLabel("月");
        monthWheel.setViewAdapter(monthAdapter);
        for (int i = 1; i <= 12; i++) {
            monthItems.add(i);
        }

        // Days of January, the month the month wheel is reset to below.
        dayAdapter = new NumericWheelAdapter(context, 1, daysInMonth(selectedYear, 1), "%02d");
        dayAdapter.setLabel("日");
        dayWheel.setViewAdapter(dayAdapter);
        for (int i = 1; i <= daysInMonth(selectedYear, 1); i++) {
            dayItems.add(i);
        }

        hourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
        hourAdapter.setLabel("时");
        hourWheel.setViewAdapter(hourAdapter);
        for (int i = 0; i <= 23; i++) {
            hourItems.add(i);
        }

        minuteAdapter = new NumericWheelAdapter(context, 0, 5, "%2d0");
        minuteAdapter.setLabel("分");
        minuteWheel.setViewAdapter(minuteAdapter);
        for (int i = 0; i <= 5; i++) {
            minuteItems.add(i * 10);
        }

        // The year wheel keeps the user's choice; only the wheels below it reset to item 0, that
        // is month 1, day 1, 00:00.
        monthWheel.setCurrentItem(0);
        dayWheel.setCurrentItem(0);
        hourWheel.setCurrentItem(0);
        minuteWheel.setCurrentItem(0);
        selectedMonth = monthItems.get(monthWheel.getCurrentItem());
        selectedDay = dayItems.get(dayWheel.getCurrentItem());
        selectedHour = hourItems.get(hourWheel.getCurrentItem());
        selectedMinute = minuteItems.get(minuteWheel.getCurrentItem());
    }

    /**
     * 日重构
     */
    final void rebuildFromDay() {
        // Year and month are kept, and the day count follows the selected month.
        dayItems.clear();
        hourItems.clear();
        minuteItems.clear();
        // For example, month 2 of a year divisible by 4 gives days 1 to 29.
        dayAdapter = new NumericWheelAdapter(context, 1, daysInMonth(selectedYear, selectedMonth), "%02d");
        dayAdapter.setLabel("日");
        dayWheel.setViewAdapter(dayAdapter);
        for (int i = 1; i <= daysInMonth(selectedYear, selectedMonth); i++) {
            dayItems.add(i);
        }

        hourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
        hourAdapter.setLabel("时");
        hourWheel.setViewAdapter(hourAdapter);
        for (int i = 0; i <= 23; i++) {
            hourItems.add(i);
        }

        minuteAdapter = new NumericWheelAdapter(context, 0, 5, "%2d0");
        minuteAdapter.setLabel("分");
        minuteWheel.setViewAdapter(minuteAdapter);
        for (int i = 0; i <= 5; i++) {
            minuteItems.add(i * 10);
        }

        dayWheel.setCurrentItem(0);
        hourWheel.setCurrentItem(0);
        minuteWheel.setCurrentItem(0);
        selectedDay = dayItems.get(dayWheel.getCurrentItem());
        selectedHour = hourItems.get(hourWheel.getCurrentItem());
        selectedMinute = minuteItems.get(minuteWheel.getCurrentItem());
    }

    /**
     * 时重建
     */
    final void rebuildFromHour() {
        // Hours and minutes open fully because the chosen day is not the start's day.
        hourItems.clear();
        minuteItems.clear();
        hourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
        hourAdapter.setLabel("时");
        hourWheel.setViewAdapter(hourAdapter);
        for (int i = 0; i <= 23; i++) {
            hourItems.add(i);
        }
        minuteAdapter = new NumericWheelAdapter(context, 0, 5, "%2d0");
        minuteAdapter.setLabel("分");
        minuteWheel.setViewAdapter(minuteAdapter);
        for (int i = 0; i <= 5; i++) {
            minuteItems.add(i * 10);
        }
        hourWheel.setCurrentItem(0);
        minuteWheel.setCurrentItem(0);
        selectedHour = hourItems.get(hourWheel.getCurrentItem());
        selectedMinute = minuteItems.get(minuteWheel.getCurrentItem());
    }

    /**
     * 分钟重建
     */
    final void rebuildFromMinute() {
        // Minutes open to the full 0 to 50 because the chosen hour is not the start's hour.
        minuteItems.clear();
        minuteAdapter = new NumericWheelAdapter(context, 0, 5, "%2d0");
        minuteAdapter.setLabel("分");
        minuteWheel.setViewAdapter(minuteAdapter);
        for (int i = 0; i <= 5; i++) {
            minuteItems.add(i * 10);
        }
        minuteWheel.setCurrentItem(0);
        selectedMinute = minuteItems.get(minuteWheel.getCurrentItem());
    }

    /**
     * 取消操作监听器
     */
    class DateTimePickerCancelListener implements View.OnClickListener {
        /**
         * Closes the enclosing popup without changing the selected values.
         */
        @Override
        public void onClick(View view) {
            dismiss();
        }
    }
}
