/*
 * Shows a screen titled 城市 from the city layout. Its only behaviour is the back button, which
 * finishes it. initDate loads nothing and callBackListData handles nothing, so this screen has no
 * request or reply of its own.
 */
package com.lanneren;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanneren.base.BaseActivity;

/** The city list that NewsFragment's city header opens. */
public class Activity_CityList extends BaseActivity {

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.city, null);
		activity = this;
	}

	@Override
	protected void findViewById() {
		title = (TextView) view.findViewById(R.id.title);
		left = (Button) view.findViewById(R.id.left);
		title.setText("城市");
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
	}

	@Override
	public void callBackListData() {
	}
}
