/*
 * Loads the logged-in user's friend profile into a form, lets the user edit it, and saves it back.
 * Every request goes through getDate and answers in callBackListData, where the number field set
 * before each request picks the load or the save handling. The profile object is the shared state:
 * the load replaces it, show_profile copies it into the form, the introduction screen writes into
 * it, and save copies the form into it before sending. Leaving by the title button or the back key
 * both go through back.
 */
package com.lanneren;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.Frieads_geren_Result;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * The user's own friend profile: loads it (op userinfo for one's own uid), edits it, the
 * self-introduction through Activity_Friends_geren_jieshao, and saves it (op save_userinfo). It
 * always answers result code 16 with boolean "is_success", true once a save succeeded.
 */
public class Activity_Friends_geren extends BaseActivity implements View.OnClickListener {
	private EditText et_realname, et_age, et_company, et_business, et_field, et_province, et_telephone, et_qq,
			et_wechat;
	private RadioButton rb_nan, rb_nv;
	private CheckBox cb_agree;
	private TextView tv_jieshao;
	/**
	 * Starts empty so a save still works when no profile was loaded; a successful load replaces it
	 * with the parsed reply.
	 */
	private Frieads_geren_Result profile = new Frieads_geren_Result();
	/** 1 = loading the profile, 2 = saving it. */
	private int number = 0;
	/**
	 * Sent by back(); it becomes true only after a save reply that carries a message.
	 */
	private boolean is_success = false;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.friends_gerenxinxi, null);
		activity = this;
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		et_realname = (EditText) findViewById(R.id.et_realname);
		et_age = (EditText) findViewById(R.id.et_age);
		et_company = (EditText) findViewById(R.id.et_company);
		et_business = (EditText) findViewById(R.id.et_business);
		et_field = (EditText) findViewById(R.id.et_field);
		et_province = (EditText) findViewById(R.id.et_province);
		et_telephone = (EditText) findViewById(R.id.et_telephone);
		et_qq = (EditText) findViewById(R.id.et_qq);
		et_wechat = (EditText) findViewById(R.id.et_wechat);
		rb_nan = (RadioButton) findViewById(R.id.rb_nan);
		rb_nv = (RadioButton) findViewById(R.id.rb_nv);
		cb_agree = (CheckBox) findViewById(R.id.cb_agree);
		tv_jieshao = (TextView) findViewById(R.id.tv_jieshao);
		((TextView) findViewById(R.id.tv_username)).setText(App.user_msg.getusername());
		// App.user_msg must be set here, because the name and avatar come from the logged-in user,
		// not from the profile reply.
		app.display(App.user_msg.getuseravatar(), (ImageView) findViewById(R.id.photo), R.drawable.loading_photo_icon);
		tv_night = (TextView) findViewById(R.id.tv_night);
		if (App.is_night && tv_night != null) {
			tv_night.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		tv_jieshao.setOnClickListener(this);
	}

	@Override
	protected void initDate() {
		left.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		right.setText("保存");
		title.setText("个人资料");
		// "1" means the server found the profile incomplete, which is why adding friends led here.
		if ("1".equals(getIntent().getStringExtra("status"))) {
			CustomToast.showToast(this, "请先完善个人资料，再添加好友");
		}
		get_list();
	}

	@Override
	public void onClick(View v) {
		if (v == left) {
			back();
		} else if (v == tv_jieshao) {
			startActivityForResult(new Intent(this, Activity_Friends_geren_jieshao.class), 30);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (v == right) {
			// The company is the only field the form insists on before saving; every other field
			// may be blank.
			if (et_company.getText().toString().trim().equals("")) {
				CustomToast.showToast(this, "请填写您的单位");
			} else {
				save();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The introduction screen answers 30 on submit and on cancel alike; an empty text (a cancel
		// with nothing typed) keeps the introduction already held.
		if (resultCode == 30 && !data.getStringExtra("jieshao").trim().equals("")) {
			profile.setintroduce(data.getStringExtra("jieshao"));
			tv_jieshao.setText(profile.getintroduce());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * viewuid is the user's own uid, so the reply is this user's profile.
	 */
	private void get_list() {
		number = 1;
		RequestParams params = new RequestParams();
		params.put("ac", "friend_talk");
		params.put("op", "userinfo");
		params.put("uid", App.user_msg.getuid());
		params.put("token", App.user_msg.gettoken());
		params.put("viewuid", App.user_msg.getuid());
		params.put("deviceid", App.appid);
		getDate(Config.web_uri, params, 1, false, true);
	}

	/** Sends every profile field, the edited ones from the form and the others as loaded. */
	private void save() {
		profile.setrealname(et_realname.getText().toString());
		profile.setage(et_age.getText().toString());
		profile.setcompany(et_company.getText().toString());
		profile.setbusiness(et_business.getText().toString());
		profile.setfield(et_field.getText().toString());
		profile.setprovince(et_province.getText().toString());
		profile.settelephone(et_telephone.getText().toString());
		profile.setqq(et_qq.getText().toString());
		profile.setwechat(et_wechat.getText().toString());
		// Sex maps male to "1", female to "2", and neither button checked to an empty string;
		// show_profile reads the same codes back.
		profile.setsex(rb_nan.isChecked() ? "1" : rb_nv.isChecked() ? "2" : "");
		// Checked is sent as "1" and unchecked as "0"; show_profile checks the box for any value
		// but "0", an empty one included.
		profile.setadd_need_agree(cb_agree.isChecked() ? "1" : "0");
		number = 2;
		RequestParams params = new RequestParams();
		params.put("ac", "friend_talk");
		params.put("op", "save_userinfo");
		params.put("realname", profile.getrealname());
		params.put("sex", profile.getsex());
		params.put("age", profile.getage());
		params.put("company", profile.getcompany());
		params.put("business", profile.getbusiness());
		params.put("field", profile.getfield());
		params.put("province", profile.getprovince());
		params.put("telephone", profile.gettelephone());
		params.put("qq", profile.getqq());
		params.put("wechat", profile.getwechat());
		params.put("introduce", profile.getintroduce());
		params.put("add_need_agree", profile.getadd_need_agree());
		// business_status, longitudinal and latitude have no form field and go back exactly as the
		// load left them.
		params.put("business_status", profile.getbusiness_status());
		params.put("longitudinal", profile.getlongitudinal());
		params.put("latitude", profile.getlatitude());
		params.put("uid", App.user_msg.getuid());
		params.put("token", App.user_msg.gettoken());
		params.put("deviceid", App.appid);
		getDate(Config.web_uri, params, 1, false, true);
	}

	private void show_profile() {
		et_realname.setText(profile.getrealname());
		et_age.setText(profile.getage());
		et_company.setText(profile.getcompany());
		et_business.setText(profile.getbusiness());
		et_field.setText(profile.getfield());
		et_province.setText(profile.getprovince());
		et_telephone.setText(profile.gettelephone());
		et_qq.setText(profile.getqq());
		et_wechat.setText(profile.getwechat());
		// The codes match save: "1" checks the male button and "2" the female one; any other value
		// leaves both unchecked.
		rb_nan.setChecked(profile.getsex().equals("1"));
		rb_nv.setChecked(profile.getsex().equals("2"));
		cb_agree.setChecked(!profile.getadd_need_agree().equals("0"));
		// An empty introduction keeps whatever text the layout gives tv_jieshao.
		if (!profile.getintroduce().equals("")) {
			tv_jieshao.setText(profile.getintroduce());
		}
	}

	@Override
	public void callBackListData() {
		String msg;
		try {
			// data is taken as text and parsed again to reach msg. Any failure, such as a missing
			// field, leaves msg empty, which the branches below treat as no profile or as a failed
			// save.
			msg = new JSONObject(new JSONObject(result).getString("data")).getString("msg");
		} catch (Exception e) {
			msg = "";
		}
		if (number == 1) {
			// A user with no friend profile yet gets an empty msg and an empty form.
			if (msg.startsWith("{")) {
				// msg is itself the profile's JSON, so it is parsed straight into the bean.
				profile = new Gson().fromJson(msg, Frieads_geren_Result.class);
				show_profile();
			}
		} else if (number == 2) {
			// Any non-empty msg counts as success: it is shown as the toast, then the screen
			// closes with is_success true.
			if (!msg.equals("")) {
				CustomToast.showToast(this, msg);
				is_success = true;
				back();
			} else {
				CustomToast.showToast(this, "保存失败，请重试");
			}
		}
	}

	private void back() {
		Intent intent = new Intent();
		intent.putExtra("is_success", is_success);
		// setResult comes before finish so the caller receives the extra.
		setResult(16, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is taken over so that leaving this way also answers 16 rather than the
		// default cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
