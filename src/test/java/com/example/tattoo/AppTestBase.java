package com.example.tattoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.comm.tools.MyURL;
import com.selrodor.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import imagesearch.ImageSearchServer;

/**
 * Starts the image-search stand-in, points MyURL.myHost at it, and starts the app from the
 * manifest's launcher as a device would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ImageSearchServer server;

	@Before
	public void startServer() throws Exception {
		server = new ImageSearchServer(0);
		MyURL.myHost = server.host();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Intent launchIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	protected Activity launch() throws Exception {
		return start(launchIntent());
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller.get();
	}

	/** Searches for a key from the 搜索 tab and opens the results screen it starts. */
	protected Activity openResults(String key) throws Exception {
		Activity main = launch();
		main.findViewById(R.id.tab_search).performClick();
		idle();
		((TextView) main.findViewById(R.id.ch_search_edittext)).setText(key);
		main.findViewById(R.id.sousuo_button).performClick();
		return start(shadowOf(main).getNextStartedActivity());
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		idle();
	}

	/** Drags a finger from near the view's foot to near its top, then runs the main looper. */
	protected static void dragUp(View view) {
		swipeUp(view);
		idle();
	}

	/** The finger's drag alone: what it asks for is not answered until the main looper runs. */
	protected static void swipeUp(View view) {
		long down = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, bottom = view.getHeight() - 5, top = 5;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, bottom, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, x,
					bottom - (bottom - top) * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, x, top, 0));
	}

	/** How many times the stand-in has been asked for offset sn. */
	protected long asked(int sn) {
		return server.searches.stream().filter(s -> s.get("sn").equals("" + sn)).count();
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
