package com.example.tattoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.example.comm.tools.MyURL;
import com.example.tattoo.activity.MainActivity;
import com.example.tattoo.huewu.pla.lib.MultiColumnListView;
import com.selrodor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

public class ChoiceFragmentTest extends AppTestBase {

	@Test
	public void gridPagesAsItScrollsDropsRepeatsAndToastsAtTheEnd() throws Exception {
		Activity main = launch();
		MultiColumnListView list = (MultiColumnListView) main.findViewById(R.id.list);
		assertNotNull(main.findViewById(R.id.refresh).getAnimation());
		idleUntil(() -> list.getCount() > 0);
		assertEquals("{pn=20, q=精选纹身, sn=0, src=srp}", new TreeMap<String, String>(server.searches.get(0)).toString());
		// The first 20 answers hold one picture twice.
		assertEquals(19, list.getCount());
		assertTrue(list.getChildCount() > 0 && list.getLastVisiblePosition() < 18);
		// Pictures of different sizes load into items of different heights.
		idleUntil(() -> ((ImageView) list.getChildAt(0)).getDrawable().getIntrinsicWidth() != 32);
		Set<Integer> heights = new HashSet<Integer>();
		for (int i = 0; i < list.getChildCount(); i++) {
			heights.add(list.getChildAt(i).getHeight());
		}
		assertTrue(heights.size() > 1);

		// Drags that go on at the foot before the next batch is in ask for it once.
		for (int i = 0; i < 10; i++) {
			swipeUp(list);
		}
		idleUntil(() -> list.getCount() > 19);
		assertEquals(1, asked(20));
		assertEquals("20", server.searches.get(1).get("sn"));
		assertEquals(30, list.getCount());

		// Scrolling to the end again asks past the last picture: an empty batch.
		for (int i = 0; i < 20 && lastOffset() < 30; i++) {
			dragUp(list);
		}
		idleUntil(() -> latestToast() != null);
		assertEquals("没有更多图片了噢 !", latestToast());
		assertEquals(30, list.getCount());
	}

	private int lastOffset() {
		return Integer.parseInt(server.searches.get(server.searches.size() - 1).get("sn"));
	}

	@Test
	public void serverDownToastsTheFailureAlsoToTheScreenARotationLeft() throws Exception {
		server.stop();
		Activity main = launch();
		idleUntil(() -> latestToast() != null);
		assertEquals("请求服务端地址失败!", latestToast());
		assertEquals(0, ((MultiColumnListView) main.findViewById(R.id.list)).getCount());

		// The requests of 分类 fail after a rotation has taken their fragment from its screen.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup();
		controller.get().findViewById(R.id.tab_other).performClick();
		idle();
		int shown = ShadowToast.shownToastCount();
		controller.recreate();
		idleUntil(() -> ShadowToast.shownToastCount() >= shown + 8);
	}
}
