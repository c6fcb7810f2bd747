/*
 * Lists the projects a user has published (flag 0) or bid on (flag 1), with the mode taken from
 * the "flag" intent extra. get_list asks the server for op myproject or inproject.
 * callBackListData parses the reply into middle_data or middle_data1, sets handler_num to say what
 * should happen and posts to mHandler. mHandler merges the new page into data or data1 and either
 * builds the adapter on the first load or notifies it afterwards. A pull-up calls get_list again,
 * and tapping a row opens the detail screen with that item's id.
 */
package com.lanneren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanneren.adapter.Activity_Project_transaction_yifabu_adapter;
import com.lanneren.adapter.Activity_Project_transaction_yijingbiao_adapter;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.Project_transaction_yifabu;
import com.lanneren.bean.Project_transaction_yijingbiao;
import com.lanneren.http.Config;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心发布/竞标列表
 */
public class Activity_Project_transaction_yifabu extends BaseActivity implements
View.OnClickListener {

	private PullToRefreshListView list;

	private Activity_Project_transaction_yifabu_adapter adapter;

	private Activity_Project_transaction_yijingbiao_adapter adapter1;

	protected TextView title;
	protected Button left;

	private Context mContext;

	/**
	 * middle_data holds only the latest parsed reply; mHandler appends it to data, which backs the
	 * adapter.
	 */
	private List<Project_transaction_yifabu> data = new ArrayList<Project_transaction_yifabu>(),
			middle_data = null;

	private List<Project_transaction_yijingbiao> data1 = new ArrayList<Project_transaction_yijingbiao>(),
			middle_data1 = null;

	/**
	 * pagesize starts at 1 and goes up once for each non-empty reply; flag picks the list type.
	 */
	private int number = 0, pagesize = 1, flag = 0;

	/**
	 * Set by callBackListData before each message. 1 and 0 mean a first or later published page, 7
	 * and 6 the same for bids, 3 an empty reply and 5 a parse error.
	 */
	private int handler_num = 0;
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (handler_num) {
			case 0:
				// case 0 relies on adapter existing. It does, because 0 is chosen only when data
				// already has rows, which first requires case 1 to have built the adapter.
				data.addAll(middle_data);
				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
				break;
			case 1:
				data.addAll(middle_data);
				adapter = new Activity_Project_transaction_yifabu_adapter(
						Activity_Project_transaction_yifabu.this, data);

				list.setAdapter(adapter);
				list.onRefreshComplete();
				break;
			case 2:

				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
				break;
			case 3:
				switch (flag) {
				case 0:
					Toast.makeText(Activity_Project_transaction_yifabu.this,
							"您还没有发布过内容哦", Toast.LENGTH_LONG).show();
					break;
				case 1:
					Toast.makeText(Activity_Project_transaction_yifabu.this,
							"您还没有竞标过项目哦", Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
				break;
			case 5:
				Toast.makeText(Activity_Project_transaction_yifabu.this,
						"获取数据异常请返回重试", Toast.LENGTH_LONG).show();
				break;
			case 6:
				data1.addAll(middle_data1);
				adapter1.notifyDataSetChanged();
				list.onRefreshComplete();
				break;
			case 7:
				data1.addAll(middle_data1);
				adapter1 = new Activity_Project_transaction_yijingbiao_adapter(
						Activity_Project_transaction_yifabu.this, data1);

				list.setAdapter(adapter1);
				list.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setConvertView(Bundle savedInstanceState) {

		// Read before get_list, which uses it to choose op; any value other than 0 or 1 sends no
		// op.
		flag = getIntent().getIntExtra("flag", 0);

		this.view = inflater.inflate(R.layout.project_transaction, null);
		activity = this;
		mContext = this;
		// The progress dialog is closed at the start of callBackListData.
		startProgressDialog();
		get_list();
	}

	@Override
	protected void findViewById() {
		title = (TextView) this.findViewById(R.id.title);
		left = (Button) this.findViewById(R.id.left);
		list = (PullToRefreshListView) this.findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(
						Activity_Project_transaction_yifabu.this,
						Activity_Project_transaction_Detail.class);
				// 列表带有刷新头部，位置需减一
				switch (flag) {
				// With any flag other than 0 or 1, the detail screen starts without an id extra.
				case 0:
					intent.putExtra("id", data.get(position - 1).getid());
					break;
				case 1:
					intent.putExtra("id", data1.get(position - 1).getgid());
					break;

				default:
					break;
				}

				startActivity(intent);
			}
		});
		list.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				get_list();

			}

		});

		tv_night = (TextView) this.findViewById(R.id.tv_night);
		if (App.is_night) {
			if (tv_night != null) {// 显示夜间模式背景
				tv_night.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
	}

	@Override
	protected void initDate() {
		left.setVisibility(View.VISIBLE);
		switch (flag) {
		case 0:
			title.setText("发布列表");
			break;
		case 1:
			title.setText("竞标列表");
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == left) {
			this.finish();
		}
	}

	/**
	 * num=2 获取项目列表
	 */
	private void get_list() {

		number = 2;
		RequestParams params = new RequestParams();
		params.put("ac", "prj");
		switch (flag) {
		case 0:
			params.put("op", "myproject");
			break;
		case 1:
			params.put("op", "inproject");
			break;

		default:
			break;
		}
		params.put("uid", App.user_msg.getusid());
		params.put("token",
				App.user_msg
				.getaccesstoken());
		params.put("deviceid", App.appid);
		getDate(Config.project_web_uri, params, 1, false, true);
	}

	@Override
	public void callBackListData() {
		stopProgressDialog();
		switch (number) {
		case 2:

			try {
				JSONObject jsonObject = new JSONObject(result);
				// When status is not "1", no message is posted, so the list keeps its rows and no
				// toast appears.
				if (jsonObject.getString("status").equals("1")) {

					// An empty string or "[]" in data means no items, which leads to the
					// flag-specific toast in case 3.
					if (!jsonObject.getString("data").equals("")
							&& !jsonObject.getString("data").equals("[]")) {
						JSONObject dataObject = new JSONObject(
								jsonObject.getString("data"));
						switch (flag) {
						case 0:
							middle_data = new ArrayList<Project_transaction_yifabu>();

							// The new empty list is replaced at once by the parsed one.
							middle_data = Project_transaction_yifabu
									.listFromJson(dataObject.getString("msg"));

							// Decides first load versus append. A first reply of 5 items gives
							// handler_num 1 and 5 rows; the next reply gives 0 and adds its rows
							// after those.
							if (data.size() < 1) {
								handler_num = 1;
							} else {
								handler_num = 0;
							}

							if (middle_data.size() > 0) {
								pagesize++;
							}
							break;
						case 1:
							middle_data1 = new ArrayList<Project_transaction_yijingbiao>();
							middle_data1 = Project_transaction_yijingbiao
									.listFromJson(dataObject.getString("msg"));

							if (data1.size() < 1) {
								handler_num = 7;
							} else {
								handler_num = 6;
							}

							if (middle_data1.size() > 0) {
								pagesize++;
							}
							break;

						default:
							break;
						}

					} else {
						handler_num = 3;
					}
					// mHandler was created with the activity, so the list and adapter are changed
					// on that thread rather than in this callback.
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			} catch (JSONException e) {
				// A malformed reply posts case 5, which only shows a toast and leaves the list as
				// it was.
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			}

			break;

		default:
			break;
		}
	}
}
