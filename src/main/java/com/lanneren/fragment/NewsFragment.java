/*
 * Loads one channel's article list over HTTP on a background thread, parses it with Gson, and
 * passes it to a main-thread Handler that binds it to the list or merges it in. The field `fresh`
 * picks the merge mode: 0 binds a new adapter, 1 (pull at the top) replaces the shown list, and 2
 * (pull at the bottom) appends to it. When the page becomes visible with nothing loaded,
 * setUserVisibleHint starts the first load. The pull callbacks set `fresh`, and for a top pull
 * reset `page`, before calling getData. `page`, `startid` and `endid` carry paging state from one
 * request to the next, and a tapped row opens a detail activity with the article id and first
 * image.
 */
package com.lanneren.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanneren.Activity_CityList;
import com.lanneren.Activity_Content;
import com.lanneren.Activity_Main;
import com.lanneren.R;
import com.lanneren.adapter.ArticleAdapter;
import com.lanneren.app.App;
import com.lanneren.bean.ArticleList;
import com.lanneren.bean.ArticleMsg;
import com.lanneren.http.Config;
import com.lanneren.http.MyHttpUtil;
import com.lanneren.view.HeadListView;
import com.lanneren.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NewsFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private String text;

	private Activity activity;

	App app;

	Activity_Main main;
	private HeadListView mListView;
	private RelativeLayout notify_view;
	private TextView notify_view_text;
	/**
	 * Holds only the batch from the latest response; getData replaces it with a new list on each
	 * fetch.
	 */
	public ArrayList<ArticleMsg> articleList = null;
	private ArticleList articleListone;
	/**
	 * Backing list of the adapter; mode 0 makes it the same object as the batch, and modes 1 and 2
	 * then change it in place.
	 */
	public ArrayList<ArticleMsg> articleListAll = new ArrayList<ArticleMsg>();

	/**
	 * Next page to request: it rises by one after each parsed response and goes back to 1 on a top
	 * pull, so the first load asks for 1 and a later bottom pull asks for 2.
	 */
	private int page = 1;

	private PullToRefreshView refreshableView;
	private ArticleAdapter mAdapter;

	// 1.刷新顶部；2.刷新底部
	private int fresh = 0;

	/**
	 * Sent only for channel 0 and overwritten from each channel-0 response; both start as "0".
	 */
	private String startid = "0";
	private String endid = "0";
	public static final int SET_NEWSLISTOK = 1;
	/**
	 * Size of the last batch, shown in the channel-1 update notice.
	 */
	private int show_size = 0;

	/**
	 * Read from the "id" argument, defaulting to 0; channel 0 adds the id range to requests, and
	 * channel 1 shows the count notice.
	 */
	private int channel_id;

	View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		text = args != null ? args.getString("text") : "";
		// 获取频道id
		channel_id = args != null ? args.getInt("id", 0) : 0;
		super.onCreate(savedInstanceState);
	}

	public String getText() {

		return text;
	}

	public void setText(String text) {

		this.text = text;
	}

	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		main = (Activity_Main) getActivity();
		app = (App) activity.getApplication();// 获取全局变量

		// If articles were already fetched when the view is recreated, everything loaded so far is
		// bound again to the new list view, as on a first load.
		if (articleList != null && articleList.size() > 0) {
			fresh = 0;
			// Once an adapter exists, the merged list is bound again rather than just the last
			// batch, because the recreated view has a new list view.
			if (mAdapter != null) {
				articleList = articleListAll;
			}
			handler.obtainMessage(SET_NEWSLISTOK).sendToTarget();
		}
	}

	public void onAttach(Activity activity) {

		super.onAttach(activity);

	}

	// 代码控制viewpager切换fragment时调用的方法
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// Arguments are read again each time the page is shown; a fetch starts only while no
		// article has been loaded yet.
		if (isVisibleToUser) {
			Log.i("frament", "" + text + "!" + channel_id);
			Bundle args = getArguments();
			text = args != null ? args.getString("text") : "";
			// 获取频道id
			channel_id = args != null ? args.getInt("id", 0) : 0;

			Log.i("frament1", "" + text + "!" + channel_id);

			if (articleList == null || articleList.size() <= 0) {
				fresh = 0;
				getData();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.news_fragment, null);

		mListView = (HeadListView) view.findViewById(R.id.mListView);
		TextView item_textview = (TextView) view
				.findViewById(R.id.item_textview);
		this.notify_view = (RelativeLayout) view
				.findViewById(R.id.notify_view);
		this.notify_view_text = (TextView) view
				.findViewById(R.id.notify_view_text);

		// The channel label comes from the "text" argument read in onCreate.
		item_textview.setText(text);

		// 初始化下拉刷新
		refreshableView = (PullToRefreshView) view
				.findViewById(R.id.refreshable_view);
		refreshableView.setOnHeaderRefreshListener(this);
		refreshableView.setOnFooterRefreshListener(this);
		refreshableView.setLastUpdated(new Date().toLocaleString());

		return view;
	}

	public void getData() {

		// Network work runs on its own thread; the list and paging fields are written here and
		// then read by the handler after the message is posted.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = "";
					Map<String, Object> datas = new HashMap<String, Object>();
					datas.put("ac", "threadlist");
					datas.put("catid", channel_id);
					datas.put("page", page);
					datas.put("deviceid", App.appid);
					// 默认接口多传startid,endid参数
					if (channel_id == 0) {
						datas.put("startid", startid);
						datas.put("endid", endid);
					}
					// 如果已登录，则多传uid,token
					if (App.loginFlag && App.user_msg != null) {
						datas.put("uid", App.user_msg.getuid());
						datas.put("token", App.user_msg.gettoken());
					}
					result = MyHttpUtil.executeHttpGet(Config.articleListUrl,
							datas);

					// A new list object is made before parsing, so a mode-0 bind never shares it
					// with an earlier batch.
					articleList = new ArrayList<ArticleMsg>();
					if (result != null && !"".equals(result)) {

						articleList.clear();

						Gson gson = new Gson();
						articleListone = gson.fromJson(result,
								ArticleList.class);
						// The response's message array is copied item by item into the batch list.
						int length = articleListone.getData().getMsg().length;
						for (int i = 0; i < length; i++) {
							articleList.add(articleListone.getData().getMsg()[i]);
						}

						// 默认接口更新startid,endid
						if (channel_id == 0) {
							startid = articleListone.getData().getStartid();
							endid = articleListone.getData().getEndid();
						}

						show_size = articleList.size();
						Log.i("size", articleList.size() + "");
						page++;
						handler.obtainMessage(SET_NEWSLISTOK).sendToTarget();
					} else {
						// On an empty response no message is posted; only the indicator for the
						// current pull mode is stopped, and mode 0 does nothing.
						switch (fresh) {
						case 1:
							// 刷新顶部
							refreshableView.onHeaderRefreshComplete();

							break;
						case 2:
							// 刷新底部
							refreshableView.onFooterRefreshComplete();
							break;
						}
					}

				} catch (Exception e) {
					// Network, JSON or null-data failures all end here with the same
					// stop-indicator logic as an empty response.
					switch (fresh) {
					case 1:
						// 刷新顶部
						refreshableView.onHeaderRefreshComplete();

						break;
					case 2:
						// 刷新底部
						refreshableView.onFooterRefreshComplete();
						break;
					default:
						break;
					}
				}

			}
		}).start();
	}

	/**
	 * Bound to the looper of the thread that builds the fragment, so handleMessage runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLISTOK:

				switch (fresh) {

				case 0:// 第一次进入或频道切换
					Log.i("fresh", fresh + "tttt");
					// Example: with 20 rows shown, a bottom pull returning 20 gives 40 rows, and a
					// top pull returning 20 brings it back to 20.
					articleListAll = articleList;
					mAdapter = new ArticleAdapter(activity, articleListAll,
							app, NewsFragment.this);
					mListView.setAdapter(mAdapter);
					break;

				case 1:// 刷新
					Log.i("fresh", fresh + "mmmm");
					articleListAll.clear();
					articleListAll.addAll(articleList);
					mAdapter.notifyDataSetChanged();
					// 刷新顶部
					refreshableView.onHeaderRefreshComplete();

					// Channel 1 gets the count notice further down instead of this text.
					if (channel_id != 1) {
						initNotify("数据刷新完毕！");
					}

					break;

				case 2:// 加载更多
					Log.i("fresh", fresh + "oooo");
					articleListAll.addAll(articleList);
					mAdapter.notifyDataSetChanged();

					// 刷新底部
					refreshableView.onFooterRefreshComplete();

					break;

				}

				// The listener is set again after every load and reads the id and images from the
				// adapter when tapped.
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(activity,
										Activity_Content.class);
								intent.putExtra("newsId",
										mAdapter.getAid(position));
								// "newsimage" falls back to an empty string when the image list is
								// null or empty.
								if (mAdapter.getImgsrcs(position) != null) {
									if (mAdapter.getImgsrcs(position).size() > 0) {
										intent.putExtra(
												"newsimage",
												mAdapter.getImgsrcs(position)
														.get(0));
									} else {
										intent.putExtra("newsimage", "");
									}
								} else {
									intent.putExtra("newsimage", "");
								}
								startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

							}
						});

				// Runs after every successful load, the first one included.
				if (channel_id == 1) {// 第一个频道显示更新条数提示

					initNotify("");

				}
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		// The header is marked complete at once with the current time, before data arrives; the
		// handler calls it again when the load succeeds.
		refreshableView.onHeaderRefreshComplete("更新于:"
				+ new Date().toLocaleString());
		fresh = 1;
		page = 1;
		getData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// `page` is not reset here, so the request goes on from the page number left after the
		// last parse.
		fresh = 2;
		Log.i("fresh", fresh + "");
		getData();
	}

	/**
	 * 添加城市频道提示头部
	 */
	public void initCityChannel() {

		View headview = LayoutInflater.from(activity).inflate(
				R.layout.city_category_list_tip, null);

		TextView chose_city_tip = (TextView) headview
				.findViewById(R.id.chose_city_tip);

		chose_city_tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳入城市列表

				Intent intent = new Intent(activity, Activity_CityList.class);
				startActivity(intent);

			}
		});
		// Puts the city-choice tip above the articles, and a tap on it opens the city list.
		mListView.addHeaderView(headview);
	}

	/**
	 * 状态栏提示信息
	 * 
	 * @param message
	 *            提示信息
	 */
	@SuppressWarnings("static-access")
	private void initNotify(final String message) {

		// The notice shows 1 second after the call and hides 2 seconds after that.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// An empty message selects the formatted update count built from show_size.
				if (message.equals("")) {
					notify_view_text.setText(String.format(getString(R.string.ss_pattern_update), show_size));
				} else {
					notify_view_text.setText(message);
				}
				notify_view.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 隐藏通知
						notify_view.setVisibility(View.GONE);
					}
				}, 2000);
			}
		}, 1000);

	}

	public void onDestroyView() {
		super.onDestroyView();
		Log.e("onDestroyView", "channel_id = "+channel_id+text);
	}

	public void onDestroy() {
		super.onDestroy();
		Log.e("onDestroy", "channel_id = "+channel_id+text);
	}
}
