/*
 * Builder wraps one activity so that getSystemBrightness can read the global setting through its
 * content resolver, while setBrightness is static and changes only the window of the activity it
 * is handed.
 */
package com.example.comm.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Reads the system brightness and sets the brightness of an activity's window, both 0..255.
 */
public class ScreenBrightnessTool {

	private Activity activity;

	private ScreenBrightnessTool(Activity activity) {
		this.activity = activity;
	}

	public static ScreenBrightnessTool Builder(Activity activity) {
		return new ScreenBrightnessTool(activity);
	}

	public int getSystemBrightness() {
		// Falls back to 255, full brightness, when the setting is absent.
		return Settings.System.getInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The window takes a fraction of full brightness, so 128 becomes about 0.502.
		lp.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
