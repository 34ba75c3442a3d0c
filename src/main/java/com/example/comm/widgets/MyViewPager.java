/*
 * Both touch methods test the scroll flag before anything else, so turning it off stops the pager
 * from taking touches away from its pages and from moving; true, the default, leaves ViewPager's
 * handling as it is.
 */
package com.example.comm.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping setScroll turns on and off.
 */
public class MyViewPager extends ViewPager {

	private boolean scroll = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScroll(boolean scroll) {
		this.scroll = scroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The && short-circuits, so while scroll is off the superclass sees none of these events.
		return scroll && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scroll && super.onTouchEvent(event);
	}
}
