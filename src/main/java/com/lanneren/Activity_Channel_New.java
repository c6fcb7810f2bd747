/*
 * Lets the user move channels between a draggable grid of subscribed channels and one grid per
 * further category, animating each move with a bitmap snapshot of the tapped cell. A tap adds the
 * item, hidden, to the target adapter; after 50 ms the target's last visible cell is measured and
 * MoveAnim flies the snapshot there. Only when the animation ends is the target shown and the item
 * removed from the source. isMove and a 500 ms throttle stop moves from overlapping. Back persists
 * both lists and, when logged in, posts the subscription list.
 */
package com.lanneren;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanneren.adapter.DragAdapter;
import com.lanneren.adapter.OtherAdapter;
import com.lanneren.app.App;
import com.lanneren.base.BaseActivity;
import com.lanneren.bean.ChannelItem;
import com.lanneren.bean.ChannelItem_tojson;
import com.lanneren.bean.ChannelManage;
import com.lanneren.http.HttpUtil;
import com.lanneren.view.DragGrid;
import com.lanneren.view.OtherGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 频道管理页面
 */
public class Activity_Channel_New extends BaseActivity implements AdapterView.OnItemClickListener {

	public static String TAG = "ChannelActivity";
	
	/** 用户栏目的GRIDVIEW */
	private DragGrid userGridView;
	/** 其它栏目的GRIDVIEW */
	private List<OtherGridView> otherGridView = new ArrayList<OtherGridView>();
	/** 用户栏目对应的适配器，可以拖动 */
	DragAdapter userAdapter;
	/** 其它栏目对应的适配器 */
	private List<OtherAdapter> otherAdapter = new ArrayList<OtherAdapter>();
	/** 其它栏目列表 */
	private ArrayList<ArrayList<ChannelItem>> otherChannelList = new ArrayList<ArrayList<ChannelItem>>();
	/** 用户栏目列表 */
	ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	/** 是否在移动，由于这边是动画结束后才进行的数据更替，设置这个变量为true,意味点击无效 */
	boolean isMove = false;
	/**
	 * Container to which findViewById appends one inflated block per category after the first.
	 */
	private LinearLayout subscribe_main_layout;

	/**
	 * Time in milliseconds of the last accepted click. It starts at 0, so the first click always
	 * passes.
	 */
	private long lastClickTime;
	
	/**
	 * Returns true when under 500 ms have passed since the last accepted click. Rejected clicks
	 * leave the timestamp alone, so clicks at 0, 300 and 600 ms give: 300 rejected (300 < 500),
	 * 600 accepted (600 - 0 ≥ 500).
	 */
	public boolean isFastDoubleClick() {  
		long time = System.currentTimeMillis();  
		long timeD = time - lastClickTime;  
		if (timeD < 500) {   
			return true;   
		}   
		lastClickTime = time;   
		return false;   
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		// Adapters are only settled in onAnimationEnd, so a tap during a move is ignored rather
		// than stacking a second pending item.
		if(isFastDoubleClick()||isMove){
			return;
		}
		final int mPosition = position;
		switch (parent.getId()) {
			// The first two user cells (positions 0 and 1) never move; taps on them fall through
			// to the break.
			case R.id.userGridView:
				//如果是点击的常用频道的区域或者是移动
				if(mPosition ==0||mPosition==1){

				}else{
					// The snapshot is taken before any adapter change, so the floating image shows
					// the cell as it is currently drawn.
					final ImageView moveImageView = getView(view);
					if (moveImageView != null) {
						TextView newTextView = (TextView) view.findViewById(R.id.text_item);
						final int[] startLocation = new int[2];
						newTextView.getLocationInWindow(startLocation);
						final ChannelItem channel = ((DragAdapter) parent.getAdapter()).getItem(position);//获取点击的频道内容
						Log.i("xxxx",channel.getSelected()+"p"+channel.getBefore());
						// getBefore is the channel's 1-based category number, and category n sits
						// at list index n-1. For example, num = 2 uses otherAdapter.get(1), the
						// grid built for msg[2]. Zero means no category, so the channel cannot
						// leave the user grid.
						final int num = channel.getBefore();
						if(num !=0){
							// The item is appended now so that after the delay the target grid's
							// last visible child is the cell the snapshot flies to.
							otherAdapter.get(num-1).setVisible(false);
							otherAdapter.get(num-1).addItem(channel);

							// The 50 ms delay lets the grid lay out the new cell before its window
							// location is read.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										int[] endLocation = new int[2];
										//获取终点的坐标
										otherGridView.get(num-1).getChildAt(otherGridView.get(num-1).getLastVisiblePosition()).getLocationInWindow(endLocation);
										// Records the source position; the removal itself is the
										// userAdapter.remove() call at animation end.
										userAdapter.setRemove(mPosition);
										MoveAnim(moveImageView, startLocation , endLocation, channel, userGridView,num);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, 50L);
						}else{
							Toast.makeText(this,"默认频道不可删除",Toast.LENGTH_LONG).show();
						}
						break;
					}
				}
				break;
			// Every category grid is inflated from the same layout, so all share this id. Which
			// adapter loses the item is therefore chosen by the channel's getBefore, not by
			// parent.
			case R.id.otherGridView:
				// 点击OtherGridView item

				//position为 未添加 栏目项的位置
				final ImageView moveImageView = getView(view);
				if (moveImageView != null){
					TextView newTextView = (TextView) view.findViewById(R.id.text_item);
					final int[] startLocation = new int[2];
					newTextView.getLocationInWindow(startLocation);
					final ChannelItem channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
					// Mirrors the user-grid case: the user adapter hides and gains the item, and
					// the endpoint is the user grid's last visible cell.
					userAdapter.setVisible(false);
					//把点击到的频道添加会用户频道的对应的适配器中
					userAdapter.addItem(channel);
					final int num = channel.getBefore();
					Log.i("pppp",num+"r"+channel.getBefore());
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								int[] endLocation = new int[2];
								//获取终点的坐标
								userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
								otherAdapter.get(num-1).setRemove(position);
								MoveAnim(moveImageView, startLocation, endLocation,channel,otherGridView.get(num-1),num);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 50L);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 点击ITEM移动动画
	 * 
	 * @param moveView
	 * @param startLocation
	 * @param endLocation
	 * @param moveChannel
	 * @param clickGridView
	 *            当点击的Item的所在GridView
	 */
	private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final ChannelItem moveChannel,
						  final GridView clickGridView, final int num) {
		// The snapshot is placed at initLocation through margins. The TranslateAnimation offsets
		// are deltas from that placement: with start (100,400) and end (300,150) the view is drawn
		// shifted from (100,400) to (300,150).
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// 创建移动动画
		TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		moveAnimation.setDuration(300L);// 动画时间
		// 动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		// The view would snap back, but it is removed in onAnimationEnd anyway.
		moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，视图对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		// Attaching the listener after startAnimation still works, because the animation only
		// begins on the next frame drawn.
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// isMove turns on only once drawing starts. Between the tap and that frame, only
				// the 500 ms throttle blocks new taps.
				isMove = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Removes the snapshot and the full-window overlay, so each move leaves nothing in
				// the decor view.
				moveViewGroup.removeView(mMoveView);
				((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
				// instanceof 方法判断2边实例是不是一样，判断点击的GridView是哪个
				if (clickGridView instanceof DragGrid) {
					// clickGridView is the source grid. A DragGrid source means user to category:
					// reveal the category adapter and drop the item from the user adapter. The
					// other branch does the reverse.
					otherAdapter.get(num-1).setVisible(true);
					otherAdapter.get(num-1).notifyDataSetChanged();
					userAdapter.remove();
				}else if (clickGridView instanceof OtherGridView) {
					userAdapter.setVisible(true);
					userAdapter.notifyDataSetChanged();
					otherAdapter.get(num-1).remove();
				}
				isMove = false;
			}
		});
	}

	/**
	 * 获取移动的VIEW，放入对应ViewGroup布局容器
	 * 
	 * @param viewGroup
	 * @param view
	 * @param initLocation
	 * @return
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		// The overlay fills the decor view, so these margins place the snapshot at window
		// coordinates.
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 创建移动的ITEM对应的ViewGroup布局容器
	 */
	private ViewGroup getMoveViewGroup() {
		// Adding the overlay to the decor view lets the snapshot draw above all content, across
		// both grids' bounds. A new overlay is made for every move.
		ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * 获得所点击条目的截图，放入ImageView
	 * 
	 * @param view
	 * @return
	 */
	private ImageView getView(View view) {
		// 将之前的已显示出来的图片捕捉到,缓存
		view.destroyDrawingCache();
		// The bitmap is copied while the cache is enabled, because disabling the cache releases
		// the cached bitmap.
		view.setDrawingCacheEnabled(true);
		Bitmap cacheBitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cacheBitmap);
		return iv;
	}

	/**
	 * 退出时候保存栏目最终状态到本地
	 */
	private void saveChannel() {
		// All rows are deleted and rewritten. The user list is saved under 0, and otherChannelList
		// index i under i+1, matching findViewById's getOtherChannel(i) for i from 1.
		ChannelManage.getManage(App.getApp().getSQLHelper()).deleteAllChannel();
		ChannelManage.getManage(App.getApp().getSQLHelper()).saveUserChannel(userAdapter.getChannnelLst(), 0);
		for (int i=0;i<otherChannelList.size();i++){
			ChannelManage.getManage(App.getApp().getSQLHelper()).saveOtherChannel(otherChannelList.get(i), i+1);
		}
		// Two parallel forms are built: to_json goes only into the logged string, while data, a
		// list of maps, is what gets posted.
		ArrayList <ChannelItem_tojson> to_json = new ArrayList<ChannelItem_tojson>();
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
		int len = userAdapter.getChannnelLst().size();
		for (int i=0;i<len;i++) {
			ChannelItem_tojson this_to_json = new ChannelItem_tojson();
			HashMap<String, Object> map = new  HashMap<String, Object>();
			map.put("catid", userAdapter.getChannnelLst().get(i).getId());
			map.put("catname", userAdapter.getChannnelLst().get(i).getName());
			map.put("upid", userAdapter.getChannnelLst().get(i).getUpid());
			data.add(map);

			this_to_json.setCatid(userAdapter.getChannnelLst().get(i).getId());
			this_to_json.setCatname(userAdapter.getChannnelLst().get(i).getName());
			this_to_json.setUpid(userAdapter.getChannnelLst().get(i).getUpid());

			to_json.add(this_to_json);
		}
		// Without a channel response or a login, only the local save happens. msg[0] names the
		// user's own category; the later entries became the category grids.
		if(App.getApp().getChannelResponse()!=null) {
			if (App.getApp().loginFlag) {
				String jsondata = "{\"catid\":" + App.getApp().getChannelResponse().getData().getMsg()[0].getCatid() + ",\"catname\":\"" + App.getApp().getChannelResponse().getData().getMsg()[0].getCatname() + "\",\"subscribe\":" + new Gson().toJson(to_json) + "}";
				Map<String,Object> info_data = new HashMap<String,Object>();
				info_data.put("catid",App.getApp().getChannelResponse().getData().getMsg()[0].getCatid());
				info_data.put("catname",App.getApp().getChannelResponse().getData().getMsg()[0].getCatname());
				info_data.put("subscribe",data);
				RequestParams parame = new RequestParams();
				parame.put("data",info_data);
				Log.i("xxx", jsondata+"");
				Log.i("yyy",data+"");
				post_data(parame);
			}
		}
	}

	/**
	 * The request runs asynchronously, usually after onBackPressed has already closed the page.
	 * Success and failure bodies are ignored.
	 */
	private void post_data(RequestParams parame){
		Log.i("patheeee", "http://api.channel-app.example/appapi.php?ac=misc&op=userupdatesubscribe_new&uid="
				+ App.user_msg.getuid() + "&deviceid=" + App.appid + "&test=yes");
		// The token goes in the posted body, not the address.
		parame.put("uid", App.user_msg.getuid());
		parame.put("token", App.user_msg.gettoken());
		parame.put("deviceid", App.appid);
		HttpUtil.post("https://api.channel-app.example/appapi.php?ac=misc&op=userupdatesubscribe_new",parame,new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// activity is set in setConvertView; the dialog is only stopped when it is
				// non-null.
				if (Activity_Channel_New.this.activity != null) {
					Activity_Channel_New.this.stopProgressDialog();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {

		// The lists are saved on every back press, whether or not anything changed.
		saveChannel();

		// 判断用户栏目是否改变，改变了则设置返回结果并关闭页面，否则按默认方式返回
		if(userAdapter.isListChanged()){
			Intent intent = new Intent(this.getApplicationContext(), Activity_Main.class);
			setResult(10, intent);
			finish();
		}else{
			super.onBackPressed();
		}
		// The slide transition is applied after finish in both branches.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void callBackListData() {

	}

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		// Fills the base class's view field and sets activity, which post_data's onFinish checks.
		view = inflater.inflate(R.layout.channel_new, null);
		activity = this;
	}

	@Override
	protected void findViewById() {
		userGridView = (DragGrid) findViewById(R.id.userGridView);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		subscribe_main_layout = (LinearLayout)findViewById(R.id.subscribe_main_layout);
		// The loop starts at 1 because msg[0] is the user's own category. With 4 entries, 3 blocks
		// are built: adapters 0..2, loaded by getOtherChannel(1..3). A null response or a single
		// entry builds no category grids.
		if(App.getApp().getChannelResponse()!=null) {
			if(App.getApp().getChannelResponse().getData().getMsg().length>1) {
				for (int i=1; i<App.getApp().getChannelResponse().getData().getMsg().length; i++) {
					LinearLayout subOne = (LinearLayout)inflater.inflate(R.layout.channel_new_item, null).findViewById(R.id.sub_linear);
					subOne.setOrientation(LinearLayout.VERTICAL);

					OtherGridView subotherGridView = (OtherGridView) subOne.findViewById(R.id.otherGridView);

					otherGridView.add(subotherGridView);

					TextView tv = (TextView) subOne.findViewById(R.id.more_category_text);
					tv.setText(App.getApp().getChannelResponse().getData().getMsg()[i].getCatname());


					subscribe_main_layout.addView(subOne);

					// The same list object is kept in otherChannelList and handed to the adapter;
					// saveChannel writes from otherChannelList.
					ArrayList<ChannelItem> item = (ArrayList<ChannelItem>) ChannelManage.getManage(App.getApp().getSQLHelper()).getOtherChannel(i);
					otherChannelList.add(item);

					OtherAdapter otherAdapter1 = new OtherAdapter(this, item);

					otherAdapter.add(otherAdapter1);

					subotherGridView.setAdapter(otherAdapter1);

					subotherGridView.setOnItemClickListener(this);
				}
			}
		}
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initDate() {
		// Uses userGridView from findViewById, so it must run after that hook.
		userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(App.getApp().getSQLHelper()).getUserChannel(0);
		userAdapter = new DragAdapter(this, userChannelList);
		userGridView.setAdapter(userAdapter);
		userGridView.setOnItemClickListener(this);
	}
}
