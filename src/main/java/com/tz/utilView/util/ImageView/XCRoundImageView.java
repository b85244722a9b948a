package com.tz.utilView.util.ImageView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Circular ImageView: the rounded image with a radius of half its smaller side.
 */
public class XCRoundImageView extends XCRoundRectImageView {

    public XCRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getRadius(int width, int height) {
        return Math.min(width, height) / 2f;
    }
}
