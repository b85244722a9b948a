/*
 * Shows a vertical picker as VISIBLE rows rebuilt from the adapter around currentItem, with the
 * middle row fully opaque. setViewAdapter and setCurrentItem clamp the index into the adapter's
 * range. setCurrentItem rebuilds the rows and tells the changing listeners only when the index
 * really changes. Touch handling turns a drag into whole-row steps and a tap into a jump to the
 * tapped row.
 */
package com.tz.utilView.util.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tz.utilView.util.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: shows the current item in the middle of VISIBLE rows. Dragging moves the
 * selection one item per row height; a tap on a row above or below selects it.
 */
public class WheelView extends LinearLayout {

    /**
     * Two rows above and two below the current item; positions past either end get the adapter's
     * empty item.
     */
    private static final int VISIBLE = 5;

    private WheelViewAdapter adapter;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private float lastY;
    private boolean moved;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        // With an empty adapter the clamp gives 0; no listener is told about this change.
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        for (int i = currentItem - VISIBLE / 2; i <= currentItem + VISIBLE / 2; i++) {
            boolean inRange = i >= 0 && i < adapter.getItemsCount();
            // New row views are made on every rebuild, since no convertView is passed.
            View row = inRange ? adapter.getItem(i, null, this) : adapter.getEmptyItem(null, this);
            row.setAlpha(i == currentItem ? 1f : 0.35f);
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private float rowHeight() {
        View row = getChildAt(0);
        // Before layout the first row has height 0, so 40dp is used instead.
        return row != null && row.getHeight() > 0 ? row.getHeight() : 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                moved = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up gives positive steps, toward later items; the cast drops partial
                // rows.
                int steps = (int) ((lastY - event.getY()) / rowHeight());
                if (steps != 0) {
                    moved = true;
                    // Only the distance used is consumed: with 40px rows, a 90px drag moves 2
                    // items and 10px carry over.
                    lastY -= steps * rowHeight();
                    setCurrentItem(currentItem + steps);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // A tap picks the row under the finger, counted from the middle row: y 130
                    // with 40px rows is row 3, one item after the current one.
                    setCurrentItem(currentItem + (int) (event.getY() / rowHeight()) - VISIBLE / 2);
                }
                break;
        }
        // Returning true keeps the following MOVE and UP events coming here.
        return true;
    }
}
