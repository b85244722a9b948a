/*
 * Text item source giving items by index, an item count and a maximum length.
 */
package com.tz.utilView.util.wheelDay;

public interface WheelAdapter {
    String getItem(int index);

    int getItemsCount();

    int getMaximumLength();
}
