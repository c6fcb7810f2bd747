/*
 * Shows one article's comments in a pull-to-refresh list, paged from the server. The arguments
 * give the article id (aid) and the ordering (id 0 hot, 1 newest). Each time the fragment becomes
 * visible it restarts at page 1, and each pull-up asks for the current page. getDate sends the
 * request, parses the reply into middle_PingLunMsg, advances page when items arrive and posts a
 * numbered message. The handler then binds, appends or reports the result and ends the refresh,
 * while a progress dialog shows from request start to finish.
 */
package com.lanneren.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanneren.R;
import com.lanneren.adapter.ArticlePingLunAdapter;
import com.lanneren.app.App;
import com.lanneren.bean.ContentDetailMsg;
import com.lanneren.bean.PingLun;
import com.lanneren.bean.PingLunMsg;
import com.lanneren.common.CustomProgressDialog;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.lanneren.http.HttpUtil;
import com.lanneren.util.UtilString;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表相关类
 * 
 */
@SuppressLint("NewApi")
public class Comment_Fragment extends Fragment {
	/**
	 * Next page to request; it is reset to 1 on each visible hint and raised only after a reply
	 * that held comments.
	 */
	private int page = 1; 

	private ImageView result_no_data_image ;
 
	private PullToRefreshListView list ;
	private String result = "";
	private Activity activity ;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Comments already shown; its size decides whether a reply is a first load or an addition.
	 */
	private ArrayList<PingLunMsg> PingLunMsg ;  
	/**
	 * Latest parsed page, handed from the response callback to the handler.
	 */
	private ArrayList<PingLunMsg> middle_PingLunMsg ;
	private ArticlePingLunAdapter PingLunAdapter ; 

	// 评论类别 0:热门评论 1:最新评论
	private int id = 0 ; 
	private String aid = "" ;
	
	private ContentDetailMsg contentDetailMsg = new ContentDetailMsg() ;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: //首次加载评论数据
				// Replaces the shown list with the parsed page, then builds a new adapter over it
				// so that later pages (case 3) can call notifyDataSetChanged on it.
				PingLunMsg.clear();
				PingLunMsg.addAll(middle_PingLunMsg) ;
				//评论列表相关的数据绑定
				PingLunAdapter = new ArticlePingLunAdapter(activity,
						PingLunMsg, aid,App.getIns(),contentDetailMsg);
				list.setAdapter(PingLunAdapter);
				result_no_data_image.setVisibility(View.GONE);
				list.onRefreshComplete();
				break;
			case 2: //没有评论数据
				CustomToast.showToast(activity,"暂时没有评论数据");
				result_no_data_image.setVisibility(View.VISIBLE);
				list.onRefreshComplete();
				break;
			case 3: //有评论数据
				// Appends to the list the current adapter already wraps; this relies on case 1
				// having created that adapter.
				PingLunMsg.addAll(middle_PingLunMsg) ;
				PingLunAdapter.notifyDataSetChanged() ;
				result_no_data_image.setVisibility(View.GONE);
				list.onRefreshComplete();
				break;
			case 4: //数据加载完毕
				CustomToast.showToast(activity,"数据加载完毕");
				// Turns pull-up off once the end is reached; the next visible hint switches it
				// back on.
				list.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
				list.onRefreshComplete();
				break;
			case 5: //解析评论数据错误
				list.onRefreshComplete();
				break;
			case 6: //获取数据失败
				CustomToast.showToast(activity, "获取数据失败");
				list.onRefreshComplete();
				break;
			case 7: // 网络异常
				CustomToast.showToast(activity, "网络访问失败");
				list.onRefreshComplete();
				break;
			case 8:
				break ;
				
			}
			super.handleMessage(msg);
		};
	};

	 
	public Comment_Fragment(){//一定要供其默认的构造器
	
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bd = this.getArguments() ;
		id = bd!= null?bd.getInt("id" , 0):0;
		aid = bd!= null?bd.getString("aid" ):"";
		
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity() ;
	}

	@Override
	public void onAttach(Activity this_activity) {
			
		super.onAttach(this_activity);
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
		if(isVisibleToUser){
			// If aid is still empty (for example, when the hint arrives before onCreate), the
			// arguments are read again here.
			if(aid.equals("")){
				Bundle bd = this.getArguments() ;
				id = bd!= null?bd.getInt("id" , 0):0;
				aid = bd!= null?bd.getString("aid" , ""):"";
				Log.i("aid3",aid+"d"+id);
			}
			page =  1; 
			// A fresh empty list makes the coming reply count as a first load, so case 1 rebinds
			// the adapter.
			PingLunMsg = new ArrayList<PingLunMsg>() ; 
			// Pull-up may have been turned off at the last page of the earlier load.
			if (list != null) {
				list.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
			}
			// An id other than 0 or 1 sends no request.
			switch (id) {
			case 0: //热门
				getHotPinglun() ; 
				break;
			case 1: //最新
				getNewPinglun() ;
				
				break;
		
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	/**
	 * 获取热门评论 
	 * */
	public void getHotPinglun() {
		Log.i("aid1", aid);
		RequestParams params = new RequestParams() ;
		params.put("ac", "articlecomment") ;
		params.put("aid", aid) ;
		params.put("type", "hot") ;
		params.put("page", page+"") ;
		params.put("deviceid", App.appid) ;
		// uid and token are sent only for a logged-in user with stored details; otherwise only
		// deviceid identifies the caller.
		if(App.loginFlag&&App.user_msg!=null){
			params.put("uid" , App.user_msg.getuid()) ;
			params.put("token" , App.user_msg.gettoken()) ;
		}
		getDate(Config.web_uri, params);
	}

	/**
	 * 获取发布时间排序的评论 
	 * */
	public void getNewPinglun() {
		Log.i("aid2", aid);
		RequestParams params = new RequestParams() ;
		params.put("ac", "articlecomment") ;
		params.put("aid", aid) ; 
		params.put("type", "new") ;
		params.put("page", page+"") ;
		if(App.loginFlag&&App.user_msg!=null){
			params.put("uid" , App.user_msg.getuid()) ;
			params.put("token" , App.user_msg.gettoken()) ;
		}
		
		params.put("deviceid" , App.appid) ;
		getDate(Config.web_uri, params);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.comment_fragment_listview, null);
		result_no_data_image = (ImageView) view.findViewById(R.id.error_image);
		list = (PullToRefreshListView) view.findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		
		// Only pull-up is active; the pull-down callback below does nothing.
		list.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 到底部加载数据
				switch (id) {
				case 0://热门
					getHotPinglun() ;
					break;
				case 1: //最新
					getNewPinglun() ; 
					break;
				}
			}
		});

		return view;
	}

	
	private int remove_position ; 
	/**
	 * 记录要删除的评论位置并通知handler
	 * */
	public void remove(int position){
		remove_position = position ;
		handler.obtainMessage(8).sendToTarget();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Creates the dialog once and reuses it; any exception from creating or showing it is ignored,
	 * so the request still goes out.
	 */
	public void startProgressDialog() {
		try{
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(activity);
				progressDialog.setMessage("正在加载中...");
			}
			progressDialog.show();
		}catch(Exception e){}
	}

	public void stopProgressDialog() {
		try{
			// After dismissing, the reference is cleared so that the next start builds a new
			// dialog for the current activity.
			if (progressDialog != null && activity!=null){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}catch(Exception e){}
	}

	// ////////////////网络获取数据/////////////////////
	/**
	 *  得到数据
	 * 
	 * @param url
	 * @param params
	 */
	private void getDate(final String url,RequestParams params) {
			HttpUtil.get(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				// The dialog shown here is dismissed in onFinish, which follows both success and
				// failure.
				startProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
				CustomToast.showToast(activity,"网络访问失败");
				// Message 5 only ends the refresh; the toast above is the user's notice.
				handler.obtainMessage(5).sendToTarget();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				// The body bytes are turned into text with the platform default charset and passed
				// through App.decodeUnicode before parsing.
				String result = App.decodeUnicode(new String(responseBody)) ; 
				Log.e("onSuccess",result+"");
				Comment_Fragment.this.result = result ; 
				try{
					JSONObject object = new JSONObject(Comment_Fragment.this.result) ;
					// An empty or "[]" data field means there are no more comments: message 4 if
					// some are already shown, else 2. A missing data field throws JSONException
					// and sends 5.
					if(object.getString("data").equals("")||object.getString("data").equals("[]")){// 没有评论数据	
						if (PingLunMsg.size() > 0) {
							handler.obtainMessage(4).sendToTarget();
						} else {
							handler.obtainMessage(2).sendToTarget();
						}
					}else{//有评论数据
						middle_PingLunMsg = new ArrayList<PingLunMsg>();
						// Gson maps the whole reply onto PingLun and keeps only data.msg; the
						// org.json parse above serves only the emptiness check.
						middle_PingLunMsg = new Gson().fromJson(Comment_Fragment.this.result.trim(), PingLun.class).getData().getMsg();
						
						if(middle_PingLunMsg.size()>0){
							// Each message text goes through UtilString.return_back_text before it
							// is shown.
							for(int i = 0 ; i <middle_PingLunMsg.size();i++){
								Log.i("messageaa",UtilString.return_back_text(middle_PingLunMsg.get(i).getMessage())+"dd");
								middle_PingLunMsg.get(i).setMessage(UtilString.return_back_text(middle_PingLunMsg.get(i).getMessage()));
							}
							// Example: page 1 returns comments, so page becomes 2 and the next
							// pull-up asks for page 2; empty replies leave page unchanged.
							page++;
							// Either adds to an existing list (3) or binds the first page (1),
							// depending on what is already shown.
							if (PingLunMsg.size() > 0) {
								handler.obtainMessage(3).sendToTarget();
							}else{
								handler.obtainMessage(1).sendToTarget();
								
							}
						}else{
							if (PingLunMsg.size() > 0) {
								handler.obtainMessage(4).sendToTarget();
							} else {
								handler.obtainMessage(2).sendToTarget();
							}
						}
					}
				}catch(JSONException e){
					handler.obtainMessage(5).sendToTarget();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				stopProgressDialog();
			}
		});
	}
	
}
