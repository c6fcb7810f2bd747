package com.lanneren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanneren.app.App;
import com.lanneren.backend.Backend;
import com.lanneren.bean.Sign_In_User_Msg;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Plays the host's part in tests: the backend, the start from Welcome, and following intents. */
public class AppDriver {

	/** The backend stand-in, back at its seed, and the app's statics as a fresh process has them. */
	public static Backend backend() {
		Backend backend = Backend.start();
		backend.reset();
		App.user_msg = null;
		App.loginFlag = false;
		App.is_night = false;
		return backend;
	}

	/** Runs the main looper until the condition holds, letting replies from other threads in. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets loopj and worker threads finish their replies. */
	public static void settle() {
		long end = System.currentTimeMillis() + 400;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
		}
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Hands the result a finished activity set to the one that started it, as the system would. */
	public static void finishInto(Activity child, Activity parent) {
		if (!child.isFinishing()) {
			throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
		}
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/**
	 * Logs a seeded forum account in the way the app does (forum login, then the portal's bind
	 * reply kept in "lanneren_user"), for Welcome to restore at the start.
	 */
	public static void login(String username, String password) {
		try {
			JsonObject forum = JsonParser.parseString(post("http://forum.example/appapi.php?ac=login",
					"username=" + username + "&password=" + password)).getAsJsonObject().getAsJsonObject("data");
			String result = post("http://portal.example/appapi.php?ac=bind_openid",
					"rendabbs[usid]=" + forum.get("uid").getAsString() + "&rendabbs[accesstoken]="
							+ forum.get("token").getAsString());
			App.getApp().getSharedPreferences("lanneren_user", Context.MODE_PRIVATE).edit()
					.putString("result", result).commit();
			App.user_msg = new Gson().fromJson(JsonParser.parseString(result).getAsJsonObject().get("data"),
					Sign_In_User_Msg.class);
			App.user_msg.setusid(forum.get("uid").getAsString());
			App.user_msg.setaccesstoken(forum.get("token").getAsString());
			App.loginFlag = true;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Logs a seeded member with no forum account in: their viewuserinfo record with uid and token, kept as login() keeps a bind reply. */
	public static void loginAs(String uid, String token) {
		try {
			JsonObject result = JsonParser.parseString(post("http://api.example/appapi.php?ac=viewuserinfo&viewuid=" + uid, ""))
					.getAsJsonObject();
			JsonObject data = result.getAsJsonObject("data");
			data.addProperty("uid", uid);
			data.addProperty("token", token);
			data.add("otheropenid", new JsonArray());
			App.getApp().getSharedPreferences("lanneren_user", Context.MODE_PRIVATE).edit()
					.putString("result", result.toString()).commit();
			App.user_msg = new Gson().fromJson(data, Sign_In_User_Msg.class);
			App.loginFlag = true;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static String post(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Starts the app at Welcome and follows it to Activity_Main once its fade ends. */
	public static Activity_Main start() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Activity_Main main = next(welcome);
		settle();
		return main;
	}
}
