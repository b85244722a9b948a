/*
 * Draws a grey full ring, then an orange arc over it from the top, whose length setSweepAngle sets
 * and redraws at once.
 */
package com.tz.utilView.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round record button: a ring that fills clockwise with the recording time (sweep angle in
 * degrees, 0-360).
 */
public class CircleBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private float sweepAngle;

	public CircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setSweepAngle(float sweepAngle) {
		this.sweepAngle = sweepAngle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The ring's thickness is a tenth of the smaller side. For a 200x200 view, the stroke is
		// 20 and the arc's box is 20..180.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		paint.setStrokeWidth(stroke);
		// The box is inset by the whole stroke, so the ring is not clipped at the edges.
		rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(rect, 0, 360, false, paint);
		paint.setColor(Color.rgb(255, 186, 0));
		// The arc starts at -90, the top. A sweep of 90 fills the right quarter.
		canvas.drawArc(rect, -90, sweepAngle, false, paint);
	}
}
