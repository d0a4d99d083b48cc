// Stand-in for the wheel view library (not served): shows the current item among its neighbours; tapping a
// neighbour scrolls the wheel to it (scrollToItem), which fires the scrolling and changing listeners.
package com.byl.datepicker.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.byl.datepicker.wheelview.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Only taps on neighbouring rows move this stub's wheel; the wheel library also scrolls by drag
 * and fling.
 */
public class WheelView extends LinearLayout {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        showItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter != null) {
            // This stub clamps an out-of-range index to the nearest end, while the library's
            // non-cyclic setCurrentItem leaves the wheel unchanged.
            index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        }
        int old = currentItem;
        currentItem = index;
        showItems();
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /** A scroll of the wheel to the given item, as a finger would do it. */
    public void scrollToItem(int index) {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
        setCurrentItem(index);
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void showItems() {
        removeAllViews();
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, pad, 0, pad);
            row.setTextColor(i == currentItem ? Color.BLACK : Color.GRAY);
            if (i >= 0 && i < count) {
                row.setText(viewAdapter.getItemText(i));
                final int item = i;
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scrollToItem(item);
                    }
                });
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
