package com.example.tattoo;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.tattoo.huewu.pla.lib.MultiColumnListView;
import com.selrodor.android.R;

import org.junit.Test;

/**
 * The README's run command, no test: starts the image-search stand-in and the app from its
 * launcher, and prints what the main screen shows.
 */
public class RunApp extends AppTestBase {

	@Test
	public void run() throws Exception {
		Activity main = launch();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabs);
		StringBuilder shown = new StringBuilder("Tabs:");
		for (int i = 0; i < tabs.getChildCount(); i++) {
			RadioButton tab = (RadioButton) tabs.getChildAt(i);
			shown.append(' ').append(tab.getText()).append(tab.isChecked() ? " (shown)" : "");
		}
		MultiColumnListView list = (MultiColumnListView) main.findViewById(R.id.list);
		idleUntil(() -> list.getChildCount() > 0 && allLoaded(list));
		shown.append("\n精选: ").append(list.getCount()).append(" pictures, ").append(list.getChildCount()).append(" in sight:");
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView item = (ImageView) list.getChildAt(i);
			shown.append(String.format("%n  picture %dx%d shown %dx%d at (%d,%d)", item.getDrawable().getIntrinsicWidth(),
					item.getDrawable().getIntrinsicHeight(), item.getWidth(), item.getHeight(), item.getLeft(), item.getTop()));
		}
		System.out.println(shown);
	}

	/** Whether every item in sight shows its picture rather than the 32 px placeholder. */
	private static boolean allLoaded(MultiColumnListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((ImageView) list.getChildAt(i)).getDrawable().getIntrinsicWidth() == 32) {
				return false;
			}
		}
		return true;
	}
}
