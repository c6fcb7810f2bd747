// Stand-in for the umeng social SDK: an image to share, named by its drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final int mResId;

	public UMImage(Context context, int resId) {
		// The context is ignored and no image is loaded, unlike the SDK.
		mResId = resId;
	}
}
