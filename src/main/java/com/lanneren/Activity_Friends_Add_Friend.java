/*
 * Lists members the user can add as friends, fetched from the server page by page, and can search
 * them by company name. The first page is requested in setConvertView and each pull-up asks for
 * the next. Parsed rows land in middle_data, and a Handler message merges them into data, the list
 * the adapter shows. The number field marks which of three requests (friend rule, member page,
 * search) is pending so callBackListData parses the reply accordingly. handler_num tells the
 * Handler which UI step to run. Tapping a row opens that member's detail together with the
 * friend-rule status, which is fetched again on every resume after the first.
 */
package com.lanneren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanneren.adapter.Activity_Friends_Add_Friend_ListViewadapter;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.Frieads_Add_Friend_Result;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友界面
 *
 */
public class Activity_Friends_Add_Friend extends BaseActivity implements
	View.OnClickListener{
	private Button search;
	private EditText et;
	private PullToRefreshListView list;
	private Activity_Friends_Add_Friend_ListViewadapter adapter;
	/**
	 * The adapter is built over this same list, so rows are appended here and then
	 * notifyDataSetChanged is called.
	 */
	private List<Frieads_Add_Friend_Result> data = new ArrayList<Frieads_Add_Friend_Result>();
	/**
	 * Holds only the rows of the latest reply until the Handler copies them into data.
	 */
	private List<Frieads_Add_Friend_Result> middle_data = new ArrayList<Frieads_Add_Friend_Result>();
	private int number = 0;
	/**
	 * Starts at 1 and advances only when a page returns rows.
	 */
	private int pagesize = 1;//记录每次请求数据的页数
	private String status = "";//好友规则
	private int flag = 0; //首次 onResume 时不请求好友规则
	private int handler_num = 0;
	private Context mContext;
	
	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.friends_add_friend, null);
		Intent intent = getIntent();
		status = intent.getStringExtra("status");
		activity = this;
		mContext = this;
		get_list();//加载列表数据
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		left = (Button) findViewById(R.id.left);
		search = (Button)findViewById(R.id.search);
		search.setOnClickListener(this);
		et = (EditText)findViewById(R.id.et_search);
		
		list = (PullToRefreshListView)findViewById(R.id.list);
		adapter = new Activity_Friends_Add_Friend_ListViewadapter(Activity_Friends_Add_Friend.this,data);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(Activity_Friends_Add_Friend.this,
						Activity_Friends_Other_Friend_Detail.class);
				// position counts the list's header row, so one is subtracted to index data.
				intent.putExtra("data", data.get(position - 1));
				intent.putExtra("status", status);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		// Only pull-up is active, and it loads the next page.
		list.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				get_list();
			}
			
		});
		tv_night = (TextView) findViewById(R.id.tv_night);
		if (App.is_night&&tv_night!=null) {
			tv_night.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
	}

	@Override
	protected void initDate() {
		left.setVisibility(View.VISIBLE);
		title.setText("添加好友");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if(v==left){
			finish();
		}
		else if(v==search)
		{
			// Only a completely empty box is rejected; a box holding only spaces is still
			// searched.
			if(et.getText().toString().equals(""))
			{
				CustomToast.showToast(Activity_Friends_Add_Friend.this, "请输入您要搜索的单位");
			}
			else{
				 get_search(et.getText().toString()); 
			}
		}
	}
	
	private void get_status_list(){
		 // number selects the branch of callBackListData that will parse the reply; each request
		 // sets it before sending.
		 number = 0;
		  RequestParams params = new RequestParams();
		  params.put("ac", "friend_talk");
		  params.put("op", "userinfo_status");
		  params.put("uid", App.user_msg.getuid());
		  params.put("token", App.user_msg.gettoken());
		  params.put("deviceid", App.appid);
		  getDate(Config.web_uri, params, 1, false, true);
	}

	private void get_list(){
		number = 1;
		RequestParams params = new RequestParams();
		params.put("ac", "friend_talk");
		params.put("op", "member_list");
		params.put("page", pagesize);
		params.put("uid", App.user_msg.getuid());
		params.put("token", App.user_msg.gettoken());
		params.put("deviceid", App.appid);
		getDate(Config.web_uri, params, 1, false, true);
		
	}
	
	private void get_search(String company)
	{
		number = 2;
		RequestParams params = new RequestParams();
		params.put("ac", "friend_talk");
		params.put("op", "search_company");
		params.put("company", company);
		// A search always asks for the first page only.
		params.put("page", 1);
		params.put("uid", App.user_msg.getuid());
		params.put("token", App.user_msg.gettoken());
		params.put("deviceid", App.appid);
		getDate(Config.web_uri, params, 1, false, true);
	}

	@Override
	public void callBackListData() {
		stopProgressDialog();
		switch (number) {
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataObject = new JSONObject(
						jsonObject.getString("data"));
				// A msg of "[]" or "" keeps the status taken from the intent or from an earlier
				// reply.
				if(!dataObject.getString("msg").equals("[]")&&!dataObject.getString("msg").equals(""))
				{
					status = dataObject.getString("msg");
				}
			} catch (JSONException e) {
				// Any parse failure only ends the pull-to-refresh animation, with no message to
				// the user.
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			}
			break;
		case 1: // 获取列表数据
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataObject = new JSONObject(
						jsonObject.getString("data"));
				
				// An empty message shows an empty toast and ends the refresh, so the list keeps its
				// current rows.
				if(dataObject.getString("msg").equals(""))
				{
					CustomToast.showToast(Activity_Friends_Add_Friend.this, dataObject.getString("msg"));
					list.onRefreshComplete();
				}
				else{
				    middle_data = Frieads_Add_Friend_Result
						.listFromJson(dataObject.getString("msg"));
					// For example, with no rows yet a 10-row first page takes case 1, which builds
					// a new adapter; the next page, with 10 rows already shown, takes case 2 and
					// is appended.
					if (data.size() > 0) {
						handler_num = 2;
					} else {
						handler_num = 1;
					}
					// An empty page leaves pagesize unchanged: after pages 1 and 2 load and page 3
					// comes back empty, the next pull asks for page 3 again.
					if (middle_data.size() > 0)
						pagesize++; // 每次刷新完加1
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			} catch (JSONException e) {
				handler_num = 5;
				mHandler.sendMessage(mHandler.obtainMessage());
			}
			break;
		case 2:   //根据名称搜索
			 try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject dataObject = new JSONObject(
							jsonObject.getString("data"));
					
					if(dataObject.getString("msg").equals(""))
					{
						CustomToast.showToast(Activity_Friends_Add_Friend.this, dataObject.getString("msg"));
					}
					else{
						middle_data = Frieads_Add_Friend_Result.listFromJson(
								dataObject.getString("msg"));
						// A search with hits replaces the shown rows. It always asks for page 1
						// and leaves the member list's page counter alone, so no member page is
						// pulled in below its rows.
						if (middle_data.size() > 0){
							list.setMode(PullToRefreshBase.Mode.DISABLED);
							data.clear();
							 handler_num = 2;
						}
						else{
							// With no hits, case 0 only redraws the list and ends the refresh, so
							// the current rows stay.
							handler_num = 0;
							CustomToast.showToast(Activity_Friends_Add_Friend.this, "搜索不到该单位人员");
						}
						mHandler.sendMessage(mHandler.obtainMessage());
					}
				} catch (JSONException e) {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			 break;
		}
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (handler_num) {
			case 0:
				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
				break;
			// Adds the first rows and then sets a fresh adapter over the same data list.
			case 1:
				data.addAll(middle_data);
				adapter = new Activity_Friends_Add_Friend_ListViewadapter(Activity_Friends_Add_Friend.this,data);
				list.setAdapter(adapter);
				list.onRefreshComplete();
				break;
			case 2:
				data.addAll(middle_data);
				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
				break;
			// Used after a parse failure in any branch.
			case 5:
				list.onRefreshComplete();
				break;
			}
		}
	};
		@Override
		public void onResume() {
			super.onResume();
			if (flag == 0) {
				flag = 1;
			} else if (flag == 1) {
				get_status_list();
			}
		}
}
