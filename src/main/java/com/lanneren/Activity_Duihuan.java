/*
 * Lets the user exchange some of the coins whose count arrives in the "jgb" intent extra. The
 * exchange button opens an input dialog, the typed amount is sent as a creditexchange request, and
 * callBackListData reads the reply held in result. A successful reply stores the new balance in
 * back_jgb and App.user_msg, then a Handler message refreshes the label. The fields number and
 * handler_num tell the callback and the Handler which request and which UI step are pending.
 * Leaving by the back key or left button returns result 11 after a successful exchange and 15
 * otherwise.
 */
package com.lanneren;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Duihuan extends BaseActivity implements
		View.OnClickListener {

	private TextView show;
	private Button duihuan;
	/**
	 * Replaced by the intent extra in setConvertView, which is null when the extra is absent, so
	 * the label would then read null.
	 */
	private String jgb = "0";
	private String back_jgb = "0";
	private int number = 0;
	private Context mContext;
	/**
	 * Set only after a reply with a non-zero status; back() reads it to choose the result code.
	 */
	private boolean is_save_success = false;
	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.duihuan_jgb, null);
		activity = this;
		mContext = this;
		Intent intent = getIntent();
		jgb = intent.getStringExtra("jgb");
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		left.setVisibility(View.VISIBLE);
		
		duihuan = (Button)findViewById(R.id.duihuan);
		duihuan.setOnClickListener(this);
		
		show = (TextView)findViewById(R.id.show);
		// Depends on jgb already having been read from the intent in setConvertView.
		show.setText("一共"+jgb+"个经管币");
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
		title.setText("经管币");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			back();
			break;

		case R.id.duihuan:
			// The final true gives the dialog a digits-only keyboard.
			flog_exit("请输入您要兑换的个数",show,true);
			break;
		}
	}
	
	private void back(){
		Intent intent = new Intent(getApplicationContext(),
				Activity_UserCenter.class);
		// Result code 11 tells the caller the balance changed and App.user_msg holds the new
		// value; 15 means nothing was exchanged.
		if(is_save_success)
			setResult(11, intent);
		else
			setResult(15, intent);
		finish();
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back goes through back() so a result code is always set, and returning true consumes the
		// key; the menu key is consumed with no action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	public void callBackListData() {
		stopProgressDialog();
		// number was set to 1 by duihuan(), the only request this screen sends.
		switch (number) {
		case 1:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataObject = new JSONObject(
						jsonObject.getString("data"));
				// Status "0" only shows the server's message; any other status counts as success.
				// "data" is parsed first, so a reply without it goes to the catch.
				if(jsonObject.getString("status").equals("0")){
					CustomToast.showToast(Activity_Duihuan.this, dataObject.getString("msg"));
				}else{
					CustomToast.showToast(Activity_Duihuan.this, dataObject.getString("msg"));
					// A missing jg_cion throws here, after the message toast and before any state
					// changes, so the failure toast follows it.
					back_jgb = dataObject.getString("jg_cion");
					App.user_msg.setjg_cion(back_jgb);
					is_save_success = true;
					handler_num = 2;
					// handler_num must be set before sending, because the Handler reads this field
					// rather than the message.
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			} catch (JSONException e) {
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			}
			break;
		}
	}
	
	/**
	 * Shared with mHandler: 2 redraws the balance, 5 shows the failure toast.
	 */
	private int handler_num = 0;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (handler_num) {
			case 2:
				show.setText("一共"+back_jgb+"个经管币");
				break;
			case 5:
				CustomToast.showToast(Activity_Duihuan.this, "兑换失败");
				break;
			}
		}
	};
	
	private void flog_exit(String message,TextView tv,boolean is_numeric) {
		Exit_Dialog dlg = new Exit_Dialog(Activity_Duihuan.this,
				R.style.dlg_priority, message,tv,is_numeric);
		dlg.show();
		// The width becomes App.width minus 100; for example, 620 when App.width is 720.
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = App.width - 100;
		dlg.getWindow().setAttributes(lp);
	}
	
	/**
	 * An inner class, so its OK button can call the activity's duihuan() directly.
	 */
	public class Exit_Dialog extends Dialog implements View.OnClickListener {
		public Exit_Dialog(Context context) {
			super(context);
		}

		public Exit_Dialog(Context context, int theme, String msg,TextView text,boolean numeric) {
			super(context, theme);
			message = msg;
			tv = text;
			is_numeric = numeric;
		}

		private TextView title;
		private Button b_ok, b_back;
		private EditText et;
		private String message = "";
		private TextView tv;
		private boolean is_numeric;

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.add_love);
			// Only the back button closes the dialog; touches outside it are ignored.
			setCanceledOnTouchOutside(false);
			title = (TextView) findViewById(R.id.dlg_priority_titlebar_title);
			title.setText(message);
			b_ok = (Button) findViewById(R.id.ok);
			b_ok.setOnClickListener(this);
			b_ok.setText("兑换");
			b_back = (Button) findViewById(R.id.back);
			b_back.setOnClickListener(this);
			et= (EditText) findViewById(R.id.title_text);
			et.setHint(message);
			// is_numeric switches the keyboard to digits only. The entered text is still sent as a
			// string.
			if(is_numeric)
				  et.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		public void onClick(View v) {
			if (v == b_back) {
				dismiss();
			}  else if (v == b_ok) {
				// The dialog closes before the input is checked, so an empty entry shows a toast
				// and the user must open the dialog again.
				dismiss();
				if(et.getText().toString().equals(""))
				{
					Toast.makeText(Activity_Duihuan.this, "请输入您要兑换的个数", Toast.LENGTH_LONG).show();
				}
				else{
					duihuan(et.getText().toString());
				   et.setText("");
				}
			}
		}

	}
	
	private void duihuan(String gold){
	  // Set before the request so that callBackListData takes case 1 for the reply.
	  number = 1;
	  RequestParams params = new RequestParams();
	  params.put("ac", "misc");
	  params.put("op", "creditexchange");
	  params.put("exchangeamount", gold);
	  params.put("uid", App.user_msg.getuid());
	  params.put("token", App.user_msg.gettoken());
	  params.put("deviceid", App.appid);
	  getDate(Config.web_uri, params, 1, false, true);
	}
}
