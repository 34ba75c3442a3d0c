package com.example.comm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * The current time of day, e.g. "21:05".
	 */
	public static String getTime() {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
	}
}
