/*
 * Signs the user in with the typed username and password, then binds the resulting account to the
 * app's own account. The login reply (type 1) leads to a second post. When flag is 2, that post is
 * a bind for an already signed-in user (type 3), using the uid and token in App.user_msg; for any
 * other flag it is a plain bind (type 2). One handler in post_data serves all three replies,
 * switched on type, and keeps the raw reply text in the shared result field, which save_result
 * writes to preferences. The flag extra also decides where back() goes.
 */
package com.lanneren;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.Sign_In_User_Msg;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.lanneren.http.HttpUtil;
import com.lanneren.util.L;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.proguard.C;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Login extends BaseActivity implements View.OnClickListener{
	
	public EditText et_login_username,et_login_pwd;
	public Button btn_login;
	private SharedPreferences user;
	private ImageView delete1,delete2;
	private PushAgent mPushAgent;
	private int number;
 	/**
 	 * Read from the launching intent. 0, the default, and 2 are the only values the code branches
 	 * on: in back(), and when choosing which bind request follows a successful login.
 	 */
 	private int flag=0;
 	/**
 	 * Set to true only after a type 3 bind succeeds; back() then returns result code 11 instead of
 	 * 15.
 	 */
 	private boolean is_bind=false;
	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		flag=getIntent().getIntExtra("flag", 0);
		view = inflater.inflate(R.layout.login, null);
		activity = Activity_Login.this;
		mPushAgent= PushAgent.getInstance(activity);
	}
	@Override
	protected void findViewById() {
		et_login_username= (EditText) findViewById(R.id.et_login_username);
		et_login_pwd= (EditText) findViewById(R.id.et_login_pwd);
		et_login_username.setText("");
		et_login_pwd.setText("");
		btn_login= (Button) findViewById(R.id.btn_login);
		title = (TextView) findViewById(R.id.title);
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		delete1= (ImageView) findViewById(R.id.delete1);
		delete1.setOnClickListener(this);
		delete2= (ImageView) findViewById(R.id.delete2);
		delete2.setOnClickListener(this);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.GONE);
		
		tv_night = (TextView) findViewById(R.id.tv_night);
		if (App.is_night && tv_night != null) {
			tv_night.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {
		btn_login.setOnClickListener(this);
		left.setOnClickListener(this);
	}

	@Override
	protected void initDate() {
		user = getSharedPreferences("user", Context.MODE_PRIVATE);
		// Both fields are prefilled only when a non-empty username is stored. The password is
		// taken as stored, so it may still be empty.
		if(!"".equals(user.getString("username", ""))){
			et_login_username.setText(user.getString("username", ""));
			et_login_pwd.setText(user.getString("password", ""));
		}
		title.setText("登　录");
	}

	@Override
	public void onClick(View v) {

		if (v == btn_login) {
			// The username is checked before the password, so an empty form shows only the account
			// message. The dialog started here stays up until a reply handler or onFinish stops
			// it.
			if(et_login_username.getText().toString() != null && !"".equals(et_login_username.getText().toString())){
				if(et_login_pwd.getText().toString() != null && !"".equals(et_login_pwd.getText().toString())){
					startProgressDialog();
					getLogin();
				}else{
					CustomToast.showToast(this, "密码不能为空！");
				}
			}else{
				CustomToast.showToast(this, "账号必须输入");
			}
			
		}else if(v==left){
			back();
		}else if(v==delete1){
			et_login_username.setText("");
		}else if(v==delete2){
			et_login_pwd.setText("");
		}

	}
	
	/**
	 * Always finishes the screen. With flag 0 it first opens Activity_SignIn_Show; with flag 2 it
	 * sets result 11 after a successful bind, or 15 otherwise; any other flag just closes.
	 */
	private void back() {
		if(flag==0){
			Intent intent=new Intent(Activity_Login.this, Activity_SignIn_Show.class);
			startActivity(intent);
		}else if(flag==2){
			Intent intent=new Intent(Activity_Login.this, Activity_UserManage.class);
			if(is_bind){
				setResult(11, intent);
			}else{
				setResult(15, intent);
			}
			
		}
		finish();
	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back runs back() and Menu is swallowed, and both report the key as handled; every other
		// key gets the default handling.
		boolean handled=true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			back();
		}else if (keyCode==KeyEvent.KEYCODE_MENU) {
			// menu key is consumed without action
		}else{
			handled=super.onKeyDown(keyCode, event);
		}
		return handled;
    }
    
    
    /**
     * Starts the request chain with type 1. The device id from App.appid is sent in the body
     * alongside the credentials.
     */
    private void getLogin(){
		RequestParams parame=new RequestParams();
		parame.put("username",et_login_username.getText().toString());
		parame.put("password",et_login_pwd.getText().toString());
		parame.put("deviceid", App.appid);
		post_data("https://forum.example/appapi.php?ac=login", parame, 1);
    }

    @SuppressWarnings("unchecked")
	private void post_data(String url,RequestParams parame,final int type) {
    	HttpUtil.post(url, parame, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				if(activity!=null){
					startProgressDialog();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				if(activity!=null){
					stopProgressDialog();
				}
				Toast.makeText(Activity_Login.this, "授权失败请重试", Toast.LENGTH_SHORT).show();
			}
			// These handler fields are reused by every branch of onSuccess; jsonData always holds
			// the parsed "data" object of the current reply.
			JSONObject jsonObject,jsonData,json;

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The decoded body goes into the activity's shared result field, which is what
				// save_result later persists.
				result = App.decodeUnicode(new String(responseBody));
				L.e("onSuccess",result+"");
				switch(type){
				case 1:
					try {
						json = new JSONObject(result);
						jsonData = new JSONObject(json.getString("data"));
						
						// A status of "0" shows data.msg and stops the chain; any other status,
						// for example "1", reads data.userinfo and continues. A missing key throws
						// JSONException, which stops the dialog and shows the retry message.
						if(!json.getString("status").equals("0")){
							json = new JSONObject(jsonData.getString("userinfo"));
							// This map is sent under the rendabbs key: avatar and username come
							// from userinfo, while uid and token come from data itself.
							Map<String,Object> info_data=new HashMap<String, Object>();
							info_data.put("icon", json.getString("avatar"));
							info_data.put("username", json.getString("username"));
							info_data.put("usid", jsonData.getString("uid"));
							info_data.put("accesstoken", jsonData.getString("token"));
							RequestParams parame = new RequestParams();
							
							if(flag==2){
								// Builds a log line such as
								// {username=a;icon=b;usid=7;accesstoken=***;}. The key order
								// follows HashMap iteration and is not fixed.
								String data_message="{";
								if (info_data != null) {
									Set<Map.Entry<String, Object>> set = info_data.entrySet();
									for (Iterator<Map.Entry<String, Object>> it = set.iterator(); it.hasNext();) {
										Map.Entry<String, Object> entry = it.next();
										// the access token is masked so it does not end up in the log
										data_message = data_message + entry.getKey() + "="
												+ ("accesstoken".equals(entry.getKey()) ? "***" : entry.getValue()) + ";";
									}
								}
								data_message=data_message+"}";
								Log.i("message", data_message);
								parame.put("rendabbs", info_data);
								Log.i("ddddd", "ddddddd");
								// The token goes in the posted body, not the address.
								parame.put("uid", App.user_msg.getuid());
								parame.put("token", App.user_msg.gettoken());
								parame.put("deviceid", App.appid);
								post_data("https://portal.example/appapi.php?ac=bind_openid_onloginstatus", parame, 3);									
							}else{
								parame.put("rendabbs", info_data);
								// For the plain bind, the device id travels in the query string
								// instead of the body.
								post_data("https://portal.example/appapi.php?ac=bind_openid&deviceid="+App.appid, parame, 2);
							}
						}else{
							Toast.makeText(Activity_Login.this, jsonData.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					
					} catch (JSONException e) {
						if(activity!=null){
							stopProgressDialog();
						}
						Toast.makeText(Activity_Login.this, "请求失败请重试", Toast.LENGTH_SHORT).show();
					}
						break;
			    case 2:	
			    	try{
				    	
			    		jsonObject=new JSONObject(result);
				    	jsonData = new JSONObject(jsonObject.getString("data"));
				    	// The branch is chosen by searching the raw reply text. If "msg" appears
				    	// anywhere past index 0, data.msg is shown and nothing is stored.
				    	if (result.indexOf("msg") > 0) {
				    	
				    		Toast.makeText(Activity_Login.this, jsonData.getString("msg"), Toast.LENGTH_SHORT).show();
				    		
				    	} else {
				    
				    		// The data object is mapped onto Sign_In_User_Msg. The loop then
				    		// copies usid and accesstoken from the otheropenid entry whose type is
				    		// rendabbs: with several such entries the last one wins, and with none
				    		// the values from data stay.
				    		App.user_msg = new Gson().fromJson(jsonObject.getString("data"), Sign_In_User_Msg.class);
				    		for (int i = 0; i < App.user_msg.getotheropenid().size(); i++) {
				    			if (App.user_msg.getotheropenid().get(i).gettype().equals("rendabbs")) {
				    				App.user_msg.setusid(App.user_msg.getotheropenid().get(i).getusid());
				    				App.user_msg.setaccesstoken(App.user_msg.getotheropenid().get(i).getaccesstoken());
				    			}
				    		}

				    		// The push alias is registered on a separate thread; for uid 42 the
				    		// alias is u42.
				    		new Thread(){
								@Override
								public void run() {
									try {
										mPushAgent.addAlias("u"+App.user_msg.getuid(), "UMessageAliasTypeJGApp");
									} catch (C.e e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
							}.start();
							
							
						    // These parameters report the device's push registration id for this
						    // uid; gethttp only logs the reply.
						    RequestParams params = new RequestParams();
						    params.put("ac","misc");
						    params.put("op","umeng_alias_log");
						    params.put("deviceToken", UmengRegistrar.getRegistrationId(activity));
						    params.put("platform", "2");	    
						    params.put("uid",App.user_msg.getuid());
						    params.put("token",App.user_msg.gettoken());
						    params.put("deviceid",App.appid);
						    
						    Map<String, Object> map =  new HashMap<String, Object>();
						    map.put("ac","misc");
						    map.put("op","umeng_alias_log");
						    map.put("devicetoken", UmengRegistrar.getRegistrationId(activity));
						    map.put("platform", "2");	    
						    map.put("uid",App.user_msg.getuid());
						    map.put("token",App.user_msg.gettoken());
						    map.put("deviceid",App.appid);
						    
						    String url = Config.web_uri;
						    if (map != null) {
						         url += "?";
						         Set<Map.Entry<String, Object>> set = map.entrySet();  
						         for (Iterator<Map.Entry<String, Object>> it = set.iterator(); it.hasNext();) {  
						                 Map.Entry<String, Object> entry = it.next();  
						                 url += entry.getKey() + "=" + entry.getValue() + "&";
						          }  
						          url.substring(0, url.length() - 1);
						    }
						    gethttp(params);
						    // loginFlag is set before save_result so that the stored flag is true.
						    App.loginFlag=true;
						    save_result();
				    		stopProgressDialog();
				    		Intent intent = new Intent();
				    	    intent.setClass(Activity_Login.this,  Activity_UserCenter.class);
				    	    intent.putExtra("viewuid", "");
				    	    startActivity(intent);
				    	    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							Activity_Login.this.finish();
				    	}
				    }catch(JSONException e){
						if(activity!=null){
							stopProgressDialog();
						}
						Toast.makeText(Activity_Login.this, "网络请求失败请重试", Toast.LENGTH_SHORT).show();
			    	}
			    	break;
			    case 3:
			    	try {
			    		jsonObject=new JSONObject(result);
				    	jsonData = new JSONObject(jsonObject.getString("data"));
				    	if (result.indexOf("msg") > 0) {
				    		Toast.makeText(Activity_Login.this, jsonData.getString("msg"), Toast.LENGTH_SHORT).show();
				    	} else {
				    		// Marks the bind so that back(), called below, returns result code 11.
				    		// This branch is reached only with flag 2, because type 3 is posted
				    		// only then.
				    		is_bind=true;
				    		App.user_msg = new Gson().fromJson(jsonObject.getString("data"), Sign_In_User_Msg.class);
				    		for (int i = 0; i < App.user_msg.getotheropenid().size(); i++) {
				    			if (App.user_msg.getotheropenid().get(i).gettype().equals("rendabbs")) {
				    				App.user_msg.setusid(App.user_msg.getotheropenid().get(i).getusid());
				    				App.user_msg.setaccesstoken(App.user_msg.getotheropenid().get(i).getaccesstoken());
				    			}
				    		}
						    
						    save_result();
				    		back();
				    	
				    	}
				    	
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(Activity_Login.this, "网络请求失败请重试", Toast.LENGTH_SHORT).show();
					}
			    	// Runs after either outcome of a type 3 reply.
			    	stopProgressDialog();
			    }
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(activity!=null){
					stopProgressDialog();
				}
			}
    		
    	});

    }

    /**
     * Sends a GET to Config.web_uri with the given parameters. The reply is decoded and logged
     * with number in the tag, and failures are ignored.
     */
    private void gethttp(final RequestParams params) {
    	HttpUtil.get(Config.web_uri, params, new AsyncHttpResponseHandler() {
    		
    		@Override
    		public void onStart() {
    			super.onStart();
    		}
    		
    		@Override
    		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
    				Throwable error) {
    		}

    		@Override
    		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    			String response = App.decodeUnicode(new String(responseBody));
    			L.e("onSuccess"+ number, response + "");
    		}
    		
    		@Override
    		public void onFinish() {
    			super.onFinish();
    		}
    	});
    	}

	@Override
	public void callBackListData() {
		
	}
	
	/**
	 * Writes the last reply text and App.loginFlag to the lanneren_user preferences; commit writes
	 * synchronously before returning.
	 */
	private void save_result() {
		SharedPreferences share_result = getSharedPreferences("lanneren_user", Context.MODE_PRIVATE);
    
        SharedPreferences.Editor editor_result=share_result.edit();  

        editor_result.putString("result", result);
        editor_result.putBoolean("loginFlag", App.loginFlag);
        editor_result.commit();
       
	}
   

}
