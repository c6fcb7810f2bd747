/*
 * Shows the articles of one subscribed node, passed in as the "mynode" extra, as a paged list that
 * loads more on a footer pull and reloads from the first page on a header pull. getData sends one
 * GET with the node, the page and the user's credentials. A non-empty reply is parsed into
 * articleList, page is advanced, and a message is posted to handler. The handler reads the shared
 * fresh field to choose between building the adapter, replacing the list or appending to it, so
 * fresh must be set before each getData call. Tapping a row opens Activity_Content with that
 * article's id and first image.
 */
package com.lanneren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanneren.adapter.SubscribeAdapter;
import com.lanneren.app.App;
import com.lanneren.bean.ArticleList;
import com.lanneren.bean.ArticleMsg;
import com.lanneren.common.CustomProgressDialog;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.lanneren.http.HttpUtil;
import com.lanneren.view.HeadListView;
import com.lanneren.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

public class Activity_Setting_Subscribe extends Activity implements
		PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener,View.OnClickListener{
	protected Button left;
	protected TextView title;
	public TextView tv_night;
	private HeadListView mListView;
	private RelativeLayout notify_view;
	private SubscribeAdapter mAdapter;
	private PullToRefreshView refreshableView;
	private Activity activity;
	private TextView notify_view_text;
	private String mynode;
	/**
	 * Message code that getData posts after a parsed reply; only handler acts on it.
	 */
	public static final int SET_NEWSLISTOK = 1;
	/**
	 * Holds only the latest page; each reply puts a new list here.
	 */
	public ArrayList<ArticleMsg> articleList = null;
	/**
	 * Backs the adapter; once the adapter is built, this list is changed only in place.
	 */
	public ArrayList<ArticleMsg> articleListAll = new ArrayList<ArticleMsg>();
	private ArticleList articleListone;
	/**
	 * Next page to request. It goes up by one after each non-empty reply and is reset to 1 by a
	 * header pull: the first load asks for 1 and leaves 2, then a footer pull asks for 2 and
	 * leaves 3.
	 */
	private int page = 1;// 页码
	/**
	 * Load mode read by handler: 0 is the first load, 1 is a header refresh that replaces the
	 * list, and 2 is a footer refresh that appends to it.
	 */
	private int fresh = 0;
	private String text;
	private int channel_id ;
	App app = App.getIns();
	
	private CustomProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mynode=getIntent().getStringExtra("mynode");
		setContentView(R.layout.subscribe_fragment);
	
		this.activity = this;
		title = (TextView) findViewById(R.id.title);
		left = (Button) findViewById(R.id.left);
		mListView = (HeadListView) findViewById(R.id.mListView);
		TextView item_textview = (TextView) findViewById(R.id.item_textview);
		notify_view = (RelativeLayout) findViewById(R.id.notify_view);
		notify_view_text = (TextView) findViewById(R.id.notify_view_text);
		item_textview.setText(text);
		refreshableView = (PullToRefreshView) findViewById(R.id.refreshable_view);
		refreshableView.setLastUpdated(new Date().toLocaleString());
		tv_night = (TextView) findViewById(R.id.tv_night);
		if (App.is_night && tv_night != null) {
			tv_night.setVisibility(View.VISIBLE);
		}
		left.setOnClickListener(this);
		refreshableView.setOnHeaderRefreshListener(this);
		refreshableView.setOnFooterRefreshListener(this);
		left.setVisibility(View.VISIBLE);
		
		title.setText("我的订阅");
		MobclickAgent.setDebugMode(true);
		// 关闭友盟默认的Activity页面统计
		MobclickAgent.openActivityDurationTrack(false);

		MobclickAgent.updateOnlineConfig(this);
		// onStart shows this same dialog again, because startProgressDialog only creates a dialog
		// when none exists.
		startProgressDialog();
		fresh = 0;
		getData();

	}
	
	public void startProgressDialog() {
		try {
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
			if ((progressDialog != null) && (activity != null)) {
				progressDialog.dismiss();
				// Cleared so that the next load creates a new dialog instead of showing one that
				// was dismissed.
				progressDialog = null;
			}
		} catch (Exception e) {
		}
	}
	
	public void getData() {
		final RequestParams params = new RequestParams();
		params.put("ac", "mynodeart");
		params.put("mynode", mynode);
		// page is advanced only in onSuccess, so after a failed request the next pull asks for the
		// same page.
		params.put("page", page);
		params.put("uid", App.user_msg.getuid());
		params.put("token", App.user_msg.gettoken());
		params.put("deviceid", App.appid);
		HttpUtil.get(Config.web_uri, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				if(activity !=null){
					startProgressDialog();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				CustomToast.showToast(activity, "网络访问失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is turned into a string with the platform's default charset and passed
				// through App.decodeUnicode before Gson parses it.
				String result = App.decodeUnicode(new String(responseBody));
				// A new list is made on every response. The handler takes it as articleListAll on
				// the first load, copies it into articleListAll on a refresh, or appends it.
				articleList = new ArrayList<ArticleMsg>();
				if (null != result && !"".equals(result)) {
					articleList.clear();
					articleListone = new Gson().fromJson(result, ArticleList.class);
					int length = articleListone.getData().getMsg().length;
					for (int i = 0; i < length; i++) {
						articleList.add(articleListone.getData().getMsg()[i]);
					}
					
					Log.i("size", articleList.size()+"");
					page++;
					// The lists and the adapter are changed only in handleMessage, on the thread
					// that owns handler.
					handler.obtainMessage(SET_NEWSLISTOK).sendToTarget();
					
				} 
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(activity !=null){
					stopProgressDialog();
				}
				// A failed or empty load ends the footer's refresh too.
				refreshableView.onFooterRefreshComplete();
			}
		});
	}
	/**
	 * Created during construction, so it is bound to the main thread's looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLISTOK:
				// The first page that arrives builds the adapter, even after a failed first load.
				switch (mAdapter == null ? 0 : fresh) {
				case 0:
					// The adapter is given the reply's own list rather than a copy.
					articleListAll = articleList;
					mAdapter = new SubscribeAdapter(activity,
							articleListAll, app, Activity_Setting_Subscribe.this);
					mListView.setAdapter(mAdapter);
					break;
				case 1:
					// Clearing here does not empty the incoming page, because onSuccess built
					// articleList as a separate list.
					articleListAll.clear();
					articleListAll.addAll(articleList);
					mAdapter.notifyDataSetChanged();
					// Ends the header spinner that onHeaderRefresh started.
					refreshableView.onHeaderRefreshComplete();
					break;
				case 2:
					articleListAll.addAll(articleList);
					
					mAdapter.notifyDataSetChanged();
					refreshableView.onFooterRefreshComplete();
					break;

				default:
					break;

				}
				// Set again after every page; the listener reads mAdapter at tap time, so it sees
				// the current list.
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(activity,
								Activity_Content.class);
						intent.putExtra("newsId", mAdapter.getAid(position));
						// Sends an empty string when the row has no image list or the list is
						// empty; otherwise it sends the first image.
						if (mAdapter.getImgsrcs(position) == null) {
							intent.putExtra("newsimage", "");// 没有图片
						} else if (mAdapter.getImgsrcs(position).size() > 0) {// 有图片时取第一张
							intent.putExtra("newsimage",
									mAdapter.getImgsrcs(position).get(0));
						} else {
							intent.putExtra("newsimage", "");
						}
						startActivity(intent);
						activity.overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 头部刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The header gets its timestamp at once, before the reply arrives, and handler completes
		// the header again when the page lands.
		refreshableView.onHeaderRefreshComplete("更新于:"
				+ new Date().toLocaleString());
		fresh = 1;
		// Starting again at page 1 makes the reply replace the list instead of continuing it.
		page = 1;
		getData();
	}

	// 底部刷新
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// page keeps the value the last reply left, so this asks for the next page not yet shown.
		fresh = 2;
		getData();
	}
	
	@Override
	public void onClick(View v) {
		if (v == left) {
			finish();
		}
	}
	
	/**
	 * 友盟页面统计
	 */
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, both under the activity title.
		MobclickAgent.onPageStart(this.getTitle().toString());
		MobclickAgent.onResume(this);
		// 根据夜间模式显示或隐藏遮罩
		if (App.is_night && tv_night != null) {
			tv_night.setVisibility(View.VISIBLE);
		} else if (!App.is_night && tv_night != null) {
			tv_night.setVisibility(View.GONE);
		}
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getTitle().toString());
		MobclickAgent.onPause(this);
	}
}
