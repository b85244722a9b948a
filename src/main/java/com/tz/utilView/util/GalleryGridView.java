package com.tz.utilView.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image grid of a post or list row: a full-height grid, the same as MyGridView.
 */
public class GalleryGridView extends MyGridView {

    public GalleryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
