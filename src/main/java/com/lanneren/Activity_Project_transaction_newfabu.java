/*
 * Screen for publishing a new project. On creation, get_list asks the server for the category,
 * budget and display-day options, and callBackListData fills data1 to data3 with them. Tapping
 * tv1, tv2 or tv3 records the target in picker_field and opens Exit_Dialog over the matching list;
 * a row tap stores that option's value in key1 to key3 and shows its name. Submit checks the three
 * choices, the six fields and the agreement flag before set_fabu sends them with the user's id and
 * token. number tells callBackListData which reply it is parsing, and back reports 10 after a
 * successful submit or 15 otherwise.
 */
package com.lanneren;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Project_transaction_newfabu extends BaseActivity
		implements View.OnClickListener {

	/**
	 * Hold name, description, requirements, completion time, required skills and contact, in the
	 * order onClick checks them.
	 */
	private EditText et1, et2, et3, et4, et5, et6;

	private TextView tv1, tv2, tv3, tv4, tv5;

	private ImageView iv_ch;

	private Context mContext;

	/**
	 * 2 while the option request is pending, 3 while a submit is pending; it must be set before
	 * getDate because callBackListData switches on it.
	 */
	private int number = 0;

	/**
	 * Starts true, so the rules count as agreed until the checkbox or tv4 toggles it off.
	 */
	private boolean is_check = true;

	/**
	 * Picker target: 1 for category, 2 for budget, 3 for display days. The dialog's row listener
	 * reads it at tap time, not when the dialog is built.
	 */
	private int picker_field = 1;

	/**
	 * Server values of the chosen options; an empty string means nothing has been picked yet and
	 * blocks submit.
	 */
	private String key1 = "", key2 = "", key3 = "";

	/**
	 * Category options as maps with a "name" to show and a "value" to send; the list stays empty,
	 * and the picker shows no rows, until the option reply has been parsed.
	 */
	private ArrayList<HashMap<String, Object>> data1 = new ArrayList<HashMap<String, Object>>();

	private ArrayList<HashMap<String, Object>> data2 = new ArrayList<HashMap<String, Object>>();

	private ArrayList<HashMap<String, Object>> data3 = new ArrayList<HashMap<String, Object>>();

	private int handler_num = 0;
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (handler_num) {
			case 0:

				break;
			case 1:

				break;

			default:

				break;
			}
		}
	};

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.project_transaction_detail_newfabu, null);
		activity = this;
		mContext = this;
		get_list();
	}

	@Override
	protected void findViewById() {
		title = (TextView) this.findViewById(R.id.title);
		left = (Button) this.findViewById(R.id.left);
		right = (Button) this.findViewById(R.id.right);
		// The right title button acts as the submit button on this screen.
		right.setVisibility(View.VISIBLE);
		iv_ch = (ImageView) this.findViewById(R.id.c_iv1);
		iv_ch.setOnClickListener(this);
		et1 = (EditText) this.findViewById(R.id.et1);
		et2 = (EditText) this.findViewById(R.id.et2);
		et3 = (EditText) this.findViewById(R.id.et3);
		et4 = (EditText) this.findViewById(R.id.et4);
		et5 = (EditText) this.findViewById(R.id.et5);
		et6 = (EditText) this.findViewById(R.id.et6);
		tv1 = (TextView) this.findViewById(R.id.tv1);
		tv1.setOnClickListener(this);
		tv2 = (TextView) this.findViewById(R.id.tv2);
		tv2.setOnClickListener(this);
		tv3 = (TextView) this.findViewById(R.id.tv3);
		tv3.setOnClickListener(this);
		tv4 = (TextView) this.findViewById(R.id.tv4);
		tv4.setOnClickListener(this);
		tv5 = (TextView) this.findViewById(R.id.tv5);
		tv5.setOnClickListener(this);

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
		right.setOnClickListener(this);
	}

	@Override
	protected void initDate() {
		left.setVisibility(View.VISIBLE);
		right.setText("提交");
		title.setText("发布新项目");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v == left) {
			// Leaving through the title button reports result 15, the same as the back key.
			back(false);
		} else if (v == right) {// 提交发布
			// Checks stop at the first empty choice or field and show its toast. set_fabu runs
			// only when all three choices and all six fields are non-empty and the rules are
			// agreed to. Text made only of spaces still passes.
			if (key1.equals("")) {
				Toast.makeText(this, "请选择项目分类", Toast.LENGTH_SHORT).show();
			} else if (key2.equals("")) {
				Toast.makeText(this, "请选择项目预算", Toast.LENGTH_SHORT).show();
			} else if (key3.equals("")) {
				Toast.makeText(this, "请选择项目展示天数", Toast.LENGTH_SHORT)
				.show();
			} else if (et1.getText().toString().equals("")) {
				Toast.makeText(this, "请输入您的项目名称", Toast.LENGTH_SHORT)
				.show();
			} else if (et2.getText().toString().equals("")) {
				Toast.makeText(this, "请输入您的项目描述", Toast.LENGTH_SHORT)
				.show();
			} else if (et3.getText().toString().equals("")) {
				Toast.makeText(this, "请输入您的项目要求", Toast.LENGTH_SHORT)
				.show();
			} else if (et4.getText().toString().equals("")) {
				Toast.makeText(this, "请输入您的项目完成时间", Toast.LENGTH_SHORT)
				.show();
			} else if (et5.getText().toString().equals("")) {
				Toast.makeText(this, "请输入您的项目所需技术", Toast.LENGTH_SHORT)
				.show();
			} else if (et6.getText().toString().equals("")) {
				Toast.makeText(this, "请输入您的联系方式", Toast.LENGTH_SHORT)
				.show();
			} else if (!is_check) {
				Toast.makeText(this, "请阅读并同意《项目规则》", Toast.LENGTH_SHORT)
				.show();
			} else {
				set_fabu();
			}
		} else if (v == tv1) {
			// Set before the dialog opens, because the shared dialog code uses it to decide which
			// key and TextView a row tap fills.
			picker_field = 1;
			flog_exit(data1, "请选择项目分类");
		} else if (v == tv2) {
			picker_field = 2;
			flog_exit(data2, "请选择项目预算");
		} else if (v == tv3) {
			picker_field = 3;
			flog_exit(data3, "请选择项目展示天数");
		} else if (v == tv4 || iv_ch == v) {

			// tv4 and the checkbox image both toggle agreement, and the image's background always
			// follows is_check.
			if (is_check) {
				is_check = false;
				iv_ch.setBackgroundResource(R.drawable.cb_uncheck);
			} else {
				is_check = true;
				iv_ch.setBackgroundResource(R.drawable.cb_checked);
			}

		} else if (v == tv5) {// 查看规则
			intent.setClass(this, Activity_Project_transaction_guize.class);
			startActivity(intent);
		}
	}

	/**
	 * num=2 获取分类列表
	 */
	private void get_list() {
		// uid and token are added only when a user is logged in; deviceid is always sent.
		number = 2;
		RequestParams params = new RequestParams();
		params.put("ac", "prj");
		params.put("op", "start_add");
		if (App.user_msg != null) {
			params.put("uid", App.user_msg.getusid());
			params.put(
					"token",
					App.user_msg
					.getaccesstoken());
		}
		params.put("deviceid", App.appid);
		getDate(Config.project_web_uri, params, 1, false, true);
	}

	/**
	 * num=3 提交发布新项目
	 */
	private void set_fabu() {
		number = 3;
		RequestParams params = new RequestParams();
		params.put("ac", "prj");
		params.put("op", "add");
		params.put("uid", App.user_msg.getusid());
		params.put("token", App.user_msg.getaccesstoken());
		params.put("deviceid", App.appid);
		params.put("biaoti", et1.getText().toString());
		// The four fields are joined after fixed labels with no separator, e.g. description "A"
		// and requirements "B" give "项目描述：A项目要求：B完成时间：…".
		params.put("neirong", "项目描述：" + et2.getText().toString() + "项目要求："
				+ et3.getText().toString() + "完成时间："
				+ et4.getText().toString() + "所需技术："
				+ et5.getText().toString());
		// tianshu and classid send option values, while yusuan sends the text shown in tv2, which
		// is the chosen option's name.
		params.put("tianshu", key3);
		params.put("yusuan", tv2.getText());
		params.put("lianxi", et6.getText().toString());
		params.put("classid", key1);
		getDate(Config.project_web_uri, params, 1, false, true);
	}

	@Override
	public void callBackListData() {
		stopProgressDialog();
		switch (number) {
		case 2:
			try {
				// Expects data.msg to hold the arrays classid, yusuan and tianshu. data and msg
				// are read with getString and parsed again, so each may be a nested object or a
				// JSON string.
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataObject = new JSONObject(
						jsonObject.getString("data"));
				JSONObject msgObject = new JSONObject(dataObject.getString("msg"));
				JSONArray classidArray = new JSONArray(msgObject.getString("classid"));
				JSONArray yusuanArray = new JSONArray(msgObject.getString("yusuan"));
				JSONArray tianshuArray = new JSONArray(msgObject.getString("tianshu"));
				// Options are appended in server order, which becomes the dialog's row order; the
				// lists are never cleared here.
				for (int i = 0; i < classidArray.length(); i++) {
					JSONObject item = classidArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", item.getString("name"));
					map.put("value", item.getString("value"));
					data1.add(map);
				}
				for (int i = 0; i < yusuanArray.length(); i++) {
					JSONObject item = yusuanArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", item.getString("name"));
					map.put("value", item.getString("value"));
					data2.add(map);
				}
				for (int i = 0; i < tianshuArray.length(); i++) {
					JSONObject item = tianshuArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", item.getString("name"));
					map.put("value", item.getString("value"));
					data3.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataObject = new JSONObject(
						jsonObject.getString("data"));
				// The server's message is shown whatever the status; only status "1" closes the
				// screen with result 10.
				CustomToast.showToast(this, dataObject.getString("msg"));
				if (jsonObject.getString("status").equals("1")) {
					back(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	private void flog_exit(ArrayList<HashMap<String, Object>> data,
			String str_title) {
		// The dialog gets the same list object, so its adapter reads the options callBackListData
		// filled in.
		Exit_Dialog dlg = new Exit_Dialog(this, R.style.dlg_priority, data,
				str_title);
		dlg.show();
	}

	private void back(boolean is_save_success) {
		Intent intent = new Intent(getApplicationContext(),
				Activity_Project_transaction.class);
		if (is_save_success) {
			// 10 marks a published project and 15 any other exit; both return an Intent aimed at
			// Activity_Project_transaction.
			setResult(10, intent);
		} else {
			setResult(15, intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through back(false) so result 15 is set; the menu key is consumed with no
		// action; other keys reach the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(false);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;

	}

	/**
	 * Option picker. As an inner class, its row listener writes straight into the activity's key
	 * fields and TextViews.
	 */
	public class Exit_Dialog extends Dialog {

		private ListView list;

		private TextView title;

		private ArrayList<HashMap<String, Object>> data;

		private String str_title;

		public Exit_Dialog(Context context) {
			super(context);
		}

		public Exit_Dialog(Context context, int theme,
				ArrayList<HashMap<String, Object>> data, String str_title) {
			super(context, theme);

			this.data = data;
			this.str_title = str_title;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.newfabu_listview);

			// Outside taps are ignored, so the dialog closes through a row tap or the back key.
			setCanceledOnTouchOutside(false);
			title = (TextView) findViewById(R.id.dlg_priority_titlebar_title);
			title.setText(str_title);
			list = (ListView) findViewById(R.id.list);
			list.setAdapter(new Activity_Project_transaction_adapter(data));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes data directly, because this ListView has no header row.
					switch (picker_field) {
					case 1:
						key1 = data.get(position).get("value").toString();
						tv1.setText(data.get(position).get("name").toString());
						break;
					case 2:
						key2 = data.get(position).get("value").toString();
						tv2.setText(data.get(position).get("name").toString());
						break;
					case 3:
						key3 = data.get(position).get("value").toString();
						tv3.setText(data.get(position).get("name").toString());
						break;

					default:
						break;
					}
					// The dialog closes after every tap, including when picker_field holds none of
					// the three known values.
					Exit_Dialog.this.dismiss();
				}
			});
		}

		/**
		 * Shows each option's "name" as one row; rows map one to one onto data indices.
		 */
		public class Activity_Project_transaction_adapter extends
		BaseAdapter {

			private ArrayList<HashMap<String, Object>> data;

			public Activity_Project_transaction_adapter(
					ArrayList<HashMap<String, Object>> data) {
				super();
				this.data = data;
			}

			@Override
			public int getCount() {
				return data.size();
			}

			@Override
			public HashMap<String, Object> getItem(int position) {
				return data.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// A recycled row keeps its ViewHolder in the tag, so only new rows inflate the
				// layout and look up the TextView.
				if (convertView == null) {
					convertView = LayoutInflater.from(
							Activity_Project_transaction_newfabu.this)
							.inflate(R.layout.new_fabu_listview_item, null);
					holder = new ViewHolder();
					holder.tv = (TextView) convertView.findViewById(R.id.text);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.tv.setText(data.get(position).get("name").toString());
				return convertView;
			}

			class ViewHolder {
				private TextView tv;
			}
		}

	}

}
