/*
 * Builds the settings screen, which covers cache size and clearing, an update check, a
 * push-notification toggle, and links to help, feedback, preferences and a featured screen. Each
 * server request goes through the inherited getDate. The field number records which request was
 * sent last, so callBackListData knows how to parse the reply held in the inherited result. Push
 * status is fetched only for a user whose uid is not empty, and its reply reaches the two toggle
 * views through mHandler. An update reply with status "1" opens Exit_Dialog, whose confirm button
 * opens a download page.
 */
package com.lanneren;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.http.Config;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Setting extends BaseActivity implements View.OnClickListener {

	protected TextView title;
	protected Button left,right;
	/**
	 * Cache size text shown in tv_size; onClick compares it with "0.0MB" to decide whether
	 * anything can be cleared.
	 */
	private String size="";
	private TextView tv_size;
	/**
	 * Which request was sent last: 1 is the update check, 2 reads the push setting, 3 writes it.
	 * callBackListData has reply handling only for 1 and 2.
	 */
	private int number=1;
	private Context mContext;
	private boolean is_change=true;
	private TextView tv21,tv22;
	/**
	 * Set in callBackListData before posting to mHandler: 1 selects tv21, 2 selects tv22.
	 */
	private int handler_num=0;
	private LinearLayout l_clear,l_update,l_use_help,l_use_feedback,l_use_love,l_jingpin,l_tuisong;
	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.settings, null);
		activity=this;
		mContext=this;
	}

	@Override
	protected void findViewById() {
		title=(TextView) findViewById(R.id.title);
		left=(Button) findViewById(R.id.left);
		right=(Button) findViewById(R.id.right);
		tv_size=(TextView) findViewById(R.id.cache_size);
		tv21=(TextView) findViewById(R.id.tv21);
		tv21.setOnClickListener(this);
		// tv21 starts selected, so the "0" option shows until the get_status reply says otherwise.
		tv21.setSelected(true);
		tv22=(TextView) findViewById(R.id.tv22);
		tv22.setOnClickListener(this);
		l_clear=(LinearLayout) findViewById(R.id.clear);
		l_jingpin=(LinearLayout) findViewById(R.id.jingpin);
		l_update=(LinearLayout) findViewById(R.id.update);
	    l_use_help=(LinearLayout) findViewById(R.id.use_help);
	    l_use_feedback=(LinearLayout) findViewById(R.id.use_feedback);
		l_use_love=(LinearLayout) findViewById(R.id.use_love);
		l_tuisong=(LinearLayout) findViewById(R.id.l_tuisong);
		// With no user, or an empty uid, the push row is hidden. Otherwise the current setting is
		// requested at once, which also sets number to 2.
		if(App.user_msg==null){
			l_tuisong.setVisibility(View.GONE);
		}else{
			if(App.user_msg.getuid().equals("")){
				l_tuisong.setVisibility(View.GONE);
			}else{
				get_status();
			}
		}
		tv_night=(TextView) findViewById(R.id.tv_night);
		if(App.is_night&&tv_night!=null){
			tv_night.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
        l_clear.setOnClickListener(this);
        l_jingpin.setOnClickListener(this);
        l_update.setOnClickListener(this);
        l_use_help.setOnClickListener(this);
        l_use_feedback.setOnClickListener(this);
        l_use_love.setOnClickListener(this);
	}

	@Override
	protected void initDate() {
		left.setVisibility(View.VISIBLE);
		right.setVisibility(View.GONE);
		title.setText("设置");
		// App.getCache returns the size already formatted as text, such as "0.0MB".
		size=App.getCache();
		tv_size.setText(size);
	}

	@Override
	public void onClick(View v) {
		Intent it=new Intent();
		 if(v==left){
			finish();
		}else if(v==l_use_help){
			it.setClass(Activity_Setting.this, Activity_About_Webview.class);
			it.putExtra("url", "");
			startActivity(it);
		}else if(v==l_clear){
			// size is read in initDate from App.getCache and set to 0 once the cache is cleared.
			if("0.0MB".equals(size)){
				Toast.makeText(Activity_Setting.this, "没有可清空的缓存", 500).show();
			}else{
				// On success the shown size is set straight to "0.0MB" rather than read again, so
				// a second tap reports that there is nothing to clear.
				if(App.deleteCache()){
					size="0.0MB";
					tv_size.setText(size);
				}else{
					Toast.makeText(Activity_Setting.this, "清空缓存失败", 500).show();
				}
			}
		}else if(v==l_update){
			// number must be set before getDate so that the reply is parsed as an update check.
			number=1;
			RequestParams params = new RequestParams();
			params.put("ac", "checkupdate");
			params.put("type", "android");
			// The running version comes from the version string resource.
			params.put("runversion",getString(R.string.version));
			params.put("deviceid", App.appid);
			getDate(Config.web_uri, params, 1, false, true);
		}else if(v==l_use_feedback){
			it.setClass(Activity_Setting.this, Activity_Feedback_Opinion.class);
			startActivity(it);
		}else if(v==l_use_love){
			it.setClass(Activity_Setting.this, Activity_Setting_Love.class);
		    startActivity(it);
		}else if(v==tv21){
			tv21.setSelected(true);
			tv22.setSelected(false);
			set_status("0");
		}else if(v==tv22){
			tv22.setSelected(true);
			tv21.setSelected(false);
			set_status("1");
		}else if(v==l_jingpin){
			it.setClass(Activity_Setting.this, Activity_Friends_Setting_jingpin.class);
			startActivity(it);
		}
	}
	/**
	 * Needs App.user_msg to be non-null, which findViewById checks before calling.
	 */
	private void  get_status(){
		number=2;
		RequestParams params = new RequestParams();
		params.put("ac", "misc");
		params.put("op", "check_set_pushmsg");
		params.put("uid", App.user_msg.getuid());
	    params.put("token", App.user_msg.gettoken());
		params.put("deviceid", App.appid);
		getDate(Config.web_uri, params, 1, false, true);
	}
	/**
	 * status is "0" for tv21 and "1" for tv22.
	 */
	private void set_status(String status){
		// number 3 has no case in callBackListData, so nothing is done with this reply.
		number=3;
		RequestParams params = new RequestParams();
		params.put("ac", "misc");
		params.put("op", "user_set_pushmsg");
		params.put("status", status);
		params.put("uid", App.user_msg.getuid());
	    params.put("token", App.user_msg.gettoken());
		params.put("deviceid", App.appid);
		getDate(Config.web_uri, params, 1, false, true);
	}
	@Override
	public void callBackListData() {
		switch (number) {
		case 1:
			try {
				JSONObject jsonObject=new JSONObject(result);
				// "data" and its "msg" are themselves JSON text, so each level is parsed again
				// from a string. A malformed reply only prints the exception.
				if(jsonObject.getString("status").equals("1")){//有更新
					JSONObject jo=new JSONObject(jsonObject.getString("data"));
					JSONObject jb=new JSONObject(jo.getString("msg"));
					flog_exit(jb.getString("newversion_description"));
				}else{//已经是最新版本
					Toast.makeText(Activity_Setting.this, "已经是最新版本", 500).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				JSONObject jsonObject=new JSONObject(result);
				JSONObject jo=new JSONObject(jsonObject.getString("data"));
				// msg "0" maps to tv21 and "1" to tv22. Any other value, or a reply that fails to
				// parse, falls back to tv21.
				if(jo.getString("msg").equals("0")){
					handler_num=1;
				}else if(jo.getString("msg").equals("1")){
					handler_num=2;
				}else{
					handler_num=1;
				}
				mHandler.sendMessage(mHandler.obtainMessage());
			} catch (JSONException e) {
				handler_num=1;
				mHandler.sendMessage(mHandler.obtainMessage());
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * Created as a field initializer, so it binds to the Looper of the thread that builds the
	 * activity. It reads handler_num at the time the message is handled.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (handler_num) {
			case 1:
				tv21.setSelected(true);
				tv22.setSelected(false);
				break;
		
			case 2:
				tv21.setSelected(false);
				tv22.setSelected(true);
				break;
			}
		}
	};
	/**
	 * The width is App.width - 100; for example, 1080 gives 980. It is set after show() so that
	 * the dialog window already exists.
	 */
	private void flog_exit(String msg){
		 Exit_Dialog dlg = new Exit_Dialog(this, R.style.dlg_priority,msg);
	     dlg.show();
	     WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
	     lp.width=App.width-100;
	     dlg.getWindow().setAttributes(lp);
	}
	/**
	 * Update prompt showing the server's version description, with upgrade and back buttons.
	 * Touching outside does not close it.
	 */
	public class Exit_Dialog extends Dialog implements View.OnClickListener{

		private Button b_back,b_ok;
		private TextView title_text;
		private String str_message="";
		private TextView dlg_priority_titlebar_title;
		
		public Exit_Dialog(Context context) {
			super(context);
		}
		public Exit_Dialog(Context context, int theme,String str_message) {
			super(context, theme);
			this.str_message=str_message;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.exit);
			setCanceledOnTouchOutside(false);
			b_ok=(Button) findViewById(R.id.ok);
			b_ok.setOnClickListener(this);
			b_ok.setText("升级");
			title_text=(TextView) findViewById(R.id.title_text);
			title_text.setText(str_message);
			dlg_priority_titlebar_title=(TextView) findViewById(R.id.dlg_priority_titlebar_title);
			dlg_priority_titlebar_title.setText("升级提示");
			b_back=(Button) findViewById(R.id.back);
			b_back.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if(v==b_back){
				this.dismiss();
			}else if(v==b_ok){
				// Dismisses first, then opens a fixed download address with ACTION_VIEW, so the
				// system chooses which app shows it.
				dismiss();
				Intent intent = new Intent();      
                intent.setAction(Intent.ACTION_VIEW);    
                Uri content_url = Uri.parse("https://api.appvendor.example/appapi.php?ac=getDownUrl");   
                intent.setData(content_url);  
                startActivity(intent);
			}
		}
		
	}

}
