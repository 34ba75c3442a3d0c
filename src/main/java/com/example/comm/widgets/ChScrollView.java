package com.example.comm.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that, scrolled to its bottom while no query runs, marks a query as running and
 * sends its handler BOTTOM; the owner clears the mark with setIsQry(false) when a query ends.
 */
public class ChScrollView extends ScrollView {

	public static final int BOTTOM = 1000;
	private Handler handler;
	private boolean isQry;

	public ChScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setIsQry(boolean isQry) {
		this.isQry = isQry;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (handler != null && !isQry && getChildCount() > 0
				&& t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
			isQry = true;
			handler.sendEmptyMessage(BOTTOM);
		}
	}
}
