/*
 * Small static helpers that close streams and format times as text in the device time zone.
 */
package com.brisaria.bata.app;

import java.io.Closeable;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IoUtils {

	/**
	 * Closes each stream given, ignoring nulls and errors.
	 */
	public static void closeQuietly(Closeable... closeables) {
		for (Closeable c : closeables) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException e) {
					// closing quietly
				}
			}
		}
	}

	public static String getCurrentDateTime() {
		// Locale.US keeps the digits ASCII whatever the device language is.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * The day of the given epoch milliseconds, the same for every time of that day.
	 */
	public static String dateHash(String timeInMilli) {
		// The input is trimmed and parsed as a long, so non-numeric text throws
		// NumberFormatException; for example, "0" gives 19700101 in a UTC zone.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(Long.parseLong(timeInMilli.trim())));
	}
}
