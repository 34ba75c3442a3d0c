package com.example.tattoo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.example.tattoo.fragment.ChoiceFragment;
import com.example.tattoo.fragment.NewFragment;
import com.example.tattoo.fragment.OtherFragment;
import com.example.tattoo.fragment.SearchFragment;
import com.selrodor.android.R;

/**
 * The main screen: four tabs, each showing its fragment below them.
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	private static final int[] TABS = { R.id.tab_choice, R.id.tab_new, R.id.tab_other, R.id.tab_search };
	private final Fragment[] fragments = { new ChoiceFragment(), new NewFragment(), new OtherFragment(),
			new SearchFragment() };
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments are made anew; the tab restored with the views shows its own.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.tabs);
		tabs.setOnCheckedChangeListener(this);
		tabs.check(R.id.tab_choice);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == checkedId && fragments[i] != current) {
				// A fragment left keeps its view, which it hands back when it is attached again.
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				if (current != null) {
					transaction.detach(current);
				}
				if (fragments[i].isDetached()) {
					transaction.attach(fragments[i]);
				} else {
					transaction.add(R.id.content, fragments[i]);
				}
				transaction.commit();
				current = fragments[i];
			}
		}
	}
}
