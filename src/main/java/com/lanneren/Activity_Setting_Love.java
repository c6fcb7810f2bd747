/*
 * Lists the user's preference keywords and subscribed nodes, and lets the user add a keyword.
 * Loading starts in setConvertView with get_love_list, and pulling up fetches the next keyword
 * page. A keyword reply that arrives while data is still empty also triggers get_dingyue_list,
 * whose nodes come with a blank row placed in front of them. callBackListData parses each reply
 * according to number and stages the rows in middle_data. mHandler then appends them to data and
 * creates or refreshes the adapter according to handler_num. A keyword is added through
 * Exit_Dialog, and a successful add clears data and reloads from page one.
 */
package com.lanneren;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanneren.adapter.Activity_Setting_Love_ListViewadapter;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.Result_love;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Setting_Love extends BaseActivity implements
		View.OnClickListener {

	protected TextView title;
	protected Button left;
	private Context mContext;
	/**
	 * Rows behind the adapter, in the order the replies were appended.
	 */
	private List<Result_love> data = new ArrayList<Result_love>();
	/**
	 * Parsed rows of the latest reply, waiting for mHandler to append them to data.
	 */
	private List<Result_love> middle_data = null;// 接口调用
	private Activity_Setting_Love_ListViewadapter adapter;
	private ImageView add_imageVeiw;
	/**
	 * 1 adds a keyword, 2 fetches a keyword page, 3 fetches the node list. callBackListData
	 * switches on it to choose the parsing.
	 */
	private int number = 0;
	private String add_Words = "";
	/**
	 * Next keyword page to request. It starts at 1, grows only when a page returns rows, and
	 * returns to 1 after a successful add.
	 */
	private int pagesize = 1;// 页数
	/**
	 * 0 appends and refreshes, 1 appends and creates the adapter, 2 only refreshes after a delete,
	 * 5 only ends the pull.
	 */
	private int handler_num = 0;
	private PullToRefreshListView list;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.user_setting_love, null);
		activity = this;
		mContext = this;
		// The first keyword page is requested as soon as the layout is inflated; callBackListData
		// closes the progress dialog.
		startProgressDialog();
		get_love_list();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		left = (Button) findViewById(R.id.left);
		add_imageVeiw = (ImageView) findViewById(R.id.add_love);
		list = (PullToRefreshListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent();
				// position runs one ahead of the data index, so row 1 is data[0]. A row with a
				// keyword opens search on it, and otherwise a row with a node opens its
				// subscription screen. The blank separator row matches neither case and does
				// nothing.
				if (!data.get(position - 1).getmykey().equals("")) {
					it.setClass(Activity_Setting_Love.this,
							Activity_Search.class);
					it.putExtra("search", data.get(position - 1).getmykey());
					startActivity(it);
				} else if (!data.get(position - 1).getmynode().equals("")) {
					it.setClass(Activity_Setting_Love.this,
							Activity_Setting_Subscribe.class);
					it.putExtra("mynode", data.get(position - 1).getmynode());
					startActivity(it);
				}
			}
		});
		// Only pull-up is enabled; onPullDownToRefresh is left empty.
		list.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// pagesize was already advanced by the last reply that had rows. Pulling again
				// after an empty page therefore asks for the same page.
				get_love_list();
			}
		});
		tv_night = (TextView) findViewById(R.id.tv_night);
		if (App.is_night && tv_night != null) {
			tv_night.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		add_imageVeiw.setOnClickListener(this);
	}

	@Override
	protected void initDate() {
		left.setVisibility(View.VISIBLE);
		title.setText("我的喜好");
	}

	@Override
	public void onClick(View v) {
		if (v == left) {
			finish();
		} else if (v == add_imageVeiw) {
			flog_exit();
		}
	}

	private void add_love(String word) {
		number = 1;
		RequestParams params = new RequestParams();
		params.put("ac", "misc");
		params.put("op", "addmykey");
		params.put("mykey", word);
		// Held while the add is pending and cleared after its reply.
		add_Words = word;
		params.put("uid", App.user_msg.getuid());
		params.put("token", App.user_msg.gettoken());
		params.put("deviceid", App.appid);
		getDate(Config.web_uri, params, 1, false, true);
	}

	private void get_love_list() {
		number = 2;
		RequestParams params = new RequestParams();
		params.put("ac", "misc");
		params.put("op", "mykeylist");
		params.put("uid", App.user_msg.getuid());
		params.put("token", App.user_msg.gettoken());
		// Only the keyword list is paged; mynodelist sends no page.
		params.put("page", pagesize);
		params.put("deviceid", App.appid);
		getDate(Config.web_uri, params, 1, false, true);
	}

	private void get_dingyue_list() {
		number = 3;
		RequestParams params = new RequestParams();
		params.put("ac", "misc");
		params.put("op", "mynodelist");
		params.put("uid", App.user_msg.getuid());
		params.put("token", App.user_msg.gettoken());
		params.put("deviceid", App.appid);
		getDate(Config.web_uri, params, 1, false, true);
	}

	@Override
	public void callBackListData() {
		// The progress dialog is closed on every reply, whatever number holds.
		stopProgressDialog();
		switch (number) {
		case 1:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A success with a non-empty msg shows it and reloads the list. A failure only
				// shows msg.
				if (jsonObject.getString("status").equals("1")) {
					JSONObject jo = new JSONObject(jsonObject
							.getString("data"));
					if (!jo.getString("msg").equals("")) {
						CustomToast.showToast(activity, jo.getString("msg"));
						startProgressDialog();
						data.clear();
						// the list is reloaded from the first page
						pagesize = 1;
						get_love_list();
					}
				} else {
					JSONObject jo = new JSONObject(jsonObject
							.getString("data"));
					if (!jo.getString("msg").equals("")) {
						CustomToast.showToast(activity, jo.getString("msg"));
					}
				}
			} catch (JSONException e) {
				add_Words = "";
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			}
			// add_Words is cleared whether or not parsing succeeded.
			add_Words = "";
			break;
		case 2:
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("status").equals("1")) {
					JSONObject jo = new JSONObject(jsonObject
							.getString("data"));
					middle_data = new ArrayList<Result_love>();
					middle_data = Result_love.listFromJson(
							jo.getString("msg"));

					// Empty data means nothing has been shown yet, so mHandler must build the
					// adapter (1); otherwise it appends (0).
					if (data.size() < 1) {
						handler_num = 1;
					} else {
						handler_num = 0;
					}
					// Example: page 1 returns 10 rows, so pagesize becomes 2; page 2 then returns
					// none, so it stays 2.
					if (middle_data.size() > 0) {
						pagesize++;
					}
					mHandler.sendMessage(mHandler.obtainMessage());
				}

				// The node list is requested after the first keyword reply, even a failed one. Its
				// reply then appends below the keywords, once.
				if (data.size() < 1) get_dingyue_list();
			} catch (JSONException e) {
				if (data.size() < 1) get_dingyue_list();
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			}

			break;
		case 3:
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("status").equals("1")) {
					JSONObject jo = new JSONObject(jsonObject
							.getString("data"));
					middle_data = new ArrayList<Result_love>();
					middle_data = Result_love.listFromJson(
							jo.getString("msg"));
					// A blank row with id, key and node all "" is placed before the nodes to
					// separate them from the keywords. onItemClick ignores it.
					Result_love m = new Result_love();
					m.setid("");
					m.setmykey("");
					m.setmynode("");
					List<Result_love> middle_data1 = new ArrayList<Result_love>();
					middle_data1.add(m);
					middle_data1.addAll(middle_data);
					middle_data.clear();
					middle_data.addAll(middle_data1);
					// With no keyword rows shown, the adapter does not exist yet, so case 1
					// creates it here.
					if (data.size() < 1) {
						handler_num = 1;
					} else {
						handler_num = 0;
					}
					// The node list is not paged, so pagesize stays where the keyword reply left it.
					mHandler.sendMessage(mHandler.obtainMessage());
				}

			} catch (JSONException e) {
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads handler_num and middle_data when the message is handled, so callers set both before
	 * sendMessage.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (handler_num) {
			case 0:
				data.addAll(middle_data);
				// Case 0 needs adapter to exist, which holds once a case 1 message has been
				// handled.
				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
				break;
			case 1:
				data.addAll(middle_data);
				adapter = new Activity_Setting_Love_ListViewadapter(
						Activity_Setting_Love.this, data);
				list.setAdapter(adapter);
				list.onRefreshComplete();
				break;
			case 2:
				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
				break;
			case 5:
				list.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Removes the row at this data index and refreshes through case 2 of mHandler. No server
	 * request is made here.
	 */
	public void delete(int position) {
		data.remove(position);
		handler_num = 2;
		mHandler.sendMessage(mHandler.obtainMessage());

	}

	/**
	 * Input dialog for a new keyword, with confirm and back buttons. Touching outside does not
	 * close it.
	 */
	public class Exit_Dialog extends Dialog implements View.OnClickListener {

		private Button b_back, b_ok;
		private EditText et;

		public Exit_Dialog(Context context) {
			super(context);
		}

		public Exit_Dialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.add_love);
			setCanceledOnTouchOutside(false);
			b_ok = (Button) findViewById(R.id.ok);
			b_ok.setOnClickListener(this);
			b_back = (Button) findViewById(R.id.back);
			b_back.setOnClickListener(this);
			et = (EditText) findViewById(R.id.title_text);
		}

		@Override
		public void onClick(View v) {
			if (v == b_back) {
				this.dismiss();
			} else if (v == b_ok) {
				dismiss();
				// The dialog closes before the check, so empty input only shows a toast and the
				// user must open the dialog again.
				if (et.getText().toString().equals("")) {
					Toast.makeText(Activity_Setting_Love.this, "请输入你的喜好词",
							Toast.LENGTH_LONG).show();
				} else {
					startProgressDialog();
					add_love(et.getText().toString());
				}
			}
		}

	}

	/**
	 * Same sizing as the settings dialog: the width is App.width - 100, applied after show().
	 */
	private void flog_exit() {
		Exit_Dialog dlg = new Exit_Dialog(this, R.style.dlg_priority);
		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = App.width - 100;
		dlg.getWindow().setAttributes(lp);
	}

}
