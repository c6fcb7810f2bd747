/*
 * Collects feedback text and an optional contact from two fields and submits them with the right
 * title button; the left button closes the screen. The user id and token are added only when
 * App.loginFlag is set and App.user_msg exists, so feedback can also be sent signed out. The
 * callback never reads the reply: it thanks the user and closes the screen whatever the server
 * answered.
 */
package com.lanneren;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.loopj.android.http.RequestParams;

/**
 * 意见反馈
 * 
 */
public class Activity_Feedback_Opinion extends BaseActivity implements
		View.OnClickListener {

	private EditText et_fankui;
	
	private EditText et_fankuiphone;

	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fankui, null);
		activity = this;
	}

	@Override
	protected void findViewById() {
		et_fankui = (EditText) findViewById(R.id.et_fankui);
		et_fankuiphone = (EditText) findViewById(R.id.et_fankuiphone);
		
		
		title = (TextView) findViewById(R.id.title);
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);

		right.setVisibility(View.VISIBLE);
		left.setVisibility(View.VISIBLE);
		tv_night = (TextView) findViewById(R.id.tv_night);
		if (App.is_night&&tv_night!=null) {
			tv_night.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {

		right.setOnClickListener(this);
		left.setOnClickListener(this);

	}

	@Override
	protected void initDate() {
		title.setText("意见反馈");
		right.setText("提交");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			// The text is trimmed first, so input made only of spaces counts as empty and is not
			// sent.
			if (et_fankui.getText().toString().trim() == null
					|| "".equals(et_fankui.getText().toString().trim())) {
				CustomToast.showToast(Activity_Feedback_Opinion.this, "请先填写您的意见再提交");
			} else {
				fanKui();
			}
			break;

		}
	}

	
	
	
	private void fanKui() {
	  RequestParams params = new RequestParams();
      params.put("ac", "feedback");
      params.put("message", et_fankui.getText().toString().trim());
      // The same fixed device_name value goes with every submission.
      params.put("device_name","2332");
      // The contact field may be empty; it is sent as an empty string.
      params.put("contact",et_fankuiphone.getText().toString().trim());
      params.put("deviceid", App.appid);
      if((App.loginFlag)&&(App.user_msg!=null)){
      params.put("uid", App.user_msg.getuid());
      params.put("token", App.user_msg.gettoken());
      }
      getDate(Config.web_uri, params, 1, false, true);
	} 
	@Override
	public void callBackListData() {
		 CustomToast.showToast(Activity_Feedback_Opinion.this, "谢谢您的反馈！");
		 finish();
	}
}
