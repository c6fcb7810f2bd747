/*
 * Handles push intents one at a time on the IntentService worker thread: the body is parsed, its
 * custom field is parsed again as JSON, and a non-empty plid then sets App.is_push if a chat is
 * open and broadcasts "friends" with the plid as "data" if the friends list is open.
 */
package com.lanneren.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;
import com.lanneren.app.App;
import com.lanneren.bean.Notification_Body_Result;
import com.lanneren.bean.Notification_Body_Result_ID;

/**
 * Receives a push body (extra "body", JSON). A chat message (plid) makes an open chat reload and
 * marks the conversation unread on an open friends list.
 */
public class MyPushIntentService extends IntentService {

	public MyPushIntentService() {
		super("MyPushIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Gson gson = new Gson();
		Notification_Body_Result body = gson.fromJson(intent.getStringExtra("body"),
				Notification_Body_Result.class);
		// Malformed JSON in either parse makes Gson throw JsonSyntaxException.
		if (body == null || body.getcustom() == null || body.getcustom().equals("")) {
			return;
		}
		Notification_Body_Result_ID id = gson.fromJson(body.getcustom(), Notification_Body_Result_ID.class);
		if (id.getplid() == null || id.getplid().equals("")) {
			return;
		}
		if (App.is_chat) {
			App.is_push = true;
		}
		if (App.is_friends) {
			Intent friends = new Intent("friends");
			friends.putExtra("data", id.getplid());
			sendBroadcast(friends);
		}
	}
}
