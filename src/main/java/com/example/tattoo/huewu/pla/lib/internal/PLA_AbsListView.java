package com.example.tattoo.huewu.pla.lib.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * An adapter view that scrolls its items vertically by drag and fling and tells its
 * OnScrollListener after every layout and scroll. As in AbsListView, child 0 shows the first
 * visible position and the children follow in position order.
 */
public abstract class PLA_AbsListView extends ViewGroup {

	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	protected ListAdapter mAdapter;
	protected int mFirstPosition;
	/** How far the content is scrolled up, in pixels. */
	protected int mScrollOffset;
	/** Set when the adapter's data changed: the children shown must be bound again. */
	protected boolean mDataChanged;
	private OnScrollListener mOnScrollListener;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}
	};
	private final Scroller mScroller;
	private final int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	private float mDownY, mLastY;

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Lays the children out for mScrollOffset, keeping that offset within the content.
	 */
	protected abstract void layoutChildren();

	/**
	 * Forgets every child and measure, for a new adapter.
	 */
	protected abstract void resetList();

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		adapter.registerDataSetObserver(mObserver);
		resetList();
		requestLayout();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	public int getLastVisiblePosition() {
		return mFirstPosition + getChildCount() - 1;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
		invokeOnScroll();
	}

	private void invokeOnScroll() {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(this, mFirstPosition, getChildCount(), getCount());
		}
	}

	/**
	 * Scrolls the content up by dy pixels, or down where dy is negative.
	 */
	private void scrollListBy(int dy) {
		mScrollOffset = Math.max(0, mScrollOffset + dy);
		layoutChildren();
		invokeOnScroll();
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mScroller.forceFinished(true);
			mDownY = mLastY = event.getY();
		}
		// A move past the touch slop is a drag of the list, not a tap on an item.
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - mDownY) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollListBy((int) (mLastY - event.getY()));
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			mScroller.fling(0, mScrollOffset, 0, (int) -mVelocityTracker.getYVelocity(), 0, 0, 0, Integer.MAX_VALUE);
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollListBy(mScroller.getCurrY() - mScrollOffset);
			// The content ended before the fling did.
			if (mScrollOffset != mScroller.getCurrY()) {
				mScroller.forceFinished(true);
			}
			invalidate();
		}
	}
}
