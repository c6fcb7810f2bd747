// Stand-in for the umeng push SDK: registers a per-install token and keeps the service class that receives push bodies.
package com.umeng.message;

import java.util.UUID;

import org.json.JSONException;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.proguard.C;

public class PushAgent {

	private static PushAgent sInstance;

	private final Context mContext;
	private Class<?> mPushIntentServiceClass;

	private PushAgent(Context context) {
		mContext = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent(context.getApplicationContext());
		}
		return sInstance;
	}

	/** Registers this install: a random token is made once and kept in the app's preferences. */
	public void enable() {
		SharedPreferences prefs = UmengRegistrar.prefs(mContext);
		if (prefs.getString(UmengRegistrar.KEY_TOKEN, "").length() == 0) {
			// The token is a random 32-digit hex string made locally with no server contact,
			// unlike the SDK, which gets its token from the push server.
			String token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(UmengRegistrar.KEY_TOKEN, token).commit();
		}
	}

	/** The service a delivered push body is sent to, in an Intent. */
	public void setPushIntentServiceClass(Class<?> serviceClass) {
		mPushIntentServiceClass = serviceClass;
	}

	public Class<?> getPushIntentServiceClass() {
		return mPushIntentServiceClass;
	}

	/** There is no push server to tell the alias to. */
	public boolean addAlias(String alias, String type) throws C.e, JSONException {
		return true;
	}
}
