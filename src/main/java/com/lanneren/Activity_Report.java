/*
 * Shows a list of report reasons fetched from the server and posts the chosen reason, with
 * optional free text, for the item whose id came in the "aid" intent extra. Both requests go
 * through the inherited getDate, and callBackListData parses the shared result string. The field
 * number is set just before each request so the callback knows which reply it is reading. The
 * field index links the list to submission: the row checkbox listener writes the picked row,
 * getView reads it to restore the check, and fanKui turns it into the reason id.
 */
package com.lanneren;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.BaseResponse;
import com.lanneren.bean.JuBao;
import com.lanneren.bean.JunBaoMsg;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class Activity_Report extends BaseActivity implements View.OnClickListener {
	private ListView lv_jubao;
	/**
	 * Reasons parsed from the report_reason reply; the adapter is built over this same list.
	 */
	private ArrayList<JunBaoMsg> juBaoMsg;
	private JuBaoAdapter juBaoAdapter;
	/**
	 * Row position of the picked reason, shared by the adapter and fanKui; ticking a box writes
	 * it, and unticking a box leaves it as it was.
	 */
	private int index = 123456789;
	private EditText et_jubao_speak;
	/**
	 * Request tag read by callBackListData: 0 for the reason list, 1 for the submit reply.
	 */
	private int number;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.jubao, null);
		activity = this;
	}
	
	@Override
	protected void setListener() {
		right.setOnClickListener(this);
		left.setOnClickListener(this);
	}

	@Override
	protected void findViewById() {
		lv_jubao = (ListView) findViewById(R.id.lv_jubao);
		et_jubao_speak = (EditText) findViewById(R.id.et_jubao_speak);
		title = (TextView) findViewById(R.id.title);
		left = (Button) findViewById(R.id.left);

		right = (Button) findViewById(R.id.right);
		// The right button serves as the submit button on this screen.
		right.setVisibility(View.VISIBLE);
		left.setVisibility(View.VISIBLE);
		right.setText("提交");
		tv_night = (TextView) findViewById(R.id.tv_night);
		// The night overlay is shown only in night mode and only if the layout has tv_night.
		if (App.is_night == true && tv_night != null) {
			tv_night.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initDate() {
		title.setText("举      报");
		// The reason list is requested as soon as the screen's data is set up.
		getJuBaoList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			// 123456789 means no reason has been picked yet
			if (index != 123456789) {
				fanKui();
			}
			break;

		}
	}

	private void fanKui() {
		// Set before the request so the reply is parsed as a submit result, not as the reason
		// list.
		number = 1;
		RequestParams params = new RequestParams();
		params.put("ac", "report_submit");
		params.put("aid", getIntent().getStringExtra("aid"));
		// Sends the 1-based reason id, e.g. checked row 2 sends "3".
		params.put("reasonid", (index + 1) + "");
		// The text box content is sent whether or not the box is visible.
		params.put("reasoncontent", et_jubao_speak.getText().toString().trim());

		params.put("deviceid", App.appid);
		if (App.loginFlag && App.user_msg != null) {
			params.put("uid", App.user_msg.getuid());
			params.put("token", App.user_msg.gettoken());
		}
		getDate(Config.web_uri, params, 1, false, true);
	}

	private void getJuBaoList() {
		number = 0;
		RequestParams params = new RequestParams();
		params.put("ac", "report_reason");
		if (App.loginFlag && App.user_msg != null) {
			params.put("uid", App.user_msg.getuid());
			params.put("token", App.user_msg.gettoken());
		}
		params.put("deviceid", App.appid);
		getDate(Config.web_uri, params, 1, false, true);
	}
	@Override
	public void callBackListData() {
		switch (number) {
		case 0:
			// The reply is read as JuBao, then its data, then its msg list, which becomes the
			// adapter's rows.
			juBaoMsg = (new Gson().fromJson(result.trim(), JuBao.class)
					.getData()).getMsg();

			juBaoAdapter = new JuBaoAdapter(Activity_Report.this,
					juBaoMsg);
			lv_jubao.setAdapter(juBaoAdapter);
			break;
		case 1:
			// Only a reply with status "1" counts as a report taken.
			BaseResponse reply = new Gson().fromJson(result.trim(), BaseResponse.class);
			if (reply == null || !"1".equals(reply.getStatus())) {
				CustomToast.showToast(activity, "举报失败，请重试");
				break;
			}
			CustomToast.showToast(activity, "谢谢您的举报，我们尽快处理！");
			finish();
			break;

		}
	}

	/**
	 * Each row pairs a reason title with a checkbox. Single choice is kept by hand: check
	 * remembers the last ticked box, and it is unticked when another row is ticked.
	 */
	private class JuBaoAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		Context context;
		private ArrayList<JunBaoMsg> juBaoMsg;
		private CheckBox check;

		public JuBaoAdapter(Context context, ArrayList<JunBaoMsg> juBaoMsg) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.juBaoMsg = juBaoMsg;
		}

		@Override
		public int getCount() {

			return juBaoMsg.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the reason object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is never reused, so no row
			// carries over another row's checkbox or listener.
			convertView = inflater.inflate(R.layout.jubao_item, parent, false);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.tv_jubao_type = (TextView) convertView
					.findViewById(R.id.tv_jubao_type);
			viewHolder.radio_jubao = (CheckBox) convertView
					.findViewById(R.id.radio_jubao);
			// The checked state is restored before the listener is attached, so this setChecked
			// does not fire it.
			if (position == index) {
				viewHolder.radio_jubao.setChecked(true);
				check = viewHolder.radio_jubao;
			}
			viewHolder.radio_jubao
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								// Example: row 1 is ticked and the user ticks row 3. Row 1's box
								// is unticked, and its own listener runs with isChecked false.
								// Then index becomes 3 and check points to row 3's box.
								if (check != null && index != position) {
									check.setChecked(false);
								}
								index = position;
								check = viewHolder.radio_jubao;
							}
							// The text box is shown only when the event comes from the last row,
							// e.g. with 5 reasons only row 4 shows it. During a switch, the new
							// row's listener finishes last, so its row decides the visibility.
							if (position == juBaoMsg.size() - 1) {
								et_jubao_speak.setVisibility(View.VISIBLE);

							} else {
								et_jubao_speak.setVisibility(View.GONE);
							}
						}
					});

			JunBaoMsg juMsg = juBaoMsg.get(position);
			viewHolder.tv_jubao_type.setText(juMsg.getTitle());
			return convertView;
		}

		class ViewHolder {
			TextView tv_jubao_type;
			CheckBox radio_jubao;

		}

	}

}
