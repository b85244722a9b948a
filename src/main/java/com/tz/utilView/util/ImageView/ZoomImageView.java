/*
 * A single matrix is shared by centring, pinch zoom and drag. Centring replaces the whole matrix
 * with a translation, so a new bitmap or a size change drops any zoom and pan. Each touch event
 * goes to the scale detector first; a one-finger move then adds the distance since the last
 * recorded point.
 */
package com.tz.utilView.util.ImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture starts centred and is zoomed with two fingers and dragged with one.
 */
public class ZoomImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type is needed for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scaling around the focus point keeps the spot between the fingers fixed.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		center();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		center();
	}

	private void center() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// The picture keeps its natural size: a 400x300 image in a 1000x800 view is moved by (300,
		// 250).
		matrix.setTranslate((getWidth() - d.getIntrinsicWidth()) / 2f, (getHeight() - d.getIntrinsicHeight()) / 2f);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		int index = 0;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Dragging stops during a pinch, so zooming does not also pan the picture.
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger that stays goes on dragging from where it is
			index = event.getActionIndex() == 0 ? 1 : 0;
			break;
		}
		// Recorded on every event, down included, so each move adds the distance since the
		// previous event.
		lastX = event.getX(index);
		lastY = event.getY(index);
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
