/*
 * Shows the subcategories carried by the category in the data extra and opens
 * Activity_Project_transaction for the tapped one; it makes no request of its own. The whole list
 * is set up in findViewById from that extra. Its getlist_classid list fills the adapter, getname
 * sets the title, and getvalue is kept to send as status.
 */
package com.lanneren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import java.util.List;

public class Activity_Project_Transaction_Category2 extends BaseActivity implements View.OnClickListener{
	
	protected Button left;
	private PullToRefreshListView list;
	private Activity_Project_transaction_ListViewadapter adapter;
	private Context mContext;
	private List<Project_transaction_leibie> data;
	private String str_title;
	private String str_value="";
	
	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.project_transaction_leibie, null);
		activity = this;
		mContext=this;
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
				Intent intent = new Intent(Activity_Project_Transaction_Category2.this, Activity_Project_transaction.class);
				intent.putExtra("status", str_value);
				// Rows are offset by one from data, so row 1 sends data.get(0).getvalue() as
				// classid. The status sent is always the parent category's value.
				intent.putExtra("classid", data.get(position-1).getvalue());
				startActivity(intent);
			
			}
			
		});
		list.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		
		tv_night = (TextView) findViewById(R.id.tv_night);
		if (App.is_night && tv_night != null) {
			tv_night.setVisibility(View.VISIBLE);
		}
		
		
		// The extra is read three times. If it is missing, the cast yields null and the method
		// call throws a NullPointerException.
		data=((Project_transaction_leibie)getIntent().getSerializableExtra("data")).getlist_classid();
	
		str_title=((Project_transaction_leibie)getIntent().getSerializableExtra("data")).getname();
		str_value=((Project_transaction_leibie)getIntent().getSerializableExtra("data")).getvalue();
		
		
		title.setText(str_title);
		
		adapter=new Activity_Project_transaction_ListViewadapter(this, data);
		list.setAdapter(adapter);
		
		list.onRefreshComplete();
		
		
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
	
	

	@Override
	public void callBackListData() {
		
	}

}
