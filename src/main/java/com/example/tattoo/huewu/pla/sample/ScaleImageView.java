/*
 * The width is taken from the width spec, and the height is worked out from the drawable's aspect
 * ratio. FIT_XY then stretches the picture to fill exactly that box.
 */
package com.example.tattoo.huewu.pla.sample;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView as wide as its column whose height follows its picture's aspect.
 */
public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		// With no picture, or a width of zero or less, the default measure is used, which also
		// avoids dividing by zero.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Multiplying before dividing keeps precision: a width of 200 with a 400x600 picture gives
		// 200*600/400 = 300, and integer division truncates any remainder.
		setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
	}
}
