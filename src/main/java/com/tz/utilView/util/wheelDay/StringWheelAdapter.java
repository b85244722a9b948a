/*
 * Serves DateObject items to a WheelView by position as their list text. The maximum length is
 * reported exactly as given and sets the wheel's measured width.
 */
package com.tz.utilView.util.wheelDay;

import java.util.ArrayList;

/**
 * Wheel adapter over DateObject items: each shows its list text.
 */
public class StringWheelAdapter implements WheelAdapter {
	private ArrayList<DateObject> list;
	private int length;

	public StringWheelAdapter(ArrayList<DateObject> list, int length) {
		this.list = list;
		this.length = length;
	}

	@Override
	public String getItem(int index) {
		// Positions outside the list give null, and WheelView.onDraw skips such rows.
		if (index < 0 || index >= list.size()) {
			return null;
		}
		return list.get(index).getListItem();
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
