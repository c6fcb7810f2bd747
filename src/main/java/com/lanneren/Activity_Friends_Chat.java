/*
 * Shows a one-to-one chat between the signed-in user and a friend passed in through the intent,
 * and keeps it current by polling. A timer fetches a per-conversation text file every few seconds
 * on a background thread. When that text changes, or App.is_push is set, page 1 of the
 * conversation is requested again and the list is rebuilt. Pulling the list header asks for older
 * pages and puts them above the current rows. The send button posts a message and appends a local
 * copy once the server confirms it. Each request sets number before getDate so callBackListData
 * knows how to parse result, and three handlers bring parsed data back to the thread that created
 * the activity.
 */
package com.lanneren;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanneren.adapter.Activity_Friends_Chat_ListViewAdapter;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.Frieads_Add_Friend_Result;
import com.lanneren.bean.Frieads_Chat_Result;
import com.lanneren.bean.Message_Hui_Friends_Chat;
import com.lanneren.http.Config;
import com.lanneren.util.PreferenceUtils;
import com.lanneren.view.PullToRefreshView1;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Activity_Friends_Chat extends BaseActivity implements
		View.OnClickListener, PullToRefreshView1.OnFooterRefreshListener1,
		PullToRefreshView1.OnHeaderRefreshListener1 {

	private ListView list;
	private Frieads_Add_Friend_Result data;
	private List<Message_Hui_Friends_Chat> msgList;
	private Activity_Friends_Chat_ListViewAdapter adapter;
	private EditText send_tv;
	private Button send;
	private PullToRefreshView1 refreshableView;
	private Context mContext;
	/**
	 * Selects the branch callBackListData uses for the reply: 2 for page 1, 3 for a send, 5 for an
	 * older page. It is one field, so it always reflects only the most recent request.
	 */
	private int number = 0;
	private List<Frieads_Chat_Result> chat_data;
	private List<Frieads_Chat_Result> chat_data_down;// 下拉数据
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Poll period in seconds; the timer is scheduled with heart_line * 1000 ms, so polls come
	 * every 3 s after a first delay of 1 s.
	 */
	private int heart_line = 3;
	/**
	 * Last file text seen by a poll; a poll that returns the same text triggers no reload.
	 */
	private String str_timer = "";
	/**
	 * Text of the last message sent, kept so a confirmed send can still be shown after the input
	 * box has been cleared.
	 */
	private String str_send = "";
	/**
	 * Next page for pull-down loading; page 1 is what polling loads, so older pages start at 2 and
	 * advance by one after each non-empty result.
	 */
	private int pagesize = 1;
	/**
	 * Base of the polled file address; setConvertView appends the friend id and .txt once, so the
	 * screen polls one fixed file for its whole life.
	 */
	String uriAPI = "http://api.chat-feed.example/data/log/umt/";
	/**
	 * Chooses which id in data identifies the friend: touid when flag is 1, uid when flag is 2.
	 */
	private String flag = "";// 1是自己要与别人聊天(好友的时候进入别人聊天界面)
								// 2别人与自己聊天(好友界面)

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.friends_chat, null);
		activity = this;
		mContext = Activity_Friends_Chat.this;
		App.is_chat = true;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_photo_icon)
				.showImageForEmptyUri(R.drawable.loading_photo_icon)
				.showImageOnFail(R.drawable.loading_photo_icon)
				.cacheInMemory(true).cacheOnDisc(true).build();
		// The launching intent must carry both flag and data, since both are dereferenced at once.
		flag = getIntent().getStringExtra("flag");
		data = (Frieads_Add_Friend_Result) getIntent().getSerializableExtra(
				"data");

		String uri = "";

		// Example: with flag 1 and a touid of 42, the polled address ends in 42.txt.
		if (flag.equals("1")) {
			uri = data.gettouid() + ".txt";

		} else if (flag.equals("2")) {
			uri = data.getuid() + ".txt";

		}

		uriAPI = uriAPI + uri;

		// The TimerTask runs on the timer's own thread, and get_time_list starts a further thread
		// for each network call, so a new thread is created every 3 s while the timer runs.
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			public void run() {
				get_time_list();

			}
		};
		mTimer.schedule(mTimerTask, 1000, heart_line * 1000);
	}

	/**
	 * The adapter and the two message builders share this same msgList object, so
	 * adapter.notifyDataSetChanged must follow every change to it; list must already be found when
	 * this runs.
	 */
	private void add_data() {
		msgList = new ArrayList<Message_Hui_Friends_Chat>();
		adapter = new Activity_Friends_Chat_ListViewAdapter(
				Activity_Friends_Chat.this, msgList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}

		});
	}

	/**
	 * 自己发消息
	 * 
	 * @param type
	 * @return
	 */
	private List<Message_Hui_Friends_Chat> getMessageData(int type,
			String message) {

		// Builds the local copy of a sent message from the signed-in user's profile and the
		// current time, appends it, and returns msgList itself, not a copy.
		Message_Hui_Friends_Chat msg = new Message_Hui_Friends_Chat();
		Frieads_Chat_Result result = new Frieads_Chat_Result();
		msg.setType(type);
		result.setmessage(message);
		result.setdateline(App.get_now_time());
		result.setid(App.user_msg.getuid());
		result.setusername(App.user_msg.getusername());
		result.setuseravatar(App.user_msg.getuseravatar());
		result.settouid(data.getuid());
		msg.setData(result);
		msgList.add(msg);
		return msgList;
	}

	/**
	 * 返回的消息
	 * 
	 * @param type
	 * @return
	 */
	private List<Message_Hui_Friends_Chat> setMessageData(int type,
			Frieads_Chat_Result result) {

		// Wraps a server record with its display type and appends it; callers pass 2 for the
		// user's own records and 1 for the friend's.
		Message_Hui_Friends_Chat msg = new Message_Hui_Friends_Chat();
		msg.setType(type);
		msg.setData(result);
		msgList.add(msg);
		return msgList;
	}

	@Override
	protected void findViewById() {

		title = (TextView) findViewById(R.id.title);
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		send_tv = (EditText) findViewById(R.id.send_edittext);
		send = (Button) findViewById(R.id.send);
		send.setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);

		refreshableView = (PullToRefreshView1) findViewById(R.id.refreshable_view);
		refreshableView.setOnHeaderRefreshListener(this);
		refreshableView.setLastUpdated(new Date().toLocaleString());
		// Runs after the ListView lookup because add_data attaches the adapter to list.
		add_data();

		tv_night = (TextView) findViewById(R.id.tv_night);
		if (App.is_night && tv_night != null)
			tv_night.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	@Override
	protected void initDate() {
		left.setVisibility(View.VISIBLE);
		title.setText("好友聊天");
		right.setText("好友信息");
	}

	@Override
	public void onClick(View v) {

		// Leaving stops polling and clears App.is_chat before finishing. onDestroy and the back
		// key repeat the same steps, and the null checks let them run twice without harm.
		if (v == left) {
			if (mTimer != null)
				mTimer.cancel();
			mTimer = null;
			mTimerTask = null;
			App.is_chat = false;
			finish();
		} else if (v == send) {
			// Empty input sends nothing. str_send keeps the text because the box is cleared before
			// the server replies.
			if (!send_tv.getText().toString().equals("")) {
				str_send = send_tv.getText().toString();
				set_message_list(send_tv.getText().toString());
				send_tv.setText("");
			}
		} else if (v == right) {
			
			Intent intent = new Intent();
			intent.setClass(Activity_Friends_Chat.this, Activity_Friends_Other_Friend_Detail.class);
			Log.i("ddd", data.getuid()+data.getage()+"d"+data.getbusiness()+"ddd"+data.getcompany()+"d"+data.getsex());
			intent.putExtra("data", data);
			intent.putExtra("status", "100");
			startActivity(intent);
			Activity_Friends_Chat.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
		}
	}

	/**
	 * The switch reads handler_num when the message is handled, not when it is sent, so the branch
	 * comes from this shared field rather than from the message.
	 */
	private int handler_num = 0;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (handler_num) {

			// Replaces the whole list with page 1 from chat_data, marking records whose uid
			// matches the signed-in user as type 2, then scrolls to the last row.
			case 2:

				msgList.clear();
				for (int i = 0; i < chat_data.size(); i++) {

					if (chat_data.get(i).getuid().equals(App.user_msg.getuid())) {
						setMessageData(2, chat_data.get(i));
					} else
						setMessageData(1, chat_data.get(i));
				}

				adapter.notifyDataSetChanged();

				list.setSelection(list.getCount() - 1);

				break;

			}
		}
	};

	private int handler_num_down = 0;
	/**
	 * Case 2 keeps the current rows, refills msgList with the older page, then re-adds the kept
	 * rows after it, so older messages sit above newer ones. Case 5 only ends the header refresh.
	 */
	Handler mHandler_down = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (handler_num_down) {

			case 2:

				// 下拉得到的旧消息放在当前消息前面
				List<Message_Hui_Friends_Chat> middle_msgList = new ArrayList<Message_Hui_Friends_Chat>();

				// The copy is needed because msgList is cleared and refilled in place, and the
				// adapter holds that same list object.
				middle_msgList.addAll(msgList);

				msgList.clear();
				for (int i = 0; i < chat_data_down.size(); i++) {

					Log.i("pp", App.user_msg.getuid() + "pp");

					if (chat_data_down.get(i).getuid().equals(App.user_msg.getuid())) {
						setMessageData(2, chat_data_down.get(i));
					} else
						setMessageData(1, chat_data_down.get(i));
				}

				msgList.addAll(middle_msgList);

				adapter.notifyDataSetChanged();

				refreshableView.onHeaderRefreshComplete();

				break;

			case 5:
				refreshableView.onHeaderRefreshComplete();
				break;

			}
		}
	};

	private int handler_num_heart = 0;
	/**
	 * Moves a detected change back to this handler's thread, so get_message_list and its request
	 * start there rather than on the polling thread.
	 */
	Handler heartHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (handler_num_heart) {

			case 2:
				get_message_list();

				break;

			}
		}
	};

	/**
	 * 轮询聊天记录文件，有变化时重新加载消息
	 */
	private void get_time_list() {

		// A new thread and client for each poll keep the blocking HTTP call off both the timer
		// thread and the main thread.
		new Thread() {

			@Override
			public void run() {
				String str = "";

				HttpGet httpRequest = new HttpGet(uriAPI);

				DefaultHttpClient client = new DefaultHttpClient();
				try {
					HttpResponse httpResponse = client
							.execute(httpRequest);
					// Non-200 responses are ignored and leave str_timer unchanged, so the next
					// poll compares against the old text.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						str = EntityUtils.toString(httpResponse
								.getEntity());

						// The text is stored and also saved in preferences, keyed by the file
						// address. App.is_push is cleared here, so one push causes only one
						// reload.
						if (!str.equals(str_timer) || App.is_push) {
							str_timer = str;
							App.is_push = false;
							PreferenceUtils.setPrefString(
									Activity_Friends_Chat.this, uriAPI,
									str_timer);
							handler_num_heart = 2;
							heartHandler.sendMessage(heartHandler
									.obtainMessage());
						}

						Log.i("ddd", str);
					}
				} catch (Exception e) {
					Log.i("ddd", "dddd");
				} finally {
					// Each poll has its own client; closing it releases its connections.
					client.getConnectionManager().shutdown();
				}
			}

		}.start();

	}

	/** 加载数据 */
	private void get_message_list_down() {

		number = 5;
		RequestParams params = new RequestParams();
		params.put("ac", "friend_talk");
		params.put("op", "usermsg_view");
		params.put("plid", data.getplid());
		params.put("uid", App.user_msg.getuid());
		// Raised to at least 2 because page 1 is what polling already loads.
		if (pagesize < 2)
			pagesize = 2;
		params.put("page", pagesize);
		params.put("token", App.user_msg.gettoken());
		params.put("deviceid", App.appid);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ac", "friend_talk");
		map.put("op", "send_msg");
		map.put("plid", data.getplid());
		map.put("uid", App.user_msg.getuid());
		map.put("token", App.user_msg.gettoken());
		map.put("deviceid", App.appid);

		String recording = Config.web_uri;
		if (map != null) {
			recording += "?";
			Set<Entry<String, Object>> set = map.entrySet();
			for (Iterator<Entry<String, Object>> it = set.iterator(); it
					.hasNext();) {
				Entry<String, Object> entry = it.next();
				recording += entry.getKey() + "=" + entry.getValue() + "&";
			}
			recording = recording.substring(0, recording.length() - 1);
		}

		// Case 5 of callBackListData handles the reply and raises pagesize only when the page has
		// records, so an empty page is requested again on the next pull.
		getDate(Config.web_uri, params, 5, false, true);
	}

	/** 加载数据 */
	private void get_message_list() {

		// Always asks for page 1 and leaves pagesize alone, so reloads from polling never move the
		// pull-down position.
		number = 2;
		RequestParams params = new RequestParams();
		params.put("ac", "friend_talk");
		params.put("op", "usermsg_view");
		params.put("plid", data.getplid());
		params.put("page", "1");
		params.put("uid", App.user_msg.getuid());
		params.put("token", App.user_msg.gettoken());
		params.put("deviceid", App.appid);

		getDate(Config.web_uri, params, 5, false, true);
	}

	/** 发送消息 */
	private void set_message_list(String message) {

		number = 3;
		RequestParams params = new RequestParams();
		params.put("ac", "friend_talk");
		params.put("op", "send_msg");

		// The recipient follows the same flag rule as the polled file: touid when flag is 1, uid
		// when flag is 2.
		if (flag.equals("1"))
			params.put("touid", data.gettouid());
		else if (flag.equals("2"))
			params.put("touid", data.getuid());

		params.put("pushmsg_content", message);
		params.put("uid", App.user_msg.getuid());
		params.put("token", App.user_msg.gettoken());
		params.put("deviceid", App.appid);

		getDate(Config.web_uri, params, 5, false, true);
	}

	@Override
	public void callBackListData() {

		JSONObject jsonObject;
		String text;
		String status;

		// Each branch parses result as JSON, reads its data field as a JSON string, then reads msg
		// from that.
		switch (number) {
		case 1:

			try {
				jsonObject = new JSONObject(result);
				text = jsonObject.getString("data");
				jsonObject = new JSONObject(text);
				text = jsonObject.getString("msg");

			} catch (JSONException e) {
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			}

			break;

		case 2:
			try {

				jsonObject = new JSONObject(result);
				status = jsonObject.getString("status");
				text = jsonObject.getString("data");
				jsonObject = new JSONObject(text);
				text = jsonObject.getString("msg");

				// Records are parsed only when status is 1 and msg is neither empty nor an empty
				// JSON array.
				if (status.equals("1")
						&& (!text.equals("[]") && !text.equals(""))) {

					chat_data = new ArrayList<Frieads_Chat_Result>();

					chat_data = Frieads_Chat_Result.listFromJson(text);

					if (chat_data.size() > 0) {
						handler_num = 2;
						mHandler.sendMessage(mHandler.obtainMessage());
					}

				}

			} catch (JSONException e) {
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			}

			break;

		case 3:

			try {
				jsonObject = new JSONObject(result);
				text = jsonObject.getString("data");
				jsonObject = new JSONObject(text);
				text = jsonObject.getString("msg");

				if (!text.equals("[]") && !text.equals("")) {

					// Only this exact success text from the server adds the message locally as
					// type 2; any other reply leaves the list unchanged.
					if (text.equals("消息发送成功")) {
						getMessageData(2, str_send);
						adapter.notifyDataSetChanged();
						list.setSelection(list.getCount() - 1);
					}

				} else {
					Log.i("nullllll", "暂时没有内容");
				}

			} catch (JSONException e) {
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			}

			break;

		case 5:

			try {

				jsonObject = new JSONObject(result);
				text = jsonObject.getString("data");
				jsonObject = new JSONObject(text);
				text = jsonObject.getString("msg");

				if (!text.equals("[]") && !text.equals("")) {

					chat_data_down = new ArrayList<Frieads_Chat_Result>();

					chat_data_down = Frieads_Chat_Result.listFromJson(text);

					// Example: with pagesize 2, a non-empty page 2 moves pagesize to 3, so the
					// next pull asks for page 3.
					if (chat_data_down.size() > 0) {
						pagesize++;
						handler_num_down = 2;
						mHandler_down.sendMessage(mHandler_down.obtainMessage());
					}

				} else {

					refreshableView.onHeaderRefreshComplete();

				}

			} catch (JSONException e) {
				handler_num_down = 5;
				mHandler_down.sendMessage(mHandler_down.obtainMessage());
			} finally {
				// Clears result and ends the header refresh on every outcome of case 5, including
				// a parse failure.
				result = "";
				refreshableView.onHeaderRefreshComplete();
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {

		// Stopping the timer here ends polling whichever way the activity is destroyed;
		// App.is_chat is reset to false as on the other exit paths.
		if (mTimer != null)
			mTimer.cancel();
		mTimer = null;
		mTimerTask = null;
		App.is_chat = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// This local flag is the key-handled result and hides the field of the same name. Back
		// stops polling and finishes, menu is consumed by returning true, and other keys go to the
		// superclass.
		boolean flag = true;

		switch (keyCode) {
		// 退出键
		case KeyEvent.KEYCODE_BACK:
			if (mTimer != null)
				mTimer.cancel();
			mTimer = null;
			mTimerTask = null;
			App.is_chat = false;
			finish();
			break;
		case KeyEvent.KEYCODE_MENU:

			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView1 view) {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView1 view) {

		// Pulling the header loads the next older page through get_message_list_down.
		get_message_list_down();

	}

}
