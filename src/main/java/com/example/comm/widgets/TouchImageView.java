package com.example.comm.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture and zooms it by pinching through mScaleDetector; the owner's
 * touch listener drags it with matrix, last, start and mode.
 */
public class TouchImageView extends ImageView {

	static final int NONE = 0, DRAG = 1, ZOOM = 2;
	static final float MIN_SCALE = 1f, MAX_SCALE = 3f;

	public Matrix matrix = new Matrix();
	public int mode = NONE;
	public PointF last = new PointF();
	public PointF start = new PointF();
	/** Zoom over the fitted picture: 1 is fitted. */
	public float saveScale = 1f;
	/** The picture's own size, and the view's. */
	public float mImageWidth, mImageHeight, viewWidth, viewHeight;
	/** The fitted picture's size on screen. */
	public float origWidth, origHeight;
	public ScaleGestureDetector mScaleDetector;

	public TouchImageView(Context context) {
		super(context);
		setClickable(true);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		setImageMatrix(matrix);
		setScaleType(ScaleType.MATRIX);
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mode = ZOOM;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float origScale = saveScale;
			float factor = detector.getScaleFactor();
			saveScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, saveScale * factor));
			factor = saveScale / origScale;
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			fixTrans();
			return true;
		}
	}

	/**
	 * Moves the picture back inside the view where it has left its bounds.
	 */
	public void fixTrans() {
		float[] m = new float[9];
		matrix.getValues(m);
		float fixTransX = getFixTrans(m[Matrix.MTRANS_X], viewWidth, origWidth * saveScale);
		float fixTransY = getFixTrans(m[Matrix.MTRANS_Y], viewHeight, origHeight * saveScale);
		matrix.postTranslate(fixTransX, fixTransY);
	}

	float getFixTrans(float trans, float viewSize, float contentSize) {
		float minTrans = Math.min(0, viewSize - contentSize);
		float maxTrans = Math.max(0, viewSize - contentSize);
		return trans < minTrans ? minTrans - trans : trans > maxTrans ? maxTrans - trans : 0;
	}

	/**
	 * A picture no larger than the view does not drag along that axis.
	 */
	public float getFixDragTrans(float delta, float viewSize, float contentSize) {
		return contentSize <= viewSize ? 0 : delta;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		Drawable drawable = getDrawable();
		if (saveScale != 1 || drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		// Fit the picture inside the view and centre it.
		mImageWidth = drawable.getIntrinsicWidth();
		mImageHeight = drawable.getIntrinsicHeight();
		float scale = Math.min(viewWidth / mImageWidth, viewHeight / mImageHeight);
		origWidth = scale * mImageWidth;
		origHeight = scale * mImageHeight;
		matrix.setScale(scale, scale);
		matrix.postTranslate((viewWidth - origWidth) / 2, (viewHeight - origHeight) / 2);
		setImageMatrix(matrix);
	}
}
