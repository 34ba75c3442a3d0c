package com.example.tattoo.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.example.tattoo.huewu.pla.lib.internal.PLA_AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the adapter's items out in two columns of equal width, each item at the foot of the
 * shorter column, and keeps views only for the items in sight.
 */
public class MultiColumnListView extends PLA_AbsListView {

	private static final int COLUMNS = 2;
	/** The measured height of each position laid out so far. */
	private final SparseIntArray mHeights = new SparseIntArray();
	private final List<View> mScrap = new ArrayList<View>();

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void resetList() {
		removeAllViewsInLayout();
		mHeights.clear();
		mScrap.clear();
		mFirstPosition = 0;
		mScrollOffset = 0;
	}

	@Override
	protected void layoutChildren() {
		// Items still in sight keep their bound views unless the data changed.
		SparseArray<View> active = new SparseArray<View>();
		for (int i = 0; i < getChildCount(); i++) {
			if (mDataChanged) {
				mScrap.add(getChildAt(i));
			} else {
				active.put(mFirstPosition + i, getChildAt(i));
			}
		}
		mDataChanged = false;
		removeAllViewsInLayout();
		int columnWidth = getWidth() / COLUMNS, viewBottom = mScrollOffset + getHeight(), count = getCount();
		int[] bottoms = new int[COLUMNS];
		int first = -1, position = 0;
		for (; position < count; position++) {
			int column = bottoms[1] < bottoms[0] ? 1 : 0;
			int top = bottoms[column];
			if (top >= viewBottom) {
				break;
			}
			int height = mHeights.get(position, -1);
			View child = active.get(position);
			// An item wholly above the view with a known height needs no view.
			if (first < 0 && child == null && height >= 0 && top + height <= mScrollOffset) {
				bottoms[column] = top + height;
				continue;
			}
			if (child == null) {
				child = mAdapter.getView(position, mScrap.isEmpty() ? null : mScrap.remove(mScrap.size() - 1), this);
			} else {
				active.remove(position);
			}
			child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = child.getMeasuredHeight();
			mHeights.put(position, height);
			bottoms[column] = top + height;
			if (first < 0 && top + height <= mScrollOffset) {
				mScrap.add(child);
				continue;
			}
			if (first < 0) {
				first = position;
			}
			addViewInLayout(child, -1, child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams(), true);
			child.layout(column * columnWidth, top - mScrollOffset, (column + 1) * columnWidth, top + height - mScrollOffset);
		}
		for (int i = 0; i < active.size(); i++) {
			mScrap.add(active.valueAt(i));
		}
		mFirstPosition = first < 0 ? position : first;
		// Scrolled past the end of the content: move back so that its foot meets the view's.
		int contentHeight = Math.max(bottoms[0], bottoms[1]);
		if (position == count && mScrollOffset > 0 && contentHeight < viewBottom) {
			mScrollOffset = Math.max(0, contentHeight - getHeight());
			layoutChildren();
		}
	}
}
