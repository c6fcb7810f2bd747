/*
 * Shows a list of User_Center_FansMsg rows, each with a name, a signature, an avatar and a follow
 * button, and turns taps on the button or avatar into actions. The mode field id and the string
 * viewuid decide both the button image set in getView and the request that MyListener builds. With
 * id 0 and an empty viewuid a tap sends op delguanzhu; any other handled combination sends
 * addfans. gethttp sends the request through HttpUtil.get and shows a progress dialog until the
 * response arrives. When the status is not "0", id is 0 and viewuid is empty, it asks the fragment
 * to remove that row.
 */
package com.lanneren.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanneren.Activity_UserCenter;
import com.lanneren.R;
import com.lanneren.app.App;
import com.lanneren.bean.User_Center_FansMsg;
import com.lanneren.common.CustomProgressDialog;
import com.lanneren.fragment.User_Center_Fans_Fragment;
import com.lanneren.http.Config;
import com.lanneren.http.HttpUtil;
import com.lanneren.util.L;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class User_Center_Fans_ListViewadapter extends BaseAdapter {
	private List<User_Center_FansMsg> newsList_data;
	private Context context;
	/**
	 * The fragment whose remove(position) gethttp calls after a delguanzhu response whose status
	 * is not "0".
	 */
	private User_Center_Fans_Fragment frament;
	/**
	 * The mode. Only 0 and 1 are handled; any other value leaves the button image unset in getView
	 * and makes a button tap send nothing.
	 */
	private int id;
	/**
	 * Compared with "" to choose between delete and add. It is also compared with a row's fuid, so
	 * that a tap on the avatar of the user already being viewed only shows a toast.
	 */
	private String viewuid = "";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/** The avatars this adapter has shown, so each fades in only once. */
	private final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * request after a stop gets a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	public User_Center_Fans_ListViewadapter(User_Center_Fans_Fragment frament,
			Context context, List<User_Center_FansMsg> newsList_data, int id,
			String viewuid) {
		this.newsList_data = newsList_data;
		this.frament = frament;
		this.context = context;
		this.id = id;
		this.viewuid = viewuid;
		// The loading, empty-URI and failure states all show default_round_head, and loaded
		// avatars are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_round_head)
				.showImageForEmptyUri(R.drawable.default_round_head)
				.showImageOnFail(R.drawable.default_round_head)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return newsList_data.size();
	}

	/**
	 * Returns the position, not the message; callers that need the row data must index
	 * newsList_data themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Log.i("id", "id" + id);
		User_Center_FansMsg msg = newsList_data.get(position);
		// A new row is inflated, and its views looked up, only when the list has no recycled view
		// to offer; a recycled row brings back its ViewHolder through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.user_center_fans_listview_item, null);
			holder = new ViewHolder();
			holder.textview1 = (TextView) convertView
					.findViewById(R.id.tv_pinglun__nicheng);
			holder.textview2 = (TextView) convertView
					.findViewById(R.id.tv_pinglun__shijian);
			holder.button = (Button) convertView
					.findViewById(R.id.add_or_remove);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_pinglun_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textview1.setText(msg.getUsername());
		holder.textview2.setText(msg.getsignval());
		// The image is set on every bind because a recycled button keeps the background from its
		// previous row. For example, id 0 with viewuid "" gives remove_guanzhu, and id 0 with any
		// other viewuid gives add_guanzhu.
		switch (id) {
		case 0:
			if (viewuid.equals("")) {
				holder.button.setBackgroundResource(R.drawable.remove_guanzhu);
			} else {
				holder.button.setBackgroundResource(R.drawable.add_guanzhu);
			}
			break;
		case 1:
			holder.button.setBackgroundResource(R.drawable.add_guanzhu);
			break;
		}
		// New listeners are made on each bind so that a recycled row acts on the position it now
		// shows, not on its old one.
		holder.button.setOnClickListener(new MyListener(position));// 监听
		holder.iv.setOnClickListener(new MyImageViewListener(position));
		imageLoader.displayImage(msg.getUseravatar(), holder.iv, options,
				new ImageLoadingListener() {
					// Fades in over 500 ms the first time this adapter completes a URI; a repeat
					// completion, as when a row is bound again, shows without animation.

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null) {
							ImageView imageView = (ImageView) view;
							// A linear search of the shared list; it holds one entry for each
							// distinct URI that has finished loading.
							boolean firstDisplay = !displayedImages
									.contains(imageUri);
							if (firstDisplay) {
								FadeInBitmapDisplayer.animate(imageView, 500);
								displayedImages.add(imageUri);
							}
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		return convertView;
	}

	private class MyListener implements View.OnClickListener {
		int mPosition;

		public MyListener(int inPosition) {
			mPosition = inPosition;
		}

		@Override
		public void onClick(View v) {
			// Every request carries ac=misc together with the signed-in uid, token and deviceid
			// taken from App. Only op and the target-user key change between the branches.
			RequestParams params = new RequestParams();
			User_Center_FansMsg msg = newsList_data.get(mPosition);
			switch (id) {
			case 0:
				if (viewuid.equals("")) {
					params.put("ac", "misc");
					params.put("op", "delguanzhu");
					params.put("deluid", msg.getfuid());
					params.put("uid", App.user_msg.getuid());
					params.put("token", App.user_msg.gettoken());
					params.put("deviceid", App.appid);
					// The click position is passed on so that the response handler can remove
					// exactly this row.
					gethttp(params, id, mPosition);
				} else {
					params.put("ac", "misc");
					params.put("op", "addfans");
					params.put("fuid", msg.getfuid());
					params.put("uid", App.user_msg.getuid());
					params.put("token", App.user_msg.gettoken());
					params.put("deviceid", App.appid);
					gethttp(params, id, mPosition);
				}
				break;
			case 1:
				params.put("ac", "misc");
				params.put("op", "addfans");
				params.put("fuid", msg.getfuid());
				params.put("uid", App.user_msg.getuid());
				params.put("token", App.user_msg.gettoken());
				params.put("deviceid", App.appid);
				gethttp(params, id, mPosition);
				break;
			}

		}
	}

	private class MyImageViewListener implements View.OnClickListener {
		int mPosition;

		public MyImageViewListener(int inPosition) {
			mPosition = inPosition;
		}

		@Override
		public void onClick(View v) {
			User_Center_FansMsg msg = newsList_data.get(mPosition);
			// The signed-in user is checked first, so a tap on one's own avatar only shows a
			// toast, even when that uid also equals viewuid.
			if (App.user_msg.getuid().equals(msg.getfuid())) {
				Toast.makeText(context, "请到个人中心查看自己个人信息", Toast.LENGTH_SHORT)
						.show();
			} else if (viewuid.equals(msg.getfuid())) {
				Toast.makeText(context, "您正在查看此人信息", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				// context must be an Activity, because it is cast for overridePendingTransition
				// right after the activity starts.
				intent.setClass(context, Activity_UserCenter.class);
				intent.putExtra("viewuid", msg.getfuid());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	/**
	 * Holds the four views of one row, so findViewById runs once for each inflated row and not on
	 * every bind.
	 */
	class ViewHolder {
		private TextView textview1;
		private TextView textview2;
		private Button button;
		private ImageView iv;
	}

	/**
	 * The parameters id and position hide the field id; they are final so the anonymous handler
	 * can use them when the response comes back.
	 */
	private void gethttp(RequestParams params, final int id,
			final int position) {
		HttpUtil.get(Config.web_uri, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				startProgressDialog();
			}

			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed request only closes the dialog and shows the user no message.
				stopProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					byte[] responseBody) {
				// The body is turned into a String with the platform default charset and passed
				// through App.decodeUnicode before any JSON parsing.
				String msg = App.decodeUnicode(new String(responseBody));
				L.e("onSuccess", msg + "");
				stopProgressDialog();
				try {
					// An empty body counts as a failed operation, and the user is asked to retry.
					if (msg.equals("")) {
						Toast.makeText(context, "操作失败请重试", Toast.LENGTH_SHORT)
								.show();
					} else {
						JSONObject json = new JSONObject(msg);

						String status = json.getString(
								"status").toString();
						// Status is compared as a string. "0" only shows the server's message. Any
						// other status shows the message and, for id 0 with an empty viewuid,
						// removes the row. For example, id 0, viewuid "", status "1" leads to a
						// toast and then frament.remove(position).
						if (status.equals("0")) {
							JSONObject jsonObject = new JSONObject(
									json.getString("data").toString());
							Toast.makeText(context,
									jsonObject.getString("msg"),
									Toast.LENGTH_SHORT).show();
						} else {
							JSONObject jsonObject = new JSONObject(
									json.getString("data").toString());
							Toast.makeText(context,
									jsonObject.getString("msg"),
									Toast.LENGTH_SHORT).show();
							if (viewuid.equals("")) {
								if (id == 0)
									frament.remove(position);
							}
						}
					}
				} catch (JSONException e) {

					// A missing status, data or msg key lands here and is only printed; the dialog
					// was already closed above.
					e.printStackTrace();
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The dialog is stopped here as well, so it closes on every outcome. Because
				// stopProgressDialog sets the field to null, a second call does nothing.
				if (context != null)
					stopProgressDialog();
				L.e("onFinish", "onFinish");
			}

		});
	}

	/**
	 * 显示加载对话框
	 */
	public void startProgressDialog() {
		// A dialog that was never stopped is reused and shown again. Any exception from creating
		// or showing it is swallowed.
		try {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(context);
				progressDialog.setMessage("正在加载中...");
			}
			progressDialog.show();
		} catch (Exception e) {

		}

	}

	/**
	 * 关闭加载对话框
	 */
	public void stopProgressDialog() {
		try {
			// Setting the field to null makes repeated calls harmless and lets the next start
			// build a new dialog.
			if (progressDialog != null && context != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {

		}

	}
}
