/*
 * Gives an ImageView pinch, double-tap and drag zoom through three matrices. baseMatrix fits the
 * drawable centred in the view, suppMatrix adds the user's zoom and pan, and drawMatrix, their
 * product, is what apply sets on the view after keeping the picture inside it. Touches reach the
 * pinch detector first, and the gesture detector only when no pinch is running. update refits the
 * picture, and onLayoutChange calls it when the size changes.
 */
package com.tz.utilView.util.jgentity;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom and pan for an ImageView: the picture fits the view, pinch or double tap zooms it (1x to
 * 3x), a drag moves it within its edges; a long press still reaches the view's long-click listener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
	private static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	/**
	 * Its scale, read by getScale, is the zoom above the fitted size, kept between 1 and MAX_SCALE
	 * by zoom.
	 */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoViewAttacher(final ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Scroll distances are the previous minus the current position, so negating them
				// makes the picture follow the finger.
				suppMatrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed in it returns to 1x (at 2.5 the factor is 0.4); at 1x it goes to 2x
				// around the tapped point.
				zoom(getScale() > 1f ? 1f / getScale() : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				imageView.performLongClick();
			}
		});
	}

	/** Fits the current picture to the view again, unzoomed; call after the picture changes. */
	public void update() {
		Drawable d = imageView.getDrawable();
		// There is nothing to fit before layout (width 0) or for drawables without a size, whose
		// intrinsic width is -1.
		if (d == null || imageView.getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
		suppMatrix.reset();
		apply();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
		if (r - l != or - ol || b - t != ob - ot) {
			update();
		}
	}

	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoom(float factor, float x, float y) {
		// The target scale is clamped to 1..3: a scale of 2.5 times a factor of 1.5 gives 3.75,
		// clamped to 3, so postScale uses 3 / 2.5 = 1.2 around the focus point.
		float scale = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
		suppMatrix.postScale(scale / getScale(), scale / getScale(), x, y);
		apply();
	}

	/** Keeps the picture on the view (centred where it is smaller) and shows it. */
	private void apply() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return;
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		float dx = shift(rect.left, rect.right, imageView.getWidth());
		float dy = shift(rect.top, rect.bottom, imageView.getHeight());
		// The shift also goes into suppMatrix, so the next gesture starts from the corrected
		// position.
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.postTranslate(dx, dy);
		imageView.setImageMatrix(drawMatrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			// Content no larger than the view is centred: start 10, end 110 and size 200 give 40,
			// moving the picture to 50..150.
			return (size - (end - start)) / 2 - start;
		}
		// Larger content is pulled back so no gap shows at an edge: start 20 gives -20, and end
		// 550 with size 600 gives 50.
		return start > 0 ? -start : end < size ? size - end : 0;
	}
}
