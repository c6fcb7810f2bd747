/*
 * Shows a user's profile page: the signed-in user's own page when the "viewuid" extra is empty, or
 * another user's page otherwise. onCreate binds the views, fills the header from the cached
 * App.user_msg on the own page, builds one radio tab and one User_PingLun_Fragment per tab title,
 * wires tabs and pager to follow each other, and then sends a "viewuserinfo" request. gethttp
 * parses the reply on the network callback into other_msg, or sends a follow request, chosen by
 * its number argument. mHandler then updates the header: message 0 applies other_msg, message 1
 * re-reads App.user_msg after a child screen returns code 11, and message 5 shows a failure toast.
 */
package com.lanneren;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanneren.adapter.NewsFragmentPagerAdapter;
import com.lanneren.app.App;
import com.lanneren.bean.User_Center_Other_Msg;
import com.lanneren.common.CustomProgressDialog;
import com.lanneren.common.CustomToast;
import com.lanneren.fragment.User_PingLun_Fragment;
import com.lanneren.http.Config;
import com.lanneren.http.HttpUtil;
import com.lanneren.util.L;
import com.lanneren.view.TabHorizontalScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Activity_UserCenter extends FragmentActivity implements OnClickListener {
	
	private Button left, right;
	private TextView title;
	
	private TextView tv_user_guanzhushu, tv_user_guanzhu, tv_user_fansshu, tv_user_fans, tv_user_nicheng,
			tv_user_qianming, tv_user_jgbshu, tv_user_jgb;
	
	public Button btn_user_edit;
	private ImageView iv_user_photo;
	
	private TextView tv_night;
	
	/**
	 * Empty string means the signed-in user's own page; any other value is the id of the user
	 * being viewed. It decides header visibility, the initial fill, the request target and whether
	 * the header button edits or follows.
	 */
	private String viewuid = "";
	
	private RelativeLayout rl;
	private TabHorizontalScrollView tsv;
	private RadioGroup rg;
	private ImageView iv_indicator, iv_nav_left, iv_nav_right;
	private ViewPager vp;
	
	
	/**
	 * The length of this array sets the number of radio buttons, pager fragments and the
	 * item-width divisor; each tab's index is also its radio button id.
	 */
	private static String[] tabTitle = { "评论",  "收藏" };
	private NewsFragmentPagerAdapter mAdapetr;
	
	private int currentNavItemWidth; // 每个nav_item的宽度
	private int currentIndicatorLeft = 0; // indicator当前的left
	private int cardinality; // 基数
	
	protected static final String TAG = "MainActivity";
	
	LayoutInflater inflater;
	
	private Context context;
	
	
	/**
	 * Set by gethttp's success callback just before message 0 is posted; mHandler reads it when
	 * that message runs.
	 */
	private User_Center_Other_Msg other_msg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		this.viewuid = getIntent().getStringExtra("viewuid");
		App.getIns().addActivity(this);
		context = this;
		// Shared by every displayImage call in this class, so all avatar loads use the same
		// placeholder, failure image and caching.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_photo_icon)// 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.loading_photo_icon) // image连接地址为空时
				.showImageOnFail(R.drawable.loading_photo_icon) // image加载失败
				.cacheInMemory(true) // 加载图片时会在内存中加载缓存
				.cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
				.build();
		
		// Order matters: findViewById assigns the fields the next two calls use; initDate creates
		// radio buttons with ids 0..n-1; setListener must be attached before rg.check(0) so that
		// first check moves the indicator and the pager.
		findViewById();
		initDate();
		setListener();
		rg.check(0);
		
		// Both branches send the same request and differ only in viewuid: the given id, or the
		// signed-in user's own uid. uid and token are added only when logged in, and the reply is
		// handled by gethttp case 0.
		if (!this.viewuid.equals("")) {
			RequestParams params = new RequestParams();
			params.put("ac", "viewuserinfo");
			params.put("viewuid", this.viewuid);
			if (App.loginFlag && App.user_msg != null) {
				params.put("uid", App.user_msg.getuid());
				params.put("token", App.user_msg.gettoken());
			}
			params.put("deviceid", App.appid);
			gethttp(params, 0);
		} else {
			RequestParams params = new RequestParams();
			params.put("ac", "viewuserinfo");
			// This branch reads App.user_msg without a null check, so opening the own page needs a
			// signed-in user record.
			params.put("viewuid", App.user_msg.getuid());
			if (App.loginFlag && App.user_msg != null) {
				params.put("uid", App.user_msg.getuid());
				params.put("token", App.user_msg.gettoken());
			}
			params.put("deviceid", App.appid);
			gethttp(params, 0);
		}
		
	}
	
	
	/** 显示图片的配置 */
	public DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	// 初始化控件
	protected void findViewById() {
		
		title = (TextView) findViewById(R.id.title);
		title.setText("个人中心");
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		right = (Button) findViewById(R.id.right);
		right.setText("设置");
		right.setOnClickListener(this);
		
		tv_user_guanzhushu = (TextView) findViewById(R.id.tv_user_guanzhushu);
		tv_user_guanzhu = (TextView) findViewById(R.id.tv_user_guanzhu);
		tv_user_fansshu = (TextView) findViewById(R.id.tv_user_fansshu);
		tv_user_fans = (TextView) findViewById(R.id.tv_user_fans);
		tv_user_nicheng = (TextView) findViewById(R.id.tv_user_nicheng);
		tv_user_qianming = (TextView) findViewById(R.id.tv_user_qianming);
		tv_user_jgbshu = (TextView) findViewById(R.id.tv_user_jgbshu);
		tv_user_jgb = (TextView) findViewById(R.id.tv_user_jgb);
		iv_user_photo = (ImageView) findViewById(R.id.iv_user_photo);
		
		
		btn_user_edit = (Button) findViewById(R.id.btn_user_edit);
		
		
		rl = (RelativeLayout) findViewById(R.id.rl_nav);
		tsv = (TabHorizontalScrollView) findViewById(R.id.sv_nav);
		rg = (RadioGroup) findViewById(R.id.rg_nav);
		iv_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
		iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);
		
		vp = (ViewPager) findViewById(R.id.vp);
		// Another user's page hides the settings button and shows the coin count; the header
		// button becomes a follow button unless the viewed id is the signed-in user's own, in
		// which case it is hidden. On the own page the coin texts instead open the exchange
		// screen.
		if (!this.viewuid.equals("")) {
			
			right.setVisibility(View.GONE);
			
			tv_user_jgbshu.setVisibility(View.VISIBLE);
			tv_user_jgb.setVisibility(View.VISIBLE);
			if (App.user_msg == null || !this.viewuid.equals(App.user_msg.getuid())) {
				btn_user_edit.setText("关注");
			} else {
				btn_user_edit.setVisibility(View.GONE);
			}
		} else {
			tv_user_jgbshu.setOnClickListener(this);
			tv_user_jgb.setOnClickListener(this);
		}
		
		tv_night = (TextView) findViewById(R.id.tv_night);
		// Shows the night overlay when night mode is on; onResume applies the same check again and
		// can also hide it.
		if (App.is_night && tv_night != null)
			tv_night.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 设置监听器
	 */
	protected void setListener() {
		
		left.setOnClickListener(this);
		btn_user_edit.setOnClickListener(this);
		tv_user_guanzhu.setOnClickListener(this);
		tv_user_fans.setOnClickListener(this);
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// 动画：indicator从当前位置到目标位置
				Log.i(TAG, "checkedId:" + checkedId);
				
				// checkedId is already the checked id at this point, so this call leaves the
				// selection unchanged.
				rg.check(checkedId);
				// Slides the indicator from its last recorded x to the checked button's left edge.
				// getChildAt(checkedId) works only because initDate gave each button its own index
				// as id. Example with 540 px items: moving from tab 0 to tab 1 animates x from 0
				// to 540.
				TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
						((RadioButton) rg.getChildAt(checkedId)).getLeft(), 0f, 0f);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(300);
				// A TranslateAnimation does not move the view's layout, so fillAfter keeps the
				// indicator drawn at the end point, and currentIndicatorLeft records that point as
				// the next start.
				animation.setFillAfter(true);
				iv_indicator.startAnimation(animation);
				
				// 记录当前 indicator的left
				currentIndicatorLeft = rg.getChildAt(checkedId).getLeft();
				// Changing the page fires onPageSelected, which clicks the same button; because it
				// is already checked, the round trip stops there.
				vp.setCurrentItem(checkedId);
				
				// The scroll target is the checked button's left minus the second button's left,
				// placing the checked tab one slot from the left edge. With 540 px items, tab 0
				// gives 0 - 540 = -540 and tab 1 gives 540 - 540 = 0. This line needs at least two
				// tabs.
				int part = (checkedId > 0 ? ((RadioButton) rg.getChildAt(checkedId)).getLeft() : 0)
						- ((RadioButton) rg.getChildAt(1)).getLeft();
				tsv.smoothScrollTo(part, 0);
			}
		});
		
		// viewpager滑动事件监听器
		vp.setOnPageChangeListener(new OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}
			@Override
			public void onPageSelected(int position)
			{
				Log.i(TAG, "position: " + position);
				// A swipe selects the page first; clicking the matching radio button then runs the
				// checked-change listener, which moves the indicator.
				if (rg != null) {
					// 选中对应的title
					rg.getChildAt(position).performClick();
				}
			}
		});
	}
	

	/**
	 * 初始化数据
	 */
	protected void initDate()
	{
		// Own page only: fills the header from the cached user record right away, before the
		// viewuserinfo reply replaces it through message 0.
		if (this.viewuid.equals("")) {
			tv_user_guanzhushu.setText(App.user_msg.getguanzhunum());
			tv_user_fansshu.setText(App.user_msg.getfansnum());
			tv_user_nicheng.setText(App.user_msg.getusername());
			tv_user_jgbshu.setText(App.user_msg.getjg_cion());
			if (!App.user_msg.getsignval().equals("")) {
				tv_user_qianming.setText("签名：" + App.user_msg.getsignval());
			} else {
				tv_user_qianming.setText("签名：暂无签名");
			}
			
			imageLoader.displayImage(App.user_msg.getuseravatar(), iv_user_photo, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						ImageView imageView = (ImageView) view;
						// The list belongs to this listener object and starts empty for each
						// displayImage call, so the first successful load through this listener
						// fades in over 500 ms.
						boolean firstDisplay = !displayedImages.contains(imageUri);
						if (firstDisplay) {
							FadeInBitmapDisplayer.animate(imageView, 500);
							displayedImages.add(imageUri);
						}
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
				
				final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
			});
		}
		
		// 导航栏的宽度
		
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 默认基数为4
		cardinality = 4;
		// 如果item总数小于基数，基数为item总数
		if (tabTitle.length < cardinality)
		{
			cardinality = tabTitle.length;
		}
		// Each tab gets an equal share of the screen width, with at most 4 shares. With 2 titles,
		// cardinality is 2, so on a 1080 px screen each item is 540 px.
		currentNavItemWidth = dm.widthPixels / cardinality;
		
		ViewGroup.LayoutParams param = iv_indicator.getLayoutParams();
		// The indicator is exactly one item wide, so moving it to a button's left edge covers that
		// button.
		param.width = currentNavItemWidth;
		iv_indicator.setLayoutParams(param);
		
		// 给RadioGroup加载内容
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Clearing first means the loop always leaves exactly one button per title.
		rg.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++)
		{
			RadioButton rb = (RadioButton) inflater.inflate(R.layout.nav_rg_item, null);
			LayoutParams layoutParams = new LinearLayout.LayoutParams(currentNavItemWidth, LayoutParams.MATCH_PARENT);
			rb.setLayoutParams(layoutParams);
			// The id equals the loop index; rg.check(0) and the listener's getChildAt(checkedId)
			// both rely on this.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rg.addView(rb);
		}
		
		// TabHorizontalScrollView初始化
		tsv.setParams(rl, iv_nav_left, iv_nav_right, this);
		// 默认屏幕item个数到达4或少于4时隐藏导航按钮
		iv_nav_left.setVisibility(View.GONE);
		// The left arrow always starts hidden; the right arrow is hidden when all tabs fit,
		// meaning 4 or fewer.
		if (tabTitle.length <= 4) iv_nav_right.setVisibility(View.GONE);
		
		// viewpager载入内容
		fragments.clear();// 清空
		for (int i = 0, count = tabTitle.length; i < count; i++)
		{
			// 创建bundle
			Bundle data = new Bundle();
			data.putInt("id", i);
			data.putString("viewuid", this.viewuid);
			
			// 新建fragment并放入集合中
			User_PingLun_Fragment newfragment = new User_PingLun_Fragment();
			newfragment.setArguments(data);
			fragments.add(newfragment);
		}
		// viewpager的适配器
		mAdapetr = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		// A limit of 3 is at least the tab count, so the pager keeps every page alive and does not
		// recreate it.
		vp.setOffscreenPageLimit(3);
		vp.setAdapter(mAdapetr);
		
	}
	
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public void onClick(View v) {
		// The left button closes the page, the right button opens settings, and the counts open
		// lists or the exchange screen. Each forward move uses the same slide-in-from-right
		// transition.
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			Intent intent = new Intent(this, Activity_Setting.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); //从右侧进入
			break;
		case R.id.btn_user_edit:
			// Own page: opens profile editing with request code 10. Another user while logged out:
			// shows a login prompt. Otherwise: sends an "addfans" request for viewuid, whose reply
			// gethttp case 1 handles.
			if (this.viewuid.equals("")) {
				Intent intent_edit = new Intent(this, Activity_UserManage.class);
				startActivityForResult(intent_edit, 10);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); //从右侧进入
			} else if (App.user_msg == null) {
				CustomToast.showToast(this, "请先登录");
			} else {
				RequestParams params = new RequestParams();
				params.put("ac", "misc");
				params.put("op", "addfans");
				params.put("fuid", this.viewuid);
				params.put("uid", App.user_msg.getuid());
				params.put("token", App.user_msg.gettoken());
				params.put("deviceid", App.appid);
				gethttp(params, 1);
			}
			break;
		case R.id.tv_user_guanzhu:
			Intent intent_guanzhu_1 = new Intent(this, Activity_UserCenter_Fans_List.class);
			// "fans" 1 opens the following list and 2 opens the fans list. viewuid is passed as
			// is, so it is empty on the own page.
			intent_guanzhu_1.putExtra("fans", 1);
			intent_guanzhu_1.putExtra("viewuid", this.viewuid);
			startActivity(intent_guanzhu_1);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); //从右侧进入
			break;
		case R.id.tv_user_fans:
			Intent intent_guanzhu_2 = new Intent(this, Activity_UserCenter_Fans_List.class);
			intent_guanzhu_2.putExtra("fans", 2);
			intent_guanzhu_2.putExtra("viewuid", this.viewuid);
			startActivity(intent_guanzhu_2);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); //从右侧进入
			break;
		case R.id.tv_user_jgbshu:
		case R.id.tv_user_jgb:
			Intent intent_jgb = new Intent(this, Activity_Duihuan.class);
			// Passes the coin count exactly as the header currently shows it.
			intent_jgb.putExtra("jgb", tv_user_jgbshu.getText().toString());
			startActivityForResult(intent_jgb, 10);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); //从右侧进入
			break;
		default:
			break;
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Dispatches on resultCode, not requestCode, so the edit and exchange screens share these
		// meanings: 10 closes this page, 11 refreshes the header from App.user_msg, and 12 opens
		// the sign-in screen and closes this page.
		switch (resultCode)
		{
			case 10:
				finish();
				break;
			case 11:
				mHandler.obtainMessage(1).sendToTarget();
				break;
			case 12://跳转到签到中心
				Intent intent_signin = new Intent(this, Activity_SignIn_Show.class);
				startActivity(intent_signin);
				finish();
				break;
			
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Created on the main thread with an activity, so its messages run on the UI thread. Network
	 * callbacks post here instead of touching views themselves. Codes: 0 applies other_msg, 1
	 * applies App.user_msg, 5 shows the failure toast.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// On the own page, the fresh follow and fan counts are copied back into the
					// cached user record so other screens read current numbers.
					if (Activity_UserCenter.this.viewuid.equals("")) {
						App.user_msg.setguanzhunum(Activity_UserCenter.this.other_msg.getguanzhunum());
						App.user_msg.setfansnum(Activity_UserCenter.this.other_msg.getfansnum());
					}
					// Any exception while applying the reply, such as a missing field in
					// other_msg, is turned into message 5 rather than left unhandled.
					try {
						
						tv_user_guanzhushu.setText(Activity_UserCenter.this.other_msg.getguanzhunum());
						tv_user_fansshu.setText(Activity_UserCenter.this.other_msg.getfansnum());
						tv_user_nicheng.setText(Activity_UserCenter.this.other_msg.getusername());
						if (!Activity_UserCenter.this.other_msg.getsignval().equals("")) {
							tv_user_qianming.setText("签名：" + Activity_UserCenter.this.other_msg.getsignval());
						} else {
							tv_user_qianming.setText("签名：暂无签名");
						}
						tv_user_jgbshu.setText(Activity_UserCenter.this.other_msg.getjg_cion());
						
						
						imageLoader.displayImage(Activity_UserCenter.this.other_msg.getuseravatar(), iv_user_photo, options, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									ImageView imageView = (ImageView) view;
									boolean firstDisplay = !displayedImages.contains(imageUri);
									if (firstDisplay) {
										FadeInBitmapDisplayer.animate(imageView, 500);
										displayedImages.add(imageUri);
									}
								}
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
							
							final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
						});
						
						
						
					} catch (Exception e) {
						Activity_UserCenter.this.mHandler.obtainMessage(5).sendToTarget();
					}
					
					break;
				case 1:
					// Refreshes every header field from the cached record, which the returning
					// child screen is expected to have updated.
					tv_user_guanzhushu.setText(App.user_msg.getguanzhunum());
					tv_user_fansshu.setText(App.user_msg.getfansnum());
					tv_user_nicheng.setText(App.user_msg.getusername());
					tv_user_jgbshu.setText(App.user_msg.getjg_cion());
					if (!App.user_msg.getsignval().equals("")) {
						tv_user_qianming.setText("签名：" + App.user_msg.getsignval());
					} else {
						tv_user_qianming.setText("签名：暂无签名");
					}

					imageLoader.displayImage(App.user_msg.getuseravatar(), iv_user_photo, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								ImageView imageView = (ImageView) view;
								boolean firstDisplay = !displayedImages.contains(imageUri);
								if (firstDisplay) {
									FadeInBitmapDisplayer.animate(imageView, 500);
									displayedImages.add(imageUri);
								}
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}

						final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
					});
					break;
				case 5:
					// A reply that could not be read or shown.
					CustomToast.showToast(Activity_UserCenter.this, "网络请求失败请重试");
					break;
				default:
					break;
			}
		}
	};
	private CustomProgressDialog progressDialog = null;
	/**
	 * Sends a GET with params to Config.web_uri. number picks how the reply is read: 0 is the
	 * profile info stored into other_msg, 1 is the follow result shown as a toast. A progress
	 * dialog is shown while the request runs.
	 */
	private void gethttp(RequestParams params, final int number) {
		HttpUtil.get(Config.web_uri, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				startProgressDialog();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				stopProgressDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body goes through App.decodeUnicode before any checks or parsing.
				String res = App.decodeUnicode(new String(responseBody));
				L.e("onSuccess", res + "");
				stopProgressDialog();
				JSONObject jsonObject;
				try {
					// An empty body counts as a failed operation and is never parsed.
					if (res.equals("")) {
						Toast.makeText(context, "操作失败请重试", Toast.LENGTH_SHORT).show();
					} else {
						jsonObject = new JSONObject(res);
						switch (number) {
							case 0://获取用户中心信息
								Gson gson = new Gson();
								// Only the "data" member is mapped into the bean. The handler, not
								// this callback, then writes it to the views.
								other_msg = gson.fromJson(jsonObject.getString("data"), User_Center_Other_Msg.class);
								mHandler.obtainMessage(0).sendToTarget();
								break;
							case 1://关注事件
								// Both outcomes show the server's "msg" text; "status" only
								// chooses the branch.
								if (jsonObject.getString("status").equals("0")) {
									JSONObject data = new JSONObject(jsonObject.getString("data"));
									Toast.makeText(context, data.getString("msg"), Toast.LENGTH_SHORT).show();
								} else {
									JSONObject data = new JSONObject(jsonObject.getString("data"));
									Toast.makeText(context, data.getString("msg"), Toast.LENGTH_SHORT).show();
								}
								break;
							default:
								break;
						}
					}
				} catch (JSONException e) {
					mHandler.obtainMessage(5).sendToTarget();
				}
				
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// The dialog was already stopped in onSuccess or onFailure. stopProgressDialog
				// clears the field, so this second call does nothing.
				if (context != null) {
					stopProgressDialog();
				}
				L.e("onFinish", "onFinish");
			}
		});
	}
	/**
	 * The dialog is created on the first call and again after each stop. Exceptions, such as
	 * showing it while the window is gone, are ignored.
	 */
	public void startProgressDialog() {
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
				// Clearing the field after dismissing lets the next start build a new dialog and
				// makes repeat stops harmless.
				progressDialog = null;
			}
		} catch (Exception e) {
		}
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics library can time each visit to this
		// screen.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// The night overlay is checked again on every resume, so a change to App.is_night made
		// while this page was hidden is shown or removed.
		if (App.is_night && tv_night != null)
			tv_night.setVisibility(View.VISIBLE);
		else if (!App.is_night && tv_night != null)
			tv_night.setVisibility(View.GONE);
	}
}
