/*
 * Runs the splash screen. It restores the night-skin flag and the saved login, enables push, sends
 * background requests, and after a 2-second fade opens Activity_Main and finishes. The redirect
 * does not wait for any request to reply. The device-id and push-alias requests go through
 * gethttp, which chooses how to handle the reply from the number field as it stood when the
 * request was sent. The channel request is passed to getDate, and callBackListData merges the
 * channel JSON in result with the channels already saved in the database. State is shared through
 * static App fields such as appid, user_msg, loginFlag and is_night.
 */
package com.lanneren;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.ChannelItem;
import com.lanneren.bean.ChannelManage;
import com.lanneren.bean.ChannelResponse;
import com.lanneren.bean.Sign_In_User_Msg;
import com.lanneren.common.SwitchData;
import com.lanneren.db.SQLHelper;
import com.lanneren.http.Config;
import com.lanneren.http.HttpUtil;
import com.lanneren.service.MyPushIntentService;
import com.lanneren.util.L;
import com.lanneren.util.PreferenceUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends BaseActivity {
	/**
	 * Fade from 30% to full opacity; its end triggers redirectTo.
	 */
	private AlphaAnimation start_anima;
	private ChannelResponse channelResponse;
	ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
	ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	/**
	 * Chooses how gethttp treats a reply: 0 for the device-id request, 1 for the alias log, which
	 * has no handling branch.
	 */
	private int number = 0;
	private SharedPreferences user;
	private String device_token = "";

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.welcome, null);
		activity = this;
		// A stored "skin" value of "night" turns night mode on; any other value, including a
		// missing one, turns it off.
		skinSp = getSharedPreferences("skinchange", MODE_PRIVATE);
		skinchange = skinSp.getString("skin", "");
		Log.i("skinchange",skinchange);
		if (skinchange.equals("")) {
			App.is_night = false;
		} else if (skinchange.equals("night")) {
			App.is_night = true;
		} else {
			App.is_night = false;
		}
	}

	@Override
	protected void findViewById() {
		tv_night = (TextView) findViewById(R.id.tv_night);
		if (App.is_night&&tv_night!=null) {
			tv_night.setVisibility(View.VISIBLE);
		} 
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void initDate() {
		read_setting();
		PushAgent mPushAgent = PushAgent.getInstance(activity);// 注册消息
		mPushAgent.enable();
		// Checked below for null or empty before it is used to send the alias log.
		device_token = UmengRegistrar.getRegistrationId(activity);
		
		mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);// 添加handler
		
		
		// A device id is requested when no app id is set or when the app id still equals the IMEI.
		if (App.appid.equals("") || App.appid.equals(App.mIMEI)) {
			RequestParams params = new RequestParams();
			params.put("ac", "getdeviceid");
			params.put("devicetoken",App.getIns().mIMEI);
			// onSuccess switches on number as it stood when the request was sent. Only 0, the
			// device id reply, is handled.
			number=0;
			gethttp(params);
		}
		
		if (device_token!=null&&!device_token.equals("")) {
			Log.i("device_token", device_token);
			// The alias log is sent only for a logged-in user whose uid is non-empty.
			if (App.user_msg != null && !App.user_msg.getuid().equals("")) {
			
				RequestParams params = new RequestParams();
				params.put("ac", "misc");
				params.put("op", "umeng_alias_log");
				params.put("deviceToken", UmengRegistrar.getRegistrationId(activity));
				params.put("platform", "2");
				params.put("uid",App.user_msg.getuid());
				params.put("token", App.user_msg.gettoken());
				params.put("deviceid", App.appid);
				
				number=1;
				gethttp(params);
			}
		
			
		}
		RequestParams params = null;
		Map<String, Object> datas=new HashMap<String, Object>();
		// Credentials are added only when logged in; otherwise the URL carries just the ac
		// parameter.
		if (App.loginFlag) {

			datas.put("uid",App.user_msg.getuid());
			datas.put("token", App.user_msg.gettoken() );
			datas.put("deviceid", App.appid);
			
			Log.i("post", "ddddd" +App.user_msg.getuid()+ "\n"+
					  App.appid
					  );

		}
		// Each entry adds key=value&, and the last character is then cut. For example, uid 5,
		// token t and deviceid d give ?ac=category_new&uid=5&token=t&deviceid=d (HashMap order may
		// vary). With no entries the cut leaves ?ac=category_new.
		String path = Config.web_uri + "?ac=category_new&";
		if (datas != null) {

			Set<Map.Entry<String, Object>> set = datas.entrySet();// 通过Map.entrySet使用iterator遍历key和value

			for (Iterator<Map.Entry<String, Object>> it = set.iterator(); it
					.hasNext();) {
				Map.Entry<String, Object> entry = it.next();

				path += entry.getKey() + "=" + entry.getValue() + "&";

			}
			path = path.substring(0, path.length() - 1);// 减去最后一个&字符
		}
		
		getDate(path, params, 4, false,true);
		
		// 2000 ms fade; onAnimationEnd calls redirectTo however the requests above are doing.
		start_anima = new AlphaAnimation(0.3f, 1.0f);
		start_anima.setDuration(2000);
		view.startAnimation(start_anima);
		start_anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				redirectTo();
			}
		});

	}
	
	private void read_setting() {

		SharedPreferences sp = getSharedPreferences("lanneren_user",
				MODE_PRIVATE);

		// Holds the stored login reply, whose "data" member is the user JSON.
		String result = sp.getString("result", "");

		JSONObject jsonObject;
		try {
			// An empty stored string makes this constructor throw, so that case ends in the catch,
			// which also clears loginFlag.
			jsonObject = new JSONObject(result);

			if (!result.equals("")) {
				App.user_msg = new Gson().fromJson(jsonObject.getString("data"), Sign_In_User_Msg.class);
				if (App.user_msg.getuid() != null)
					if (!App.user_msg.getuid().equals("")) {
						App.loginFlag = true;
					} else {
						App.loginFlag = false;
					}
				else {
					App.loginFlag = false;
				}
					// Copies usid and accesstoken from any otheropenid entry whose type is
					// "rendabbs"; if several match, the last one wins.
					for (int i = 0; i < App.user_msg.getotheropenid().size(); i++) {
						if (App.user_msg.getotheropenid().get(i).gettype().equals("rendabbs")) {
							App.user_msg.setusid(App.user_msg
									.getotheropenid().get(i).getusid());
							
							App.user_msg.setaccesstoken(App.user_msg
									.getotheropenid().get(i).getaccesstoken());
						}
					}
				
				
			} else {
				App.loginFlag = false;
			}

		} catch (JSONException e) {
			App.loginFlag = false;
		}
	}

	private void redirectTo() {
		// finish removes the splash, so Back from Activity_Main does not return to it.
		startActivity(new Intent(getApplicationContext(), Activity_Main.class));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	@Override
	public void callBackListData() {
	
		// result holds the reply text for the channel request; an empty reply leaves the saved
		// channels untouched.
		if (!result.equals("")) {
			String p_channel = PreferenceUtils.getPrefString(this, "p_channel",
					"");
			try {

				channelResponse = new Gson().fromJson(result,
						ChannelResponse.class);
				SQLHelper sqlHelper = App.getApp().getSQLHelper();
				
				App.getApp().setChannelResponse(channelResponse);
				// The saved user channels are read before deleteAllChannel clears the tables, so
				// the user's choices can be merged back.
				ArrayList<ChannelItem> chandel_down = (ArrayList<ChannelItem>) ChannelManage.getManage(App.getApp().getSQLHelper()).getUserChannel(0);

				ChannelManage.getManage(sqlHelper).deleteAllChannel();
				for (int i = 0; i < channelResponse.getData().getMsg().length; i++) {
					// Group 0 of the reply is the user's own channel list; every other group is a
					// list of optional channels.
					if (i != 0) {
						ArrayList<ChannelItem> otherChannelList = SwitchData
								.ConvertToChannelItem(channelResponse
										.getData().getMsg()[i].getSub());

						// Walks backward so that removing an item does not skip the next one;
						// drops any channel the user already has.
						for (int z = otherChannelList.size() - 1; z >= 0; z--) {
							for (int p = 0; p < chandel_down.size(); p++) {
								if (otherChannelList.get(z).id.intValue() == chandel_down
										.get(p).getId()) {
									otherChannelList.remove(z);
									break;
								}
							}
						}
						ChannelManage.getManage(sqlHelper).saveOtherChannel(
								otherChannelList, i);

					} else {
						boolean is_data = false;
						userChannelList = SwitchData
								.ConvertToChannelItem(channelResponse
										.getData().getMsg()[0].getSub());
						ArrayList<ChannelItem> chanel_middle = new ArrayList<ChannelItem>();
						// A null or empty saved list means the server's group 0 is saved as it is.
						if (chandel_down == null) {
							ChannelManage.getManage(sqlHelper)
									.saveUserChannel(userChannelList, i);
						} else if (chandel_down.size() >= 1) {
							// Keeps the saved order and appends the server channels the user
							// lacks. For example, saved [3,1] and server [1,2,3] give a middle
							// list of [2], so [3,1,2] is saved.
							for (int z = 0; z < userChannelList.size(); z++) {
								for (int j = 0; j < chandel_down.size(); j++) {
									
									if (userChannelList.get(z).id.intValue() == chandel_down
											.get(j).getId()) {
										is_data = true;
										break;
									} else {
										is_data = false;
									}
								}
								if (!is_data) {
									chanel_middle.add(userChannelList.get(z));
								}
							}
							chandel_down.addAll(chanel_middle);
							ChannelManage.getManage(sqlHelper).saveUserChannel(chandel_down, i);
						} else {
							ChannelManage.getManage(sqlHelper).saveUserChannel(
									userChannelList, i);
						}
						// Read again so the later groups are filtered against the merged user
						// list.
						chandel_down = (ArrayList<ChannelItem>) ChannelManage.getManage(
								App.getApp().getSQLHelper()).getUserChannel(0);
					}
				}
				// The raw reply is cached only when every group was saved; any exception skips
				// this step and just logs.
				PreferenceUtils.setPrefString(this, "p_channel", result);

			} catch (Exception e) {
				Log.i("info", "获取频道失败");

			}
			 
				
		} 
		
	}
	
	
	private void gethttp(RequestParams params) {
		final int number = this.number;

		HttpUtil.get(Config.web_uri, params,
				new AsyncHttpResponseHandler() {

					public void onStart() {
						super.onStart();
					}

					// Failures are ignored; after a failed device-id request App.appid keeps its
					// previous value.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						// The body is passed through App.decodeUnicode before it is parsed as
						// JSON.
						String response = App.decodeUnicode(new String(responseBody));
						L.e("onSuccess"+number, response + "");
						switch (number) {
						case 0:
							try {
								if(!response.equals("")){
									JSONObject jsonObject = new JSONObject(response);
									JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
									// The id from data.msg is kept both in the "appid" preference
									// and in App.appid.
									PreferenceUtils.setPrefString(Welcome.this, "appid", dataObject.get("msg").toString());
									App.appid=dataObject.get("msg").toString();
									Log.i("App.appid", App.appid);
								}
							} catch (JSONException e) {
							}
							break;
			
						default:
							break;
						}
						
					
						
						
					}

					public void onFinish() {
						super.onFinish();
					};

				});

	}
	
}
