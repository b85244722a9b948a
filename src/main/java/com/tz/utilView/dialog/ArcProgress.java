/*
 * Draws a determinate ProgressBar as a 12-pixel arc: a track in the settable colour over the full
 * sweep, then a fixed-colour progress arc scaled by getProgress()/getMax(). An optional
 * OnCenterDraw then draws the middle.
 */
package com.tz.utilView.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Progress drawn as an open arc of 270 degrees; the centre is drawn by an OnCenterDraw.
 */
public class ArcProgress extends ProgressBar {

	private static final float ARC = 270;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rectF = new RectF();
	private int color = 0xffd8d8d8;
	private OnCenterDraw onCenterDraw;

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(false);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(12);
	}

	/** 底色 */
	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public void setOnCenterDraw(OnCenterDraw onCenterDraw) {
		this.onCenterDraw = onCenterDraw;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float half = paint.getStrokeWidth() / 2;
		// The oval is inset by half the stroke width because a stroke is centred on its path; a
		// 12-pixel stroke needs 6 pixels so that no edge is clipped.
		rectF.set(half, half, getWidth() - half, getHeight() - half);
		// This is float arithmetic: progress 50 of max 100 gives 270*50/100 = 135 degrees.
		float sweep = ARC * getProgress() / getMax();
		paint.setColor(color);
		// Angles run clockwise from 3 o'clock, so the arc starts at the lower left (135), passes
		// over the top and ends at the lower right (405, which is 45), leaving the gap at the
		// bottom.
		canvas.drawArc(rectF, 135, ARC, false, paint);
		paint.setColor(0xff3f9ae8);
		canvas.drawArc(rectF, 135, sweep, false, paint);
		if (onCenterDraw != null) {
			onCenterDraw.draw(canvas, rectF, rectF.centerX(), rectF.centerY(), sweep, getProgress());
		}
	}

	public interface OnCenterDraw {
		void draw(Canvas canvas, RectF rectF, float centerX, float centerY, float progressSweep, int progress);
	}
}
