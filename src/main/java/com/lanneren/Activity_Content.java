package com.lanneren;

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
import com.lanneren.http.Config;
import com.loopj.android.http.RequestParams;

/**
 * The article screen: the article newsId (extras newsId and newsimage) with its title, source,
 * time and body.
 */
public class Activity_Content extends BaseActivity {
	private String newsId;
	private String newsimage;
	private TextView tv_content_title;
	private TextView tv_content_laiyuan;
	private TextView tv_content_time;
	private TextView tv_content_content;
	private ImageView iv_content_image;
	private ContentDetailMsg detail;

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
	}

	@Override
	protected void initDate() {
		if (newsimage != null && !newsimage.equals("")) {
			iv_content_image.setVisibility(View.VISIBLE);
			app.display(newsimage, iv_content_image, R.drawable.loading_photo_icon);
		}
		getDetail();
	}

	private void getDetail() {
		RequestParams params = new RequestParams();
		params.put("ac", "viewthread");
		params.put("aid", newsId);
		params.put("deviceid", App.appid);
		if (App.loginFlag && App.user_msg != null) {
			params.put("uid", App.user_msg.getuid());
			params.put("token", App.user_msg.gettoken());
		}
		getDate(Config.web_uri, params, 1, false, true);
	}

	@Override
	public void callBackListData() {
		try {
			detail = new Gson().fromJson(result, ContentDetail.class).getData().getMsg();
			tv_content_title.setText(detail.getTitle());
			tv_content_laiyuan.setText(detail.getFrom());
			tv_content_time.setText(detail.getDateline());
			tv_content_content.setText(Html.fromHtml(detail.getMessage()));
		} catch (Exception e) {
			CustomToast.showToast(this, "获取数据异常请重试");
		}
	}
}
