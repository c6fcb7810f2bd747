/*
 * Shows one paged list of user entries chosen by the id argument: 0 requests the guanzhulist
 * operation and 1 the fanslist operation, each for viewuid or, when it is empty, for the logged-in
 * user. Loading starts when the tab becomes visible after the activity exists, and again on each
 * pull-up. getData runs one request at a time on a worker thread. Its callbacks parse the JSON
 * reply, write both counts into the activity's static tabTitle array and post a numbered message
 * to handler, which makes every list and view change. page starts at 1 and advances only after a
 * reply that held entries.
 */
package com.lanneren.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanneren.Activity_UserCenter_Fans_List;
import com.lanneren.R;
import com.lanneren.adapter.User_Center_Fans_ListViewadapter;
import com.lanneren.app.App;
import com.lanneren.bean.User_Center_FansMsg;
import com.lanneren.common.CustomProgressDialog;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.lanneren.http.HttpUtil;
import com.lanneren.util.L;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class User_Center_Fans_Fragment extends Fragment {
	private Activity activity;
	private Activity_UserCenter_Fans_List fans_activity;
	private PullToRefreshListView list;
	private User_Center_Fans_ListViewadapter adapter;
	/**
	 * Index into articleListAll, set by remove just before it posts message 8.
	 */
	private int remove_position;
	private ImageView result_no_data_image;
	private String viewuid = "";
	public List<User_Center_FansMsg> articleList = new ArrayList<User_Center_FansMsg>();// 添加信息
	public ArrayList<User_Center_FansMsg> articleListAll = new ArrayList<User_Center_FansMsg>();// 汇总信息
	private int page = 1;// 当前页面
	/** True from a request until its reply reaches handler. */
	private boolean loading;
	private String result = "";
	private CustomProgressDialog progressDialog = null;
	/**
	 * Which list to load: 0 for guanzhulist, 1 for fanslist. It also picks the no-data image and
	 * defaults to 0 when the arguments lack it.
	 */
	private int id = 0;

	/**
	 * Bound to the Looper of the thread that builds the fragment. Codes: 1 first page, 2 later
	 * page, 4 no more entries, 5 nothing returned, 6 server status "0" or unparsable reply, 7
	 * network failure, 8 removal of one entry.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 8 comes from remove, not from a request, so it must not clear loading while
			// a request may still be out.
			if (msg.what != 8) {
				loading = false;
			}
			switch (msg.what) {
			case 1:
				// 首次
				articleListAll.addAll(articleList);
				// The adapter is built only here. Message 2 is sent only once page has passed 1,
				// which needs an earlier reply that sent 1, so the adapter exists when 2 arrives.
				adapter = new User_Center_Fans_ListViewadapter(
						User_Center_Fans_Fragment.this, activity,
						articleListAll, id, viewuid);
				list.setAdapter(adapter);
				list.onRefreshComplete();
				result_no_data_image.setVisibility(View.GONE);
				break;
			case 2:
				// 还有数据
				articleListAll.addAll(articleList);
				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
				result_no_data_image.setVisibility(View.GONE);
				break;
			case 4:
				CustomToast.showToast(activity, "数据加载完毕");
				list.onRefreshComplete();
				// After earlier pages, an empty page turns off further pull-up loads.
				list.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
				break;
			case 5:
				// An empty result with nothing shown displays the image for the current tab; id
				// values other than 0 and 1 leave the image as it was.
				if (articleListAll.size() < 1) {
					result_no_data_image.setVisibility(View.VISIBLE);
					switch (id) {
					case 0:
						result_no_data_image
								.setImageResource(R.drawable.no_data_guanzhu);
						break;
					case 1:
						result_no_data_image
								.setImageResource(R.drawable.no_data_fans);
						break;
					}
					CustomToast.showToast(activity, "暂无数据");
				} else {
					list.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
					CustomToast.showToast(activity, "数据加载完毕");
				}
				list.onRefreshComplete();
				break;
			case 6:
				if (articleListAll.size() < 1) {
					result_no_data_image.setVisibility(View.VISIBLE);
					switch (id) {
					case 0:
						result_no_data_image
								.setImageResource(R.drawable.no_data_guanzhu);
						break;
					case 1:
						result_no_data_image
								.setImageResource(R.drawable.no_data_fans);
						break;
					}
				}
				CustomToast.showToast(activity, "获取数据失败");
				list.onRefreshComplete();
				break;
			case 7:
				if (articleListAll.size() < 1) {
					result_no_data_image.setVisibility(View.VISIBLE);
					switch (id) {
					case 0:
						result_no_data_image
								.setImageResource(R.drawable.no_data_guanzhu);
						break;
					case 1:
						result_no_data_image
								.setImageResource(R.drawable.no_data_fans);
						break;
					}
				}
				CustomToast.showToast(activity, "网络访问失败");
				list.onRefreshComplete();
				break;
			case 8:
				// 取消关注后移除该项
				articleListAll.remove(remove_position);
				adapter.notifyDataSetChanged();
				if (articleListAll.size() < 1) {
					result_no_data_image.setVisibility(View.VISIBLE);
					switch (id) {
					case 0:
						result_no_data_image
								.setImageResource(R.drawable.no_data_guanzhu);
						break;
					case 1:
						result_no_data_image
								.setImageResource(R.drawable.no_data_fans);
						break;
					}
					CustomToast.showToast(activity, "到粉丝中加一些关注吧！");
				}
				// Lowers the count before the first newline of the first tab title by one, for
				// example "12\n关注" becomes "11\n关注". That text must parse as an integer.
				Activity_UserCenter_Fans_List.tabTitle[0] = (Integer.parseInt(Activity_UserCenter_Fans_List
						.tabTitle[0].split("\n")[0]) - 1) + "\n" + "关注";
				fans_activity.again_name();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Missing arguments fall back to tab 0 and an empty viewuid, which means the logged-in
		// user's own list.
		id = args != null ? args.getInt("id", 0) : 0;
		viewuid = args != null ? args.getString("viewuid") : "";
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		fans_activity = (Activity_UserCenter_Fans_List) getActivity();
		// A tab shown before its fragment was attached loads now, when its reply can reach it.
		if (getUserVisibleHint()) {
			setUserVisibleHint(true);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// fans_activity is set only in onActivityCreated, so earlier hints are skipped and
		// replayed there. Each visible hint requests the current page, which after a successful
		// load is the next one not yet fetched.
		if (isVisibleToUser && fans_activity != null) {
			// The first tab is shown before onCreate runs, so the tab and uid are read here too.
			Bundle bundle = getArguments();
			id = bundle != null ? bundle.getInt("id", 0) : 0;
			viewuid = bundle != null ? bundle.getString("viewuid") : "";
			if (result_no_data_image != null) {
				result_no_data_image.setVisibility(View.GONE);
			}
			getData(page);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.usercenter_fans_listview, null);
		result_no_data_image = (ImageView) view.findViewById(R.id.error_image);
		list = (PullToRefreshListView) view.findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// Only pull-up is enabled; the pull-down callback does nothing.
		list.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉加载下一页
				getData(page);
			}
		});
		return view;
	}

	/****
	 * 求取数据
	 */
	public void getData(final int page) {
		// One page at a time: a request made while one is out would ask for the same page again
		// while the worker threads share the page and list fields.
		if (loading) {
			// Ends the pull-up spinner so the list is not left refreshing when the call is
			// dropped.
			if (list != null) {
				list.onRefreshComplete();
			}
			return;
		}
		loading = true;
		// The page argument is captured here, while the page field itself is advanced later in
		// onSuccess on the worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				switch (id) {
				case 0:
					params.put("ac", "misc");
					params.put("op", "guanzhulist");
					// An empty viewuid selects the logged-in user, taken from App.user_msg.
					if (viewuid.equals("")) {
						params.put("viewuid", App.user_msg.getuid());
					} else {
						params.put("viewuid", viewuid);
					}
					if (App.user_msg != null) {
						params.put("uid", App.user_msg.getuid());
						params.put("token", App.user_msg.gettoken());
					}
					// The page number goes out as text, for example 2 as "2".
					params.put("page", page + "");
					params.put("deviceid", App.appid);
					break;
				case 1:
					params.put("ac", "misc");
					params.put("op", "fanslist");
					if (viewuid.equals("")) {
						params.put("viewuid", App.user_msg.getuid());
					} else {
						params.put("viewuid", viewuid);
					}
					if (App.user_msg != null) {
						params.put("uid", App.user_msg.getuid());
						params.put("token", App.user_msg.gettoken());
					}
					params.put("page", page + "");
					params.put("deviceid", App.appid);
					break;
				}
				// The response handler is built on this worker thread, so the thread needs its own
				// Looper for the callbacks to be delivered. Those callbacks therefore run off the
				// UI thread and hand every view change to handler; onFinish quits the Looper.
				Looper.prepare();
				gethttp(params);
				Looper.loop();
			}
		}).start();
	}

	private void gethttp(RequestParams params) {
		HttpUtil.get(Config.web_uri, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				if (activity != null) {
					// 显示动画样式
					startProgressDialog();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				stopProgressDialog();
				handler.obtainMessage(7).sendToTarget();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset and passed through
				// App.decodeUnicode before parsing.
				String resultJSON = new String(responseBody);
				resultJSON = App.decodeUnicode(resultJSON);
				L.e("onSuccess", resultJSON + "");
				stopProgressDialog();
				result = resultJSON;
				// Clears the previous page's entries. A successful parse then replaces articleList
				// with a new list, which handler reads when it appends.
				articleList.clear();
				try {
					JSONObject rootObject = new JSONObject(result);
					// data is parsed again from its string form, so a missing or non-object data
					// field lands in the catch and sends 6.
					JSONObject data_Object = new JSONObject(
							rootObject.getString("data"));
					if (rootObject.getString("status").equals("0")) {
						handler.obtainMessage(6).sendToTarget();
					} else {
						// Any reply whose status is not "0" overwrites both tab titles with its
						// counts, whatever page was asked for.
						Activity_UserCenter_Fans_List.tabTitle[0] = data_Object
								.getString("countguanzhu") + "\n" + "关注";
						Activity_UserCenter_Fans_List.tabTitle[1] = data_Object
								.getString("countfans") + "\n" + "粉丝";
						fans_activity.again_name();
						// Looks for the text msg in the raw data string after its first character;
						// without it the reply counts as empty and sends 5.
						if (rootObject.getString("data").indexOf("msg") > 0) {
							articleList = User_Center_FansMsg
									.listFromJson(data_Object.getString("msg"));

							if (articleList.size() > 0) {
								// Reads the field, not the argument: page 1 sends code 1 and later
								// pages send code 2. page advances only here, so an empty or
								// failed reply leaves the same page to be asked for next time.
								if (User_Center_Fans_Fragment.this.page > 1) {
									handler.obtainMessage(2).sendToTarget();
								} else {
									handler.obtainMessage(1).sendToTarget();
								}
								User_Center_Fans_Fragment.this.page++;
							} else {
								// An empty page with nothing shown yet means no entries at all
								// (5); after earlier pages it means the end (4).
								if (articleListAll.size() < 1) {
									handler.obtainMessage(5).sendToTarget();
								} else {
									handler.obtainMessage(4).sendToTarget();
								}
							}
						} else {
							handler.obtainMessage(5).sendToTarget();
						}
					}
				} catch (JSONException e) {
					handler.obtainMessage(6).sendToTarget();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (activity != null) {
					// 隐藏动画样式
					stopProgressDialog();
				}
				L.e("onFinish", "onFinish");
				// Ending the loop lets run return, so each request's thread finishes after its
				// reply.
				Looper.myLooper().quit();
			}

		});
	}

	/**
	 * 取消关注
	 * 
	 * @param position
	 */
	public void remove(int position) {
		// The message carries only the code, so the index waits in a field; a second call before
		// handler runs overwrites the first.
		remove_position = position;
		handler.obtainMessage(8).sendToTarget();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void startProgressDialog() {
		try {
			// Created lazily and set to null on dismiss, so each load shows a new dialog.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(activity);
				progressDialog.setMessage("正在加载中...");
			}
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	public void stopProgressDialog() {
		try {
			// Called from onFailure or onSuccess and again from onFinish; the second call finds
			// null and does nothing.
			if (progressDialog != null && activity != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {

		}
	}
}
