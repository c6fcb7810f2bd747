/*
 * Hosts a comment editor for an article: the text box can be prefilled as a reply, and face images
 * picked from a popup panel are inserted into it. On submit, talk() builds the request URL from
 * the user's credentials and posts the comment asynchronously through post_data(). Meanwhile the
 * same text is shared straight to SINA and/or TENCENT when their checkboxes are on. The flags
 * is_iv1/is_iv2 hold the checkbox state and are set from saved authorization, user taps or OAuth
 * callbacks. back() always finishes with result code 10 after a successful post or 11 otherwise,
 * which the calling screen reads.
 */
package com.lanneren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanneren.adapter.AdapterFaceGrid;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.ModelFace;
import com.lanneren.common.CustomToast;
import com.lanneren.http.HttpUtil;
import com.lanneren.util.UtilString;
import com.lanneren.view.FacePickerWidget;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class Activity_Comment extends BaseActivity implements View.OnClickListener,
		AdapterFaceGrid.OnFaceSelectedListener {
	private EditText et_talk;
	private TextView textview;
	private String aid, username, str_title, str_subtitle;
	/**
	 * Parent comment id from the intent; talk() sends it as upcid only when it is non-empty, so ""
	 * posts a top-level comment.
	 */
	private String upcid = "";
	private InputMethodManager inputMethodManager;
	private Context mContext;

	/* 显示表情 */
	private ImageView iv_show;

	/* 分享 */
	private UMSocialService mController;
	private RelativeLayout r_1, r_2;
	private ImageView iv1, iv2;
	/**
	 * True when sharing to SINA (is_iv1) or TENCENT (is_iv2) is checked; they only become true
	 * once that platform is authorized.
	 */
	private boolean is_iv1, is_iv2;

	/**
	 * 表情面板窗口
	 */
	private FacePickerWidget mFacePop;

	/* 线性布局 */
	private LinearLayout l_below;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.talk, null);
		activity = this;
		mContext = this;
		aid = getIntent().getStringExtra("aid");
		upcid = getIntent().getStringExtra("upcid");
		username = getIntent().getStringExtra("username");
		str_title = getIntent().getStringExtra("title");
		str_subtitle = getIntent().getStringExtra("subtitle");
		// The same share service instance is used by doOauth() and comtom_share(), so the share
		// content set in onClick is what directShare sends.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.getConfig().enableSIMCheck(false);
		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// Both SSO handlers are registered on one config, so each platform's authorization can go
		// through its own handler.
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
	}

	@Override
	protected void findViewById() {
		et_talk = (EditText) findViewById(R.id.et_talk);
		et_talk.setFocusable(true);
		textview = (TextView) findViewById(R.id.textview);
		title = (TextView) findViewById(R.id.title);
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		left.setVisibility(View.VISIBLE);
		right.setText("提交");
		r_1 = (RelativeLayout) findViewById(R.id.r_1);
		r_2 = (RelativeLayout) findViewById(R.id.r_2);
		iv1 = (ImageView) findViewById(R.id.c_iv1);
		iv2 = (ImageView) findViewById(R.id.c_iv2);

		/* 表情 */
		mFacePop = new FacePickerWidget(this);
		mFacePop.setOnFaceSelectedListener(this);

		/* 线性布局 */
		l_below = (LinearLayout) findViewById(R.id.l_below);

		/* 图标 */
		iv_show = (ImageView) findViewById(R.id.iv_show);
		iv_show.setOnClickListener(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		tv_night = (TextView) findViewById(R.id.tv_night);
		if (App.is_night && tv_night != null) {
			tv_night.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void setListener() {
		right.setOnClickListener(this);
		left.setOnClickListener(this);

		r_1.setOnClickListener(this);
		r_2.setOnClickListener(this);

	}

	@Override
	protected void initDate() {
		title.setText("评论");
		// A reply is prefilled as "// @username:subtitle", passed through fromHtml; with no
		// username the box starts empty.
		if (username != null && !"".equals(username)) {
			et_talk.setText(UtilString.fromHtml(mContext, "// @" + username
					+ ":" + str_subtitle));
		}

		/* 现在是默认的授权 假如原来授权过直接复选框让它是选中的状态 */

		if (OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA)) {
			iv1.setBackgroundResource(R.drawable.cb_checked);
			is_iv1 = true;
		} else {
			is_iv1 = false;
			iv1.setBackgroundResource(R.drawable.cb_uncheck);
		}
		if (OauthHelper.isAuthenticated(this, SHARE_MEDIA.TENCENT)) {
			is_iv2 = true;
			iv2.setBackgroundResource(R.drawable.cb_checked);
		} else {
			is_iv2 = false;
			iv2.setBackgroundResource(R.drawable.cb_uncheck);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			back(false);
			break;
		case R.id.right:
			// Only non-blank text is accepted; whitespace-only input shows the toast instead of
			// posting.
			if (et_talk.getText().toString().trim() != null
					&& !"".equals(et_talk.getText().toString().trim())) {
				// talk() only starts an asynchronous post, so the shares below go out whether or
				// not the comment later succeeds. The share text is the comment, the article title
				// and a link ending in aid, each on its own line, with the app icon as image.
				talk();

				/* 自定义 */
				mController.setShareContent(et_talk.getText().toString()
						+ "\n" + str_title + "\n" + "http://www.newsapp.example/share/"
						+ aid);
				mController.setShareMedia(new UMImage(this, R.drawable.icon));
				if (is_iv1) {
					comtom_share(SHARE_MEDIA.SINA);
				}
				if (is_iv2) {
					comtom_share(SHARE_MEDIA.TENCENT);
				}

			} else {
				CustomToast.showToast(this, "请输入评论内容！");
			}
			break;

		case R.id.iv_show:
			// The keyboard is closed first, so only the face panel is open while a face is picked.
			inputMethodManager.hideSoftInputFromWindow(
					et_talk.getWindowToken(), 0); // 强制隐藏键盘

			mFacePop.show(l_below);
			break;

		// Tapping an on checkbox turns it off. Tapping an off one turns it on at once if SINA is
		// already authorized; otherwise OAuth starts and the box stays off until onComplete sets
		// it.
		case R.id.r_1:
			if (is_iv1) {
				is_iv1 = false;
				iv1.setBackgroundResource(R.drawable.cb_uncheck);
			} else {
				if (OauthHelper.isAuthenticated(Activity_Comment.this,
						SHARE_MEDIA.SINA)) {
					is_iv1 = true;
					iv1.setBackgroundResource(R.drawable.cb_checked);
					// Returning here ends onClick; since nothing follows the switch, this acts the
					// same as break.
					return;
				}
				doOauth(SHARE_MEDIA.SINA, iv1, 1);
			}
			break;
		case R.id.r_2:
			if (is_iv2) {
				is_iv2 = false;
				iv2.setBackgroundResource(R.drawable.cb_uncheck);
			} else {
				if (OauthHelper.isAuthenticated(Activity_Comment.this,
						SHARE_MEDIA.TENCENT)) {
					is_iv2 = true;
					iv2.setBackgroundResource(R.drawable.cb_checked);
					return;
				}
				doOauth(SHARE_MEDIA.TENCENT, iv2, 2);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Replaces every occurrence of from by to, scanning left to right without rescanning inserted
	 * text; any null argument gives null. Example: replace("a", "b", "xaya") appends "xb", then
	 * "yb", then the empty rest, giving "xbyb".
	 */
	public static String replace(String from, String to, String source) {
		if (source == null || from == null || to == null)
			return null;
		StringBuffer bf = new StringBuffer("");
		int index = -1;
		while ((index = source.indexOf(from)) != -1) {
			bf.append(source.substring(0, index) + to);
			source = source.substring(index + from.length());
		}
		bf.append(source);
		return bf.toString();
	}

	@Override
	public void onFaceSelected(ModelFace pSelectedFace) {
		mFacePop.hide();
		UtilString.addFaceSpan(this, pSelectedFace, et_talk);

	}

	/* 授权 */
	private void doOauth(final SHARE_MEDIA name, final ImageView iv,
			final int number) {
		// number picks which flag onComplete sets (1 for is_iv1, 2 for is_iv2), and iv is the
		// checkbox redrawn as checked; error and cancel only show a toast, so the box stays off.
		mController.doOauthVerify(mContext, name,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权开始", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权完成", Toast.LENGTH_SHORT)
								.show();
						iv.setBackgroundResource(R.drawable.cb_checked);
						switch (number) {
						case 1:
							is_iv1 = true;
							break;
						case 2:
							is_iv2 = true;
							break;
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/* 直接分享调用的方法 */
	private void comtom_share(SHARE_MEDIA name) {
		// Only authorized platforms are shared to; if authorization was lost, nothing is sent and
		// no toast appears.
		if (OauthHelper.isAuthenticated(this, name)) {
			mController.directShare(mContext, name,
					new SocializeListeners.SnsPostListener() {

						@Override
						public void onStart() {
							Toast.makeText(mContext, "分享开始",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(SHARE_MEDIA platform,
								int eCode, SocializeEntity entity) {
							// Only eCode 200 counts as success; the result is posted to mHandler
							// as message 4 or 5, which shows the matching toast.
							if (eCode == 200) {
								mHandler.obtainMessage(4).sendToTarget();
							} else {
								mHandler.obtainMessage(5).sendToTarget();
							}
						}
					});
		}
	}

	/* 提交数据的方法 */
	private void talk() {
		// Credentials go into the query string: each map entry appends "key=value&", in HashMap
		// iteration order, which is unspecified. The last "&" is then cut off, giving for example
		// "...op=comment&uid=7&token=t&deviceid=d".
		String path = "https://api.newsapp.example/appapi.php?ac=misc&op=comment&";

		Map<String, Object> datas = new HashMap<String, Object>();
		datas.put("uid", App.user_msg.getuid());
		datas.put("token", App.user_msg.gettoken());
		datas.put("deviceid", App.appid);
		if (datas != null) {
			Set<Map.Entry<String, Object>> set = datas.entrySet();
			Iterator<Map.Entry<String, Object>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				path += entry.getKey() + "=" + entry.getValue() + "&";
			}
			path = path.substring(0, path.length() - 1);
		}
		RequestParams params = new RequestParams();
		// The message is trimmed and passed through UtilString.return_set_text before it is sent
		// as a form field.
		params.put("message",UtilString.return_set_text(et_talk.getText().toString().trim()));
		if (!upcid.equals("")) {
			params.put("upcid", upcid);
		}
		params.put("aid", aid);
		// aid is always sent, while upcid is added only for replies.
		post_data(path, params);
	}

	private void post_data(String path, RequestParams params) {
		// The progress dialog opens in onStart and is closed on failure and again in onFinish, so
		// it closes whichever way the request ends.
		HttpUtil.post(path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (activity != null) {
					startProgressDialog();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (activity != null) {
					stopProgressDialog();
				}
				CustomToast.showToast(Activity_Comment.this, "网络访问失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded only to be logged. Any HTTP success response is treated as a
				// posted comment and closes the screen with result code 10.
				result = App.decodeUnicode(new String(responseBody));
				Log.e("onSuccess", "onSuccess" + result);
				// 刷新
				CustomToast.showToast(Activity_Comment.this, "谢谢您的评论！");
				back(true);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (activity != null) {
					stopProgressDialog();
				}
			}

		});
	}

	@Override
	public void callBackListData() {

	}

	/**
	 * Shows the share outcome posted by comtom_share's callback: 4 means success and 5 means
	 * failure; other codes are ignored.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The result intent carries no data; callers tell the outcome only by code 10 (comment posted)
	 * or 11 (left without posting).
	 */
	private void back(boolean is_save_success) {
		Intent i_back = new Intent(getApplicationContext(), Activity_Content.class);
		if (is_save_success) {
			// 新评论发表成功之后，需要去评论列表刷新本地的数据。
			setResult(10, i_back);
		} else {
			setResult(11, i_back);
		}
		finish();
	}

	/**
	 * The menu key is consumed and does nothing. The back key goes through back(false) so the
	 * caller always receives result 11; other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU: // 菜单键
			result = true;
			break;
		case KeyEvent.KEYCODE_BACK: // 返回键
			back(false);
			result = true;
			break;
		default: // 默认
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
