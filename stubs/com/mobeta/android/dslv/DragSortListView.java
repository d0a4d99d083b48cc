// Stand-in for the DragSortListView library (not served): a ListView whose items are moved by the listeners.
// A long press picks an item up; the next tap on an item drops it there (moveItem).
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private int dragFrom = -1;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stub takes the list's item long-click listener for itself, so a later
        // setOnItemLongClickListener call ends pick-up; the library drags through its own touch
        // controller instead.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragFrom = position;
                return true;
            }
        });
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (dragFrom < 0) {
            return super.performItemClick(view, position, id);
        }
        int from = dragFrom;
        dragFrom = -1;
        moveItem(from, position);
        return true;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void moveItem(int from, int to) {
        if (dropListener != null) {
            dropListener.drop(from, to);
        }
    }

    public void removeItem(int which) {
        if (removeListener != null) {
            removeListener.remove(which);
        }
    }
}
