package com.tz.utilView.util.jgentity;

/**
 * Told when an emoticon (or the page's delete button) is tapped.
 */
public interface EmoticonClickListener<T> {

    void onEmoticonClick(T o, int actionType, boolean isDelBtn);
}
