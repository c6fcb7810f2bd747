/*
 * Shows one project's details, fetched by id from Config.project_web_uri, and submits an entry
 * typed into four text fields. initDate reads the "id" extra and calls get_list. callBackListData
 * parses the nested data.msg.info object into the views and parses msg.jingbiao into data. It then
 * sets handler_num and messages mHandler, which builds the list adapter. The shared field number
 * tells callBackListData how to read result, so get_list and set_jingbiao each set it before
 * calling getDate.
 */
package com.lanneren;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanneren.adapter.Activity_Project_transaction_jingbiao_adapter;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.Project_transaction_detail;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Project_transaction_Detail extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	protected TextView title;
	protected Button left;
	private Activity_Project_transaction_jingbiao_adapter adapter;
	private ListView list;
	/**
	 * Starts empty and is replaced whole on each successful detail load, never appended to.
	 */
	private List<Project_transaction_detail> data = new ArrayList<Project_transaction_detail>();
	private String id;
	private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv_lianxi;
	private EditText et1, et2, et3, et4;
	private Spanned spanned_text = null;
	/**
	 * 2 marks a detail request and 3 marks a submission; callBackListData switches on it, so any
	 * new request type needs its own value and case.
	 */
	private int number = 0;
	private Button b1;
	private Button b2;
	private LinearLayout l_lianxi;
	private View lianxi_line;
	private LinearLayout fujian;
	private TextView fujian_name, fujian_size;
	private View fujian_line;
	/**
	 * Stays empty until a detail response has a non-empty filename; the attachment row opens it
	 * with ACTION_VIEW.
	 */
	private String fujian_path = "";
	private LinearLayout l1;
	/**
	 * Mirrors the checkbox image and is sent as gongbu, 1 when true and 0 when false; it starts
	 * checked.
	 */
	private boolean is_check = true;
	private ImageView iv_ch;
	/**
	 * Recomputed on every detail load: true only when info.uid equals the logged-in user's usid.
	 */
	public boolean is_fabiaoren = false;
	private LinearLayout detail_top, detail_below;
	public String jc_coin = "";

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.project_transaction_detail, null);
		activity = this;
		mContext = Activity_Project_transaction_Detail.this;
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		left = (Button) findViewById(R.id.left);
		list = (ListView) findViewById(R.id.listView);
		// Passing null removes the separators between entry rows.
		list.setDivider(null);
		tv1 = (TextView) findViewById(R.id.title_name);
		tv2 = (TextView) findViewById(R.id.name);
		tv3 = (TextView) findViewById(R.id.time);
		tv4 = (TextView) findViewById(R.id.miaoshu);
		tv5 = (TextView) findViewById(R.id.yusuan);
		tv6 = (TextView) findViewById(R.id.show);
		fujian_name = (TextView) findViewById(R.id.fujian_name);
		fujian_size = (TextView) findViewById(R.id.fujian_size);
		fujian = (LinearLayout) findViewById(R.id.fujian);
		fujian_line = findViewById(R.id.fujian_line);
		l_lianxi = (LinearLayout) findViewById(R.id.l_lianxi);
		tv_lianxi = (TextView) findViewById(R.id.tv_lianxi);
		lianxi_line = findViewById(R.id.lianxi_line);
		detail_top = (LinearLayout) findViewById(R.id.detail_top);
		detail_below = (LinearLayout) findViewById(R.id.detail_below);
		l1 = (LinearLayout) findViewById(R.id.check_l);
		l1.setOnClickListener(this);
		iv_ch = (ImageView) findViewById(R.id.c_iv1);
		b1 = (Button) findViewById(R.id.b1);
		b2 = (Button) findViewById(R.id.b2);
		b2.setOnClickListener(this);
		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);
		et3 = (EditText) findViewById(R.id.et3);
		et4 = (EditText) findViewById(R.id.et4);
		// findViewById returns null when the inflated layout has no view with this id, hence the
		// null check before showing it in night mode.
		tv_night = (TextView) findViewById(R.id.tv_night);
		if (App.is_night) {
			if (tv_night != null) {
				tv_night.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		fujian.setOnClickListener(this);
	}

	@Override
	protected void initDate() {
		left.setVisibility(View.VISIBLE);
		title.setText("项目详情");
		// A missing extra leaves id null, and that null is still put into the request parameters.
		id = getIntent().getStringExtra("id");
		get_list();
	}

	@Override
	public void onClick(View v) {
		// Built up front for the attachment branch; the login branches replace it with an explicit
		// Activity_Login intent.
		Intent intent = new Intent();
		if (v == left) {
			Activity_Project_transaction_Detail.this.finish();
		} else if (v == l1) {
			if (is_check) {
				is_check = false;
				iv_ch.setBackgroundResource(R.drawable.cb_uncheck);
			} else {
				is_check = true;
				iv_ch.setBackgroundResource(R.drawable.cb_checked);
			}
		} else if (v == b2) {
			// Fields are checked in order and only the first empty one is reported; the check is
			// for an exact empty string, so a field holding only spaces passes.
			if (et1.getText().toString().equals("")) {
				Toast.makeText(this, "请输入您的报价", Toast.LENGTH_LONG).show();
			} else if (et2.getText().toString().equals("")) {
				Toast.makeText(this, "请输入您的交付周期", Toast.LENGTH_LONG).show();
			} else if (et3.getText().toString().equals("")) {
				Toast.makeText(this, "请输入您的联系方式", Toast.LENGTH_LONG).show();
			} else if (et4.getText().toString().equals("")) {
				Toast.makeText(this, "请输入您的竞标理由", Toast.LENGTH_LONG).show();
			} else {
				// Submission needs loginFlag plus a non-empty token and usid; otherwise both paths
				// open Activity_Login with flag 1.
				if (App.loginFlag) {
					if (!App.user_msg.getaccesstoken().equals("") && !App.user_msg.getusid().equals("")) {
						set_jingbiao();
					} else {
						Toast.makeText(this, "请先登录示例社区账号", Toast.LENGTH_SHORT).show();
						intent = new Intent(this, Activity_Login.class);
						intent.putExtra("flag", 1);
						startActivity(intent);
					}
				} else {
					Toast.makeText(this, "请先登录示例社区账号", Toast.LENGTH_SHORT).show();
					intent = new Intent(this, Activity_Login.class);
					intent.putExtra("flag", 1);
					startActivity(intent);
				}
			}

		} else if (v == fujian) {
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(fujian_path);
			intent.setData(content_url);
			startActivity(intent);
		}
	}

	public void get_list() {
		number = 2;
		RequestParams params = new RequestParams();
		params.put("ac", "prj");
		params.put("op", "view");
		params.put("id", id);
		// Without a user object only ac, op and id are sent.
		if (App.user_msg != null) {
			params.put("uid", App.user_msg.getusid());
			params.put("token", App.user_msg.getaccesstoken());
			params.put("deviceid", App.appid);
		}

		getDate(Config.project_web_uri, params, 1, false, true);
	}

	private void set_jingbiao() {
		number = 3;
		RequestParams params = new RequestParams();
		params.put("ac", "prj");
		params.put("op", "jingbiao");
		params.put("id", id);
		params.put("baojia", et1.getText().toString());
		params.put("zhouqi", et2.getText().toString());
		params.put("lianxi", et3.getText().toString());
		// The checkbox state becomes gongbu: 1 when checked, 0 when not.
		if (is_check) {
			params.put("gongbu", 1);
		} else {
			params.put("gongbu", 0);
		}
		params.put("neirong", et4.getText().toString());
		// App.user_msg is dereferenced without a null check; onClick only calls this after reading
		// its token and usid.
		params.put("uid", App.user_msg.getusid());
		params.put("token", App.user_msg.getaccesstoken());
		params.put("deviceid", App.appid);
		getDate(Config.project_web_uri, params, 1, false, true);
	}

	@Override
	public void callBackListData() {
		stopProgressDialog();
		switch (number) {
		case 2:
			try {
				// Nothing updates unless status is "1"; data, msg and info each arrive as JSON
				// strings and are parsed again one level at a time.
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("status").equals("1")) {
					JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
					JSONObject msgObject = new JSONObject(dataObject.getString("msg"));
					JSONObject infoObject = new JSONObject(msgObject.getString("info"));
					// The description is HTML and is rendered without an image getter or tag
					// handler before going into tv4.
					spanned_text = Html.fromHtml((infoObject.getString("neirong")), null, null);
					jc_coin = infoObject.getString("jc_coin");
					tv1.setText(infoObject.getString("biaoti"));
					tv2.setText(infoObject.getString("username"));
					// The attachment row appears only when filename is non-empty; the size is
					// wrapped in parentheses, e.g. 12KB is shown as (12KB).
					if (!infoObject.getString("filename").equals("")) {
						fujian.setVisibility(View.VISIBLE);
						fujian_line.setVisibility(View.VISIBLE);
						fujian_name.setText(infoObject.getString("filename"));
						fujian_size.setText("(" + infoObject.getString("filesize") + ")");
						fujian_path = infoObject.getString("filepath");
					}

					if (App.user_msg != null) {
						if (infoObject.getString("uid").equals(App.user_msg.getusid())) {
							is_fabiaoren = true;
						} else {
							is_fabiaoren = false;
						}
					} else {
						is_fabiaoren = false;
					}
					tv3.setText(infoObject.getString("dateline"));
					tv4.setText(spanned_text);
					tv5.setText(infoObject.getString("yusuan"));
					// The number of days gets the unit character appended, e.g. 30 becomes 30天.
					tv6.setText(infoObject.getString("tianshu") + "天");

					// An empty contact string hides both the contact row and its divider line.
					if (infoObject.getString("lianxi").equals("")) {
						l_lianxi.setVisibility(View.GONE);
						lianxi_line.setVisibility(View.GONE);
					} else {
						l_lianxi.setVisibility(View.VISIBLE);
						lianxi_line.setVisibility(View.VISIBLE);
						tv_lianxi.setText(infoObject.getString("lianxi"));
					}

					if (!msgObject.getString("info").equals("")) {
						detail_top.setVisibility(View.VISIBLE);
						detail_below.setVisibility(View.VISIBLE);
					}
					// The list is replaced here, but the widgets update only when mHandler handles
					// the message below.
					data = Project_transaction_detail.listFromJson(msgObject.getString("jingbiao"));
					handler_num = 1;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			} catch (JSONException e) {
				// A missing key or malformed JSON anywhere above lands here and sets handler_num
				// to 5 before messaging.
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			}
			break;
		/*
		 * 提交竞标
		 */
		case 3:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
				// Reloads the details so the list shows the new entry; get_list resets number to
				// 2, so the next callback is parsed as detail data.
				get_list();
				CustomToast.showToast(this, dataObject.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
				CustomToast.showToast(this, "网络请求失败请重试");
			}
			break;

		}

	}

	/**
	 * mHandler reads this field when the message is handled; the value is not carried inside the
	 * Message.
	 */
	private int handler_num = 0;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (handler_num) {
			case 1:
				// The button label changes to say there are no entries when the list is empty.
				if (data.size() < 1) {
					b1.setText("竞标区：暂无竞标");
				} else {
					b1.setText("竞标区");
				}
				boolean is_xuandingren = false;
				// If any entry's show_xdcjr is "1", each entry with an empty show_xdcjr is set to
				// "2". For example "1","","" becomes "1","2","2"; a list with no "1" is left
				// unchanged.
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getshow_xdcjr().equals("1")) {
						is_xuandingren = true;
						break;
					}
				}
				if (is_xuandingren) {
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getshow_xdcjr().equals("")) {
							data.get(i).setshow_xdcjr("2");
						}
					}
				}
				// Both branches build a new adapter over the current data with this activity, so
				// every load rebinds the list.
				if (adapter != null) {
					adapter = new Activity_Project_transaction_jingbiao_adapter(Activity_Project_transaction_Detail.this, data, Activity_Project_transaction_Detail.this);
					list.setAdapter(adapter);
				} else {
					adapter = new Activity_Project_transaction_jingbiao_adapter(Activity_Project_transaction_Detail.this, data, Activity_Project_transaction_Detail.this);
					list.setAdapter(adapter);
				}

				break;

			}
		}
	};
}
