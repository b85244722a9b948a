/*
 * Callback that receives a wheel and an item index on that wheel.
 */
package com.tz.utilView.util.wheel;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
