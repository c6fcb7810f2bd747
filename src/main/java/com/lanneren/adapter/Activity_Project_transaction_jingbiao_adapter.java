/*
 * Lists the bids on a project transaction screen and lets the viewer reply to a bid or select a
 * bidder. getView binds each Project_transaction_detail row. It shows the reply and select
 * controls according to the host activity's is_fabiaoren flag, the row's show_xdcjr value and
 * whether the logged-in user wrote the bid. Reply and select clicks build parameters in huifu or
 * xuanding, and both send them through getDate. getDate shows the shared progress dialog during
 * the GET and calls activity.get_list to reload when the server answers status "1". A select click
 * goes through the Exit_Dialog confirmation first, unless activity.jc_coin is "0" or empty.
 */
package com.lanneren.adapter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanneren.Activity_Project_transaction_Detail;
import com.lanneren.R;
import com.lanneren.app.App;
import com.lanneren.bean.Project_transaction_detail;
import com.lanneren.common.CustomProgressDialog;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.lanneren.http.HttpUtil;
import com.lanneren.util.L;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Activity_Project_transaction_jingbiao_adapter extends BaseAdapter {

	/**
	 * Backing list, stored as passed and read by position in every adapter method, so changes to
	 * it show only after the adapter is told its data changed.
	 */
	private List<Project_transaction_detail> ranqi_info;
	private Context context;
	/**
	 * Host screen that supplies is_fabiaoren, jc_coin and get_list, and is the context for the
	 * toasts and the confirmation dialog.
	 */
	private Activity_Project_transaction_Detail activity;

	public Activity_Project_transaction_jingbiao_adapter(Context context,
			List<Project_transaction_detail> ranqi_info,
			Activity_Project_transaction_Detail activity) {
		this.ranqi_info = ranqi_info;
		this.context = context;
		this.activity = activity;
	}

	public int getCount() {
		return ranqi_info.size();
	}

	public Project_transaction_detail getItem(int position) {
		return ranqi_info.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids change if rows are reordered.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated; recycled rows get them back
		// from the holder kept in the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.project_transaction_detail_item, null);
			holder = new ViewHolder();
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			holder.liuyan = (TextView) convertView.findViewById(R.id.liuyan);
			holder.liuyan_line = convertView.findViewById(R.id.liuyan_line);
			holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
			holder.r_huifu = (RelativeLayout) convertView
					.findViewById(R.id.huifu);
			holder.et_huifu = (EditText) convertView
					.findViewById(R.id.et_huifu);
			holder.tijiao_huifu = (Button) convertView
					.findViewById(R.id.tijiao_huifu);
			holder.l_xuanding = (LinearLayout) convertView
					.findViewById(R.id.l_xuanding);
			holder.xuanding = (Button) convertView.findViewById(R.id.xuanding);
			holder.xuanding_line = convertView.findViewById(R.id.xuanding_line);
			// 留言……
			holder.tv_more_liuyan = (TextView) convertView
					.findViewById(R.id.tv_more_liuyan);
			// 联系 ……
			holder.l_lianxi = (LinearLayout) convertView
					.findViewById(R.id.l_lianxi);
			holder.tv_lianxi = (TextView) convertView
					.findViewById(R.id.tv_lianxi);
			holder.lianxi_line = convertView.findViewById(R.id.lianxi_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Project_transaction_detail info = getItem(position);

		holder.tv1.setText(info.getusername());
		holder.tv2.setText(info.getbaojia());
		holder.tv3.setText(info.getzhouqi());

		// With a user logged in, the bid content is parsed as HTML with no image getter or tag
		// handler; with no user, the raw markup string is shown as is.
		if (App.user_msg != null) {
			if (App.user_msg.getuid().equals(ranqi_info.get(position).getuid())) {
				Spanned spanned_text = Html.fromHtml(info.getneirong(), null,
						null);// 对url进行处理
				holder.tv4.setText(spanned_text);
			} else {
				Spanned spanned_text = Html.fromHtml(info.getneirong(), null,
						null);// 对url进行处理
				holder.tv4.setText(spanned_text);
			}
		} else {
			holder.tv4.setText(info.getneirong());
		}

		// For the publisher the reply box is always shown. The select button depends on
		// show_xdcjr: "1" gives a clickable select button, "2" shows a fixed label with no
		// listener, and any other value hides it. Everyone else has all of these hidden.
		if (activity.is_fabiaoren) {
			holder.r_huifu.setVisibility(View.VISIBLE);
			holder.liuyan_line.setVisibility(View.VISIBLE);
			holder.tijiao_huifu.setOnClickListener(new MyListener(position,
					holder.et_huifu));
			if (ranqi_info.get(position).getshow_xdcjr().equals("1")) {
				holder.l_xuanding.setVisibility(View.VISIBLE);
				holder.xuanding_line.setVisibility(View.VISIBLE);
				holder.xuanding.setText("选定");
				holder.xuanding.setOnClickListener(new MyButtonListener(
						position));
			} else if (ranqi_info.get(position).getshow_xdcjr().equals("2")) {
				holder.l_xuanding.setVisibility(View.VISIBLE);
				holder.xuanding_line.setVisibility(View.VISIBLE);
				holder.xuanding.setText("已是承接人");
				// Clearing the listener matters because a recycled row may still hold a
				// MyButtonListener bound to another position.
				holder.xuanding.setOnClickListener(null);
			} else {
				holder.l_xuanding.setVisibility(View.GONE);
				holder.xuanding_line.setVisibility(View.GONE);
			}
		} else {
			holder.liuyan_line.setVisibility(View.GONE);
			holder.r_huifu.setVisibility(View.GONE);
			holder.l_xuanding.setVisibility(View.GONE);
			holder.xuanding_line.setVisibility(View.GONE);
		}
		// This runs after the publisher block, so the bid's own author gets the reply box even
		// where the block above hid it.
		if (App.user_msg != null) {
			if (App.user_msg.getusid().equals(
					ranqi_info.get(position).getuid())) {
				holder.r_huifu.setVisibility(View.VISIBLE);
				holder.liuyan_line.setVisibility(View.VISIBLE);
				holder.tijiao_huifu.setOnClickListener(new MyListener(position,
						holder.et_huifu));
			}
		}
		// 处理回复里面的留言：
		if (ranqi_info.get(position).getreplies_list().equals("")) {
			holder.tv_more_liuyan.setVisibility(View.GONE);
		} else {
			Spanned spanned_text = Html.fromHtml(ranqi_info.get(position)
					.getreplies_list(), null, null);// 对url进行处理
			holder.tv_more_liuyan.setVisibility(View.VISIBLE);
			holder.tv_more_liuyan.setText(spanned_text);
			holder.liuyan_line.setVisibility(View.VISIBLE);
		}
		// 处理联系方式
		if (ranqi_info.get(position).getlianxi().equals("")) {
			holder.l_lianxi.setVisibility(View.GONE);
			holder.lianxi_line.setVisibility(View.GONE);
		} else {
			holder.l_lianxi.setVisibility(View.VISIBLE);
			holder.lianxi_line.setVisibility(View.VISIBLE);
			holder.tv_lianxi.setText(ranqi_info.get(position).getlianxi());
		}

		holder.tv5.setText(info.getdateline());

		return convertView;
	}

	class ViewHolder {
		private TextView tv1;
		private TextView tv2;
		private TextView tv3;
		private TextView tv4;
		private TextView liuyan;
		private View liuyan_line;
		private TextView tv5;
		private RelativeLayout r_huifu;
		private EditText et_huifu;
		private Button tijiao_huifu;
		private LinearLayout l_xuanding;
		private Button xuanding;
		private View xuanding_line;
		// 留言……
		private TextView tv_more_liuyan;
		// 联系 ……
		private LinearLayout l_lianxi;
		private TextView tv_lianxi;
		private View lianxi_line;
	}

	/**
	 * Shared by every request from this adapter. It is created on first start and set back to null
	 * on stop, so the next request builds a new one.
	 */
	private CustomProgressDialog progressDialog = null;
	/**
	 * Holds the decoded body of the latest successful response.
	 */
	protected String result = "";

	/**
	 * Replies to the bid at position, sending the row's gid as id and its own id as jbid. It
	 * dereferences App.user_msg, so a user must be logged in.
	 */
	private void huifu(int position, String message) {
		number = 0;
		RequestParams params = new RequestParams();
		params.put("ac", "prj");
		params.put("op", "reply");
		params.put("id", ranqi_info.get(position).getgid());
		params.put("jbid", ranqi_info.get(position).getid());
		params.put("neirong", message);
		params.put("uid", App.user_msg.getusid());
		params.put("token", App.user_msg.getaccesstoken());
		params.put("deviceid", App.appid);
		getDate(Config.project_web_uri, params, 1);
	}

	private int number = 0;// 0 为回复， 1为选定

	/**
	 * Same request shape as huifu, but with op "cj" and no content, to select the bid at position;
	 * it also needs a logged-in user.
	 */
	private void xuanding(int position) {
		number = 1;
		RequestParams params = new RequestParams();
		params.put("ac", "prj");
		params.put("op", "cj");
		params.put("id", ranqi_info.get(position).getgid());
		params.put("jbid", ranqi_info.get(position).getid());

		params.put("uid", App.user_msg.getusid());
		params.put("token", App.user_msg.getaccesstoken());
		params.put("deviceid", App.appid);
		getDate(Config.project_web_uri, params, 1);
	}

	/** 提交 项目交易竞标编辑回复内容 **/
	private class MyListener implements View.OnClickListener {
		int mPosition;
		EditText et_huifu;

		/**
		 * The EditText is captured per row so the click reads the field of the row that made the
		 * listener.
		 */
		public MyListener(int inPosition, EditText et_huifu) {
			mPosition = inPosition;
			this.et_huifu = et_huifu;
		}

		@Override
		public void onClick(View v) {
			// Only an exactly empty field is rejected with a warning; text is sent as typed, and
			// the field is cleared right after the request is queued, before any answer.
			if (et_huifu.getText().toString().equals("")) {
				CustomToast.showToast(activity, "请先输入您要回复的内容");
			} else {
				huifu(mPosition, et_huifu.getText().toString());
				et_huifu.setText("");
			}
		}
	}

	/**
	 * Confirmation dialog for a selection that costs coins. Only the three-argument constructor
	 * sets the position; the one-argument form leaves it at 0.
	 */
	public class Exit_Dialog extends Dialog implements
			android.view.View.OnClickListener {
		public Exit_Dialog(Context context) {
			super(context);
		}

		public Exit_Dialog(Context context, int theme, int position) {
			super(context, theme);
			this.mPosition = position;
		}

		private Button b_ok;
		private Button b_back;
		private TextView title_text;// 头部：

		private int mPosition;

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.exit);
			// Touching outside does not close the dialog; only its two buttons do.
			setCanceledOnTouchOutside(false);
			b_ok = (Button) findViewById(R.id.ok);
			b_ok.setOnClickListener(this);
			b_ok.setText("选定");
			b_back = (Button) findViewById(R.id.back);
			b_back.setOnClickListener(this);
			title_text = (TextView) findViewById(R.id.title_text);
			// The cost in the title comes from activity.jc_coin as the string it holds.
			title_text.setText("选定项目人将会扣除您" + activity.jc_coin + "论坛币");
		}

		public void onClick(View v) {
			if (v == b_back) {
				this.dismiss();
			} else if (v == b_ok) {
				// The dialog is dismissed before the request starts, so the progress dialog is not
				// stacked under it.
				this.dismiss();
				xuanding(mPosition);
			}

		}
	}

	/** 选定 **/
	private class MyButtonListener implements View.OnClickListener {
		int mPosition;

		public MyButtonListener(int inPosition) {
			mPosition = inPosition;
		}

		@Override
		public void onClick(View v) {
			// A cost of "0" or an empty string selects at once; any other value, e.g. "5", opens
			// the confirmation dialog first.
			if (activity.jc_coin.equals("0") || activity.jc_coin.equals("")) {

				xuanding(mPosition);

			} else {

				Exit_Dialog dlg = new Exit_Dialog(activity,
						R.style.dlg_priority, mPosition);
				dlg.show();
				// The width is applied after show(), making the window App.width minus 100, e.g.
				// 620 for a width of 720.
				WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
				lp.width = App.width - 100;
				dlg.getWindow().setAttributes(lp);

			}
		}
	}

	/** 网络请求开始 **/
	protected void getDate(String url, RequestParams param, int type) {
		// With no connection only a toast is shown. Type 1 is the only type that sends a request;
		// any other type does nothing.
		if (App.getInstance().isConnection()) {
			switch (type) {
			case 1:
				HttpUtil.get(url, param, new AsyncHttpResponseHandler() {

					public void onStart() {
						super.onStart();
						L.e("onStart", "onStart");
						// The progress dialog is shown only while a context is held.
						if (context!=null) {
							startProgressDialog();
						}

					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CustomToast.showToast(context, "网络访问失败");
					}

					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The body is built with the platform default charset and passed through
						// App.decodeUnicode before it is parsed.
						String response = App.decodeUnicode(new String(
								responseBody));

						L.e("onSuccess", response + "");
						result = response;
						try {
							// Expects a "status" string and a "data" field holding a nested object
							// whose "msg" is always toasted. Status "1" then makes the activity
							// reload its list. A missing key throws JSONException, which is only
							// printed, so any later step is skipped.
							JSONObject jsonObject = new JSONObject(result);
							JSONObject json = new JSONObject(jsonObject
									.getString("data"));
							CustomToast.showToast(context,
									json.getString("msg"));
							if (jsonObject.getString("status").equals("1")) {
								activity.get_list();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// onFinish follows both success and failure, so the progress dialog is hidden
					// either way.
					public void onFinish() {
						super.onFinish();
						if (context!=null) {
							stopProgressDialog();
						}
						L.e("onFinish", "onFinish");
					}
				});
				break;
			default:
				break;
			}

		} else {
			CustomToast.showToast(context, "暂无网络");
		}

	}

	/** 网络加载动画 **/
	public void startProgressDialog() {
	try {
		
		// The dialog is created once and reused until stopProgressDialog clears it. An exception
		// while creating or showing it is caught and dropped, so the request carries on without
		// the indicator.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	} catch (Exception e) {
	}
		
	}

	/** 网络加载结束 **/
	public void stopProgressDialog() {
		
	try {
		
		// Setting the field to null after dismiss lets the next start build a fresh dialog for the
		// current context.
		if (progressDialog != null&&context!=null) {
			progressDialog.dismiss();
			progressDialog = null;
	    }
	} catch (Exception e) {
	}
		
		
	}

}
