/*
 * Binds SearchMsg results into serachhot_item rows that show title, summary, source and date, with
 * the divider hidden. The adapter also carries a popup menu whose like entry sends a topcomment
 * GET through ZanPingLun and getDate. Because the constructor registers the adapter as its own
 * GetDateListener, a status "1" reply calls callBackListData and sets zanFlag. The popup is built
 * once, and showPop rebinds its buttons to the chosen position each time it opens.
 */
package com.lanneren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanneren.R;
import com.lanneren.app.App;
import com.lanneren.bean.BaseResponse;
import com.lanneren.bean.SearchMsg;
import com.lanneren.common.CustomProgressDialog;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.lanneren.http.HttpUtil;
import com.lanneren.listener.GetDateListener;
import com.lanneren.util.L;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class SearchAdapter  extends BaseAdapter implements GetDateListener {


	/**
	 * getCount reads it live, and getView and ZanPingLun index into it by position.
	 */
	private List<SearchMsg> listItems;
	private LayoutInflater listContainer;	
	private Context context;	
    private PopupWindow popupWindow;
    private TextView tv_pop_speech,tv_pop_favor;
    private ImageView btn_pop_close;
    protected App app;
	private int itemViewResource;
	private CustomProgressDialog progressDialog = null;
	private GetDateListener dateListener = null;
	/**
	 * Reset to 0 before each like; callBackListData acts only on 0.
	 */
	private int number;
	protected String result = "";
    /**
     * Set once a like has gone through, so a second one shows the already-liked toast.
     */
    private boolean zanFlag = false;
    /**
     * The last like reply parsed by Gson; its status decides which toast is shown.
     */
    protected BaseResponse baseResponse;
   
    /**
     * setDateListener(this) routes a successful like to this adapter's callBackListData.
     * initPopWindow runs after the inflater is set because it inflates the popup.
     */
    public SearchAdapter(Context context, List<SearchMsg> listItems,App app) {
		this.context = context;		
		this.listContainer = LayoutInflater.from(context);
	
		this.listItems = listItems;
		this.app = app;
		setDateListener(this);
		initPopWindow();
	}

	public int getCount() {				
		return listItems.size();
	}

	public Object getItem(int position) {		
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {		
		//自定义视图
		ListItemView  listItemView = null;
		// Views are looked up only on first inflation; recycled rows reuse the tagged holder.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.serachhot_item, null);		
		
			listItemView = new ListItemView();
				
			listItemView.tv_titile = (TextView)convertView.findViewById(R.id.tv_titile);		
			listItemView.tv_summary = (TextView)convertView.findViewById(R.id.tv_summary);	
			listItemView.tv_from = (TextView)convertView.findViewById(R.id.tv_from);
			listItemView.tv_dateline = (TextView)convertView.findViewById(R.id.tv_dateline);
			
			listItemView.line = convertView.findViewById(R.id.below_line);
			convertView.setTag(listItemView);			
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		
		//设置文字和图片				
	
		SearchMsg item = listItems.get(position);
		listItemView.tv_titile.setText(item.getTitle());
		listItemView.tv_dateline.setText(item.getDateline());
		listItemView.tv_from.setText(item.getFrom());
		listItemView.tv_summary.setText(item.getSummary());
		// The below_line divider is hidden on every row, new or recycled.
		listItemView.line.setVisibility(View.GONE);
					
		return convertView;
		
	}
	
	
	/**
	 * Anchors the shared popup at the clicked view's own screen position.
	 */
	public class popAction implements OnClickListener{

		int position;
		
		public popAction(int position){
			super();
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			int[]  location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			showPop(v,x, y, position);
			
		}
		
	}
	
	/**
	 * The item's aid is sent as cid. uid and token are added only when the user is logged in and
	 * user_msg is present, so a guest like carries just ac, cid and deviceid.
	 */
	private void ZanPingLun(int position){
		number = 0;
		RequestParams params = new RequestParams();
		params.put("ac", "topcomment");
		params.put("cid", listItems.get(position).getAid());
		params.put("deviceid",App.appid);
		if(App.loginFlag&&App.user_msg!=null){
			params.put("uid",App.user_msg.getuid());
			params.put("token",App.user_msg.gettoken());
		}
		getDate(Config.web_uri, params, 1);
	}

	
	  /**
	   * Handles only type 1. With no connection it shows a toast and sends nothing.
	   */
	  protected void getDate(String url, RequestParams param, int type) {
		  	if (app.isConnection()) {
				switch (type) {
				case 1:
					HttpUtil.get(url, param, new AsyncHttpResponseHandler() {
						public void onStart() {
							super.onStart();
							L.e("onStart", "onStart");
							if (context != null)
								startProgressDialog();
						}

						public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {							
							 CustomToast.showToast(context, "网络访问失败");
						}

						public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
							String result =  App.decodeUnicode(new String(responseBody));
							L.e("onSuccess",result + "");
							SearchAdapter.this.result = result;
					        
							Gson gson =new Gson();					
							// Gson maps the decoded body onto BaseResponse, and any status other
							// than "1" shows the failure toast.
							baseResponse =gson.fromJson(result, BaseResponse.class);							
							if(("1").equals(baseResponse.getStatus())){
								// dateListener is this adapter unless setDateListener replaced it,
								// so this call normally sets zanFlag.
								dateListener.callBackListData();
								CustomToast.showToast(context, "赞+1");
							}else {
								CustomToast.showToast(context, "点赞失败");
							}
						}

						public void onFinish() {
							super.onFinish();
							if (context != null)
								stopProgressDialog();
							L.e("onFinish", "onFinish");
						}
					});
					break;
				}	
		  	} else {
		  		CustomToast.showToast(context, "暂无网络");
		  	}
	  }

	/**
	 * The dialog is created lazily and reused until stopProgressDialog nulls it; failures are
	 * swallowed.
	 */
	public void startProgressDialog(){
		try {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(context);
				progressDialog.setMessage("正在加载中...");
			}
			progressDialog.show();
		} catch (Exception e) {

		}
	}

	public void stopProgressDialog() {
		try {
			if (progressDialog != null && context != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
		
		}

	}

	public void setDateListener(GetDateListener dateListener) {
		this.dateListener = dateListener;
	}

	/**
	 * ZanPingLun always sets number to 0, so a success sets zanFlag. Nothing resets it, and one
	 * flag covers all positions.
	 */
	@Override
	public void callBackListData() {
		switch (number) {
			case 0:
				this.zanFlag = true;
				break;
		}
	}
	

	/**
	 * popwindow热评的按钮事件初始化
	 */
	private void initPopWindow() {

		// Reuses the comment popup layout, but looks up only its like, favor and close buttons.
		View popView = listContainer.inflate(R.layout.pinglun_item_pop, null);
	
		popupWindow = new PopupWindow(popView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		tv_pop_speech = (TextView) popView.findViewById(R.id.tv_pop_speech);
		tv_pop_favor  = (TextView) popView.findViewById(R.id.tv_pop_favor);
		btn_pop_close = (ImageView) popView.findViewById(R.id.btn_pop_close);
	
	}

	/**
	 * Focus and outside-touch are set after showing, and update() applies them to the open window.
	 */
	public void showPop(View parent, int x, int y,final int position) {
		
	        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
	        popupWindow.setFocusable(true);
	        popupWindow.setOutsideTouchable(true);
	        popupWindow.update();
	        popupWindow.isShowing();
	       
			// Unlike the close button, this entry leaves the popup open.
			tv_pop_speech.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// The like request runs only while zanFlag is false.
					if(zanFlag){
						CustomToast.showToast(context, "您已经赞过!");
					}else{
						ZanPingLun(position);
					}
				}
			});

			// The favor entry only shows a login prompt.
			tv_pop_favor.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomToast.showToast(context, "请登录");
				}
			});
			
			btn_pop_close.setOnClickListener( new OnClickListener() {			
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});;
			
	}
	
	/**
	 * Row view holder that getView stores in each row's tag.
	 */
	static class ListItemView{				//自定义控件集合          

		public TextView tv_titile;
		public TextView tv_summary;
		public TextView tv_from;
		public TextView tv_dateline;
		public View line;
	}
}
