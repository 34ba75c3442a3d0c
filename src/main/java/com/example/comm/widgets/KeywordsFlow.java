package com.example.comm.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Shows the fed keywords as clickable words, one row each at a random place across the view,
 * animated in by go2Show.
 */
public class KeywordsFlow extends FrameLayout {

	/** Most keywords one batch holds. */
	public static int MAX = 10;
	/** go2Show types: words shrink in from large, or grow out from nothing. */
	public static final int ANIMATION_IN = 1, ANIMATION_OUT = 2;
	private static final int[] COLORS = { Color.rgb(200, 40, 40), Color.rgb(30, 90, 180), Color.rgb(40, 130, 60) };
	private final List<String> keywords = new ArrayList<String>();
	private final Random random = new Random();
	private long duration;
	private OnClickListener itemClickListener;

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(OnClickListener listener) {
		itemClickListener = listener;
	}

	public boolean feedKeyword(String keyword) {
		return keywords.size() < MAX && keywords.add(keyword);
	}

	public void rubKeywords() {
		keywords.clear();
	}

	/**
	 * Replaces the words shown by the keywords fed since the last rubKeywords.
	 */
	public void go2Show(int animType) {
		removeAllViews();
		float from = animType == ANIMATION_IN ? 2f : 0f;
		for (String keyword : keywords) {
			TextView word = new TextView(getContext());
			word.setText(keyword);
			word.setTextSize(14 + random.nextInt(8));
			word.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			// Where the word stands across the free width, from 0 to 1.
			word.setTag(random.nextFloat());
			word.setOnClickListener(itemClickListener);
			addView(word, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(new AlphaAnimation(0f, 1f));
			set.addAnimation(new ScaleAnimation(from, 1f, from, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f));
			set.setDuration(duration);
			word.startAnimation(set);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View word = getChildAt(i);
			int left = (int) ((Float) word.getTag() * Math.max(0, r - l - word.getMeasuredWidth()));
			int top = (b - t) * i / count;
			word.layout(left, top, left + word.getMeasuredWidth(), top + word.getMeasuredHeight());
		}
	}
}
