/*
 * Callback pair for a wheel, one for scroll start and one for scroll finish.
 */
package com.tz.utilView.util.wheelDay;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
