/*
 * Fetches an article by id with the viewthread request and fills the title, source, time, HTML
 * body and comment count from the reply. It also shows the header image when one was passed. The
 * article fetch and the favourite request both go through getDate and both come back to
 * callBackListData, which tells them apart by the number field set just before each request.
 * Comment screens are opened for request 100. When one answers 10, the article is fetched again so
 * the comment count stays current.
 */
package com.lanneren;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.ContentDetail;
import com.lanneren.bean.ContentDetailMsg;
import com.lanneren.common.CustomToast;
import com.lanneren.util.L;
import com.lanneren.http.Config;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * The article screen: the article newsId (extras newsId and newsimage) with its title, source,
 * time and body. From it the user reads and writes comments, reports the article and favourites
 * it.
 */
public class Activity_Content extends BaseActivity {
	private String newsId;
	private String newsimage;
	private TextView tv_content_title;
	private TextView tv_content_laiyuan;
	private TextView tv_content_time;
	private TextView tv_content_content;
	private ImageView iv_content_image;
	private TextView tv_comment_all;
	/**
	 * Null until the first article reply parses; until then the comment buttons send an empty
	 * title.
	 */
	private ContentDetailMsg detail;
	/** What the last reply answers: 0 the article, 1 the favourite. */
	private int number = 0;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.content_activity, null);
		activity = this;
		newsId = getIntent().getStringExtra("newsId");
		newsimage = getIntent().getStringExtra("newsimage");
	}

	@Override
	protected void findViewById() {
		title = (TextView) view.findViewById(R.id.title);
		left = (Button) view.findViewById(R.id.left);
		tv_night = (TextView) view.findViewById(R.id.tv_night);
		tv_content_title = (TextView) view.findViewById(R.id.tv_content_title);
		tv_content_laiyuan = (TextView) view.findViewById(R.id.tv_content_laiyuan);
		tv_content_time = (TextView) view.findViewById(R.id.tv_content_time);
		tv_content_content = (TextView) view.findViewById(R.id.tv_content_content);
		iv_content_image = (ImageView) view.findViewById(R.id.iv_content_image);
		tv_comment_all = (TextView) view.findViewById(R.id.tv_comment_all);
		title.setText("正文");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_comment_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, Activity_Comment_All.class);
				intent.putExtra("aid", newsId);
				intent.putExtra("title", detail == null ? "" : detail.getTitle());
				startActivityForResult(intent, 100);
			}
		});
		view.findViewById(R.id.tv_write_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writing needs a login, while reading all comments and reporting do not.
				if (!App.loginFlag) {
					CustomToast.showToast(activity, "请先登录");
					return;
				}
				Intent intent = new Intent(activity, Activity_Comment.class);
				intent.putExtra("aid", newsId);
				intent.putExtra("upcid", "");
				intent.putExtra("title", detail == null ? "" : detail.getTitle());
				startActivityForResult(intent, 100);
			}
		});
		view.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, Activity_Report.class);
				intent.putExtra("aid", newsId);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.tv_favorite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The favourite request sends the user's uid and token, so both the flag and
				// user_msg must be present.
				if (!App.loginFlag || App.user_msg == null) {
					CustomToast.showToast(activity, "请先登录");
					return;
				}
				RequestParams params = new RequestParams();
				params.put("ac", "misc");
				params.put("op", "addfavorite");
				params.put("aid", newsId);
				params.put("uid", App.user_msg.getuid());
				params.put("token", App.user_msg.gettoken());
				params.put("deviceid", App.appid);
				// number must be set before getDate so callBackListData reads the reply as the
				// favourite's message rather than as article data.
				number = 1;
				getDate(Config.web_uri, params, 1, false, true);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10: a comment was posted, so the article and its comment count are fetched again.
		if (resultCode == 10) {
			getDetail();
		}
	}

	@Override
	protected void initDate() {
		// A missing or empty image extra leaves the image view at its layout visibility.
		if (newsimage != null && !newsimage.equals("")) {
			iv_content_image.setVisibility(View.VISIBLE);
			app.display(newsimage, iv_content_image, R.drawable.loading_photo_icon);
		}
		getDetail();
	}

	/**
	 * Fetches the article, adding uid and token only when logged in; used at start and again after
	 * a comment was posted.
	 */
	private void getDetail() {
		RequestParams params = new RequestParams();
		params.put("ac", "viewthread");
		params.put("aid", newsId);
		params.put("deviceid", App.appid);
		if (App.loginFlag && App.user_msg != null) {
			params.put("uid", App.user_msg.getuid());
			params.put("token", App.user_msg.gettoken());
		}
		// Reset to 0 so the reply is parsed as the article even after an earlier favourite
		// request.
		number = 0;
		getDate(Config.web_uri, params, 1, false, true);
	}

	@Override
	public void callBackListData() {
		if (number == 1) {
			try {
				// The favourite reply is shown as its data.msg text; a reply without that field is
				// only logged.
				CustomToast.showToast(this, new JSONObject(result).getJSONObject("data").getString("msg"));
			} catch (Exception e) {
				L.e("favorite", result);
			}
			return;
		}
		try {
			// Reads data.msg of the reply as a ContentDetailMsg; a missing field or malformed
			// reply throws, ends in the retry toast, and leaves the views as they were.
			detail = new Gson().fromJson(result, ContentDetail.class).getData().getMsg();
			tv_content_title.setText(detail.getTitle());
			tv_content_laiyuan.setText(detail.getFrom());
			tv_content_time.setText(detail.getDateline());
			// The body arrives as HTML, so Html.fromHtml renders its tags as styled text instead
			// of showing them raw.
			tv_content_content.setText(Html.fromHtml(detail.getMessage()));
			tv_comment_all.setText("评论(" + detail.getCommentnum() + ")");
		} catch (Exception e) {
			CustomToast.showToast(this, "获取数据异常请重试");
		}
	}
}
