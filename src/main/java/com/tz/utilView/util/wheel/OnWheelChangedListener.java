/*
 * Callback that receives a wheel together with its old and new int values.
 */
package com.tz.utilView.util.wheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
