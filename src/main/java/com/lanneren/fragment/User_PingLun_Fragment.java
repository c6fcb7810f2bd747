/*
 * Shows a paged list of either comments (id 0) or favorited articles (id 1), for the signed-in
 * user when viewuid is empty or for the user named by viewuid otherwise. Becoming visible or a
 * pull-up calls getData, which starts a worker thread with its own Looper and sends the request
 * through gethttp. The reply callbacks parse one page into articleList and post a numbered message
 * to handler, which appends that page to articleListAll and updates the list, placeholder image
 * and toast. The loading flag keeps a single request in flight, and page tracks the next page to
 * ask for.
 */
package com.lanneren.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.lanneren.Activity_Content;
import com.lanneren.R;
import com.lanneren.adapter.User_PingLun_ListViewadapter;
import com.lanneren.app.App;
import com.lanneren.bean.User_PingLunedMsg;
import com.lanneren.common.CustomProgressDialog;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.lanneren.http.HttpUtil;
import com.lanneren.util.L;
import com.lanneren.util.UtilString;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class User_PingLun_Fragment extends Fragment {
	/**
	 * Set only in onActivityCreated, so it is null before that; the progress-dialog calls check
	 * it.
	 */
	private Activity activity;
	private User_PingLun_ListViewadapter adapter;
	private PullToRefreshListView list;
	private ImageView result_no_data_image;
	private String viewuid = "";// 查看作者id
	/**
	 * Holds only the page from the latest reply. It is written on the worker thread and read by
	 * handler, which copies its items into articleListAll.
	 */
	public List<User_PingLunedMsg> articleList = new ArrayList<User_PingLunedMsg>();
	// 全局容器
	public ArrayList<User_PingLunedMsg> articleListAll = new ArrayList<User_PingLunedMsg>();
	// 当前页码
	private int page = 1;
	/** True from a request until its reply reaches handler. */
	private boolean loading;
	/**
	 * Keeps the raw text of the last successful reply, parsed in onSuccess.
	 */
	private String result = "";
	private CustomProgressDialog progressDialog = null;
	/**
	 * 0 selects comments and 1 selects favorites. Any other value sends a request with no
	 * parameters and shows no placeholder image.
	 */
	private int id = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		id = bundle != null ? bundle.getInt("id", 0) : 0; //获取标签
		viewuid = bundle != null ? bundle.getString("viewuid") : "";
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) { 
		if (isVisibleToUser) { 
			// The first tab is shown before onCreate runs, so the tab and uid are read here too.
			Bundle bundle = getArguments();
			id = bundle != null ? bundle.getInt("id", 0) : 0;
			viewuid = bundle != null ? bundle.getString("viewuid") : "";
			if(result_no_data_image!=null){
				result_no_data_image.setVisibility(View.GONE);
			}
		    // Passes the field page, which already points past the last page loaded. Revisiting
		    // the tab after page 1 has loaded therefore asks for page 2 and appends it.
		    getData(page);
		}
		super.setUserVisibleHint(isVisibleToUser);    	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list view and the no-data image are looked up here, so they are null until the view
		// exists; setUserVisibleHint checks the image for that reason.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.usercenter_listview, null);
		result_no_data_image = (ImageView) view.findViewById(R.id.error_image);
		list = (PullToRefreshListView) view.findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity,  Activity_Content.class);
				// Shifts the clicked position back by one before indexing articleListAll, so
				// position 1 opens the first loaded item.
				intent.putExtra("newsId", articleListAll.get(position-1).getAid());
				intent.putExtra("newsimage", "");
				startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
		});
		// Only pull-up is enabled, and it loads the next page; the pull-down handler is empty.
		list.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(page);
			}
		});

		return view;
	}

	public void getData(final int page) {
		// One page at a time: a request made while one is out would ask for the same page again
		// while the worker threads share the page and list fields.
		if (loading) {
			// Closes the refresh indicator so a rejected pull-up does not keep spinning.
			if (list != null) {
				list.onRefreshComplete();
			}
			return;
		}
		loading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				// Builds query parameters from the tab (id) and whether another user is viewed
				// (viewuid).
				switch (id) {
				case 0:
					if (viewuid.equals("")) {

						params.put("ac", "misc");
						params.put("op", "commentlist");
						// The own-list branches read uid and token from App.user_msg without a
						// check, so they need a signed-in user.
						params.put("uid", App.user_msg.getuid());
						params.put("token", App.user_msg.gettoken());
						params.put("page", page + "");
						params.put("deviceid", App.appid);
					} else {

						params.put("ac", "commentlist");
						params.put("viewuid", viewuid);
						params.put("page", page + "");
						// For another user's list, credentials are added only when logged in;
						// otherwise only viewuid, page and deviceid are sent.
						if (App.loginFlag&&App.user_msg!=null) {
							params.put("uid", App.user_msg.getuid());
							params.put("token", App.user_msg.gettoken());
						}
						params.put("deviceid", App.appid);
					}
					break;
				case 1:
					if (viewuid.equals("")) {
						
						params.put("ac", "misc");
						params.put("op", "favorite");
						params.put("type", "article");
						params.put("uid", App.user_msg.getuid());
						params.put("token", App.user_msg.gettoken());
						params.put("page", page + "");
						params.put("deviceid", App.appid);
					}else{
						

						params.put("ac", "favorite");
						params.put("type", "article");
						params.put("viewuid", viewuid);
						if (App.loginFlag&&App.user_msg!=null) {
							params.put("uid", App.user_msg.getuid());
							params.put("token", App.user_msg.gettoken());
						}
						params.put("page", page + "");
						params.put("deviceid", App.appid);
					}
					
					break;
				default:
					break;
				}
				// AsyncHttpResponseHandler delivers its callbacks through the looper of the thread
				// that creates it, so this worker thread needs one. loop() then blocks here to
				// keep delivering them, until onFinish quits it.
				Looper.prepare();
				gethttp(params);
				Looper.loop();
			}
		}).start();
	}

	/**
	 * All callbacks below run on the worker thread's Looper. They report back to the UI only
	 * through handler messages, except the progress dialog calls.
	 */
	private void gethttp(RequestParams params) {
		HttpUtil.get(Config.web_uri, params,
				new AsyncHttpResponseHandler() {
					public void onStart() {

						super.onStart();
						if (activity!= null)
							startProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						stopProgressDialog();
						// Message 7 means network failure; handler clears loading and may show the
						// placeholder.
						handler.obtainMessage(7).sendToTarget();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = App.decodeUnicode(new String(responseBody));
						L.e("onSuccessdddddddddddd", json+"");
						stopProgressDialog();
						result = json;
						
						// addAll already copied the previous page's items into articleListAll, so
						// clearing here leaves them shown.
						articleList.clear();
						try {
							JSONObject object = new JSONObject(result);
							JSONObject jsondata = new JSONObject(	object.getString("data"));
							// Expects a reply shaped like {"data": {"msg": ...}}. A missing key or
							// bad JSON ends in message 6.
							articleList = User_PingLunedMsg.listFromJson(jsondata.getString("msg"));
							if (articleList.size() > 0) {
								/** 数据中存在回车标记，需要修改 */
								for (int i = 0; i < articleList.size(); i++) {
									articleList.get(i).setMessage(UtilString.return_back_text(articleList.get(i).getMessage()));
								}
								/** 判断加载模式 */
								if (page > 1) {
									handler.obtainMessage(2).sendToTarget();
								} else {
									handler.obtainMessage(1).sendToTarget();
								}
								// Advanced only after a non-empty page, so an empty or failed
								// reply leaves the next request on the same page.
								page++;
							} else {
								/** 如果是第一次加载，并且没有内容无数据 **/
								if (articleListAll.size() < 1) {
									handler.obtainMessage(5).sendToTarget();
								} else {
									handler.obtainMessage(4).sendToTarget();
								}
							}
						} catch (JSONException e) {

							handler.obtainMessage(6).sendToTarget();
						}
						
					}

					/**
					 * 请求结束
					 */
					@Override
					public void onFinish() {

						super.onFinish();
						if (activity != null) {
							stopProgressDialog();
						}
						L.e("onFinish", "onFinish");
						// Stops the Looper.loop() started in getData so the worker thread can
						// finish; this runs after both success and failure.
						Looper.myLooper().quit();
					}

				});
	}
	// UI刷新
	Handler handler = new Handler() {
		// Runs on the looper of the thread that created the fragment. It clears loading first, so
		// every outcome, including failures, allows the next request.
		public void handleMessage(Message msg) {
			loading = false;
			switch (msg.what) {
			case 1:
				articleListAll.addAll(articleList);
				// The first page builds a new adapter over articleListAll; later pages (case 2)
				// only notify it, so case 2 relies on case 1 having run.
				adapter = new User_PingLun_ListViewadapter(activity, articleListAll,viewuid,id);
				list.setAdapter(adapter);
				list.onRefreshComplete();
				result_no_data_image.setVisibility(View.GONE);
				break;
			case 2:
				articleListAll.addAll(articleList);
				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
				result_no_data_image.setVisibility(View.GONE);
				break;
			case 4:
				CustomToast.showToast(activity, "数据加载完毕");
				list.onRefreshComplete();
				// After the last page, pulls stop triggering onPullUpToRefresh, so no further page
				// requests come from the list.
				list.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
				break;
			case 5:
				// The placeholder appears only when nothing has been loaded. Its image follows the
				// tab: comments for 0, favorites for 1.
				if (articleListAll.size() < 1) {
					result_no_data_image.setVisibility(View.VISIBLE);
					switch (id) {
					case 0:
						result_no_data_image.setImageResource(R.drawable.no_data_pinglun);
						break;
					case 1:
						result_no_data_image.setImageResource(R.drawable.no_data_shoucang);
						break;

					default:
						break;
					}
				}
				CustomToast.showToast(activity, "暂无数据");
				list.onRefreshComplete();
				break;
			case 6:
				if (articleListAll.size() < 1) {
					result_no_data_image.setVisibility(View.VISIBLE);
					switch (id) {
					case 0:
						result_no_data_image.setImageResource(R.drawable.no_data_pinglun);
						break;
					case 1:
						result_no_data_image.setImageResource(R.drawable.no_data_shoucang);
						break;

					default:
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
						result_no_data_image.setImageResource(R.drawable.no_data_pinglun);
						break;
					case 1:
						result_no_data_image.setImageResource(R.drawable.no_data_shoucang);
						break;

					default:
						break;
					}
				}
				CustomToast.showToast(activity, "网络访问失败");
				list.onRefreshComplete();
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		};
	};
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 加载状态显示
	 */
	public void startProgressDialog() {
		try {
			// Reuses one dialog while it exists; stopProgressDialog drops it so the next start
			// builds a fresh one.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(activity);
				progressDialog.setMessage("正在加载中...");
			}
			progressDialog.show();
		} catch (Exception e) {

		}

	}

	/**
	 * 取消加载状态
	 */
	public void stopProgressDialog() {
		try {
			if (progressDialog != null) {
				if(activity != null){
					progressDialog.dismiss();
					// Dismissal is skipped while activity is null, and then the reference is kept.
					progressDialog = null;
				}
			}
		} catch (Exception e) {

		}
	}
}
