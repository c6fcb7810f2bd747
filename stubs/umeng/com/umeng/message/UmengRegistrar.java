// Stand-in for the umeng push SDK: reads the install's push token that PushAgent.enable() made ("" before that).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class UmengRegistrar {

	static final String KEY_TOKEN = "registration_id";
	private static final String PREFS = "umeng_push_stub";

	private UmengRegistrar() {
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_TOKEN, "");
	}
}
