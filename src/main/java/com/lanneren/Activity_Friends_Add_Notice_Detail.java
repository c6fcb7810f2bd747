/*
 * Shows one friend request and lets the user accept or refuse it through the server. On creation
 * it copies the request into to_data for the chat screen and sends a profile lookup; the accept
 * and refuse buttons send the add_friend_set operation with status "1" or "2". Each request first
 * stores its kind in number, and callBackListData reads the reply in result according to that
 * number. Profile replies reach the views through mHandler, while a successful accept or refuse
 * returns result 10 with the request to the caller and closes the screen.
 */
package com.lanneren;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.Frieads_Add_Friend_Result;
import com.lanneren.bean.Frieads_New_Message_Result;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(16)
public class Activity_Friends_Add_Notice_Detail extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private TextView tv;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private ImageView tv_xingbie;
	private ImageView iv;
	private Button ok;
	private Button jujue;
	
	/**
	 * Request received under the "data" extra; it must be present, since setConvertView reads its
	 * fields at once and initDate fills the header views from it.
	 */
	private Frieads_New_Message_Result data;
	/**
	 * Profile parsed from a successful lookup reply; read only by mHandler branch 1, which is sent
	 * only after this is set.
	 */
	private Frieads_Add_Friend_Result new_data;
	/**
	 * Copy of the request's uid, avatar, plid and username, passed to the chat screen after an
	 * accept.
	 */
	private Frieads_Add_Friend_Result to_data;
	
	/**
	 * Kind of the latest request sent: 1 accept, 2 profile lookup, 3 refuse; callBackListData
	 * parses result by this value.
	 */
	private int number = 0;
	/**
	 * Set only when an accept or refuse succeeds; back() then returns result 10 instead of 11.
	 */
	private boolean is_success = false;
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void setConvertView(Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.friends_add_notice_detail, null);
		activity = this;
		mContext = this;
		
		data = (Frieads_New_Message_Result) getIntent().getSerializableExtra("data");
		to_data = new Frieads_Add_Friend_Result();
		to_data.setuid(data.getuid());
		to_data.setuseravatar(data.getuseravatar());
		to_data.setplid(data.getplid());
		to_data.setusername(data.getusername());

		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_photo_icon) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.loading_photo_icon) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.loading_photo_icon) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.build(); // 构建完成
		
		// Sends the profile lookup as soon as the request is known; number becomes 2 inside
		// get_list().
		get_list();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		left = (Button) findViewById(R.id.left);
		tv = (TextView) findViewById(R.id.tv);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv_xingbie = (ImageView) findViewById(R.id.tv_xingbie);
		iv = (ImageView) findViewById(R.id.photo);
		
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(this);
		
		jujue = (Button) findViewById(R.id.jujue);
		jujue.setOnClickListener(this);

		tv_night = (TextView) findViewById(R.id.tv_night);
		if (App.is_night && tv_night != null) {
			tv_night.setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	protected void setListener() {
		left.setOnClickListener(this);
	}
	/**
	 * Asks the server for the requester's profile by viewuid, sent with the current user's uid,
	 * token and the device id.
	 */
	private void get_list(){
		number = 2;
		RequestParams params = new RequestParams();
		params.put("ac", "friend_talk");
		params.put("op", "userinfo");
		params.put("viewuid", data.getuid());
		params.put("uid", App.user_msg.getuid());
		params.put("token", App.user_msg.gettoken());
		params.put("deviceid", App.appid);
		getDate(Config.web_uri, params,1, false,true);
    }

	@Override
	protected void initDate() {
		left.setVisibility(View.VISIBLE);
		title.setText("详细资料");
		tv.setText(data.getusername());
		tv1.setText(data.getmessage());
		tv2.setText(data.getdateline());
		tv3.setText(data.getusercompany());
		imageLoader.displayImage(data.getuseravatar(), iv, options, new ImageLoadingListener() {
			// Remembers URIs already faded in by this listener, so the 500 ms fade runs only the
			// first time an image completes.
			final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	
	

	@Override
	public void onClick(View v) {
		if (v == left) {
			// Finishes without setResult, so the caller gets RESULT_CANCELED, which neither of its
			// result cases handles.
			finish();
		}else if(v == ok){
			number = 1;
			// Status "1" accepts the request and "2" below refuses it; number tells
			// callBackListData which reply to expect.
			get_list("1");
		}else if(v == jujue){
			number = 3;
			get_list("2");
		}
	}
	
	/**
	 * Result 10 carries the request back under "data" so the list screen can drop every entry with
	 * its uid; 11 carries nothing.
	 */
	private void back(){
		Intent intent = new Intent(getApplicationContext(), Activity_Friends_Add_Notice.class);
		if(is_success){
			intent.putExtra("data", data);
			setResult(10,intent);
		}else{
			setResult(11,intent);
		}
        finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean flag = true;  
	        switch (keyCode) {  
	        case KeyEvent.KEYCODE_BACK:  
	        	back();  
	            break;  
	        case KeyEvent.KEYCODE_MENU:  
	            break;  
	  
	        default:  
	            flag = super.onKeyDown(keyCode, event);  
	            break;  
     }  
     return flag;
	}

	/**
	 * In every branch the reply is a JSON object whose "data" field is itself JSON text; an empty
	 * "msg" inside it means failure, and a parse error sets handler_num 5, which makes mHandler
	 * show the profile-load toast.
	 */
	@Override
	public void callBackListData() {
		switch (number) {
		case 1:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject json = new JSONObject(jsonObject.getString("data"));
				if (!json.getString("msg").equals("")) {
					CustomToast.showToast(this,json.getString("msg"));
					// After an accept, the chat screen opens with flag "2" and to_data, and this
					// screen closes with result 10 behind it.
					Intent intent = new Intent();
					intent.setClass(this, Activity_Friends_Chat.class);
					intent.putExtra("flag", "2");
					intent.putExtra("data", to_data);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					is_success = true;
					back();
				}else{
					CustomToast.showToast(this,"操作失败，请重试");
				}
				
			} catch (JSONException e) {
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			}
			break;
		case 2:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject json = new JSONObject(jsonObject.getString("data"));
				if (!json.getString("msg").equals("")) {
					Gson gson = new Gson();
					// Here "msg" holds the profile object as JSON text, which Gson maps onto
					// Frieads_Add_Friend_Result.
					new_data = gson.fromJson(json.getString("msg"), Frieads_Add_Friend_Result.class);
					// The message carries no data itself, so handler_num must be set before
					// sending to pick the branch in mHandler.
					handler_num = 1;
					mHandler.sendMessage(mHandler.obtainMessage());
				}else{
					handler_num = 2;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
				
			} catch (JSONException e) {
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			}
			break;
		case 3:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject json = new JSONObject(jsonObject.getString("data"));
				if (!json.getString("msg").equals("")) {
					CustomToast.showToast(this,json.getString("msg"));
					is_success = true;
					back();
				}else{
					CustomToast.showToast(this,"操作失败，请重试");
				}
				
			} catch (JSONException e) {
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends add_friend_set for the request's id with the given status; the reply is dispatched by
	 * number, which the caller sets first.
	 */
	private void get_list(String status){
		RequestParams params = new RequestParams();
		params.put("ac", "friend_talk");
		params.put("op", "add_friend_set");
		params.put("status", status);
		params.put("id", data.getid());
		params.put("uid", App.user_msg.getuid());
		params.put("token", App.user_msg.gettoken());
		params.put("deviceid", App.appid);
		getDate(Config.web_uri, params,1, false,true);
    }
	/**
	 * Shared between callBackListData and mHandler: 1 shows new_data, 2 and 5 show a failure
	 * toast, and other values do nothing.
	 */
	private int handler_num = 0;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (handler_num) {
			case 1:
				// A sex of "1" selects one icon, and any other value selects the other.
				if (new_data.getsex().equals("1")) {
					tv_xingbie.setBackgroundResource(R.drawable.icon_nan);
				}else{
					tv_xingbie.setBackgroundResource(R.drawable.icon_nv);
				}
				tv3.setText(new_data.getcompany());
				tv4.setText(new_data.getprovince());
				tv5.setText(new_data.getbusiness());
				break;
			case 2:
				CustomToast.showToast(Activity_Friends_Add_Notice_Detail.this,"获取个人资料失败，请重试");
				break;
			case 5:
				CustomToast.showToast(Activity_Friends_Add_Notice_Detail.this,"获取个人资料失败，请重试");
				break;
			}
		}
	};
}
