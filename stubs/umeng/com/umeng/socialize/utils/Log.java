// Stand-in for the umeng social SDK: its log helper, which writes to android.util.Log.
package com.umeng.socialize.utils;

public class Log {

	private Log() {
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
