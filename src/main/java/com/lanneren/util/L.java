/*
 * Sends error-level messages to the Android log under the given tag.
 */
package com.lanneren.util;

import android.util.Log;

/** The app's log. */
public class L {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
