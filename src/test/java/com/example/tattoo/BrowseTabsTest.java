/*
 * Each test starts the app against the test image-search server, opens one tab, and uses idleUntil
 * to wait for the server's data. It then checks what the tab shows and what intent a click starts.
 */
package com.example.tattoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tattoo.activity.CateActivity;
import com.example.tattoo.huewu.pla.lib.MultiColumnListView;
import com.selrodor.android.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The tabs 最新, 分类 and 搜索 of the main screen.
 */
public class BrowseTabsTest extends AppTestBase {

	/**
	 * Idling after the click lets the tab's fragment transaction commit before the views are
	 * looked up.
	 */
	private Activity openTab(int tab) throws Exception {
		Activity main = launch();
		main.findViewById(tab).performClick();
		idle();
		return main;
	}

	@Test
	public void newTabShowsTheNewestPictures() throws Exception {
		Activity main = openTab(R.id.tab_new);
		MultiColumnListView list = (MultiColumnListView) main.findViewById(R.id.content).findViewById(R.id.list);
		idleUntil(() -> list.getCount() > 0);
		assertEquals(20, list.getCount());
		// The first request must be for this query at offset sn 0.
		assertTrue(server.searches.stream().anyMatch(s -> "最新纹身".equals(s.get("q")) && "0".equals(s.get("sn"))));
		// Ten swipes are made without idling between them. Offset 20 must then have been asked for
		// exactly once, so repeated bottom hits during a running query must not send duplicate
		// requests.
		for (int i = 0; i < 10; i++) {
			swipeUp(list);
		}
		idleUntil(() -> list.getCount() > 20);
		assertEquals(1, asked(20));
	}

	@Test
	public void categoryRowsShowPictureNameAndTotalAndOpenTheCategory() throws Exception {
		Activity main = openTab(R.id.tab_other);
		ListView list = (ListView) main.findViewById(R.id.listView3);
		idleUntil(() -> list.getAdapter().getCount() == 8);
		assertEquals(View.VISIBLE, main.findViewById(R.id.divider).getVisibility());
		Map<String, Integer> totals = new HashMap<String, Integer>();
		String[] names = { "动物纹身", "植物纹身", "自然纹身", "部位纹身", "名人纹身", "宗教纹身", "个性纹身", "美女纹身" };
		// Each name's expected total; a row passes only when its number matches the total for its
		// own name.
		int[] counts = { 13, 11, 9, 8, 6, 5, 4, 2 };
		for (int i = 0; i < names.length; i++) {
			totals.put(names[i], counts[i]);
		}
		idleUntil(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.listitem)).getDrawable().getIntrinsicWidth() != 32);
		for (int i = 0; i < 8; i++) {
			View row = list.getChildAt(i);
			String name = ((TextView) row.findViewById(R.id.listname)).getText().toString();
			// remove returns the total and deletes the name, so a name that appears twice gives
			// null and fails the comparison.
			assertEquals(totals.remove(name) + " <张图>", ((TextView) row.findViewById(R.id.numberimages)).getText().toString());
		}
		// Every category appeared exactly once.
		assertTrue(totals.isEmpty());
		// Clicking a row must open CateActivity with the row's name as the "key" extra.
		View row = list.getChildAt(3);
		row.performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(CateActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(((TextView) row.findViewById(R.id.listname)).getText().toString(), opened.getStringExtra("key"));
	}

	@Test
	public void searchShowsHotWordsChangesThemAndOpensAWordOrTheTypedKey() throws Exception {
		Activity main = openTab(R.id.tab_search);
		ViewGroup flow = (ViewGroup) main.findViewById(R.id.caohua_keywordsflow);
		assertEquals(8, flow.getChildCount());
		View firstWord = flow.getChildAt(0);
		// The words are replaced at once: there are still eight, the first view is a new one, and
		// the last word contains 纹身.
		main.findViewById(R.id.ch_search_change_other).performClick();
		assertEquals(8, flow.getChildCount());
		assertTrue(((TextView) flow.getChildAt(7)).getText().toString().contains("纹身"));
		assertNotSame(firstWord, flow.getChildAt(0));
		// Idling lets the flow lay the words out. More than one distinct left edge shows that the
		// words are placed at random, and every right edge must stay within the flow's width.
		idle();
		Set<Integer> lefts = new HashSet<Integer>();
		for (int i = 0; i < 8; i++) {
			View shown = flow.getChildAt(i);
			lefts.add(shown.getLeft());
			assertTrue(shown.getRight() <= flow.getWidth());
		}
		assertTrue(lefts.size() > 1);

		TextView word = (TextView) flow.getChildAt(2);
		word.performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(CateActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(word.getText().toString(), opened.getStringExtra("key"));

		// Before any key is typed, the search button starts nothing.
		main.findViewById(R.id.sousuo_button).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		((TextView) main.findViewById(R.id.ch_search_edittext)).setText("龙纹身");
		// The typed key is passed on as the "key" extra.
		main.findViewById(R.id.sousuo_button).performClick();
		assertEquals("龙纹身", shadowOf(main).getNextStartedActivity().getStringExtra("key"));
	}
}
