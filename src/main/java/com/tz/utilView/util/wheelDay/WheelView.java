/*
 * Draws a one-column vertical picker over a WheelAdapter and turns vertical drags into item
 * changes. onTouchEvent adds the finger's movement to scrollOffset and steps currentItem through
 * setCurrentItem each time the offset passes half an item height. setCurrentItem wraps or bounds
 * the index and notifies the listeners. onDraw paints the rows around currentItem shifted by
 * scrollOffset. setAdapter has to come first, because setCurrentItem does nothing while there is
 * no adapter or no items.
 */
package com.tz.utilView.util.wheelDay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A vertical wheel of text items: the current item sits in the middle between two lines, and
 * dragging up or down moves to the next or previous item (around the ends when cyclic).
 */
public class WheelView extends View {
	/**
	 * Text size in scaled pixels. init multiplies it by scaledDensity, and the item height is
	 * twice the result.
	 */
	private static final int TEXT_SIZE = 16;
	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	/**
	 * Listeners are notified in the order they were added, and only when setCurrentItem actually
	 * changes the index.
	 */
	private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private Paint textPaint, currentPaint, linePaint;
	private float lastY;
	/**
	 * Pixel shift added to every row during a drag. It stays within half an item height and is
	 * zeroed on touch down, up and cancel, so the wheel snaps back onto currentItem when the
	 * finger lifts.
	 */
	private int scrollOffset;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().scaledDensity;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(TEXT_SIZE * density);
		textPaint.setColor(0xFF999999);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The copy keeps size, anti-aliasing and centre alignment, so the current row differs only
		// in colour.
		currentPaint = new Paint(textPaint);
		currentPaint.setColor(0xFF333333);
		linePaint = new Paint();
		linePaint.setColor(0xFFDDDDDD);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to index (wrapped when cyclic, ignored outside the items otherwise) and tells the listeners. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Negative values wrap too: with 731 items, -1 becomes ((-1 % 731) + 731) % 731 = 730.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	private int getItemHeight() {
		return (int) (textPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		// Width is the text size times the adapter's maximum length, with two as the floor. At 32
		// px text and length 12 this gives 384 px plus padding. resolveSize then fits the width to
		// the parent's spec.
		int width = (int) (textPaint.getTextSize() * Math.max(length, 2)) + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int center = getHeight() / 2;
		int count = adapter.getItemsCount();
		// Draws one extra row beyond the visible ones on each side, so a row sliding in during a
		// drag is already drawn. With 5 visible items, i runs from -3 to 3.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Subtracting half of descent plus ascent (ascent is negative) centres the glyphs
			// vertically on the row's centre line.
			float y = center + i * itemHeight + scrollOffset - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(text, getWidth() / 2f, y, i == 0 ? currentPaint : textPaint);
		}
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				scrollOffset = 0;
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				scrollOffset += (int) (event.getY() - lastY);
				lastY = event.getY();
				int itemHeight = getItemHeight();
				// Dragging down by one item height shows the previous item, up shows the next.
				while (scrollOffset >= itemHeight / 2) {
					// With a 64 px item, a 40 px drag down leaves an offset of 40, past the 32 px
					// threshold. The offset becomes -24 and the previous item becomes current,
					// drawn 24 px above its rest position.
					scrollOffset -= itemHeight;
					setCurrentItem(currentItem - 1);
				}
				while (scrollOffset <= -itemHeight / 2) {
					scrollOffset += itemHeight;
					setCurrentItem(currentItem + 1);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				scrollOffset = 0;
				invalidate();
				break;
		}
		// The view consumes every event, ACTION_DOWN included, which is what makes it receive the
		// following move and up events.
		return true;
	}
}
