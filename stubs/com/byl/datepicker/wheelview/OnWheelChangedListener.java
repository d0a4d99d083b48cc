// Stand-in for the wheel view library (not served): the current item of a wheel changed.
package com.byl.datepicker.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
