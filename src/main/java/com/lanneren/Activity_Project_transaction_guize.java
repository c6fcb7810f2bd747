/*
 * Shows a static rules screen with a title and a back button that closes it; it sends no request,
 * so callBackListData has nothing to do.
 */
package com.lanneren;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;

public class Activity_Project_transaction_guize extends BaseActivity implements View.OnClickListener {

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.project_transaction_detail_guize, null);
		activity = this;
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		left = (Button) findViewById(R.id.left);
		// The night-mode view is shown only if this layout contains it, because findViewById
		// returns null otherwise.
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
	}

	@Override
	protected void initDate() {
		left.setVisibility(View.VISIBLE);
		title.setText("项目规则");
	}

	@Override
	public void onClick(View v) {
		if (v == left) {
			Activity_Project_transaction_guize.this.finish();
		}
	}

	/**
	 * Left empty because no request is ever started from this screen.
	 */
	@Override
	public void callBackListData() {

	}
}
