// Stand-in for the umeng social SDK: the share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only these two platforms are defined, where the SDK's enum has many more.
	 */
	SINA, TENCENT
}
