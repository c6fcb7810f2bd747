/*
 * Shows a pull-to-refresh list of project transactions filtered by the "status" and "classid"
 * intent extras, and a slide-up grid menu that opens related screens. A page request goes out
 * through get_list, and callBackListData parses the JSON reply into middle_data. It then picks a
 * UI action in handler_num and posts a message, and mHandler merges middle_data into data and
 * builds or refreshes the adapter. The shared fields number, pagesize and handler_num carry state
 * between these steps, so each must be set before the step that reads it.
 */
package com.lanneren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanneren.adapter.Activity_Project_transaction_adapter;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.Project_transaction;
import com.lanneren.http.Config;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Project_transaction extends BaseActivity implements View.OnClickListener{
	protected Button left;
	protected TextView title;
	private ImageView add_imageVeiw;
	private PullToRefreshListView list;
	private Context mContext;
	
	/**
	 * Backing list for the adapter; the adapter is built over this same list, so appends and
	 * removals here show after a notify.
	 */
	private List<Project_transaction> data = new ArrayList<Project_transaction>();;
	/**
	 * Holds only the most recently parsed page until mHandler merges it into data.
	 */
	private List<Project_transaction> middle_data = null;
	/**
	 * Chooses the parse branch in callBackListData: 2 appends a page, 3 replaces the list; any
	 * other value ignores the reply.
	 */
	private int number = 0;
	/**
	 * Despite its name this is the next page number to request: it starts at 1 and grows by one
	 * per non-empty page, so after two non-empty pages it is 3.
	 */
	private int pagesize = 1;
	/**
	 * UI action for mHandler: 0 appends and notifies, 1 appends and creates the adapter, 2 only
	 * notifies, 5 only ends the refresh indicator.
	 */
	private int handler_num = 0;
	private String status;
	private String  classid;
	private LinearLayout l_bottom , l_bottom_bg , l_text_change;   //宫格弹出按钮布局
	private TextView tv0, tv1, tv2, tv3, tv4, tv5;       //宫格按钮
	
	private Activity_Project_transaction_adapter adapter;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.project_transaction, null);
		activity = this;
		mContext = this;
		// Both extras are read before get_list so the first request carries the filters.
		status = getIntent().getStringExtra("status");
		classid = getIntent().getStringExtra("classid");
		// 启动进度条
		startProgressDialog();
		// data is empty here, so the reply goes through handler_num 1 and creates the adapter.
		get_list();
		
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		left = (Button) findViewById(R.id.left);
		add_imageVeiw = (ImageView) findViewById(R.id.add_love);
		add_imageVeiw.setVisibility(View.VISIBLE);
		list = (PullToRefreshListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(Activity_Project_transaction.this,
						Activity_Project_transaction_Detail.class);
				// The click position runs one ahead of the data index, so the row at position 1
				// opens data.get(0).
				intent.putExtra("id", data.get(position-1).getid());
				startActivity(intent);
			}
		});
		// BOTH enables pull-down (reload) and pull-up (next page).
		list.setMode(PullToRefreshBase.Mode.BOTH);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 and clearing data before the request makes the reply take
				// the handler_num 1 path, which builds a fresh adapter.
				pagesize = 1;
				data.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				get_list();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// pagesize already points past the last non-empty page, so this fetches the
				// following one.
				get_list();
			}
		});
		
		l_bottom=(LinearLayout) findViewById(R.id.l_bottom);//宫格弹出布局
		l_bottom.setOnClickListener(this);
		
		l_text_change=(LinearLayout) findViewById(R.id.l_text_change);//文字响应布局
		l_text_change.setOnClickListener(this);
		
		l_bottom_bg=(LinearLayout) findViewById(R.id.l_bottom_bg);//宫格背景布局
		l_bottom_bg.setOnClickListener(this);
		
		tv0=(TextView) findViewById(R.id.b_tv_0);//项目分类
		tv0.setOnClickListener(this);
		tv1=(TextView) findViewById(R.id.b_tv_1);//发布项目
		tv1.setOnClickListener(this);
		tv2=(TextView) findViewById(R.id.b_tv_2);//待审核
		tv2.setOnClickListener(this);
		tv3=(TextView) findViewById(R.id.b_tv_3);//已发布
		tv3.setOnClickListener(this);
		tv4=(TextView) findViewById(R.id.b_tv_4);//问题协助
		tv4.setOnClickListener(this);
		tv5=(TextView) findViewById(R.id.b_tv_5);//取消
		tv5.setOnClickListener(this);
		tv_night = (TextView) findViewById(R.id.tv_night);
		// The night overlay is shown only when night mode is on and the layout contains the view.
		if (App.is_night && tv_night != null) {
			tv_night.setVisibility(View.VISIBLE);
		}
		
	}


	// 方法返回到个个调用startactivityforreslt(),这样才可以接收到返回值
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only delegates; request code 10 from the publish screen is not handled here.
			super.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		protected void setListener() {
			left.setOnClickListener(this);
			add_imageVeiw.setOnClickListener(this);
			
		}

		@Override
		protected void initDate() {
			left.setVisibility(View.VISIBLE);
			title.setText("项目交易");
		}
        //从下面进入宫格方法
		protected Animation inFromUpAnimation() {

			// Starts one full own height below its place and slides up into place over 500 ms.
			Animation inFromDown = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			inFromDown.setDuration(500);
			return inFromDown;

		}
      //退出宫格方法
		protected Animation outToDownAnimation() {

			// Slides from its place down by one own height over 500 ms.
			Animation outToDown = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 	0.0f,
					Animation.RELATIVE_TO_SELF, 	0.0f, 
					Animation.RELATIVE_TO_SELF,	0.0f,
					Animation.RELATIVE_TO_SELF, 	1.0f);
			outToDown.setDuration(500);
			outToDown.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hiding waits for the end of the animation so the menu stays visible while it
					// slides out.
					l_bottom.setVisibility(View.GONE);
					l_bottom_bg.setVisibility(View.GONE);
					l_text_change.setVisibility(View.VISIBLE);

				}
			});
			return outToDown;

		}		
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		if (v == left) {
			finish();
		} else if (v == add_imageVeiw) {
			// The isShown guard keeps a second tap from restarting the slide-in while the menu is
			// open.
			if (!l_bottom.isShown()) {
				l_bottom.startAnimation(inFromUpAnimation());
				l_bottom.setVisibility(View.VISIBLE);
				l_bottom_bg.setVisibility(View.VISIBLE);
			}

		}else if (v == tv5||v==l_bottom_bg) {//退出宫格
			l_bottom.startAnimation(outToDownAnimation());
		}else if (v == tv0) {//项目分类
			Intent intent1 = new Intent(this, Activity_Project_Transaction_Category.class);
			startActivity(intent1);
		    // Finishing here replaces this list with the category screen instead of stacking it.
		    finish();
		}else if (v == tv1) {   //发布项目
			if (App.loginFlag) {
				// Needs both the login flag and a non-empty token and uid; either failure opens
				// Activity_Login with flag 1, but with a different toast.
				if (App.user_msg.getaccesstoken().equals("") || App.user_msg.getusid().equals("")) {
					Toast.makeText(this, "请先登录样例站账号", Toast.LENGTH_SHORT).show();
					intent = new Intent(this, Activity_Login.class);
		            intent.putExtra("flag", 1);
		            startActivity(intent);
				} else {
					l_bottom.startAnimation(outToDownAnimation());
					intent.setClass(this, Activity_Project_transaction_newfabu.class);
					// Request code 10 is passed, but onActivityResult above does nothing with it.
					startActivityForResult(intent, 10);
				    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
            } else {
            	Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        		Intent intent1 = new Intent(this, Activity_Login.class); 
        		intent1.putExtra("flag", 1);
                startActivity(intent1);
            }
			
		}else if (v == tv2) {   //待审核
			if (App.loginFlag) {
				if (App.user_msg.getaccesstoken().equals("") || App.user_msg.getusid().equals("")) {
					Toast.makeText(this, "请先登录样例站账号", Toast.LENGTH_SHORT).show();
					intent = new Intent(this, Activity_Login.class);
		            intent.putExtra("flag", 1);
		            startActivity(intent);
				} else {
					l_bottom.startAnimation(outToDownAnimation());
					intent.setClass(this, Activity_Project_transaction_yifabu.class);
					// The same screen opens with flag 0 from this item and flag 1 from tv3.
					intent.putExtra("flag", 0);
					startActivity(intent);
				    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
            } else {
            	Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        		Intent intent1 = new Intent(this, Activity_Login.class); 
        		intent1.putExtra("flag", 1);
                startActivity(intent1);
            }
			
		}else if (v == tv3) { //已发布
			if (App.loginFlag) {
				if (App.user_msg.getaccesstoken().equals("") || App.user_msg.getusid().equals("")) {
					Toast.makeText(this, "请先登录样例站账号", Toast.LENGTH_SHORT).show();
					intent = new Intent(this, Activity_Login.class);
		            intent.putExtra("flag", 1);
		            startActivity(intent);
				} else {
					l_bottom.startAnimation(outToDownAnimation());
					intent.setClass(this, Activity_Project_transaction_yifabu.class);
					intent.putExtra("flag", 1);
					startActivity(intent);
				    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
            } else {
            	Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        		Intent intent1 = new Intent(this, Activity_Login.class); 
        		intent1.putExtra("flag", 1);
                startActivity(intent1);
            }
			
		}else if (v == tv4) { //问题协助
			l_bottom.startAnimation(outToDownAnimation());
			String[] reciver = { "support@mail.example" };
			String mySbuject = "【示例社区-项目交易】相关咨询";
			String myCc = "【示例社区-项目交易】相关咨询";
			String mybody = "请输入您的问题";
			// Opens a chooser for an email-type send with the recipient, CC, subject and body
			// prefilled.
			Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
			myIntent.setType("plain/text");
			myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
			myIntent.putExtra(android.content.Intent.EXTRA_CC, myCc);
			myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySbuject);
			myIntent.putExtra(android.content.Intent.EXTRA_TITLE, myCc);
			myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);
			this.startActivity(Intent.createChooser(myIntent, "【示例社区-项目交易】相关咨询"));
			
		}	
	}

	private void get_list() {
		// Routes the reply to the append branch of callBackListData.
		number = 2;
		RequestParams params = new RequestParams();
		params.put("ac", "prj");
		params.put("op", "list");
		params.put("classid", classid);
		params.put("status", status);
		params.put("page", pagesize);

		// uid and token are sent only when user_msg exists; deviceid is always sent.
		if (App.user_msg != null) {
			params.put("uid", App.user_msg.getusid());
			params.put("token", App.user_msg.getaccesstoken());
		}
		params.put("deviceid", App.appid);
		// The reply is read from result in callBackListData, which this class overrides.
		getDate(Config.project_web_uri, params, 1, false, true);

	}

	/**
	 * Reloads page 1 with number 3, so the reply replaces data instead of appending; unlike
	 * get_list it sends no uid, token or deviceid.
	 */
	private void get_list_shuaxin() {
		pagesize = 1;
		number = 3;
		RequestParams params = new RequestParams();
		params.put("ac", "prj");
		params.put("op", "list");
		params.put("classid", classid);
		params.put("status", status);
		params.put("page", pagesize);
		getDate(Config.project_web_uri, params, 1, false, true);

	}

	@Override
	public void callBackListData() {
		// The dialog is stopped before parsing, so it closes on both success and failure.
		stopProgressDialog();
		switch (number) {
		case 2:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Only status "1" counts as success; the rows come from the "msg" string inside
				// the "data" string.
				if (jsonObject.getString("status").equals("1")) {
					JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
					middle_data = new ArrayList<Project_transaction>();
					middle_data = Project_transaction.listFromJson(dataObject.getString("msg"));

					// An empty data list (first load or after pull-down) needs a new adapter;
					// otherwise the page is appended to the existing one.
					if (data.size() < 1) {
						handler_num = 1;
					} else {
						handler_num = 0;
					}
					// An empty page leaves pagesize unchanged, so a later pull-up asks for the
					// same page again.
					if (middle_data.size() > 0)
						pagesize++;
					mHandler.sendMessage(mHandler.obtainMessage());
				} else {
					// Any failure uses 5, which leaves data untouched and only ends the refresh.
					handler_num = 5;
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
				if (jsonObject.getString("status").equals("1")) {

					JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
					middle_data = new ArrayList<Project_transaction>();
					middle_data = Project_transaction.listFromJson(dataObject.getString("msg"));

					// data is cleared only when the new page has rows, so an empty reply keeps the
					// old rows on screen.
					if (middle_data.size() > 0) {
						data.clear();
					}
					// After a non-empty reply data was just cleared, so this picks 1 and a new
					// adapter is built.
					if (data.size() < 1) {
						handler_num = 1;
					} else {
						handler_num = 0;
					}
					if (middle_data.size() > 0)
						pagesize++;
					mHandler.sendMessage(mHandler.obtainMessage());
				} else {
					handler_num = 5;
					mHandler.sendMessage(mHandler.obtainMessage());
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

	// 实现数据加载完成mhandler
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (handler_num) {
			case 0:
				// Case 0 expects the adapter to exist already, which holds because it is chosen
				// only when data was non-empty.
				data.addAll(middle_data);
				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
				break;
			case 1:
				data.addAll(middle_data);
				// The adapter wraps data itself, so later addAll calls show after
				// notifyDataSetChanged.
				adapter=new Activity_Project_transaction_adapter(Activity_Project_transaction.this, data);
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
	
	//删除本条信息
	public void delete(int position) {
		// position is a data index, not a list row position; handler_num 2 then only redraws the
		// adapter.
		data.remove(position);
		handler_num = 2;
		mHandler.sendMessage(mHandler.obtainMessage());
	}

}
