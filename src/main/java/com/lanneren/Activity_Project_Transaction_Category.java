/*
 * Shows a list of categories, fetched once when the screen is created, and opens
 * Activity_Project_Transaction_Category2 for the tapped category. setConvertView starts the dialog
 * and sends the request through getDate, with number set to 1. callBackListData then parses
 * data.msg.status into Project_transaction_leibie items and attaches each item's raw classid
 * value. UI updates go through mHandler, which acts on the shared handler_num field rather than on
 * the message, so the field must be set before each message is sent.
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanneren.adapter.Activity_Project_transaction_ListViewadapter;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.Project_transaction_leibie;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Project_Transaction_Category extends BaseActivity implements View.OnClickListener{
	
	protected Button left;
	private PullToRefreshListView list;
	private Activity_Project_transaction_ListViewadapter adapter;
	private Context mContext;
	private List<Project_transaction_leibie> data=new ArrayList<Project_transaction_leibie>();
	/**
	 * Tells callBackListData which request the current result belongs to; only 1 is handled.
	 */
	private int number=0;
	private int pagesize=1;
	private int handler_num=0;
	
	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.project_transaction_leibie, null);
		activity = this;
		mContext=this;
		startProgressDialog();
		get_leibie_list();
	}
	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		left = (Button) findViewById(R.id.left);
		list = (PullToRefreshListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(Activity_Project_Transaction_Category.this, Activity_Project_Transaction_Category2.class);
				// Row positions are one higher than data indexes, so tapping row 1 passes
				// data.get(0). The item travels as a serializable extra.
				intent.putExtra("data", data.get(position-1));
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		
			}
			
		});
		list.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		
		tv_night = (TextView) findViewById(R.id.tv_night);
		if (App.is_night && tv_night != null) {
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
	
	}

	@Override
	public void onClick(View v) {

		if (v == left) {
		
			finish();
		
		}
	}
	
	private void get_leibie_list(){
		number=1;
		getDate( Config.project_web_uri+"?ac=prj", null, 4, false, true);
	}

	@Override
	public void callBackListData() {
		// The dialog is stopped before parsing, on success and failure alike.
		stopProgressDialog();
		switch(number){
		case 1:
			try {
				JSONObject jsonObject=new JSONObject(result);
				JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
				JSONObject msgObject = new JSONObject(dataObject.getString("msg"));
				// The status array is read twice: once as beans through listFromJson and once raw.
				// The raw read lets the classid of entry i be copied onto bean i by index, so with
				// two entries the classid of statusArray[1] goes to data.get(1) in its string
				// form.
				JSONArray statusArray = new JSONArray(msgObject.getString("status"));
				data = Project_transaction_leibie.listFromJson(msgObject.getString("status"));
				for(int i=0;i<data.size();i++){
					JSONObject item = statusArray.getJSONObject(i);
					
					data.get(i).setlist_classid(item.get("classid").toString());
				}
				// Case 1 builds a new adapter, which is needed because data now points to a new
				// list; on a JSON error, case 5 shows the failure toast instead.
				handler_num=1;
				mHandler.sendMessage(mHandler.obtainMessage());
			} catch (JSONException e) {
				handler_num=5;
				mHandler.sendMessage(mHandler.obtainMessage());
			}
			
		}
		
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cases 0 and 2 only notify the existing adapter, so they rely on case 1 having run
			// first.
			switch (handler_num) {
			
			case 0:
				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
				break;
			case 1:
				adapter=new Activity_Project_transaction_ListViewadapter(Activity_Project_Transaction_Category.this, data);
				list.setAdapter(adapter);
				list.onRefreshComplete();
				break;
			case 2:
				
				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
				break;
			
			case 5:
				list.onRefreshComplete();
				CustomToast.showToast(Activity_Project_Transaction_Category.this, "获取数据失败");
				break;
			
				
			}
		}
	};

}
