// Stand-in for the wheel view library (not served): the items of a wheel.
package com.byl.datepicker.wheelview.adapters;

public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
