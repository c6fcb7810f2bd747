/*
 * Lets the user search articles by keyword, or pick a keyword from a grid of hot searches, and
 * shows the results in a list that loads more when pulled up. Hot keywords and search pages are
 * both fetched with the inherited getDate, and the field number tells callBackListData which reply
 * arrived. Search results are paged: page starts at 1, goes up after each non-empty page, and is
 * reset by every new search. Each page is parsed into searchMsg_middle and then appended to
 * searchMsg inside mHandler. The back key and the left button return from results to the hot grid
 * before closing the screen.
 */
package com.lanneren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanneren.adapter.GridAdapter;
import com.lanneren.adapter.SearchAdapter;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.JunBaoMsg;
import com.lanneren.bean.Search;
import com.lanneren.bean.SearchHotMsg;
import com.lanneren.bean.SearchMsg;
import com.lanneren.bean.SecrchHot;
import com.lanneren.common.CustomToast;
import com.lanneren.common.SwitchData;
import com.lanneren.http.Config;
import com.lanneren.view.MyGridView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;


public class Activity_Search extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView lv_search;
	private RelativeLayout rl_search_hot;
	private EditText et_search;
	private Button serach;
	private MyGridView userGridView;
	private GridAdapter dragAdapter;
	private ArrayList<SearchHotMsg> searchHotMsg;
	private SearchAdapter searchAdapter;
	/**
	 * The list behind searchAdapter. Clearing it or adding to it, followed by
	 * notifyDataSetChanged, updates the shown rows.
	 */
	private ArrayList<SearchMsg> searchMsg = new ArrayList<SearchMsg>();

	/**
	 * The latest parsed page, handed from callBackListData to mHandler for appending.
	 */
	private ArrayList<SearchMsg> searchMsg_middle;
	private JuBaoAdapter juBaoAdapter;
	private int index = 123456789;
	private InputMethodManager inputMethodManager;
	private int number;
	private String text;
	/**
	 * The keyword of the current search, reused by pull-up loads so later pages follow it even if
	 * the edit box changes.
	 */
	private String search_keyword = "";
	/**
	 * The next page to request. Example: a new search sends 1, a non-empty reply raises it to 2,
	 * and the next pull-up sends 2.
	 */
	private int page = 1;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.search, null);
		activity = this;
		// An optional preset keyword; when present, initDate runs the search at once.
		text = getIntent().getStringExtra("search");
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void setListener() {
		serach.setOnClickListener(this);
		left.setOnClickListener(this);
	}

	/**
	 * Picks the handler branch. 0 appends to the list already shown; 1 is the first page, which
	 * also installs a new adapter and the item click listener; 5 only ends the refresh.
	 */
	private int handler_num = 0;

	/**
	 * The message carries no data; handler_num is read when the message is handled.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (handler_num) {
			case 5:
				lv_search.onRefreshComplete();
				break;
			case 0:
				searchMsg.addAll(searchMsg_middle);
				searchAdapter.notifyDataSetChanged();
				lv_search.onRefreshComplete();
				break;
			case 1:
				searchMsg.addAll(searchMsg_middle);
				// The first page replaces the empty adapter made in findViewById. The keyboard is
				// hidden, and row taps are wired only at this point.
				searchAdapter = new SearchAdapter(Activity_Search.this,
						searchMsg, app);
				lv_search.setAdapter(searchAdapter);
				inputMethodManager.hideSoftInputFromWindow(
						et_search.getWindowToken(), 0);

				lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Opens the tapped article in Activity_Content, passing its aid as newsId
						// and an empty newsimage.
						Intent intent = new Intent(activity,
								Activity_Content.class);
						// the pull-to-refresh header takes position 0
						intent.putExtra("newsId", searchMsg.get(position - 1)
								.getAid());
						intent.putExtra("newsimage", "");
						startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				});
				lv_search.onRefreshComplete();
				break;
			}

		}
	};

	@Override
	protected void findViewById() {
		lv_search = (PullToRefreshListView) findViewById(R.id.lv_search);
		// Only pulling up is handled: it loads the next page, while pull-down does nothing.
		lv_search.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		lv_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Search(search_keyword);
			}
		});
		et_search = (EditText) findViewById(R.id.et_search);
		rl_search_hot = (RelativeLayout) findViewById(R.id.rl_search_hot);
		serach = (Button) findViewById(R.id.serach);
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.GONE);
		// An adapter over the still-empty searchMsg is attached now, so onClick can clear and
		// notify before any result exists.
		searchAdapter = new SearchAdapter(this, searchMsg, app);
		lv_search.setAdapter(searchAdapter);
		title = (TextView) findViewById(R.id.title);
		title.setText("搜索");
		userGridView = (MyGridView) findViewById(R.id.userGridView);

		tv_night = (TextView) findViewById(R.id.tv_night);
		if (App.is_night == true && tv_night != null) {
			tv_night.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initDate() {
		if (text != null && !"".equals(text)) {
			et_search.setText(text);
			// performClick runs onClick right away, so the preset keyword goes through the same
			// empty check and page reset as a typed search.
			serach.performClick();
			inputMethodManager.hideSoftInputFromWindow(
					et_search.getWindowToken(), 0);
		} else {
			getHotSearch();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// While results are shown the hot area is hidden, so the left button clears the
			// results and brings the grid back; with the grid already showing, it closes the
			// screen.
			if (!rl_search_hot.isShown()) {
				searchMsg.clear();
				searchAdapter.notifyDataSetChanged();
				rl_search_hot.setVisibility(View.VISIBLE);
				// As the back key does: the hot list is fetched if it was never loaded.
				if (dragAdapter == null) {
					getHotSearch();
				}
			} else {
				finish();
			}

			break;
		case R.id.serach:
			// The equals test is what catches a box that is empty after trimming.
			if (et_search.getText().toString().trim() == ""
					|| "".equals(et_search.getText().toString().trim())) {
				Toast.makeText(this, "请先输入您要搜索的内容", Toast.LENGTH_LONG).show();
				return;
			}
			// A new search starts from an empty list at page 1, so its first page takes handler
			// branch 1.
			searchMsg.clear();
			searchAdapter.notifyDataSetChanged();
			page = 1;

			search_keyword = et_search.getText().toString().trim();
			Search(et_search.getText().toString().trim());
			inputMethodManager.hideSoftInputFromWindow(
					et_search.getWindowToken(), 0);
			break;
		}
		switch (v.getId()) {
		case R.id.right:
			if (index == 123456789) {
			}
			break;

		}
	}



	private void getHotSearch() {
		// Set before the request so the reply is parsed as hot keywords.
		number = 0;
		RequestParams params = new RequestParams();
		params.put("ac", "hotsearch");
		params.put("deviceid", App.appid);
		if (App.loginFlag && App.user_msg != null) {
			params.put("uid", App.user_msg.getuid());
			params.put("token", App.user_msg.gettoken());
		}
		getDate(Config.web_uri, params, 1, false, false);
	}

	private void Search(String keyword) {
		// Set before the request so the reply is parsed as a search page; the current page value
		// goes with the keyword.
		number = 1;
		RequestParams params = new RequestParams();
		params.put("ac", "search");
		params.put("keyword", keyword);
		params.put("page", page);
		params.put("deviceid", App.appid);
		if (App.loginFlag && App.user_msg != null) {
			params.put("uid", App.user_msg.getuid());
			params.put("token", App.user_msg.gettoken());
		}
		getDate(Config.web_uri, params, 1, false, false);

	}

	@Override
	public void callBackListData() {
		switch (number) {
		case 0:
			rl_search_hot.setVisibility(View.VISIBLE);
			SecrchHot search = new Gson().fromJson(result.trim(),
					SecrchHot.class);
			// Hot keywords are converted by SwitchData into grid items for GridAdapter.
			searchHotMsg = search.getData().getMsg();
			dragAdapter = new GridAdapter(Activity_Search.this,
					SwitchData.HotSearchConvertToChannelItem(searchHotMsg));
			userGridView.setAdapter(dragAdapter);
			userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					startProgressDialog();
					// Tapping a keyword starts its search at page 1, like a typed search.
					page = 1;
					search_keyword = searchHotMsg.get(position).getKeyword();
					Search(searchHotMsg.get(position).getKeyword());
				}
			});
			userGridView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Returning false leaves the long press unconsumed.
							return false;
						}
					});

			break;
		case 1:
			// The progress dialog and the pull-up refresh are stopped before parsing, whatever the
			// reply holds.
			stopProgressDialog();
			lv_search.onRefreshComplete();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// A data of "[]", or a msg that is empty or "[]", means no more rows. If earlier
				// pages are shown, the "search finished" toast appears; otherwise the "no matching
				// content" toast appears.
				if (!jsonObject.getString("data").equals("[]")) {
					JSONObject dataObject = new JSONObject(
							jsonObject.getString("data"));
					if (dataObject.getString("msg").equals("")
							|| dataObject.getString("msg").equals("[]")) {
						if (searchMsg.size() > 0) {
							CustomToast.showToast(activity, "数据搜索完毕！");
						} else {
							CustomToast.showToast(activity, "当前没有您想搜到的内容！");
						}

						return;
					}
					Search searchResult = new Gson().fromJson(result.trim(),
							Search.class);
					if (searchResult.getData() != null) {
						rl_search_hot.setVisibility(View.GONE);
						searchMsg_middle = searchResult.getData().getMsg();
						// Example: the first page returns 10 rows while searchMsg is empty, so
						// branch 1 runs and page becomes 2. The next non-empty page finds rows
						// already shown and takes branch 0.
						if (searchMsg_middle.size() > 0) {
							page++;
							if (searchMsg.size() > 0) {
								handler_num = 0;
							} else {
								handler_num = 1;
							}
							mHandler.sendMessage(mHandler.obtainMessage());
						} else {
							if (searchMsg.size() > 0) {
								CustomToast.showToast(activity, "数据搜索完毕！");
							} else {
								CustomToast.showToast(activity, "当前没有您想搜到的内容！");
							}

						}
					} else {
						if (searchMsg.size() > 0) {
							CustomToast.showToast(activity, "数据搜索完毕！");
						} else {
							CustomToast.showToast(activity, "当前没有您想搜到的内容！");
						}

					}

				} else {
					if (searchMsg.size() > 0) {
						CustomToast.showToast(activity, "数据搜索完毕！");
					} else {
						CustomToast.showToast(activity, "当前没有您想搜到的内容！");
					}

				}
			} catch (JSONException e) {

				// getString throws when data or msg is missing, so such replies end here as well
				// as malformed JSON.
				CustomToast.showToast(activity, "获取数据异常请重试");
			}

		}
	}

	private class JuBaoAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		Context context;
		private ArrayList<JunBaoMsg> juBaoMsg;
		private CheckBox check;

		public JuBaoAdapter(Context context, ArrayList<JunBaoMsg> juBaoMsg) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.juBaoMsg = juBaoMsg;
		}

		@Override
		public int getCount() {

			return juBaoMsg.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			convertView = inflater.inflate(R.layout.jubao_item, parent, false);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.tv_jubao_type = (TextView) convertView
					.findViewById(R.id.tv_jubao_type);
			viewHolder.radio_jubao = (CheckBox) convertView
					.findViewById(R.id.radio_jubao);
			if (position == index) {
				viewHolder.radio_jubao.setChecked(true);
				check = viewHolder.radio_jubao;
			}
			viewHolder.radio_jubao
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								if (check != null && index != position) {
									check.setChecked(false);
								}
								index = position;

								check = viewHolder.radio_jubao;
							}
							if (position == juBaoMsg.size() - 1) {
							} else {
							}
						}
					});

			JunBaoMsg juMsg = juBaoMsg.get(position);
			viewHolder.tv_jubao_type.setText(juMsg.getTitle());
			return convertView;
		}

		class ViewHolder {
			TextView tv_jubao_type;
			CheckBox radio_jubao;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (rl_search_hot.isShown()) {
				finish();
			} else {
				searchMsg.clear();
				searchAdapter.notifyDataSetChanged();
				rl_search_hot.setVisibility(View.VISIBLE);
				if (dragAdapter == null) {
					getHotSearch();
				}
			}

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
