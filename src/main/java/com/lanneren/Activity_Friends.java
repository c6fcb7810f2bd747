/*
 * Runs the friends screen, showing a combined list of friend rows followed by newly listed
 * members, plus a banner listing the user names from the add_friend_list request. Once a page of
 * friends arrives, the screen switches to a two-tab pager with one list for each. Loading is a
 * chain of server requests: each request method sets number before calling getDate, and
 * callBackListData parses result by number and starts the next request in its finally block, in
 * the order status, friends page, banner entries, then the first member page. Parsed rows reach
 * mHandler by setting handler_num before sending an empty message, and the handler merges them
 * into data, data_myfriend0 and data_newaddfriend0, which back list, list1 and list2. Pull-ups
 * page through the same requests, a broadcast marks rows that have new messages, and results from
 * the profile and notice screens update status and the banner.
 */
package com.lanneren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanneren.adapter.Activity_Friends_Main_ListViewadapter;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.Frieads_Add_Friend_Result;
import com.lanneren.bean.Frieads_New_Message_Result;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.lanneren.util.PreferenceUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Friends extends BaseActivity implements View.OnClickListener {

	/**
	 * The combined list shown before the tabs, backed by data; its rows run friend header (flag
	 * "1"), friends, member header (flag "2"), members.
	 */
	private PullToRefreshListView list;
	private Activity_Friends_Main_ListViewadapter adapter;
	/**
	 * Rows of the combined list; mHandler cases 1, 2 and 4 rebuild or extend it and case 7 appends
	 * to it.
	 */
	private List<Frieads_Add_Friend_Result> data = new ArrayList<Frieads_Add_Friend_Result>();
	private LinearLayout add_friends;// 添加好友
	private LinearLayout perfect_information;// 完善信息
	private TextView tv1, tv2;// 完善个人信息

	private ImageView cancel;// 取消完善信息
	private RelativeLayout new_message;// 最新消息
	private TextView tv_message;// 消息内容
	private View line;// 消息的下划线
	private Context mContext;

	private LinearLayout linear;
	

	private PullToRefreshListView list1;
	private PullToRefreshListView list2;
	private Activity_Friends_Main_ListViewadapter adapter1;
	private Activity_Friends_Main_ListViewadapter adapter2;
	/**
	 * Friends without the header row, backing list1 on the first page of the pager.
	 */
	private List<Frieads_Add_Friend_Result> data_myfriend0 = new ArrayList<Frieads_Add_Friend_Result>();
	/**
	 * Members without the header row, backing list2 on the second page of the pager.
	 */
	private List<Frieads_Add_Friend_Result> data_newaddfriend0 = new ArrayList<Frieads_Add_Friend_Result>();
	/**
	 * Friends loaded so far, led by the flag "1" header once mHandler case 1 has run; case 2
	 * copies it into data before appending a new page, which keeps earlier friends in front.
	 */
	private List<Frieads_Add_Friend_Result> data_myfriend = new ArrayList<Frieads_Add_Friend_Result>();
	/**
	 * First member page as parsed in callBackListData case 3, then replaced in mHandler case 4 by
	 * the same rows led by the flag "2" header, so case 2 can re-append the whole member section
	 * after the friends; while it is empty, each banner load also requests members.
	 */
	private List<Frieads_Add_Friend_Result> data_newaddfriend = new ArrayList<Frieads_Add_Friend_Result>();
	/**
	 * Latest further page of members, replaced by each pull-up on list or list2 and appended by
	 * mHandler case 7 or 6.
	 */
	private List<Frieads_Add_Friend_Result> data_newaddfriend_middle = new ArrayList<Frieads_Add_Friend_Result>();
	
	/**
	 * Latest page of friends, replaced on each get_list result before mHandler case 1 or 2 merges
	 * it.
	 */
	private List<Frieads_Add_Friend_Result> middle_data = new ArrayList<Frieads_Add_Friend_Result>();

	/**
	 * Entries behind the banner; their usernames build str_message and their uid values are
	 * matched against ids returned from the notice screen.
	 */
	private List<Frieads_New_Message_Result> message_data = new ArrayList<Frieads_New_Message_Result>();
	/**
	 * JSON of message_data handed to the notice screen; taken raw from the server, then
	 * re-serialized with Gson after the notice screen returns.
	 */
	private String str_message_data = "";

	/**
	 * Banner text, each username followed by four spaces.
	 */
	private String str_message = "";

	/**
	 * Selects the branch of callBackListData that parses the next result; each request method sets
	 * it just before getDate, so the callback handles the request started last.
	 */
	private int number = 0;
	/**
	 * Next friends page to request, starting at 1 and advanced only when a non-empty page arrives.
	 */
	private int pagesize = 1;
	/**
	 * Next member page, read by both get_list_newadd and get_list_newadd1 and reset to 1 in
	 * onResume after a late login.
	 */
	private int pagesize_addnew = 1;
	
	/**
	 * Visit counter kept in preferences per user by callBackListData case 0; it decides how often
	 * the profile banner reappears.
	 */
	private int status_num = -1;
	/**
	 * Profile status from the server, empty until loaded; it picks what the add button opens and
	 * is passed to the add and detail screens.
	 */
	private String status = "";
	
	/**
	 * 0 until setConvertView, 1 when the screen started logged in, 2 when it started logged out;
	 * onResume reloads once when 2 meets a login.
	 */
	private int is_sign_no_login = 0;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.friends_main, null);
		activity = this;
		mContext = this;
		// Stays true while this screen is open; the back button and onDestroy clear it again.
		App.is_friends = true;
		// Logged in, the chain starts at the status request and goes on to friends, banner entries
		// and members; logged out, only the first member page is loaded.
		if (App.loginFlag) {
			is_sign_no_login = 1;
			get_status_list();
		} else {
			is_sign_no_login = 2;
			get_list_new_friends();
		}
	}

	/**
	 * Set from the profile screen's result; true sends the add button straight to the add screen
	 * whatever status is.
	 */
	private boolean is_perfect = false;

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		list = (PullToRefreshListView) findViewById(R.id.list);

		add_friends = (LinearLayout) findViewById(R.id.add_friends);
		add_friends.setOnClickListener(this);
		perfect_information = (LinearLayout) findViewById(R.id.perfect_information);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv1.setOnClickListener(this);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv2.setOnClickListener(this);
		cancel = (ImageView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

		// Built over the same list that mHandler later fills, so notifyDataSetChanged there shows
		// the new rows.
		adapter = new Activity_Friends_Main_ListViewadapter(this, data);
		list.setAdapter(adapter);
		perfect_information_line = findViewById(R.id.perfect_information_line);
		line = findViewById(R.id.line);
		new_message = (RelativeLayout) findViewById(R.id.new_message);
		new_message.setOnClickListener(this);
		tv_message = (TextView) findViewById(R.id.message);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list places a header view before the rows, so position minus
				// one is the data index; a tap at position 1 reads data.get(0).
				Frieads_Add_Friend_Result info = data.get(position - 1);
				// Rows flagged "1" or "2" are section headers and ignore taps.
				if (!info.getflag().equals("1") && !info.getflag().equals("2")) {
					Intent intent = new Intent();
					// A non-empty isnew opens the chat and then resets the row to "0" and redraws
					// it; an empty one opens the detail screen with the current status.
					if (!info.getisnew().equals("")) {//在线聊天
						intent.setClass(Activity_Friends.this,
								Activity_Friends_Chat.class);
						intent.putExtra("flag", "1");
						intent.putExtra("data", data
								.get(position - 1));
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						data.get(position - 1).setisnew("0");
						adapter.notifyDataSetChanged();
					} else {//查看详细信息其他好友
						intent.setClass(Activity_Friends.this,
								Activity_Friends_Other_Friend_Detail.class);
						intent.putExtra("data", data
								.get(position - 1));
						intent.putExtra("status", status);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}
			}
		});
		// Only pulling up is handled; the pull-down callback does nothing.
		list.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The combined list pages through members, which come last in it, and the result
				// is parsed in callBackListData case 6.
				get_list_newadd1();
			}
		});
		
		
		
		// Holds the tabs and pager; shown instead of list once a page of friends arrives.
		linear = (LinearLayout) findViewById(R.id.linear);
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		// Both pages inflate the same layout, each with its own list under id list, found through
		// view1 and view2 below.
		pageViews.add(inflater.inflate(R.layout.user_evaluate_list1, null));
		pageViews.add(inflater.inflate(R.layout.user_evaluate_list1, null));

		viewPager = (ViewPager) findViewById(R.id.guidePages);

		v1 = findViewById(R.id.view1);
		v2 = findViewById(R.id.view2);
		// The second underline starts hidden to match page 0 being current.
		v2.setVisibility(View.GONE);
		r1 = (RelativeLayout) findViewById(R.id.r1);
		r1.setOnClickListener(this);
		r2 = (RelativeLayout) findViewById(R.id.r2);
		r2.setOnClickListener(this);
		text1 = (TextView) findViewById(R.id.textview1);
		text2 = (TextView) findViewById(R.id.textview2);
		gp = new GuidePageAdapter();

		viewPager.setAdapter(gp);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		viewPager.setCurrentItem(0);

		view1 = pageViews.get(0);
		list1 = null;
		list1 = (PullToRefreshListView) view1.findViewById(R.id.list);

		// Same tap rules as the combined list, but indexing data_myfriend0 and redrawing adapter1.
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Frieads_Add_Friend_Result info = data_myfriend0
						.get(position - 1);
				if (!info.getflag().equals("1") && !info.getflag().equals("2")) {
					Intent intent = new Intent();
					if (!info.getisnew().equals("")) {
						intent.setClass(Activity_Friends.this,
								Activity_Friends_Chat.class);
						intent.putExtra("flag", "1");
						intent.putExtra("data", data_myfriend0
								.get(position - 1));
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						data_myfriend0.get(position - 1).setisnew("0");
						adapter1.notifyDataSetChanged();
					} else {
						intent.setClass(
								Activity_Friends.this,
								Activity_Friends_Other_Friend_Detail.class);
						intent.putExtra("data", data_myfriend0
								.get(position - 1));
						intent.putExtra("status", status);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}
			}
		});
		list1.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		list1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Loads the next friends page; its callback also refreshes the banner and may load
				// members.
				get_list();
			}
		});

		view2 = pageViews.get(1);
		list2 = null;
		list2 = (PullToRefreshListView) view2.findViewById(R.id.list);

		list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same tap rules, indexing data_newaddfriend0 and redrawing adapter2.
				Frieads_Add_Friend_Result info = data_newaddfriend0
						.get(position - 1);
				if (!info.getflag().equals("1") && !info.getflag().equals("2")) {
					Intent intent = new Intent();
					if (!info.getisnew().equals("")) {
						intent.setClass(Activity_Friends.this,
								Activity_Friends_Chat.class);
						intent.putExtra("flag", "1");
						intent.putExtra("data",
								data_newaddfriend0
										.get(position - 1));
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						data_newaddfriend0.get(position - 1).setisnew("0");
						adapter2.notifyDataSetChanged();
					} else {
						intent.setClass(
								Activity_Friends.this,
								Activity_Friends_Other_Friend_Detail.class);
						intent.putExtra("data", data_newaddfriend0
								.get(position - 1));
						intent.putExtra("status", status);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}
			}
		});
		
		
		list2.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		list2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Loads the next member page for list2 through callBackListData case 4 and
				// mHandler case 6.
				get_list_newadd();
			}
		});

		tv_night = (TextView) findViewById(R.id.tv_night);
		// The night overlay is shown only when App.is_night is set and the layout has the view.
		if (App.is_night && tv_night != null) {
			tv_night.setVisibility(View.VISIBLE);
		}

	}

	private View perfect_information_line;

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	@Override
	protected void initDate() {
		left.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		right.setText("个人资料");
		title.setText("每日一友");
		IntentFilter myIntentFilter = new IntentFilter();
		// Broadcasts with action "friends" carry a row's plid to mark it as having new messages;
		// the receiver is unregistered in onDestroy.
		myIntentFilter.addAction("friends");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		// Back also clears App.is_friends before closing.
		if (v == left) {
			App.is_friends = false;
			finish();
		} else if (v == add_friends) {
			if (App.loginFlag) {
				if (is_perfect) {//有完善个人信息
					intent.setClass(Activity_Friends.this,
							Activity_Friends_Add_Friend.class);
					intent.putExtra("status", status);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					// Without a saved profile, an empty or "1" status opens the profile screen for
					// a result and hides the banner; any other status goes to the add screen.
					if(status.equals("")) {
						intent.setClass(Activity_Friends.this,
								Activity_Friends_geren.class);
						intent.putExtra("status", "");
						startActivityForResult(intent, 16);
						perfect_information.setVisibility(View.GONE);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else if(status.equals("1")) {
						intent.setClass(
								Activity_Friends.this,
								Activity_Friends_geren.class);
						intent.putExtra("status", "1");
						startActivityForResult(intent, 16);
						perfect_information.setVisibility(View.GONE);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {
						intent.setClass(Activity_Friends.this,
								Activity_Friends_Add_Friend.class);
						intent.putExtra("status", status);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}
			} else {
				// Logged out, each protected button shows a toast and opens sign-in instead.
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(this, Activity_SignIn_Show.class);
				startActivity(intent);
			}
		} else if (v == right) {
			if (App.loginFlag) {
				perfect_information.setVisibility(View.GONE);
				intent.setClass(this, Activity_Friends_geren.class);
				intent.putExtra("status", "");
				startActivityForResult(intent, 16);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(this, Activity_SignIn_Show.class);
				startActivity(intent);
			}
		} else if (v == new_message) {
			if (App.loginFlag) {
				intent.setClass(this, Activity_Friends_Add_Notice.class);
				// The notice screen gets the raw entry list and reports back with result code 10.
				intent.putExtra("message", str_message_data);
				startActivityForResult(intent, 10);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(this, Activity_SignIn_Show.class);
				startActivity(intent);
			}
		} else if (v == cancel) {
			// Closing hides the banner only until the next status load decides again.
			perfect_information_line.setVisibility(View.GONE);
			perfect_information.setVisibility(View.GONE);
		} else if (v == tv1 || v == tv2) {
			if (App.loginFlag) {
				perfect_information.setVisibility(View.GONE);
				intent.setClass(this, Activity_Friends_geren.class);
				intent.putExtra("status", status);
				startActivityForResult(intent, 16);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(this, Activity_SignIn_Show.class);
				startActivity(intent);
			}
		} else if (v == r1) {
			// Tab taps only move the pager; GuidePageChangeListener then updates the tab look.
			viewPager.setCurrentItem(0);
		} else if (v == r2) {
			viewPager.setCurrentItem(1);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode, not requestCode, so the profile and notice screens must return
		// 16 or 10 as their result.
		switch (resultCode) {
		case 10:
			// Each map's "id" is compared with the message_data uids; a match is removed and j
			// stepped back so the element that slides into j is checked too. Example: entries A,
			// B, C with B's id returned leave A, C and banner text "A    C    ".
			newsList_data = (ArrayList<HashMap<String, Object>>) data
					.getSerializableExtra("data");
			if (message_data != null) {
				for (int i = 0; i < newsList_data.size(); i++) {
					for (int j = 0; j < message_data.size(); j++) {
						if (message_data.get(j).getuid()
								.equals(newsList_data.get(i).get("id"))) {
							message_data.remove(j--);
						}
					}
				}
				str_message = "";
				for (int i = 0; i < message_data.size(); i++) {
					str_message = str_message
							+ message_data.get(i).getusername() + "    ";
				}
				// A remaining entry shows the banner through mHandler case 3, none hides it
				// through case 9.
				if (message_data.size() > 0) {
					handler_num = 3;
					mHandler.sendMessage(mHandler.obtainMessage());
				} else {
					handler_num = 9;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
				Gson gson = new Gson();
				// Re-serialized so the next opening of the notice screen sees only the remaining
				// entries.
				str_message_data = gson.toJson(message_data);
			}
			break;

		case 16:
			is_perfect = data.getBooleanExtra("is_success", false);
			// A saved profile is complete, so the status passed on to the add-friend screens is too.
			if (is_perfect) status = "0";
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private ArrayList<HashMap<String, Object>> newsList_data = new ArrayList<HashMap<String, Object>>();
	private int num = 0;
	/**
	 * Handles broadcast updates: for what 2 it marks the first row in data whose plid equals the
	 * broadcast text with isnew "1"; list1 and list2 are not touched.
	 */
	private Handler mHandler_message = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 2:
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getplid().equals(msg.obj.toString())) {
						data.get(i).setisnew("1");
						adapter.notifyDataSetChanged();
						break;
					}
				}
				break;
			}
		}
	};
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("data");
			// Forwards the "data" extra as msg.obj under what 2 to mHandler_message.
			Message mg = new Message();
			mg.obj = message;
			mg.what = 2;
			mHandler_message.sendMessage(mg);
		}
	};

	/**
	 * Tells mHandler what to do; the handler reads this field rather than msg.what, so it has to
	 * be set right before each sendMessage.
	 */
	private int handler_num = 0;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (handler_num) {
			case 0:
				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
				break;
			case 1:
				// First friends page: a flag "1" header goes before the friends in data and
				// data_myfriend but not in data_myfriend0, and fresh adapters are set on list and
				// list1.
				Frieads_Add_Friend_Result friend = new Frieads_Add_Friend_Result();
				friend.setflag("1");
				data.add(friend);
				
				data_myfriend.add(friend);
				
				data.addAll(middle_data);
				
				data_myfriend.addAll(middle_data);
				data_myfriend0.addAll(middle_data);
				adapter = new Activity_Friends_Main_ListViewadapter(
						Activity_Friends.this, data);
				list.setAdapter(adapter);
				list.onRefreshComplete();
				
				adapter1 = new Activity_Friends_Main_ListViewadapter(
						Activity_Friends.this, data_myfriend0);
				list1.setAdapter(adapter1);
				list1.onRefreshComplete();
				break;
			case 2:
				// Later friends page: data is rebuilt as old friends, then the new page, then the
				// member section with its header. Example: data_myfriend [header, a, b], page [c]
				// and data_newaddfriend [header2, x] give data [header, a, b, c, header2, x].
				data.clear();

				data.addAll(data_myfriend);
				data.addAll(middle_data);
				
				// Appended only after the copy above, so the new page does not enter data twice.
				data_myfriend.addAll(middle_data);
				data_myfriend0.addAll(middle_data);
				if (data_newaddfriend.size() > 0) {
					data.addAll(data_newaddfriend);
				}
				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
				
				adapter1.notifyDataSetChanged();
				list1.onRefreshComplete();
				break;
			case 3:
				new_message.setVisibility(View.VISIBLE);
				tv_message.setText(str_message);
				line.setVisibility(View.VISIBLE);
				break;
			case 4:
				// First member page: list2 gets the bare rows, while data gets a flag "2" header
				// before them and data_newaddfriend keeps that header-led copy for case 2.
				data_newaddfriend0.addAll(data_newaddfriend);
				
				Frieads_Add_Friend_Result friend_null = new Frieads_Add_Friend_Result();
				friend_null.setflag("2");
				
				List<Frieads_Add_Friend_Result> middle = new ArrayList<Frieads_Add_Friend_Result>();
				middle.add(friend_null);
				middle.addAll(data_newaddfriend);
				data.addAll(middle);
				data_newaddfriend.clear();
				data_newaddfriend.addAll(middle);
				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
				
				adapter2 = new Activity_Friends_Main_ListViewadapter(
						Activity_Friends.this, data_newaddfriend0);
				list2.setAdapter(adapter2);
				break;
			case 5:
				// Any parse failure ends the refresh state of all three lists.
				list.onRefreshComplete();
				list1.onRefreshComplete();
				list2.onRefreshComplete();
				break;
			case 6:
				// Further member page for list2 only; data is not changed.
				data_newaddfriend0.addAll(data_newaddfriend_middle);
				// The first load may have brought no members, and so no adapter.
				if (adapter2 == null) {
					adapter2 = new Activity_Friends_Main_ListViewadapter(
							Activity_Friends.this, data_newaddfriend0);
					list2.setAdapter(adapter2);
				}
				adapter2.notifyDataSetChanged();
				list2.onRefreshComplete();
				break;
			case 7:
				// Further member page for the combined list only; list2 is not changed.
				data.addAll(data_newaddfriend_middle);
				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
				break;  
			case 9:
				new_message.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				break;
			}
		}
	};

	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ViewGroup main;
	private GuidePageAdapter gp;

	private RelativeLayout r1, r2;
	/**
	 * Passed to getDate with every request.
	 */
	private final int webservice_code = 1;
	private TextView text1, text2;
	private View view1, view2;
	private View v1, v2;

	/**
	 * Starts the logged-in chain; callBackListData case 0 handles the reply and then calls
	 * get_list.
	 */
	private void get_status_list() {
		number = 0;
		RequestParams params = new RequestParams();

		params.put("ac", "friend_talk");
		params.put("op", "userinfo_status");
		// uid and token are sent only when user data exists; deviceid is always sent.
		if (App.user_msg != null) {
			params.put("uid", App.user_msg.getuid());
			params.put("token", App.user_msg.gettoken());
		}
		params.put("deviceid", App.appid);

		getDate(Config.web_uri, params, webservice_code, false, true);
	}

	/**
	 * Requests friends page pagesize; case 1 handles it and then calls get_message_list.
	 */
	private void get_list() {
		number = 1;
		RequestParams params = new RequestParams();

		params.put("ac", "friend_talk");
		params.put("op", "usermsg_list");
		params.put("page", pagesize);
		if (App.user_msg != null) {
			params.put("uid", App.user_msg.getuid());
			params.put("token", App.user_msg.gettoken());
		}
		params.put("deviceid", App.appid);

		getDate(Config.web_uri, params, webservice_code, false, true);
	}

	/**
	 * Requests member page pagesize_addnew for list2.
	 */
	private void get_list_newadd() {
		number = 4;
		RequestParams params = new RequestParams();

		params.put("ac", "friend_talk");
		params.put("op", "member_list");
		params.put("page", pagesize_addnew);
		if (App.user_msg != null) {
			params.put("uid", App.user_msg.getuid());
			params.put("token", App.user_msg.gettoken());
		}
		params.put("deviceid", App.appid);

		getDate(Config.web_uri, params, webservice_code, false, true);
	}
	
	/**
	 * Same request as get_list_newadd, but case 6 parses it into the combined list; both advance
	 * the one counter, so a page loaded by one list is not requested again by the other.
	 */
	private void get_list_newadd1() {
		number = 6;
		RequestParams params = new RequestParams();

		params.put("ac", "friend_talk");
		params.put("op", "member_list");
		params.put("page", pagesize_addnew);
		if (App.user_msg != null) {
			params.put("uid", App.user_msg.getuid());
			params.put("token", App.user_msg.gettoken());
		}
		params.put("deviceid", App.appid);

		getDate(Config.web_uri, params, webservice_code, false, true);
	}
	
	/**
	 * Requests the banner entries; case 2 parses them and, while no members are held, calls
	 * get_list_new_friends.
	 */
	private void get_message_list() {
		number = 2;
		RequestParams params = new RequestParams();

		params.put("ac", "friend_talk");
		params.put("op", "add_friend_list");
		if (App.user_msg != null) {
			params.put("uid", App.user_msg.getuid());
			params.put("token", App.user_msg.gettoken());
		}
		params.put("deviceid", App.appid);

		getDate(Config.web_uri, params, webservice_code, false, true);
	}

	/**
	 * Always asks for page 1; used at start without a login and at the end of the logged-in chain.
	 * uid and token go only with a non-empty uid.
	 */
	private void get_list_new_friends() {
		number = 3;
		RequestParams params = new RequestParams();

		params.put("ac", "friend_talk");
		params.put("op", "member_list");
		params.put("page", "1");
		if (App.user_msg != null && !App.user_msg.getuid().equals("")) {
			params.put("uid", App.user_msg.getuid());
			params.put("token", App.user_msg.gettoken());
		}
		params.put("deviceid", App.appid);

		getDate(Config.web_uri, params, webservice_code, false, true);
	}

	/**
	 * Parses result according to number; each branch reads data and then its msg field, with ""
	 * and "[]" meaning nothing was returned.
	 */
	@Override
	public void callBackListData() {
		switch (number) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataObject = new JSONObject(
						jsonObject.getString("data"));
				// status keeps its old value when msg is empty or "[]".
				if (!dataObject.getString("msg").equals("[]")&& !dataObject.getString("msg").equals("")) {
					status = dataObject.getString("msg");
				}
			} catch (JSONException e) {
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			} finally {
				// In finally, so the friends load runs even when parsing failed.
				get_list();
				stopProgressDialog();
				
				// Status "0" hides the profile banner, "10" shows it, and any other non-empty
				// status shows it when the stored count is a multiple of ten. Java's -1 % 10 is
				// -1, so a first visit only stores 0, the second shows it and stores 1, and it
				// shows again at 10, 20 and so on.
				status_num = PreferenceUtils.getPrefInt(this,"friends_status"+App.user_msg.getuid(), -1);
				if(status.equals("0")) {
					perfect_information_line.setVisibility(View.GONE);
					perfect_information.setVisibility(View.GONE);
				} else if(status.equals("10")) {
					perfect_information_line.setVisibility(View.VISIBLE);
					perfect_information.setVisibility(View.VISIBLE);	
				} else if(!status.equals("")&&status_num%10==0) {
					perfect_information_line.setVisibility(View.VISIBLE);
					perfect_information.setVisibility(View.VISIBLE);	
				} 
				status_num++;
				PreferenceUtils.setPrefInt(this,"friends_status"+App.user_msg.getuid(), status_num);
			}
			break;
		case 1:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataObject = new JSONObject(
						jsonObject.getString("data"));
				if (!dataObject.getString("msg").equals("[]")
						&& !dataObject.getString("msg").equals("")) {
					// The server's fixed text for no conversations is shown as a toast instead of
					// being parsed.
					if(dataObject.getString("msg").equals("还没有和别人沟通过")) {
						CustomToast.showToast(Activity_Friends.this,
								dataObject.getString("msg"));
						list.onRefreshComplete();
					} else {
						middle_data = Frieads_Add_Friend_Result
								.listFromJson(dataObject.getString("msg"));
						// A non-empty page advances pagesize and switches to the tab view; an
						// empty one with no friends held shows the combined list.
						if (middle_data.size() > 0) {
							pagesize++;
							linear.setVisibility(View.VISIBLE);
							list.setVisibility(View.GONE);
						} else { 
							if(data_myfriend0.size()>0) {
								Log.i("xxx", "xxxx");
							} else {
								Log.i("xx22222x", "xx2222xx");
								linear.setVisibility(View.GONE);
								list.setVisibility(View.VISIBLE);
							}
						}
						// With friends already held, case 2 appends after the existing header;
						// otherwise case 1 adds the header first.
						if (data_myfriend0.size() > 0) {
							handler_num = 2;
						} else {
							handler_num = 1;
						}
						mHandler.sendMessage(mHandler.obtainMessage());
					}
				} else {
					// No rows: an all-loaded toast if anything is shown, else the no-friends hint.
					if (data.size() > 0) {
						CustomToast.showToast(Activity_Friends.this,
								"数据加载完毕");
					} else {
						CustomToast.showToast(Activity_Friends.this,
								"您还没有好友，赶快添加好友聊天吧");
					}
					list.onRefreshComplete();
					list1.onRefreshComplete();
				}
			} catch (JSONException e) {
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			} finally {
				// Every friends load, list1 pull-ups included, refreshes the banner next.
				get_message_list();
				stopProgressDialog();
			}
			break;
		case 2:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataObject = new JSONObject(
						jsonObject.getString("data"));
				if (!dataObject.getString("msg").equals("[]")
						&& !dataObject.getString("msg").equals("")) {
					// Here the no-conversation text only ends the refresh states.
					if(dataObject.getString("msg").equals("还没有和别人沟通过")) {
						list.onRefreshComplete();
						list1.onRefreshComplete();
					} else {
						str_message_data = dataObject.getString("msg");
						message_data = Frieads_New_Message_Result
								.listFromJson(dataObject.getString("msg"));
						str_message = "";
						for (int i = 0; i < message_data.size(); i++) {
							str_message = str_message
									+ message_data.get(i).getusername() + "    ";
						}

						// An empty list sends nothing, so an earlier banner stays as it was.
						if (message_data.size() > 0) {
							handler_num = 3;
							mHandler.sendMessage(mHandler.obtainMessage());
						}
					}
				} else {
					list.onRefreshComplete();
					list1.onRefreshComplete();
				}
			} catch (JSONException e) {
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			} finally {
				// After mHandler case 4, data_newaddfriend holds at least its header, so members
				// are requested here only until a non-empty first page arrives.
				if(data_newaddfriend.size()<1) {
					get_list_new_friends();
				} 
			}
			break;
		case 3:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataObject = new JSONObject(
						jsonObject.getString("data"));
				// Only an empty msg is skipped; a parsed list with no rows sends nothing and
				// leaves the page counter as it is.
				if (!dataObject.getString("msg").equals("")) {
					data_newaddfriend = Frieads_Add_Friend_Result
							.listFromJson(dataObject.getString("msg"));
					if (data_newaddfriend.size() > 0) {
						pagesize_addnew++;
						handler_num = 4;
						mHandler.sendMessage(mHandler.obtainMessage());
					}
				} 
			} catch (JSONException e) {
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			}
			break;
		case 4:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataObject = new JSONObject(
						jsonObject.getString("data"));
				if (!dataObject.getString("msg").equals("")) {
					data_newaddfriend_middle = Frieads_Add_Friend_Result
							.listFromJson(dataObject.getString("msg"));
					// A non-empty page advances the counter and is appended by mHandler case 6; an
					// empty one ends with the all-loaded toast.
					if (data_newaddfriend_middle.size() > 0) {
						pagesize_addnew++;
						handler_num = 6;
						mHandler.sendMessage(mHandler.obtainMessage());
					} else {
						CustomToast.showToast(Activity_Friends.this,"数据加载完毕");
						list2.onRefreshComplete();
					}
				} else {
					list2.onRefreshComplete();
				}
			} catch (JSONException e) {
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			}
			break;
		case 6:  
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataObject = new JSONObject(
						jsonObject.getString("data"));
				if (!dataObject.getString("msg").equals("")) {
					data_newaddfriend_middle = Frieads_Add_Friend_Result
							.listFromJson(dataObject.getString("msg"));
					// Rows reach data through mHandler case 7; an empty page ends the combined
					// list's refresh with the all-loaded toast.
					if (data_newaddfriend_middle.size() > 0) {
						pagesize_addnew++;
						handler_num = 7;
						mHandler.sendMessage(mHandler.obtainMessage());
					} else {
						CustomToast.showToast(Activity_Friends.this,
								"数据加载完毕");
						list.onRefreshComplete();
					}
				} else {
					list.onRefreshComplete();
				}
			} catch (JSONException e) {
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			}
			break; 
		case 9:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataObject = new JSONObject(
						jsonObject.getString("data"));
				// Every outcome, including a parse failure, ends in showing the banner through
				// case 3 or hiding it through case 9.
				if (!dataObject.getString("msg").equals("[]")
						&& !dataObject.getString("msg").equals("")) {
					if(dataObject.getString("msg").equals("还没有和别人沟通过")) {
						handler_num = 9;
						mHandler.sendMessage(mHandler.obtainMessage());
					} else {
						str_message_data = dataObject.getString("msg");
						message_data = Frieads_New_Message_Result
								.listFromJson(dataObject.getString("msg"));
						str_message = "";
						for (int i = 0; i < message_data.size(); i++) {
							str_message = str_message
									+ message_data.get(i).getusername() + "    ";
						}
						if (message_data.size() > 0) {
							handler_num = 3;
							mHandler.sendMessage(mHandler.obtainMessage());
						} else {
							handler_num = 9;
							mHandler.sendMessage(mHandler.obtainMessage());
						}
					}
				} else {
					handler_num = 9;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			} catch (JSONException e) {
				handler_num = 9;
				mHandler.sendMessage(mHandler.obtainMessage());
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opened logged out and now logged in: the lists and member counter are cleared so the
		// status chain rebuilds data from the first pages, and is_sign_no_login becomes 1 so this
		// runs only once.
		if(is_sign_no_login==2&&App.loginFlag) {
			data.clear();
			data_myfriend.clear();
			data_newaddfriend.clear();
			data_newaddfriend0.clear();
			pagesize_addnew = 1;
			adapter.notifyDataSetChanged();
			is_sign_no_login = 1;
			get_status_list();
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in initDate.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		App.is_friends = false;
		super.onDestroy();
	}

	/**
	 * 指引页面数据适配器
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Two pages, both built in findViewById.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity is the whole
			// test.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, and restoreState ignores what it gets.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * 指引页面更改事件监听器
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Swipes and the r1 and r2 taps both end here to update the tabs.
			toview(position);
		}
	}

	/**
	 * This only toggles the tab underline and the selected text.
	 */
	private void toview(int position) {
		switch (position) {
		// Page 0 shows v1 and selects text1, page 1 shows v2 and selects text2; other positions
		// change nothing.
		case 0:
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.GONE);
			text1.setSelected(true);
			text2.setSelected(false);
			break;
		case 1:
			v1.setVisibility(View.GONE);
			v2.setVisibility(View.VISIBLE);
			text2.setSelected(true);
			text1.setSelected(false);
			break;
		}
	}
}
