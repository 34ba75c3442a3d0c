/*
 * Drives the main screen's four-tab bar. Each tab tap must put that tab's fragment alone into the
 * content area. After the activity is recreated, the checked tab and its fragment must still be
 * the ones on screen, and further taps must keep swapping fragments.
 */
package com.example.tattoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.tattoo.activity.MainActivity;
import com.example.tattoo.fragment.ChoiceFragment;
import com.example.tattoo.fragment.NewFragment;
import com.example.tattoo.fragment.OtherFragment;
import com.example.tattoo.fragment.SearchFragment;
import com.selrodor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {

	@Test
	public void launcherOpensFourTabsEachShowingItsFragment() throws Exception {
		FragmentActivity main = (FragmentActivity) launch();
		// Before any tap, the launcher screen opens on the first tab's fragment.
		assertEquals(ChoiceFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabs);
		String[] names = { "精选", "最新", "分类", "搜索" };
		Class<?>[] shown = { ChoiceFragment.class, NewFragment.class, OtherFragment.class, SearchFragment.class };
		assertEquals(4, tabs.getChildCount());
		// From the last tab back to the first, so that the first is shown a second time.
		for (int i = 3; i >= 0; i--) {
			RadioButton tab = (RadioButton) tabs.getChildAt(i);
			assertEquals(names[i], tab.getText().toString());
			tab.performClick();
			idle();
			Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.content);
			assertEquals(shown[i], fragment.getClass());
			assertTrue(fragment.getView().isShown());
			// A single child in the content area means the previous fragment's view was taken out
			// rather than left beneath the new one.
			assertEquals(1, ((ViewGroup) main.findViewById(R.id.content)).getChildCount());
		}
	}

	@Test
	public void afterARotationOnlyTheCheckedTabIsShown() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup();
		controller.get().findViewById(R.id.tab_other).performClick();
		idle();
		// recreate stands in for a rotation: the activity is destroyed and rebuilt from its saved
		// state, and the fragment manager brings its fragments back.
		controller.recreate();
		idle();
		MainActivity main = controller.get();
		assertTrue(((RadioButton) main.findViewById(R.id.tab_other)).isChecked());
		assertOnlyShown(main, OtherFragment.class);
		main.findViewById(R.id.tab_new).performClick();
		idle();
		assertOnlyShown(main, NewFragment.class);
	}

	private static void assertOnlyShown(FragmentActivity main, Class<?> type) {
		ViewGroup content = (ViewGroup) main.findViewById(R.id.content);
		assertEquals(1, content.getChildCount());
		Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.content);
		assertEquals(type, fragment.getClass());
		// The sole child must be this fragment's own view, not that of another fragment restored
		// into the same container.
		assertEquals(fragment.getView(), content.getChildAt(0));
	}
}
