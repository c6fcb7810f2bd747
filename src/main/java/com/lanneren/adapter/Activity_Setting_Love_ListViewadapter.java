/*
 * Backs a settings list in which each Result_love row shows either a saved key, a subscribed node,
 * or a fixed header row, and lets the user delete keys and nodes on the server. getView picks the
 * row style from which field is non-empty and attaches a delete listener. That listener builds a
 * request through delete or delete_dingyue, and both pass it to getDate. On a status of "1"
 * getDate hands the row position back to the hosting Activity_Setting_Love. A progress dialog,
 * stored in one field, is shown from the request's onStart and dismissed from its onFinish.
 */
package com.lanneren.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanneren.Activity_Setting_Love;
import com.lanneren.R;
import com.lanneren.app.App;
import com.lanneren.bean.Result_love;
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
public class Activity_Setting_Love_ListViewadapter extends BaseAdapter {
	/**
	 * Stored as given by the constructor, not copied, so the adapter reads whatever the caller's
	 * list holds at draw or click time.
	 */
	private List<Result_love> ranqi_info;
	private Context context;
	/**
	 * The same object as context, cast once so a successful delete can call back into the
	 * activity.
	 */
	private Activity_Setting_Love love;
	/**
	 * getDate acts only on VALUE1; any other type, VALUE2 included, falls to the default branch
	 * and sends no request.
	 */
	public static final int VALUE1 = 1;
	public static final int VALUE2 = 2;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * request's onStart builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	public Activity_Setting_Love_ListViewadapter(Context context,
			List<Result_love> ranqi_info) {
		this.ranqi_info = ranqi_info;
		this.context = context;
		// The context must be an Activity_Setting_Love; any other Context makes this cast throw
		// ClassCastException.
		this.love = (Activity_Setting_Love) context;
	}

	public int getCount() {
		return ranqi_info.size();
	}

	public Result_love getItem(int position) {
		return ranqi_info.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Recycles rows through ViewHolder, then restyles every field of the row on each call, because
	 * a recycled view may still carry another row's state.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.love_listview_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.delete = (ImageView) convertView
					.findViewById(R.id.delete_arrow);
			holder.jiantou = (ImageView) convertView
					.findViewById(R.id.use_help_arrow);
			holder.l = (LinearLayout) convertView
					.findViewById(R.id.add_love_linear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Result_love info = getItem(position);
		// A non-empty key wins over a node. For example, a row with mykey "a" and mynode "b" shows
		// "a" and is deleted as a key.
		if (!info.getmykey().equals("")) {
			holder.l.setBackgroundResource(R.drawable.bg_row_end);
			holder.l.setClickable(false);
			holder.jiantou.setVisibility(View.VISIBLE);
			holder.delete.setVisibility(View.VISIBLE);
			holder.name.setText(info.getmykey());
		} else {
			if (!info.getmynode().equals("")) {
				holder.l.setClickable(false);
				holder.l.setBackgroundResource(R.drawable.bg_row_end);
				holder.jiantou.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.VISIBLE);
				holder.name.setText(info.getmynode());
			} else {
				// A row with both fields empty is the clickable header: arrow and delete icon are
				// hidden, so its delete listener cannot be tapped.
				holder.l.setBackgroundResource(R.drawable.bg_row_end1);
				holder.l.setClickable(true);
				holder.jiantou.setVisibility(View.GONE);
				holder.delete.setVisibility(View.GONE);
				holder.name.setText("订阅的栏目");
			}
		}
		// The listener is replaced on every bind so that a recycled delete icon refers to the
		// current position and not to the row it was first built for.
		holder.delete.setOnClickListener(new MyImageViewListener(position));
		return convertView;
	}

	/**
	 * Sends the keyid plus the logged-in user's uid, token and the app's device id; App.user_msg
	 * must be set before a delete is tapped.
	 */
	private void delete(String id, final int mPosition) {
		RequestParams params = new RequestParams();
		params.put("ac", "misc");
		params.put("op", "delmykey");
		params.put("keyid", id);
		params.put("uid", App.user_msg.getuid());
		params.put("token", App.user_msg.gettoken());
		params.put("deviceid", App.appid);
		getDate(Config.web_uri, params, VALUE1, mPosition);
	}

	private void delete_dingyue(String id, final int mPosition) {
		RequestParams params = new RequestParams();
		params.put("ac", "misc");
		params.put("op", "delmynode");
		params.put("mynodeid", id);
		params.put("uid", App.user_msg.getuid());
		params.put("token", App.user_msg.gettoken());
		params.put("deviceid", App.appid);
		// Both delete requests use VALUE1, so they share one response handler and differ only in
		// the op and id parameters.
		getDate(Config.web_uri, params, VALUE1, mPosition);
	}

	class ViewHolder {
		private TextView name;
		private ImageView delete;
		private ImageView jiantou;
		private LinearLayout l;
	}

	private class MyImageViewListener implements View.OnClickListener {
		int mPosition;

		public MyImageViewListener(int inPosition) {
			mPosition = inPosition;
		}

		@Override
		public void onClick(View v) {
			Result_love msg = ranqi_info.get(mPosition);
			Log.i("ddd", msg.getmykey());
			if (!msg.getmykey().equals("")) {
				delete(msg.getid(), mPosition);
			} else if (!msg.getmynode().equals("")) {
				delete_dingyue(msg.getid(), mPosition);
			}
		}
	}

	protected void getDate(String url, RequestParams param, final int type,
			final int mPosition) {
		// Without a connection only a toast is shown; no dialog is opened and the list is left as
		// it is.
		if (App.getInstance().isConnection()) {
			switch (type) {
			case VALUE1:
				HttpUtil.get(url, param, new AsyncHttpResponseHandler() {
					// 开始请求 可以显示一个progressdialog
					@Override
					public void onStart() {
						super.onStart();
						L.e("onStart", "onStart");
						// onStart and onFinish both check context, so showing and dismissing the
						// dialog stay paired for each request.
						if (context != null) {
							startProgressDialog();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						CustomToast.showToast(context, "网络访问失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The response body is passed through App.decodeUnicode before JSON
						// parsing; "data" holds a nested JSON string whose "msg" is shown to the
						// user.
						String response = App.decodeUnicode(new String(
								responseBody));
						Log.e("onSuccess", response + "");
						String msg = null;
						try {
							JSONObject json = new JSONObject(response);
							msg = new JSONObject(json.getString("data"))
									.getString("msg");
							// The top-level "status" must be the string "1" before the row
							// position is handed back to the activity.
							if (new JSONObject(response).getString("status")
									.equals("1")) {
								love.delete(mPosition);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs whether or not parsing succeeded; if parsing fails before msg is
						// read, the toast shows the text "null".
						CustomToast.showToast(context, msg + "");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (context != null) {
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

	public void startProgressDialog() {
		try {
			// Reuses an existing dialog if one is already held; any exception from creating or
			// showing it is swallowed, so a failed dialog does not stop the request.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(context);
				progressDialog.setMessage("正在加载中...");
			}

			progressDialog.show();

		} catch (Exception e) {

		}
	}

	/**
	 * 停止进度条
	 */
	public void stopProgressDialog() {
		try {
			// Clearing the field after dismiss means the next startProgressDialog builds a new
			// dialog.
			if (progressDialog != null && context != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
		}
	}
}
