/*
 * Exercises the full-screen picture viewer opened from a grid: paging by taps at the screen's
 * sides, loading further batches at the last picture, and the centre-tap panel with share, save,
 * wallpaper and back. It also covers brightness and pinch and drag on a picture. openViewer, tap
 * and press drive the viewer through touches on the pager, current finds the picture view on the
 * page in sight, and touch builds one- or two-finger events. Save and wallpaper work is held in a
 * paused executor, so the test can check what happens on the main thread first.
 */
package com.example.tattoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.comm.widgets.ImageCycleView2;
import com.example.comm.widgets.TouchImageView;
import com.example.tattoo.application.MyApplication;
import com.example.tattoo.huewu.pla.lib.MultiColumnListView;
import com.selrodor.android.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

public class ViewerTest extends AppTestBase {

	/** Opens the viewer by tapping the grid picture at a position in sight. */
	private Activity openViewer(Activity host, int position) throws Exception {
		MultiColumnListView list = (MultiColumnListView) host.findViewById(R.id.list);
		idleUntil(() -> list.getCount() > 0);
		// The child index is the position less the first visible position, so only a position in
		// sight can be tapped.
		list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
		// The click only asks for the viewer; the next intent the host started is launched here.
		Activity viewer = start(shadowOf(host).getNextStartedActivity());
		// A width of 32 px is the placeholder, so waiting for another width lets the real picture
		// load before any check.
		idleUntil(() -> current(viewer).getDrawable().getIntrinsicWidth() != 32);
		return viewer;
	}

	/** The picture view of the page shown. */
	private static TouchImageView current(Activity viewer) {
		ImageCycleView2 cycle = (ImageCycleView2) viewer.findViewById(R.id.ch_read_view);
		for (int i = 0; i < cycle.mAdvPager.getChildCount(); i++) {
			ViewGroup page = (ViewGroup) cycle.mAdvPager.getChildAt(i);
			// The page whose left edge equals the pager's scroll offset is the one filling the
			// screen; the others lie beside it.
			if (page.getLeft() == cycle.mAdvPager.getScrollX()) {
				return (TouchImageView) page.getChildAt(0);
			}
		}
		// Null when no page lines up, as while the pager is still between pages.
		return null;
	}

	/** A finger's tap at a share of the screen's width and height, as a person makes it. */
	private static void tap(Activity viewer, float x, float y) throws InterruptedException {
		// The pager settles meanwhile.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		View view = viewer.findViewById(R.id.ch_read_view);
		// Drawing a frame lets the pager finish its scroll.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565)));
		press(viewer, x, y);
	}

	/** The finger's tap alone: what it asks for is not answered until the main looper runs. */
	private static void press(Activity viewer, float x, float y) throws InterruptedException {
		// The viewer drops a tap less than 100 ms after the one before.
		Thread.sleep(110);
		View view = viewer.findViewById(R.id.ch_read_view);
		// The fractions become pixels, e.g. 0.9 of a 480-wide view gives x = 432.
		x *= view.getWidth();
		y *= view.getHeight();
		long now = SystemClock.uptimeMillis();
		// DOWN and UP at the same point, 50 ms apart, make a tap rather than a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void tappedPictureOpensAtItsIndexWithBatteryAndTime() throws Exception {
		Activity viewer = openViewer(launch(), 3);
		// Position 3 shows as page 4, counted from 1. 19 is the number of distinct pictures
		// loaded. The last number changes with the query, as the search's total does: 32 here and
		// 58 for 精选最新纹身.
		assertEquals("页数:4/19/32", text(viewer, R.id.tv_showindex));
		// The battery text is checked after a sticky ACTION_BATTERY_CHANGED with level 57.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
		idle();
		assertEquals("电量:57%", text(viewer, R.id.tv_title));
		// Only the form is checked, two-digit hours and minutes, since the clock's value is not
		// fixed.
		assertTrue(text(viewer, R.id.tv_time).matches("时间:\\d\\d:\\d\\d"));
	}

	@Test
	public void tapsPageAndTheLastPictureLoadsMoreWithoutRepeats() throws Exception {
		Activity viewer = openViewer(openResults("精选最新纹身"), 3);
		View loading = viewer.findViewById(R.id.center);
		// A tap at 0.9 of the width turns to the next page and one at 0.1 to the page before: page
		// 4 becomes 5, then 4 again.
		tap(viewer, 0.9f, 0.5f);
		assertEquals("页数:5/19/58", text(viewer, R.id.tv_showindex));
		tap(viewer, 0.1f, 0.5f);
		assertEquals("页数:4/19/58", text(viewer, R.id.tv_showindex));
		// The 19th picture is the last: showing it asks for more from offset 20.
		for (int i = 4; i <= 18; i++) {
			// Fifteen taps, for i from 4 to 18, move from page 4 to page 19, the last one loaded.
			tap(viewer, 0.9f, 0.5f);
		}
		// The loading view stays visible while the batch from offset 20 is awaited.
		assertEquals(View.VISIBLE, loading.getVisibility());
		// A further tap before the batch is in asks for it no more.
		press(viewer, 0.9f, 0.5f);
		idleUntil(() -> loading.getVisibility() == View.GONE);
		// Only one request for offset 20 is made, despite the extra press.
		assertEquals(1, asked(20));
		assertEquals("20", server.searches.get(server.searches.size() - 1).get("sn"));
		ImageCycleView2 cycle = (ImageCycleView2) viewer.findViewById(R.id.ch_read_view);
		// 39 = 19 + 20: the second batch adds twenty pictures, none of them already held.
		assertEquals(39, cycle.getAdapter().getCount());
		// The next batch, from offset 40, repeats a picture of the one before.
		for (int i = 19; i <= 38; i++) {
			// Twenty taps reach page 39, the last, which asks from offset 40.
			tap(viewer, 0.9f, 0.5f);
		}
		idleUntil(() -> loading.getVisibility() == View.GONE);
		assertEquals("40", server.searches.get(server.searches.size() - 1).get("sn"));
		// With the total of 58 shown in the index text, offset 40 yields 18 pictures; one repeats
		// an earlier picture, so 39 + 17 = 56.
		assertEquals(56, cycle.getAdapter().getCount());
	}

	@Test
	public void centreTapTogglesThePanelWhoseButtonsShareSaveSetWallpaperAndGoBack() throws Exception {
		Activity viewer = openViewer(launch(), 3);
		ViewGroup layout = (ViewGroup) viewer.findViewById(R.id.layout_read);
		// A drag of the picture that ends in the centre is no tap, though the picture cannot move.
		TouchImageView picture = current(viewer);
		// The drag runs from 0.8 to 0.5 of the picture's width, in three moves of a tenth each,
		// and lifts in the centre.
		float w = picture.getWidth(), y = picture.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		picture.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 0.8f * w, y));
		for (int i = 1; i <= 3; i++) {
			picture.dispatchTouchEvent(touch(t, t + 20 * i, MotionEvent.ACTION_MOVE, (0.8f - 0.1f * i) * w, y));
		}
		picture.dispatchTouchEvent(touch(t, t + 80, MotionEvent.ACTION_UP, 0.5f * w, y));
		// No back button after the drag shows that the drag did not open the panel.
		assertNull(layout.findViewById(R.id.btn_operate_back));
		tap(viewer, 0.5f, 0.5f);
		assertNotNull(layout.findViewById(R.id.btn_operate_back));
		tap(viewer, 0.5f, 0.5f);
		assertNull(layout.findViewById(R.id.btn_operate_back));
		// A third centre tap opens the panel again so that its buttons below can be clicked.
		tap(viewer, 0.5f, 0.5f);

		viewer.findViewById(R.id.iv_book_share).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text ends with the thumb address of the picture shown: the server's base with
		// /img/4.png in place of /j?.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.host().replace("/j?", "/img/4.png")));

		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		// The camera folder is made here and must not exist beforehand, so the saved file is the
		// only entry listed in it below.
		assertTrue(camera.mkdirs());
		// The picture is drawn on the main thread when the save is asked; only the writing waits.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		viewer.findViewById(R.id.ll_book_showdown).performClick();
		// The drawing cache is on before any background work runs, so the picture was captured on
		// the main thread.
		assertTrue(viewer.findViewById(R.id.ch_read_view).isDrawingCacheEnabled());
		// Only now does the held background work, the writing of the file, run.
		background.runAll();
		idleUntil(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
		String saved = camera.listFiles()[0].getPath();
		assertTrue(saved.endsWith(".jpg") && new File(saved).length() > 0);
		// The path handed to the media scanner must be the file just written.
		assertEquals(saved, ShadowMediaScannerConnection.getSavedPaths().iterator().next());
		// A media-scan broadcast must also name the saved file's path.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(
				i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && saved.equals(i.getData().getPath())));

		WallpaperManager wallpaper = WallpaperManager.getInstance(viewer);
		viewer.findViewById(R.id.btn_book_setshow).performClick();
		// Setting the wallpaper queues background work too, and it is released here.
		background.runAll();
		idleUntil(() -> shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
		// The wallpaper bitmap must be as wide as the viewer's layout.
		assertEquals(layout.getWidth(), shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

		viewer.findViewById(R.id.btn_operate_back).performClick();
		// The back button of the open panel finishes the viewer.
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void brightnessPanelSetsTheWindowAndIsRememberedForTheNextViewer() throws Exception {
		// With a negative saved brightness, the bar starts from the system setting, which is 120
		// here.
		MyApplication.brightness = -20;
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
		Activity main = launch();
		Activity viewer = openViewer(main, 3);
		tap(viewer, 0.5f, 0.5f);
		viewer.findViewById(R.id.btn_adjust_light).performClick();
		// The panel button is gone once pressed, and the seek bar takes its place.
		assertNull(viewer.findViewById(R.id.btn_adjust_light));
		SeekBar bar = (SeekBar) viewer.findViewById(R.id.sb_light);
		assertEquals(255, bar.getMax());
		assertEquals(120, bar.getProgress());
		bar.setProgress(100);
		// Window brightness is the progress over 255, the bar's maximum: 100 gives about 0.392.
		assertEquals(100 / 255f, viewer.getWindow().getAttributes().screenBrightness, 1e-4);
		// A bar at 0 is pushed back to 1, and 1 is what the window gets.
		bar.setProgress(0);
		assertEquals(1, bar.getProgress());
		assertEquals(1 / 255f, viewer.getWindow().getAttributes().screenBrightness, 1e-4);
		viewer.finish();
		Activity next = openViewer(main, 2);
		// The second viewer, opened on position 2, starts from the 1/255 kept after the first one
		// finished.
		assertEquals(1 / 255f, next.getWindow().getAttributes().screenBrightness, 1e-4);
	}

	@Test
	public void pinchZoomsAndAZoomedPictureDragsWithinItsBoundsAndLetsThePagerSwipe() throws Exception {
		Activity viewer = openViewer(launch(), 3);
		TouchImageView picture = current(viewer);
		float x = picture.getWidth() / 2f, y = picture.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		picture.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, x - 30, y));
		// The second finger goes down 60 px from the first, 30 px either side of the centre; its
		// pointer index sits in the action's upper bits.
		picture.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 30, y, x + 30, y));
		for (int i = 1; i <= 5; i++) {
			// Each move spreads both fingers 22 px further, so after five moves the gap is 60 + 2
			// × 110 = 280 px.
			picture.dispatchTouchEvent(touch(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, x - 30 - 22 * i, y, x + 30 + 22 * i, y));
		}
		picture.dispatchTouchEvent(touch(t, t + 130, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 140, y, x + 140, y));
		picture.dispatchTouchEvent(touch(t, t + 140, MotionEvent.ACTION_UP, x - 140, y));
		// Only a scale above 1.2 is required of the 280/60 spread.
		assertTrue(picture.saveScale > 1.2f);

		float before = translateX(picture);
		t += 1000;
		picture.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, x, y));
		for (int i = 1; i <= 3; i++) {
			picture.dispatchTouchEvent(touch(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - 10 * i, y));
		}
		// The finger moves 30 px to the left in all.
		picture.dispatchTouchEvent(touch(t, t + 80, MotionEvent.ACTION_UP, x - 30, y));
		float after = translateX(picture);
		// The zoomed picture moves left with the finger.
		assertTrue(after < before);
		// Its offset may go no lower than the view's width less the zoomed picture's width, which
		// keeps the right edge from coming inside the view; the 0.5 allows for float rounding.
		assertTrue(after >= picture.viewWidth - picture.origWidth * picture.saveScale - 0.5f);

		// The zoomed picture lets a swipe move the pager to the next picture.
		View cycle = viewer.findViewById(R.id.ch_read_view);
		t += 1000;
		cycle.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 0.8f * cycle.getWidth(), y));
		for (int i = 1; i <= 5; i++) {
			cycle.dispatchTouchEvent(touch(t, t + 20 * i, MotionEvent.ACTION_MOVE, (0.8f - 0.14f * i) * cycle.getWidth(), y));
		}
		// The swipe runs leftward from 0.8 to 0.1 of the pager's width and turns from page 4 to
		// page 5.
		cycle.dispatchTouchEvent(touch(t, t + 110, MotionEvent.ACTION_UP, 0.1f * cycle.getWidth(), y));
		assertEquals("页数:5/19/32", text(viewer, R.id.tv_showindex));
	}

	/**
	 * Reads the horizontal translation out of the picture's 3×3 matrix.
	 */
	private static float translateX(TouchImageView picture) {
		float[] values = new float[9];
		picture.matrix.getValues(values);
		return values[Matrix.MTRANS_X];
	}

	/** A touch event of one finger or two, given as x, y pairs. */
	private static MotionEvent touch(long down, long time, int action, float... xy) {
		// The pointer count is half the number of values given; an odd last value is dropped by
		// the integer division.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Ids follow the order of the pairs, 0 for the first finger and 1 for the second,
			// matching the pointer index packed into the actions above.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// The remaining arguments set no meta or button state, a precision of 1, device 0, no edge
		// flags, a touchscreen source and no flags.
		return MotionEvent.obtain(down, time, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}
}
