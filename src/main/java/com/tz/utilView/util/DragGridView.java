/*
 * A long press marks an item as dragged and dims it. onTouchEvent then takes every touch event
 * until release or cancel, restores the item and reports the move.
 */
package com.tz.utilView.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid whose items are reordered by long-pressing one and releasing it over another: the two
 * positions go to OnChanageListener.onChange(from, to). The dragged cell is dimmed meanwhile.
 */
public class DragGridView extends GridView {

	private OnChanageListener onChanageListener;
	private int dragPosition = INVALID_POSITION;
	private View dragView;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true keeps the long press from also firing an item click.
				dragPosition = position;
				dragView = view;
				view.setAlpha(0.5f);
				return true;
			}
		});
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.onChanageListener = onChanageListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While a drag is active, every event is consumed, so the grid does not scroll under the
		// finger.
		if (dragPosition != INVALID_POSITION) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// pointToPosition gives INVALID_POSITION when the finger is released between items
				// or outside them.
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				int from = dragPosition;
				// The drag state is cleared before the callback, so the next touch starts fresh.
				dragPosition = INVALID_POSITION;
				dragView.setAlpha(1f);
				// A cancel, a drop outside any item or a drop on the item itself ends the drag
				// with no change. Dragging item 2 onto item 5 calls onChange(2, 5).
				if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from
						&& onChanageListener != null) {
					onChanageListener.onChange(from, to);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnChanageListener {
		void onChange(int form, int to);
	}
}
