/*
 * Test helpers that drive the app under Robolectric the way the system and a user would. They
 * reset the backend and the app's static login state, log in over HTTP, store the reply where
 * Welcome reads it, start the app at Welcome, follow started intents into new activities, deliver
 * results, and send taps and drags. Network replies arrive on other threads, so the helpers
 * alternate idling the main looper with short real sleeps, either until a condition holds
 * (waitFor) or for a fixed span (settle). A test calls backend() first, then login() if needed,
 * then start().
 */
package com.lanneren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanneren.adapter.NewsFragmentPagerAdapter;
import com.lanneren.app.App;
import com.lanneren.backend.Backend;
import com.lanneren.bean.Sign_In_User_Msg;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Plays the host's part in tests: the backend, the start from Welcome, and following intents. */
public class AppDriver {

	/** The backend stand-in, back at its seed, and the app's statics as a fresh process has them. */
	public static Backend backend() {
		Backend backend = Backend.start();
		// reset returns the backend's data to its seed; the App statics are cleared because
		// statics outlive a test in the same JVM, and a leftover user or night mode would carry
		// into the next test.
		backend.reset();
		App.user_msg = null;
		App.loginFlag = false;
		App.is_night = false;
		return backend;
	}

	/** Runs the main looper until the condition holds, letting replies from other threads in. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is ten seconds of wall time, after which the test fails instead of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs the callbacks that other threads have posted, so the condition sees
			// their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// A real sleep gives worker threads time to reply, since idling the main looper
				// does not wait for them.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** How many requests for this op the backend stand-in has had. */
	public static int seen(String op) {
		List<Map<String, String>> requests = Backend.start().requests();
		int n = 0;
		// The list's own lock is held while iterating, so entries added from another thread during
		// the count do not disturb the loop.
		synchronized (requests) {
			for (Map<String, String> r : requests) {
				if (op.equals(r.get("op"))) n++;
			}
		}
		return n;
	}

	/** Lets loopj and worker threads finish their replies. */
	public static void settle() {
		// This waits a fixed 400 ms with no condition, for steps with nothing to poll; the last
		// idle runs whatever was posted during the final sleep.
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
		// A null intent means the activity started nothing, and the test fails here with the
		// activity's name.
		if (intent == null) {
			throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
		}
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// Builds the class the intent names and passes it that intent, so getIntent() and its
			// extras match what the app sent; setup() takes the activity through create, start and
			// resume.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Clicks the view with this id and builds the activity it starts. */
	public static <T extends Activity> T open(Activity from, int id) {
		// The click must come before next, which reads the intent the click recorded; settle then
		// lets the new activity's requests return.
		from.findViewById(id).performClick();
		T next = next(from);
		settle();
		return next;
	}

	/** A pull gesture on a pull-to-refresh view, from one height to another. */
	public static void drag(View view, float fromY, float toY) {
		// Sends four events with one down time: down, a move halfway, a move to the end, then up.
		// Example from 400 to 100: the moves land at 250 and 100, so the first move already passes
		// a small intercept threshold before the release at 100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The inner list of the pull-to-refresh list with this id; its row 0 is the header. */
	public static ListView list(Activity activity, int id) {
		// Returns the list that the library wraps; its counts and positions include the header
		// row.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The list of the pager tab at index (R.id.vp pages holding R.id.list). */
	public static ListView tab(Activity activity, int index) {
		ViewPager vp = (ViewPager) activity.findViewById(R.id.vp);
		// getItem gives the page's fragment, whose getView is null until the pager has created
		// that page.
		View page = ((NewsFragmentPagerAdapter) vp.getAdapter()).getItem(index).getView();
		return ((PullToRefreshListView) page.findViewById(R.id.list)).getRefreshableView();
	}

	/** A text of the row at index, below the list's one header row. */
	public static String rowText(ListView list, int index, int textId) {
		// Example: index 0 asks the adapter for position 1, the first row after the header; a null
		// convertView makes the adapter build a new row rather than return the one on screen.
		View row = list.getAdapter().getView(index + 1, null, list);
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	/** Taps the first row of the first channel in Activity_Main (aid 38) and opens the article. */
	public static Activity_Content firstArticle(Activity_Main main) {
		ViewPager vp = (ViewPager) main.findViewById(R.id.vp);
		ListView list = (ListView) ((NewsFragmentPagerAdapter) vp.getAdapter()).getItem(0).getView()
				.findViewById(R.id.mListView);
		// The channel loads over the network, so the click waits until there is an adapter with at
		// least one row.
		waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity_Content content = next(main);
		settle();
		return content;
	}

	/** Hands the result a finished activity set to the one that started it, as the system would. */
	public static void finishInto(Activity child, Activity parent) {
		// Fails when the child never finished, so a missing finish shows up here rather than as a
		// missing result.
		if (!child.isFinishing()) {
			throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
		}
		// Delivers the child's result code and data to the parent's onActivityResult, matched by
		// the child's intent.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/**
	 * Logs a seeded forum account in the way the app does (forum login, then the portal's bind
	 * reply kept in "lanneren_user"), for Welcome to restore at the start.
	 */
	public static void login(String username, String password) {
		try {
			// Step one: the forum login reply's data object supplies uid and token.
			JsonObject forum = JsonParser.parseString(post("http://forum.example/appapi.php?ac=login",
					"username=" + username + "&password=" + password)).getAsJsonObject().getAsJsonObject("data");
			// Step two: the bind call sends that uid and token, and its whole reply is stored
			// under "result" in the "lanneren_user" preferences.
			String result = post("http://portal.example/appapi.php?ac=bind_openid",
					"rendabbs[usid]=" + forum.get("uid").getAsString() + "&rendabbs[accesstoken]="
							+ forum.get("token").getAsString());
			App.getApp().getSharedPreferences("lanneren_user", Context.MODE_PRIVATE).edit()
					.putString("result", result).commit();
			// user_msg is built from the bind reply's data and given the forum uid and token, so
			// the test process counts as logged in before Welcome runs.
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
			// Posts an empty form to the user-info call, then adds uid, token and an empty
			// otheropenid array to its data, so both the stored reply and user_msg carry them.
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
		// setDoOutput makes the request a POST; reading the input stream throws IOException on an
		// error status, and the callers rethrow it unchecked.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Starts the app at Welcome and follows it to Activity_Main once its fade ends. */
	public static Activity_Main start() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// settle lets Welcome's start-up requests return before the clock moves.
		settle();
		// Advances the main looper's clock by 2.5 s so delayed tasks due in that span run; Welcome
		// must have started Activity_Main by then, or next fails.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Activity_Main main = next(welcome);
		settle();
		return main;
	}
}
