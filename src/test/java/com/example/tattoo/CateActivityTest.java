/*
 * Checks the results screen opened for a keyword: its title echoes the keyword, its grid fills
 * with a first batch and grows by one more after scrolling, and its back button finishes it.
 */
package com.example.tattoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.example.tattoo.huewu.pla.lib.MultiColumnListView;
import com.selrodor.android.R;

import org.junit.Test;

public class CateActivityTest extends AppTestBase {

	@Test
	public void resultsScreenShowsTheKeysPicturesPagesAndGoesBack() throws Exception {
		Activity results = openResults("精选纹身");
		assertEquals("精选纹身", ((TextView) results.findViewById(R.id.title)).getText().toString());
		MultiColumnListView list = (MultiColumnListView) results.findViewById(R.id.list);
		idleUntil(() -> list.getCount() > 0);
		// 19 rather than 20, because the first batch holds one picture twice and only one copy is
		// kept.
		assertEquals(19, list.getCount());
		for (int i = 0; i < 10; i++) {
			swipeUp(list);
		}
		idleUntil(() -> list.getCount() > 19);
		assertEquals(1, asked(20));
		assertEquals(30, list.getCount());
		results.findViewById(R.id.back).performClick();
		assertTrue(results.isFinishing());
	}
}
