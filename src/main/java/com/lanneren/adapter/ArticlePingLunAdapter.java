/*
 * Binds each PingLunMsg comment of an article into a recycled pinglun_item row and wires up that
 * row's avatar, like and menu controls. The avatar opens the user center. The like icon and the
 * popup's like entry both go through ZanPingLun and getDate, which send a topcomment GET and, on
 * status "1", add one to the count in that row's like view. One PopupWindow is built in the
 * constructor and reused for every row: showPop places it at the row's like count and rebinds its
 * copy, like, reply and close buttons to that row. Each request opens the progress dialog in
 * onStart and closes it in onFinish.
 */
package com.lanneren.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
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

import com.lanneren.Activity_Comment;
import com.lanneren.Activity_UserCenter;
import com.lanneren.R;
import com.lanneren.app.App;
import com.lanneren.bean.BaseResponse;
import com.lanneren.bean.ContentDetailMsg;
import com.lanneren.bean.PingLunMsg;
import com.lanneren.common.CustomProgressDialog;
import com.lanneren.common.CustomToast;
import com.lanneren.http.Config;
import com.lanneren.http.HttpUtil;
import com.lanneren.listener.GetDateListener;
import com.lanneren.util.L;
import com.lanneren.util.UtilString;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticlePingLunAdapter  extends BaseAdapter  implements GetDateListener {


	/**
	 * Only the reference is stored, so getCount and the click listeners read the caller's current
	 * list, and the positions captured by listeners index into it at click time.
	 */
	private List<PingLunMsg> listItems;
	private LayoutInflater listContainer;	
	private Context context;	
    private PopupWindow popupWindow;
    private TextView tv_pop_speech,tv_pop_favor,tv_pop_copy;
    private ImageView btn_pop_close;
    protected App app;
	private int itemViewResource;
	private CustomProgressDialog progressDialog = null;
	private GetDateListener dateListener = null;
	/**
	 * ZanPingLun resets this to 0, and callBackListData switches on it with 0 as its only handled
	 * case.
	 */
	private int number;
	/**
	 * Holds the last decoded response body of a like request.
	 */
	protected String result = "";
    private boolean zanFlag = false;
    protected BaseResponse baseResponse;
    /**
     * Article id passed to the reply screen as aid.
     */
    private String aid;
    /**
     * Supplies the article title shown on the reply screen.
     */
    private ContentDetailMsg contentDetailMsg;
   
    
    /**
     * initPopWindow inflates through listContainer, so it must run after the inflater is set.
     */
    public ArticlePingLunAdapter(Context context, List<PingLunMsg> listItems,String aid,App app,ContentDetailMsg contentDetailMsg) {
		this.context = context;		
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		this.app = app;
		this.aid = aid;
		this.contentDetailMsg = contentDetailMsg;
		initPopWindow();
	}

	/**
	 * The row count follows listItems.size() at call time, so the list must not be null.
	 */
	public int getCount() {				
		return listItems.size();
	}

	/**
	 * getItem returns null and getItemId returns 0; rows are read from listItems by position
	 * instead.
	 */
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
		final ListItemView  finalHolder;
		// A recycled row keeps its holder in the view tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.pinglun_item, null);		
			
			finalHolder = new ListItemView();
			
			finalHolder.iv_pinglun_photo = (ImageView)convertView.findViewById(R.id.iv_pinglun_photo);	
			finalHolder.iv_pinglun__zan = (ImageView)convertView.findViewById(R.id.iv_pinglun__zan);
			finalHolder.iv_pinglun__add = (ImageView)convertView.findViewById(R.id.iv_pinglun__add);
			
			finalHolder.tv_pinglun__nicheng = (TextView)convertView.findViewById(R.id.tv_pinglun__nicheng);
			finalHolder.tv_pinglun__shijian = (TextView)convertView.findViewById(R.id.tv_pinglun__shijian);
			finalHolder.tv_pinglun__zancount = (TextView)convertView.findViewById(R.id.tv_pinglun__zancount);			
			finalHolder.tv_pinglun__content = (TextView)convertView.findViewById(R.id.tv_pinglun__content);	
			
	        convertView.setTag(finalHolder);			
		}else {
			finalHolder = (ListItemView)convertView.getTag();
		}

		//设置文字和图片			
		final  PingLunMsg item = listItems.get(position);
		// Every field is set on each call because a recycled row still shows the previous item's
		// text.
		finalHolder.tv_pinglun__nicheng.setText(item.getUsername());
		finalHolder.tv_pinglun__shijian.setText(item.getDateline());
		finalHolder.tv_pinglun__zancount.setText(item.getTopnum());
		finalHolder.tv_pinglun__content.setText(UtilString.fromHtml(context,item.getMessage()));
		
		// A null or empty avatar URL sets the default head directly, which also clears an avatar
		// left over from a recycled row. Otherwise App loads the URL with the same default as a
		// placeholder.
		String img = item.getUseravatar();
		if(img != null && !"".equals(img)){
        	App.getIns().display(img, finalHolder.iv_pinglun_photo,R.drawable.default_round_head);
		}else{
			finalHolder.iv_pinglun_photo.setImageDrawable(context.getResources().getDrawable(R.drawable.default_round_head));
		}
			
		// Listeners are replaced on every bind so that they carry this call's position and views
		// rather than those of the row's earlier item.
		finalHolder.iv_pinglun_photo.setOnClickListener(new MyImageViewListener(position));
		// Both the add button and the content anchor the popup at the like count, which a like
		// from the popup raises. Both pass the content view, which the copy action reads.
		finalHolder.iv_pinglun__add.setOnClickListener(new popAction(position,finalHolder.tv_pinglun__zancount,finalHolder.tv_pinglun__content));	
		finalHolder.tv_pinglun__content.setOnClickListener(new popAction(position,finalHolder.tv_pinglun__zancount,finalHolder.tv_pinglun__content));	
		
		finalHolder.iv_pinglun__zan.setOnClickListener(new View.OnClickListener() {
			// The count view is captured when the listener is created, so a successful like raises
			// the count in this row.
			TextView textView = finalHolder.tv_pinglun__zancount;		
			@Override
			public void onClick(View v) {
				// Login is checked first because ZanPingLun reads uid and token from App.user_msg.
				if(App.loginFlag){
					ZanPingLun(item.getCid(),textView);
				}else{
					CustomToast.showToast(context, "请先登录");
				}
			}
		});
		
		return convertView;
	}
	
	
	/**
	 * Opens the shared popup at the screen position of the row's like count, not of the clicked
	 * view. message is the comment text that the copy entry reads.
	 */
	public class popAction implements OnClickListener{

		int position;
		TextView textView,message;
		
		public popAction(int position,TextView tv,TextView message){
			super();
			this.position = position;
			this.textView = tv;
			this.message = message;
		}
		
		@Override
		public void onClick(View v) {
			// getLocationOnScreen fills x at index 0 and y at index 1 in screen pixels, the
			// absolute coordinates that showAtLocation with NO_GRAVITY expects.
			int[]  location = new int[2];
			textView.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			showPop(v,x, y, position,textView,message);
		}
		
	}
	
	/**
	 * Sends a like for comment cid with ac=topcomment, the user's uid and token, and the device
	 * id. Callers check App.loginFlag first, since App.user_msg supplies uid and token.
	 */
	private void ZanPingLun(String cid,TextView textView){
		number = 0;
		RequestParams params = new RequestParams();
		params.put("ac", "topcomment");
		params.put("cid", cid);
		params.put("uid",App.user_msg.getuid());
		params.put("token",App.user_msg.gettoken());
		params.put("deviceid", App.appid);
		getDate(Config.web_uri, params, 1,textView);
	}

	
	  /**
	   * Only type 1 issues a request; any other type falls through the switch and sends nothing.
	   * With no connection it shows a toast and makes no request.
	   */
	  protected void getDate(String url, RequestParams param, int type, final TextView textView){
		  	if (app.isConnection()){
				switch (type) {
				case 1:
					HttpUtil.get(url, param, new AsyncHttpResponseHandler() {
						public void onStart() {
							super.onStart();
							L.e("onStart", "onStart");
							if (context != null)
								startProgressDialog();
						}

						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){
							CustomToast.showToast(context,"网络访问失败");
						}

						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							// The body goes through App.decodeUnicode before parsing and is also
							// kept in the result field.
							String result =  App.decodeUnicode(new String(responseBody));
							Log.e("onSuccess",result + "");
							ArticlePingLunAdapter.this.result = result;	
							String msg = null;
							try {
								// data is read as a string and parsed again, so it must hold JSON
								// text with a msg key. msg is read before status, so a
								// JSONException here skips the count update.
								JSONObject jsonObject = new JSONObject(new JSONObject(result).getString("data"));
								msg = jsonObject.getString("msg");
								String status = new JSONObject(result).getString("status");
								if("1".equals(status)){
									// On status "1" the shown count is parsed and raised by one,
									// so "12" becomes "13". The text must be an integer, because
									// Integer.valueOf throws otherwise.
									textView.setText(Integer.valueOf(textView.getText().toString())+1+"");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The toast shows the server's msg whatever the status was.
							CustomToast.showToast(context, msg+"");
						}

						// Pairs with onStart, so the dialog closes after both success and failure.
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
	 * Creates the dialog lazily and reuses it until stopProgressDialog clears it. Any exception
	 * from creating or showing it is swallowed.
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

	/**
	 * Nulling the field after dismiss makes the next startProgressDialog build a fresh dialog.
	 */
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
	 * Sets zanFlag when number is 0; any other value leaves it unchanged.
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
	 * Opens Activity_UserCenter with the same animation in both branches. viewuid comes from
	 * App.user_msg when the avatar belongs to the logged-in user, and from the comment's uid
	 * otherwise. context must be an Activity for the transition cast.
	 */
	private class MyImageViewListener implements android.view.View.OnClickListener {
		int mPosition;
		public MyImageViewListener(int inPosition) {            
			mPosition = inPosition;
		}
		@Override
		public void onClick(View v) {
			PingLunMsg msg = listItems.get(mPosition);
			 // user_msg is null-checked before getuid, so a logged-out user goes to the else
			 // branch.
			 if(App.user_msg != null && App.user_msg.getuid().equals(msg.getUid())){
					Intent intent = new Intent();
					intent.setClass(context, Activity_UserCenter.class);
					intent.putExtra("viewuid", App.user_msg.getuid());
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		        }else {
		        	Intent intent = new Intent();
					intent.setClass(context, Activity_UserCenter.class);
					intent.putExtra("viewuid", msg.getUid());
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
	       	}
	    }
	
	
	/**
	 * popwindow热评的按钮事件初始化
	 */
	private void initPopWindow() {

		// The popup view and its buttons are looked up once; their listeners are set later, per
		// row, by showPop.
		View popView = listContainer.inflate(R.layout.pinglun_item_pop, null);
	
		// WRAP_CONTENT sizes the popup to its own layout.
		popupWindow = new PopupWindow(popView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// A background drawable lets outside touches dismiss the popup on older platform versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		tv_pop_speech = (TextView) popView.findViewById(R.id.tv_pop_speech);
		tv_pop_favor  = (TextView) popView.findViewById(R.id.tv_pop_favor);
		btn_pop_close = (ImageView) popView.findViewById(R.id.btn_pop_close);
		tv_pop_copy   = (TextView) popView.findViewById(R.id.tv_pop_copy);
	}

	/**
	 * Focus and outside-touch are set after the popup is shown, and update() applies them to the
	 * visible window so that a tap outside dismisses it.
	 */
	public void showPop(View parent, int x, int y,final int position,final TextView textView,final TextView message) {
		
	        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
	        popupWindow.setFocusable(true);
	        popupWindow.setOutsideTouchable(true);
	        popupWindow.update();
	        popupWindow.isShowing();
	       
	        // Each showPop call replaces these listeners, so the buttons act on the most recently
	        // shown row.
	        tv_pop_copy.setOnClickListener( new OnClickListener() {			
				TextView text = textView;
				@Override
				public void onClick(View v) {
					// The popup closes before the comment's text, trimmed, is put on the
					// clipboard.
					CustomToast.showToast(context, "复制成功");
					popupWindow.dismiss();
					copy(message.getText().toString(), context);
				}
	        });
	        
	        tv_pop_speech.setOnClickListener(new OnClickListener() {				
				TextView text = textView;
				@Override
				public void onClick(View v) {
					PingLunMsg item = listItems.get(position);
					if(App.loginFlag){
						ZanPingLun(item.getCid(), textView);
					}else{
						CustomToast.showToast(context, "请先登录");
					}
					popupWindow.dismiss();
				}
			});

			// Starts Activity_Comment as a reply to this comment: upcid is the comment id,
			// subtitle is its text and title is the article's title. The popup closes whether or
			// not the user is logged in.
			tv_pop_favor.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PingLunMsg item = listItems.get(position);
					if(App.loginFlag){
							Intent intent = new Intent(context, Activity_Comment.class);
							intent.putExtra("aid", aid);
							intent.putExtra("upcid", item.getCid());
							intent.putExtra("username", item.getUsername());
							intent.putExtra("title", contentDetailMsg.getTitle());
							intent.putExtra("subtitle", item.getMessage());
							context.startActivity(intent);
					}else{
						CustomToast.showToast(context, "请先登录");
					}
					popupWindow.dismiss();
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
	 * Static, so any caller with a Context can use it. It relies on the deprecated text API of
	 * android.content.ClipboardManager, hence the suppressions, and content must be non-null for
	 * trim.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi") public static  void copy(String content, Context context) { 
				   // 得到剪贴板管理器 
				   ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
				   cmb.setText(content.trim());      
	}
	
	
	/**
	 * Row view holder that getView stores in each row's tag.
	 */
	static class ListItemView{				//自定义控件集合  
	        
	        public ImageView iv_pinglun_photo;
	        public ImageView	iv_pinglun__zan;
	        public ImageView  iv_pinglun__add;
	        public TextView tv_pinglun__nicheng;
	        public TextView tv_pinglun__shijian;
	        public TextView tv_pinglun__zancount;
	        public TextView tv_pinglun__content;

	}
}
