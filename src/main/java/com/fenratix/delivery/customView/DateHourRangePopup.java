/*
 * Bottom popup that lets the user pick a date and a start and end time on seven wheels, and builds
 * the chosen time span as text. The constructor parses a fixed-width date string, inflates the
 * layout, then gives each wheel a numeric adapter and a starting item. All wheels share one scroll
 * listener. Whenever any wheel stops, that listener refits the day wheel after a year or month
 * change, moves the end hour off the start hour, and rewrites selectedRange. The caller reads
 * selectedRange and handles confirmButton itself.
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

import java.util.Calendar;

/**
 * 选择日期与时间段
 */
public class DateHourRangePopup extends PopupWindow {
    /**
     * Span text such as "09:30~21:00". It stays null until some wheel finishes a scroll, because
     * only the scroll listener assigns it.
     */
    public String selectedRange;
    /**
     * No click listener is set on this button here; it is public so the owner can attach one.
     */
    public TextView confirmButton;
    WheelView yearWheel;
    WheelView monthWheel;
    WheelView dayWheel;
    WheelView startHourWheel;
    WheelView startMinuteWheel;
    WheelView endHourWheel;
    /**
     * First year on the year wheel, taken from the calendar's current year; the year wheel's item
     * index is added to it to get the chosen year.
     */
    int baseYear;
    /**
     * One listener serves all seven wheels, so each stop re-reads every wheel, not only the one
     * that moved.
     */
    OnWheelScrollListener wheelListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheelView) {

        }



        /**
         * 拨轮停止滚动结束触发
         */
        @Override
        public void onScrollingFinished(WheelView wheelView) {
            int year = baseYear + yearWheel.getCurrentItem();
            // Month and day wheels are zero-based, so one is added to the item index; item 0 of
            // the month wheel is month 1.
            int month = monthWheel.getCurrentItem() + 1;
            String temp =
                    (baseYear + yearWheel.getCurrentItem())
                            + "-"
                            + ((monthWheel.getCurrentItem() + 1) < 10 ? "0" + (monthWheel.getCurrentItem() + 1) : (monthWheel
                            .getCurrentItem() + 1))
                            + "-"
                            + ((dayWheel.getCurrentItem() + 1) < 10 ? "0" + (dayWheel.getCurrentItem() + 1) : (dayWheel
                            .getCurrentItem() + 1)) + "\t" + startHourWheel.getCurrentItem() + ":"
                            + startMinuteWheel.getCurrentItem();


            // A year or month change refits the day wheel to that month's length.
            if (wheelView == yearWheel || wheelView == monthWheel) {
                // The day adapter is rebuilt with the new month's length; for example, month 2 of
                // a year divisible by 4 gives days 01 to 29.
                NumericWheelAdapter dayAdapter = new NumericWheelAdapter(context, 1, daysInMonth(year, month), "%02d");
                dayAdapter.setLabel("日");
                dayWheel.setViewAdapter(dayAdapter);
                // Clamps the kept day index to the new last item. Day 31 (item 30) moved into a
                // 30-day month becomes min(30, 29) = item 29, which is day 30.
                dayWheel.setCurrentItem(Math.min(dayWheel.getCurrentItem(), daysInMonth(year, month) - 1));
            }

            // When the start and end hour wheels rest on the same item, the end wheel steps on
            // one item before the range is built, e.g. 9 and 9 give "09:00~10:00".
            if (startHourWheel.getCurrentItem() == endHourWheel.getCurrentItem()) {
                endHourWheel.setCurrentItem(endHourWheel.getCurrentItem() + 1);
            }

            // Hours are zero-padded to two digits and minutes are the tens of the minute wheels.
            // Example: 9, 3 and 21, 0 give "09:30~21:00".
            selectedRange = (startHourWheel.getCurrentItem() < 10 ? "0" + startHourWheel.getCurrentItem() : startHourWheel.getCurrentItem())
                    + ":" + startMinuteWheel.getCurrentItem() + "0~" +
                    (endHourWheel.getCurrentItem() < 10 ? "0" + endHourWheel.getCurrentItem() : endHourWheel.getCurrentItem())
                    + ":" + endMinuteWheel.getCurrentItem() + "0";
        }
    };
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int currentMonth;
    private WheelView endMinuteWheel;
    private WheelView secondWheel;
    private Context context;
    private int[] initialParts;
    //基本的日期
    private String initialDate;
    private LayoutInflater inflater;
    private View contentView;

    /**
     * 选择日期与时间段构造器
     */
    public DateHourRangePopup(Context context, String initialDate, int startHour, int startMinute, int endHour, int endMinute) {
        this.context = context;
        this.initialDate = initialDate;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        parseDateParts();
        initViews();
    }

    /**
     * 指定年月中有多少天
     */
    private int daysInMonth(int theYear, int theMonth) {
        // Any year divisible by 4 counts as leap here, so month 2 gets 29 days then and 28
        // otherwise. Months 1, 3, 5, 7, 8, 10 and 12 get 31, and every other value, including
        // numbers outside 1 to 12, falls to 30.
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

    /**
     * 初始化日期对象
     */
    private void parseDateParts() {
        // Splits initialDate at fixed offsets into a 4-digit year followed by five 2-digit fields,
        // so it needs at least 14 characters. A shorter string throws
        // StringIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
        initialParts = new int[6];
        initialParts[0] = Integer.valueOf(initialDate.substring(0, 4));
        initialParts[1] = Integer.valueOf(initialDate.substring(4, 6));
        initialParts[2] = Integer.valueOf(initialDate.substring(6, 8));
        initialParts[3] = Integer.valueOf(initialDate.substring(8, 10));
        initialParts[4] = Integer.valueOf(initialDate.substring(10, 12));
        initialParts[5] = Integer.valueOf(initialDate.substring(12, 14));

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        inflater = LayoutInflater.from(context);
        //加载底部弹窗的布局文件为view
        contentView = inflater.inflate(R.layout.wheel_date_picker, null);
        TextView cancelButton;

        //取消按钮
        cancelButton = (TextView) contentView.findViewById(R.id.quxiao);
        // The listener only keeps this popup and dismisses it on click.
        cancelButton.setOnClickListener(new DateHourRangeCancelListener(this));

        yearWheel = (WheelView) contentView.findViewById(R.id.year);
        monthWheel = (WheelView) contentView.findViewById(R.id.month);
        dayWheel = (WheelView) contentView.findViewById(R.id.day);
        // The layout's time/min and time1/min1 wheels serve as start hour/minute and end
        // hour/minute.
        startHourWheel = (WheelView) contentView.findViewById(R.id.time);
        startMinuteWheel = (WheelView) contentView.findViewById(R.id.min);
        endHourWheel = (WheelView) contentView.findViewById(R.id.time1);
        endMinuteWheel = (WheelView) contentView.findViewById(R.id.min1);
        secondWheel = (WheelView) contentView.findViewById(R.id.sec);
        //确定按钮
        confirmButton = (TextView) contentView.findViewById(R.id.queding);
        // The layout also holds a seconds wheel, which this popup hides and never fills.
        secondWheel.setVisibility(View.GONE);
        setupWheels();
    }

    /**
     * 初始化滚动选择
     */
    private void setupWheels() {
        Calendar calendar = Calendar.getInstance();
        baseYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        // Eleven years: the current one and the ten after it.
        NumericWheelAdapter wheelYearAdapter = new NumericWheelAdapter(context, baseYear, baseYear + 10);
        wheelYearAdapter.setLabel("年");
        yearWheel.setViewAdapter(wheelYearAdapter);
        yearWheel.addScrollingListener(wheelListener);
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
        monthAdapter.setLabel("月");
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.addScrollingListener(wheelListener);
        // The day count comes from the initial month here, and from the chosen month after a
        // year or month scroll.
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(context, 1, daysInMonth(initialParts[0], initialParts[1]), "%02d");
        dayAdapter.setLabel("日");
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.addScrollingListener(wheelListener);
        // Start hours run 0 to 23 and end hours 0 to 24, so the end wheel has room for the
        // one-item step the listener makes when both hours match.
        NumericWheelAdapter startHourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
        startHourAdapter.setLabel(":00");
        startHourWheel.setViewAdapter(startHourAdapter);
        startHourWheel.addScrollingListener(wheelListener);

        NumericWheelAdapter endHourAdapter = new NumericWheelAdapter(context, 0, 24, "%02d");
        endHourAdapter.setLabel(":00");
        endHourWheel.setViewAdapter(endHourAdapter);
        endHourWheel.addScrollingListener(wheelListener);

        // Minute wheels hold items 0 to 5, and the "%2d0" format appends a zero, so item 3 reads
        // 30. The item index is therefore the tens digit of the minute.
        NumericWheelAdapter startMinuteAdapter = new NumericWheelAdapter(context, 0, 5, "%2d0");
        startMinuteAdapter.setLabel("分");
        startMinuteWheel.setViewAdapter(startMinuteAdapter);
        startMinuteWheel.addScrollingListener(wheelListener);

        NumericWheelAdapter endMinuteAdapter = new NumericWheelAdapter(context, 0, 5, "%2d0");
        endMinuteAdapter.setLabel("分");
        endMinuteWheel.setViewAdapter(endMinuteAdapter);
        endMinuteWheel.addScrollingListener(wheelListener);

        // Wheel items are offsets: the year minus baseYear, and the month and day minus one. The
        // initial year must therefore fall within the eleven years on the wheel.
        yearWheel.setCurrentItem(initialParts[0] - baseYear);
        monthWheel.setCurrentItem(initialParts[1] - 1);
        dayWheel.setCurrentItem(initialParts[2] - 1);
        //初始化时
        if (startHour != -1) {
            startHourWheel.setCurrentItem(startHour);
        } else {
            startHourWheel.setCurrentItem(9);
        }
        //初始化分
        if (startMinute != -1) {
            startMinuteWheel.setCurrentItem(startMinute);
        } else {
            startMinuteWheel.setCurrentItem(0);
        }
        //初始化结束时间-时
        if (endHour != -1) {
            endHourWheel.setCurrentItem(endHour);
        } else {
            endHourWheel.setCurrentItem(21);
        }
        //初始化结束时间-分
        if (endMinute != -1) {
            endMinuteWheel.setCurrentItem(endMinute);
        } else {
            endMinuteWheel.setCurrentItem(0);
        }

        yearWheel.setVisibleItems(7);
        monthWheel.setVisibleItems(7);
        dayWheel.setVisibleItems(7);
        startHourWheel.setVisibleItems(7);
        startMinuteWheel.setVisibleItems(7);
        endHourWheel.setVisibleItems(7);
        endMinuteWheel.setVisibleItems(7);

        // The inflated view fills the popup's width and sizes to its content height on a white
        // background; the popup is focusable, so it takes focus when shown.
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
    }
}
