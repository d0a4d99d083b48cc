/*
 * Offers year, month and day wheels limited to the span from a start date to today, and writes the
 * pick as a yyyy-MM-dd string. The constructor parses both date strings before building views,
 * since setupWheels needs the start fields for the year range; the wheels open on today. When any
 * wheel stops scrolling, scrollListener turns wheel indices into a month and day by adding the
 * first value of the current adapter. updateWheels then rebuilds the wheels below the moved one
 * and stores the result in selectedDate.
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

public class DatePickerPopup extends PopupWindow {
    private LayoutInflater inflater;
    private View contentView;
    private Context context;
    private String startDate;
    int startYear;
    int startMonth;
    int startDay;
    WheelView yearWheel;
    WheelView monthWheel;
    WheelView dayWheel;

    /**
     * Today's date from Calendar, with the month made 1-based; these are set in setupWheels.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int endYear;
    private int endMonth;
    private int endDay;
    /**
     * Field initializers run before the constructor body, while currentMonth and currentDay are
     * still 0, so these start at 0 until a wheel settles.
     */
    int selectedMonth = currentMonth;
    int selectedDay = currentDay;
    public TextView confirmButton;
    public String selectedDate;
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheelView) {
        }

        @Override
        public void onScrollingFinished(WheelView wheelView) {
            // The year adapter starts at startYear, so index 0 is the start year: with startYear
            // 2021, index 2 is 2023.
            int selectedYear = yearWheel.getCurrentItem() + startYear;

            if (wheelView == yearWheel) {
                // In the start year the month wheel begins at startMonth, so its index is offset
                // by startMonth; in later years the month and day wheels begin at 1. Example: with
                // start 2021-03-15 and year 2021, month index 2 gives month 5.
                if (selectedYear == startYear) {
                    selectedMonth = monthWheel.getCurrentItem() + startMonth;
                    selectedDay = dayWheel.getCurrentItem() + startDay;
                } else if (selectedYear > startYear) {
                    selectedMonth = monthWheel.getCurrentItem() + 1;
                    selectedDay = dayWheel.getCurrentItem() + 1;
                }

            } else if (wheelView == monthWheel) {
                if (selectedYear == startYear) {
                    selectedMonth = monthWheel.getCurrentItem() + startMonth;
                    if (selectedMonth == startMonth) {
                        selectedDay = dayWheel.getCurrentItem() + startDay;

                    } else {
                        selectedDay = dayWheel.getCurrentItem() + 1;
                    }
                } else if (selectedYear > startYear) {
                    selectedMonth = monthWheel.getCurrentItem() + 1;
                    selectedDay = dayWheel.getCurrentItem() + 1;
                }
            } else if (wheelView == dayWheel) {
                // Days begin at startDay only in the start month of the start year; the comparison
                // uses the month computed on an earlier settle.
                if (selectedYear == startYear && selectedMonth == startMonth) {
                    selectedDay = dayWheel.getCurrentItem() + startDay;
                } else {
                    selectedDay = dayWheel.getCurrentItem() + 1;
                }
            }
            // Passes the freshly computed month, from which the lower wheels are rebuilt.
            updateWheels(selectedYear, selectedMonth, wheelView);
        }
    };
    /**
     * Like the fields above, these start at 0, but setupWheels resets them to today; updateWheels
     * builds selectedDate from them.
     */
    int pickedMonth = currentMonth;
    int pickedDay = currentDay;

    public DatePickerPopup(Context context, String startDate, String selectedDate) {
        this.context = context;
        this.startDate = startDate;
        this.selectedDate = selectedDate;
        parseDates();
        initViews();
    }

    /**
     * Returns the length of a 1-based month. A year divisible by 4 counts as leap, so February
     * 2024 gives 29 and February 2023 gives 28. April, June, September, November and any
     * out-of-range value give 30.
     */
    private int daysInMonth(int year, int month) {
        boolean leap = year % 4 == 0;
        int numDays;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                numDays = 31;
                break;
            case 2:
                if (leap == true) {
                    numDays = 29;
                } else {
                    numDays = 28;
                }
                break;
            default:
                numDays = 30;
        }
        return numDays;
    }

    /**
     * Reads fixed positions of a yyyy-MM-dd string: "2021-03-15" yields 2021, 3 and 15. A shorter
     * string throws StringIndexOutOfBoundsException and non-digits throw NumberFormatException,
     * both out of the constructor.
     */
    private void parseDates() {
        // Parse the start date
        startYear = Integer.valueOf(startDate.substring(0, 4));
        startMonth = Integer.valueOf(startDate.substring(5, 7));
        startDay = Integer.valueOf(startDate.substring(8, 10));

        // Parse the initially selected date
        endYear = Integer.parseInt(selectedDate.substring(0, 4));
        endMonth = Integer.parseInt(selectedDate.substring(5, 7));
        endDay = Integer.parseInt(selectedDate.substring(8, 10));
    }

    /**
     * Rebuilds the month and day adapters after a wheel settles, then writes the picked date into
     * selectedDate. The early return leaves selectedDate unchanged.
     */
    final void updateWheels(int selectedYear, int selectedMonth, WheelView wheelView) {
        // A new year resets the month and day wheels to their first entry, so the date jumps to
        // the first allowed day of that year.
        if (wheelView == yearWheel) {
            // Year wheel changed
            if (selectedYear != currentYear && selectedYear == startYear) {
                // if the chosen year is the start year
                NumericWheelAdapter monthController = new NumericWheelAdapter(context, startMonth,
                        12, "%02d");
                monthController.setLabel("月");

                monthWheel.setViewAdapter(monthController);

                // Days run from startDay to the end of startMonth; for example, start 2021-03-15
                // gives 15 to 31.
                NumericWheelAdapter dayController = new NumericWheelAdapter(context, startDay, daysInMonth(
                        startYear, startMonth), "%02d");
                dayController.setLabel("日");

                dayWheel.setViewAdapter(dayController);
                monthWheel.setCurrentItem(0);
                dayWheel.setCurrentItem(0);

            } else if (selectedYear == currentYear) {
                // When the start year is also this year, the year wheel holds one entry, so the
                // month and day wheels are kept as setupWheels built them.
                if (selectedYear == startYear) {
                    return;
                } else {
                    // if the chosen year is the current year and not the start
                    // year
                    NumericWheelAdapter monthController = new NumericWheelAdapter(context, 1,
                            currentMonth, "%02d");
                    monthController.setLabel("月");

                    monthWheel.setViewAdapter(monthController);

                    // The month wheel goes back to January, whose days end today only in January.
                    NumericWheelAdapter dayController = new NumericWheelAdapter(context, 1,
                            currentMonth == 1 ? currentDay : daysInMonth(selectedYear, 1), "%02d");
                    dayController.setLabel("日");

                    dayWheel.setViewAdapter(dayController);
                    monthWheel.setCurrentItem(0);
                    dayWheel.setCurrentItem(0);
                }

            } else {
                // A year between the start year and the current one offers every month and day,
                // from January 1.
                NumericWheelAdapter monthController = new NumericWheelAdapter(context, 1, 12, "%02d");
                monthController.setLabel("月");
                monthWheel.setViewAdapter(monthController);

                // January always has 31 days, so this range is 1 to 31.
                NumericWheelAdapter dayController = new NumericWheelAdapter(context, 1, daysInMonth(selectedYear, 1), "%02d");
                dayController.setLabel("日");
                dayWheel.setViewAdapter(dayController);
                monthWheel.setCurrentItem(0);
                dayWheel.setCurrentItem(0);
            }
        }

        if (wheelView == monthWheel) {
            // In the current month of the current year the days end today.
            int lastDay = selectedYear == currentYear && selectedMonth == currentMonth ? currentDay
                    : daysInMonth(selectedYear, selectedMonth);
            // The start month of the start year begins at startDay and other months at 1. lastDay
            // caps the range: with today 2024-05-20, picking May 2024 ends at 20.
            if (selectedYear == startYear) {
                // if the chosen year is the start year
                if (selectedMonth == startMonth) {
                    // if the chosen month is the start month
                    NumericWheelAdapter dayController = new NumericWheelAdapter(context, startDay,
                            lastDay, "%02d");
                    dayController.setLabel("日");

                    dayWheel.setViewAdapter(dayController);

                } else {
                    // if the chosen month is not the start month
                    NumericWheelAdapter dayController = new NumericWheelAdapter(context, 1,
                            lastDay, "%02d");
                    dayController.setLabel("日");

                    dayWheel.setViewAdapter(dayController);
                }

                // Any month change resets the day to the first entry of the new range.
                dayWheel.setCurrentItem(0);
            } else if (selectedYear > startYear) {
                // if the chosen year is after the start year
                if (selectedYear == currentYear && currentMonth == selectedMonth) {
                    // if the chosen month is the current month
                    NumericWheelAdapter dayController = new NumericWheelAdapter(context, 1,
                            currentDay, "%02d");
                    dayController.setLabel("日");

                    dayWheel.setViewAdapter(dayController);
                    dayWheel.setCurrentItem(0);

                } else {
                    // if the chosen month is not the current month
                    NumericWheelAdapter dayController = new NumericWheelAdapter(context, 1,
                            daysInMonth(selectedYear, selectedMonth), "%02d");
                    dayController.setLabel("日");

                    dayWheel.setViewAdapter(dayController);
                    dayWheel.setCurrentItem(0);
                }
            }

        }

        if (wheelView == dayWheel) {

        }

        // Re-reads the year from the wheel, then recomputes month and day as scrollListener does,
        // but into pickedMonth and pickedDay, which feed selectedDate.
        selectedYear = yearWheel.getCurrentItem() + startYear;

        if (wheelView == yearWheel) {
            if (selectedYear == startYear) {
                pickedMonth = monthWheel.getCurrentItem() + startMonth;
                pickedDay = dayWheel.getCurrentItem() + startDay;

            } else if (selectedYear > startYear) {
                pickedMonth = monthWheel.getCurrentItem() + 1;
                pickedDay = dayWheel.getCurrentItem() + 1;
            }
        } else if (wheelView == monthWheel) {
            if (selectedYear == startYear) {
                pickedMonth = monthWheel.getCurrentItem() + startMonth;
                if (pickedMonth == startMonth) {
                    pickedDay = dayWheel.getCurrentItem() + startDay;

                } else {
                    pickedDay = dayWheel.getCurrentItem() + 1;
                }
            } else if (selectedYear > startYear) {
                pickedMonth = monthWheel.getCurrentItem() + 1;
                pickedDay = dayWheel.getCurrentItem() + 1;
            }
        } else if (wheelView == dayWheel) {
            // Uses pickedMonth from the previous settle, since a day change leaves the month wheel
            // untouched.
            if (selectedYear == startYear && pickedMonth == startMonth) {
                pickedDay = dayWheel.getCurrentItem() + startDay;
            } else {
                pickedDay = dayWheel.getCurrentItem() + 1;
            }
        }
        StringBuilder builder = new StringBuilder();
        // Pads month and day to two digits: year 2023, month 3 and day 5 give "2023-03-05".
        builder.append("" + selectedYear + "-" + (pickedMonth < 10 ? "0" + pickedMonth : pickedMonth) + "-"
                + (pickedDay < 10 ? "0" + pickedDay : pickedDay));
        selectedDate = builder.toString();
    }

    /**
     * The cancel view dismisses the popup; confirmButton is left public without a listener in this
     * class.
     */
    private void initViews() {
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.wheel_date_picker_order, null);
        ((TextView) contentView.findViewById(R.id.quxiao)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        yearWheel = (WheelView) contentView.findViewById(R.id.year);

        monthWheel = (WheelView) contentView.findViewById(R.id.month);

        dayWheel = (WheelView) contentView.findViewById(R.id.day);

        confirmButton = (TextView) contentView.findViewById(R.id.queding);
        setupWheels();

    }

    private void setupWheels() {
        // Opens on today, the last entry of each wheel. Example: start 2022-11-03 and today
        // 2024-02-10 give years 2022 to 2024 at index 2, months 1 to 2 and days 1 to 10, each on
        // its last item.
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        pickedMonth = currentMonth;
        pickedDay = currentDay;
        NumericWheelAdapter yearController = new NumericWheelAdapter(context, startYear, currentYear);
        yearController.setLabel("年");

        yearWheel.setViewAdapter(yearController);
        // If the start year is this year, the months begin at startMonth, and the days begin at
        // startDay when the start month is also this month. A start year after this year matches
        // neither branch and sets no month or day adapter.
        if (currentYear == startYear) {
            NumericWheelAdapter monthController = new NumericWheelAdapter(context, startMonth,
                    currentMonth, "%02d");
            monthController.setLabel("月");

            monthWheel.setViewAdapter(monthController);

            yearWheel.setCurrentItem(currentYear - startYear);
            monthWheel.setCurrentItem(monthController.getItemsCount() - 1);

            if (currentMonth == startMonth) {
                NumericWheelAdapter dayController = new NumericWheelAdapter(context, startDay,
                        currentDay, "%02d");
                dayController.setLabel("日");
                dayWheel.setViewAdapter(dayController);
                dayWheel.setCurrentItem(dayController.getItemsCount() - 1);

            } else {
                NumericWheelAdapter dayController = new NumericWheelAdapter(context, 1, currentDay,
                        "%02d");
                dayController.setLabel("日");
                dayWheel.setViewAdapter(dayController);
                dayWheel.setCurrentItem(dayController.getItemsCount() - 1);
            }
        } else if (currentYear > startYear) {
            NumericWheelAdapter monthController = new NumericWheelAdapter(context, 1, currentMonth, "%02d");
            monthController.setLabel("月");
            monthWheel.setViewAdapter(monthController);

            NumericWheelAdapter dayController = new NumericWheelAdapter(context, 1, currentDay, "%02d");
            dayController.setLabel("日");
            dayWheel.setViewAdapter(dayController);

            yearWheel.setCurrentItem(currentYear - startYear);
            monthWheel.setCurrentItem(monthController.getItemsCount() - 1);
            dayWheel.setCurrentItem(dayController.getItemsCount() - 1);
        }
        yearWheel.setVisibleItems(7);
        monthWheel.setVisibleItems(7);
        dayWheel.setVisibleItems(7);
        // 设置弹窗的布局界面
        this.setContentView(contentView);
        // 设置弹窗的宽与高
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置白色背景
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        this.setBackgroundDrawable(dw);
        // 设置PopupWindow获取焦点
        this.setFocusable(true);
        // Listeners are added after the initial positions are set.
        addWheelListeners();
    }

    private void addWheelListeners() {
        yearWheel.addScrollingListener(scrollListener);
        monthWheel.addScrollingListener(scrollListener);
        dayWheel.addScrollingListener(scrollListener);
    }
}
