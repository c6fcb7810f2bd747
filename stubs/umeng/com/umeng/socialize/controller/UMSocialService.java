// Stand-in for the umeng social SDK: sign-in and sharing are not rebuilt; sign-in reports an error, a share reports failure.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	/** The code a share reports when it did not happen. */
	private static final int SHARE_FAILED = 40000;

	private final SocializeConfig mConfig = new SocializeConfig();
	private final SocializeEntity mEntity = new SocializeEntity();
	private String mShareContent;
	private UMImage mShareMedia;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setShareMedia(UMImage media) {
		mShareMedia = media;
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		// Fails at once and never calls onStart, where the SDK opens the platform's sign-in.
		listener.onError(new SocializeException("sign-in with " + platform + " is not available"), platform);
	}

	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		// The code is always SHARE_FAILED, and the stored text and image are never posted.
		listener.onComplete(platform, SHARE_FAILED, mEntity);
	}
}
