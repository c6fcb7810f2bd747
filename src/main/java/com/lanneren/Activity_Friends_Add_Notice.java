/*
 * Shows the friend requests passed in as JSON under the "message" extra, opens a detail screen for
 * a tapped request and keeps the list in step with what that screen reports. Each request the
 * detail screen resolves is removed from data by uid, and its uid is added to newsList_data. On
 * leaving, back() returns result 10 with newsList_data when anything was resolved, or 11
 * otherwise. The screen also leaves on its own once the list is empty.
 */
package com.lanneren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanneren.adapter.Activity_Friends_Add_Notice_ListViewadapter;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.Frieads_New_Message_Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Activity_Friends_Add_Notice extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private PullToRefreshListView list;
	private Activity_Friends_Add_Notice_ListViewadapter adapter;
	/**
	 * Requests parsed from the "message" extra and handed to the adapter; a tapped row at list
	 * position p maps to index p-1 here.
	 */
	private List<Frieads_New_Message_Result> data = null;
	
	/**
	 * True once at least one request has been resolved; back() uses it to choose result 10 over
	 * 11.
	 */
	private boolean is_success = false;
	
	private Frieads_New_Message_Result success_result = null;
	
	/**
	 * One map per resolved request, each with key "id" set to that request's uid, returned to the
	 * caller under "data" with result 10.
	 */
	private ArrayList<HashMap<String, Object>> newsList_data = new ArrayList<HashMap<String, Object>>();
	@Override
	protected void setConvertView(Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.friends_add_notice, null);
		activity = this;
		mContext = this;
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		left = (Button) findViewById(R.id.left);
		list = (PullToRefreshListView) findViewById(R.id.list);
		data = Frieads_New_Message_Result.listFromJson(getIntent().getStringExtra("message"));
		adapter = new Activity_Friends_Add_Notice_ListViewadapter(Activity_Friends_Add_Notice.this, data);
    	list.setAdapter(adapter);
    	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(Activity_Friends_Add_Notice.this, Activity_Friends_Add_Notice_Detail.class);
				// list positions are offset by one for the refresh header
				intent.putExtra("data", data.get(position-1));
				// Request code 10; onActivityResult branches only on the result code, not on this
				// value.
				startActivityForResult(intent,10);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
			}
		});
        // Pull gestures are off and both refresh callbacks are empty, so the list never reloads
        // itself from a pull.
        list.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		tv_night = (TextView) findViewById(R.id.tv_night);
		if (App.is_night && tv_night != null) {
			tv_night.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10 means the detail screen accepted or refused the request, and "data" then holds that
		// request. 11 means it closed without acting, which keeps the requests handled before.
		switch(resultCode){
		case 10:
			is_success = true;
			// The parameter data shadows the field here, so the list is reached as this.data.
			success_result = (Frieads_New_Message_Result) data.getSerializableExtra("data");
			// Removes every entry with the resolved uid; i-- keeps the index on the element that
			// slid into the removed slot, so adjacent matches are not skipped.
			for (int i = 0; i < this.data.size(); i++) {
				if (this.data.get(i).getuid().equals(success_result.getuid())) {
					this.data.remove(i--);
				}
			}
			adapter.notifyDataSetChanged();
			
			HashMap<String, Object> messagelist = new HashMap<String, Object>();
			messagelist.put("id", success_result.getuid());
			newsList_data.add(messagelist);
			
			// With no requests left there is nothing to show, so the screen closes and reports the
			// resolved uids at once.
			if (this.data.size() < 1) {
				back();
			}
			break;
		case 11:
			is_success = !newsList_data.isEmpty();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
	}
	/**
	 * Chooses what mHandler does on its next message: 0 and 2 redraw the rows, 1 builds a new
	 * adapter over data, 5 only ends the refresh, and other values do nothing.
	 */
	private int handler_num = 0;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (handler_num) {
			case 0:
				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
				break;
			case 1:
				adapter = new Activity_Friends_Add_Notice_ListViewadapter(Activity_Friends_Add_Notice.this, data);
				list.setAdapter(adapter);
				list.onRefreshComplete();
				break;
			case 2:
				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
				break;
			case 5:
				list.onRefreshComplete();
				break;
			}
		}
	};
	@Override
	protected void initDate() {
		left.setVisibility(View.VISIBLE);
		title.setText("请求添加好友通知");
	}

	@Override
	public void onClick(View v) {
		if (v == left) {
			back();
		}
	}

	@Override
	public void callBackListData() {
	}
	
	/**
	 * Only the result code and extras reach the caller; the target class set on this intent plays
	 * no part in delivering the result.
	 */
	private void back(){
		Intent intent = new Intent(getApplicationContext(), Activity_Friends.class);
		if(is_success){
			intent.putExtra("data", newsList_data);
			setResult(10,intent);
		}else{
			setResult(11,intent);
		}
        finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back goes through back() so the caller always gets a result code, Menu is swallowed,
		 // and other keys keep their default handling.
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
}
