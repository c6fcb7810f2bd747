/*
 * Reads and writes string and int values in the app's default SharedPreferences, fetching the
 * shared instance again on every call, so this class holds no state of its own.
 */
package com.lanneren.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** Values kept in the app's default preferences. */
public class PreferenceUtils {

	public static String getPrefString(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		// commit() writes synchronously on the calling thread, so the value is stored when this
		// returns; setPrefInt does the same.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static int getPrefInt(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}
}
