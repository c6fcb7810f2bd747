/*
 * Shows a two-tab screen where each tab is a radio button built at runtime from the static
 * tabTitle array, and each tab has a matching User_Center_Fans_Fragment page in a ViewPager.
 * onCreate reads the "fans" and "viewuid" extras. It must then call findViewById, initDate and
 * setListener in that order, because initDate fills the views that findViewById looks up and
 * setListener attaches to them. Checking a radio button slides the indicator image, switches the
 * page and scrolls the tab strip. Swiping a page clicks the matching button, so both paths end in
 * the same checked-change listener. Other code can rewrite tabTitle and call again_name to relabel
 * the buttons.
 */
package com.lanneren;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanneren.adapter.NewsFragmentPagerAdapter;
import com.lanneren.app.App;
import com.lanneren.fragment.User_Center_Fans_Fragment;
import com.lanneren.view.TabHorizontalScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Activity_UserCenter_Fans_List extends FragmentActivity implements
		View.OnClickListener {
	protected static final String TAG = "MainActivity";
	private TextView title;
	private Button left;
	private Button right;
	/** Navigation **/
	private RadioGroup rg;
	private TabHorizontalScrollView tsv;
	
	private RelativeLayout rl;
	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	/** ViewPager */
	private ViewPager vp;

	private NewsFragmentPagerAdapter mAdapetr;

	/**
	 * Replaced by the "viewuid" extra in onCreate and passed to every fragment in its arguments
	 * Bundle.
	 */
	private String viewuid = "";
	/** Navigation item 数量 **/
	private int cardinality;
	/** Navigation item 宽度 **/
	private int currentNavItemWidth;

	/**
	 * X offset where the indicator ended last time; each slide animation starts here, and the
	 * offset is then set to the chosen button's left edge.
	 */
	private int currentIndicatorLeft = 0;
	private ImageView iv_indicator;

	LayoutInflater inflater;
	/**
	 * Shared static labels, one per tab; the array length sets how many radio buttons and
	 * fragments are built. Each label is a leading 0 line and a name line.
	 */
	public static String[] tabTitle = new String []{"0\n关注","0\n粉丝"};
	/**
	 * 1 opens on the first tab and 2 on the second; any other value skips the initial selection in
	 * onCreate.
	 */
	private int fans=1;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	View view;
	private TextView tv_night;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_fans_list);
		fans=getIntent().getIntExtra("fans", 1);
		viewuid=getIntent().getStringExtra("viewuid");
		findViewById(); 
		initDate();
		setListener();
		switch (fans) {
		case 1:
			 // performClick checks button 0, which also runs the checked-change listener
			 // registered in setListener.
			 rg.getChildAt(0).performClick(); 
			vp.setCurrentItem(0);
			break;
		case 2:
			// Button ids equal their indexes (set in initDate), so check(1) selects the second tab
			// and also fires the listener.
			rg.check(1);
			vp.setCurrentItem(1);
			// With two tabs splitting the screen width, App.width/2 is the second tab's left edge;
			// for example 1080 px gives 540.
			final TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, App.width/2, 0, 0);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(300);
			animation.setFillAfter(true);
			iv_indicator.startAnimation(animation);
			currentIndicatorLeft = rg.getChildAt(1).getLeft();
			// Always evaluates to 0, so the strip scrolls back to its start.
			int curX1 = App.width/2 - App.width/2;
			tsv.smoothScrollTo(curX1,0);
			break;

		default:
			break;
		}
	}

	protected void findViewById() {
		title=(TextView) findViewById(R.id.title) ;
		title.setText("个人中心");
		left=(Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		right=(Button) findViewById(R.id.right);
		right.setText("设置");
		right.setVisibility(View.GONE);
		right.setOnClickListener(this);
		
		rl = (RelativeLayout) findViewById(R.id.rl_nav);
		tsv = (TabHorizontalScrollView) findViewById(R.id.sv_nav);
		rg = (RadioGroup) findViewById(R.id.rg_nav);
		iv_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		
		iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
		iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);
		vp = (ViewPager) findViewById(R.id.vp);
		tv_night = (TextView) findViewById(R.id.tv_night);
		// The night overlay is shown only when night mode is on and the layout contains tv_night.
		if (App.is_night&&tv_night!=null) {
			tv_night.setVisibility(View.VISIBLE);
		} 
		

	}

	protected void setListener() {
		left.setOnClickListener(this);
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.i(TAG, "checkedId:" + checkedId);
				rg.check(checkedId);
				// setFillAfter keeps the indicator drawn at the end position, since a view
				// animation does not move the view itself.
				final TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
						((RadioButton) rg.getChildAt(checkedId)).getLeft(), 0, 0);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(300);
				animation.setFillAfter(true);
				iv_indicator.startAnimation(animation);

				currentIndicatorLeft = ((RadioButton) rg.getChildAt(checkedId))
						.getLeft();
			    
				vp.setCurrentItem(checkedId);
	
				// With two 540 px tabs, checkedId 1 gives 540 - 540 = 0, and checkedId 0 gives 0 -
				// 540 = -540.
				int curX = (checkedId > 0 ? ((RadioButton) rg
						.getChildAt(checkedId)).getLeft() : 0)
						- ((RadioButton) rg.getChildAt(1)).getLeft();
				tsv.smoothScrollTo(curX,0);
			}
		});

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Routing swipes through performClick lets the radio listener move the indicator
				// and strip as well.
				if (rg != null) {
					((RadioButton) rg.getChildAt(position)).performClick();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	protected void initDate() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		 

		// At most 4 tabs share the screen width; with 2 titles the cap drops to 2, so a 1080 px
		// screen gives 540 px per tab.
		cardinality = 4;

		// 如果频道数小于限定值，则按照频道数等分
		if (tabTitle.length < cardinality) {
			cardinality = tabTitle.length;
		}

		currentNavItemWidth = dm.widthPixels / cardinality;

		// init indicator width( as same as width of nav items)
		ViewGroup.LayoutParams param = iv_indicator.getLayoutParams();
		// The indicator is exactly one tab wide so it covers the selected button.
		param.width = currentNavItemWidth;
		iv_indicator.setLayoutParams(param);

		// init navigation
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		 
		// Old buttons are removed first so that a rebuild leaves exactly one button per title.
		rg.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			
			RadioButton rb = (RadioButton) inflater.inflate(
					R.layout.nav_rg_item, null);

			rb.setLayoutParams(new LinearLayout.LayoutParams(
					currentNavItemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			// The id is the tab index; the checked-change listener uses it both as a child index
			// and as a page number.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rg.addView(rb);
		}

		tsv.setParams(rl, iv_nav_left, iv_nav_right,this);
		iv_nav_left.setVisibility(View.GONE);
		// The right arrow is needed only when there are more than 4 tabs; the left arrow starts
		// hidden in every case.
		if (tabTitle.length <= 4) {
			iv_nav_right.setVisibility(View.GONE);
		}

		// Cleared so that rebuilding does not append a second set of pages.
		fragments.clear();// 清空

		final int count = tabTitle.length;
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.putInt("id", i);
			data.putString("viewuid", viewuid);
			User_Center_Fans_Fragment newfragment = new User_Center_Fans_Fragment();
			newfragment.setArguments(data);
			fragments.add(newfragment);
		}
		mAdapetr = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		// A limit of 3 is larger than the two pages, so both fragments stay attached while the
		// user switches tabs.
		vp.setOffscreenPageLimit(3);
		vp.setAdapter(mAdapetr);
		 
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		 
		default:
			break;
		}

	}
	
	public void again_name(){
		// Posts message 0 to mHandler, which was created on the activity's thread, so the buttons
		// are relabeled there even when this is called from another thread.
		mHandler.obtainMessage(0).sendToTarget();
	}
	
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
			 
				// Assumes rg still holds one button per title, as initDate built it.
				for (int i = 0; i <tabTitle.length; i++) {
					RadioButton rb=(RadioButton) rg.getChildAt(i);
					rb.setText(tabTitle[i]);
				}
				
				break;
			 

			default:
				break;
			}
		};
	};
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume so the analytics agent can track this
		// screen.
		MobclickAgent.onPause(this);
	
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Checked again on every resume so a night-mode change made on another screen shows here.
		if (App.is_night&&tv_night!=null) {
			tv_night.setVisibility(View.VISIBLE);
		} else if (!App.is_night&&tv_night!=null){
		
			tv_night.setVisibility(View.GONE);
		}

	};
}
