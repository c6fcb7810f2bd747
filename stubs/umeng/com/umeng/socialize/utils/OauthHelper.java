// Stand-in for the umeng social SDK: sign-in is not rebuilt, so no platform is ever signed in.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

	private OauthHelper() {
	}

	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		// Always false, where the SDK checks for a saved sign-in.
		return false;
	}
}
