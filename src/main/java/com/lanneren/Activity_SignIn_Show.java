/*
 * Shows the login entry screen titled 登录, with a back button and one button for the forum account
 * login. That button starts Activity_Login with a push-left animation and finishes this screen, so
 * no stale copy stays on the back stack under the login.
 */
package com.lanneren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanneren.base.BaseActivity;

/**
 * The way in for a user who is not logged in: it opens the forum account login. Third-party
 * sign-in is a sign-in service and is not offered here.
 */
public class Activity_SignIn_Show extends BaseActivity {

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_signin_show, null);
		activity = this;
	}

	@Override
	protected void findViewById() {
		title = (TextView) view.findViewById(R.id.title);
		left = (Button) view.findViewById(R.id.left);
		tv_night = (TextView) view.findViewById(R.id.tv_night);
		title.setText("登录");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button only closes this screen and sets no result for the caller.
				finish();
			}
		});
		view.findViewById(R.id.btn_login_forum).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Activity_Login (flag 0) opens this screen again when the user backs out of it.
				startActivity(new Intent(activity, Activity_Login.class));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			}
		});
	}

	@Override
	protected void initDate() {
	}

	@Override
	public void callBackListData() {
	}
}
