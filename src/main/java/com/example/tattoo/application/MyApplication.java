package com.example.tattoo.application;

import android.app.Application;

public class MyApplication extends Application {

	private static MyApplication application;
	/**
	 * Window brightness (0..255) chosen in the viewer; -20 until one is chosen.
	 */
	public static int brightness = -20;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}

	public static MyApplication getApplication() {
		return application;
	}
}
