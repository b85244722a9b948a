/*
 * Lays out an adapter's items side by side, left to right, each measured to the view's height.
 * Every layout removes all children and rebuilds them from the adapter. scrollX is the state
 * shared between touch handling and layout: a drag changes it and requests a layout, and onLayout
 * clamps it and places the items by it. A confirmed tap is matched to the child under its x
 * position and reported as an item click.
 */
package com.tz.utilView.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right, as high as the view: each item is measured to that height and
 * placed after the one before it. A drag scrolls it sideways; a tap on an item calls the item
 * click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Pixels the content is shifted left. onScroll and setAdapter write it, and onLayout clamps
	 * it, so between a drag and the next layout it can be out of range.
	 */
	private int scrollX;
	private GestureDetector gestureDetector;
	/**
	 * Any adapter change only needs a relayout, since onLayout rebuilds every child anyway.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true keeps the detector tracking the gesture, so it later reports the
				// scroll and the tap.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so scrollX grows and the
				// content follows the finger.
				scrollX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Child i is adapter position i, because onLayout adds the children in adapter
					// order from 0.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter starts at the left edge.
		scrollX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// getView gets a null convertView, so no item view is reused between layouts.
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int height = bottom - top;
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			// The width is unspecified, so each item takes its own width; the height is exactly
			// the view's.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			total += child.getMeasuredWidth();
		}
		// Scrolling stops at the first item on the left and at the last item on the right.
		scrollX = Math.max(0, Math.min(scrollX, total - (right - left)));
		// With three 100-px items in a 250-px view, scrollX is capped at 50 and the items start at
		// -50, 50 and 150. When the content is narrower than the view, the cap is negative and max
		// gives 0.
		int x = -scrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The non-short-circuit | lets both the detector and the normal dispatch see every event,
		// so child views still get their touches.
		return gestureDetector.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
	}
}
