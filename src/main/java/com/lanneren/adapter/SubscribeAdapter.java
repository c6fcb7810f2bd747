/*
 * Reuses ArticleAdapter's row binding unchanged for a subscribed node's articles; it passes null
 * as the fragment and does not keep the subscribe activity.
 */
package com.lanneren.adapter;

import android.app.Activity;

import com.lanneren.Activity_Setting_Subscribe;
import com.lanneren.app.App;
import com.lanneren.bean.ArticleMsg;

import java.util.ArrayList;

/** The rows of a subscribed node's article list, shown as a channel's articles are. */
public class SubscribeAdapter extends ArticleAdapter {

	public SubscribeAdapter(Activity activity, ArrayList<ArticleMsg> list, App app, Activity_Setting_Subscribe subscribe) {
		super(activity, list, app, null);
	}
}
