// Stand-in for the umeng social SDK: settings of a UMSocialService; sign-in is not rebuilt, so they are only accepted.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public void enableSIMCheck(boolean check) {
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}
}
