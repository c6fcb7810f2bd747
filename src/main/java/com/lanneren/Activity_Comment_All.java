/*
 * Shows an article's comments in two swipeable tabs, with a radio-button tab bar and a sliding
 * indicator kept in step with a ViewPager. Each tab is a Comment_Fragment given its tab index and
 * the article aid. Tapping the compose field opens Activity_Comment for a result. Code 10 marks
 * that a comment was posted and reloads the visible tab. back() then passes code 10 or 11 to this
 * screen's own caller. onCreate must read the intent extras before findViewById() and initDate(),
 * which read aid and str_title.
 */
package com.lanneren;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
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
import com.lanneren.fragment.Comment_Fragment;
import com.lanneren.view.TabHorizontalScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@TargetApi(16)
public class Activity_Comment_All extends FragmentActivity implements
		View.OnClickListener{
	protected static final String TAG = "MainActivity";
	
	LayoutInflater inflater;

	private Button left, right;
	View view;
	private ViewPager vp;
	/**
	 * Public and static. initDate sizes and labels tabs from it, and message 0 on mHandler
	 * relabels the buttons from its current values.
	 */
	public static String tabTitle[] = new String[] { "热门评论","最新评论" };

	private RadioGroup rg;
	private RelativeLayout rl;
	private TabHorizontalScrollView tsv;
	private ImageView iv_indicator, iv_nav_left, iv_nav_right;
	/**
	 * X position the indicator was last animated to; each tab change animates from here to the new
	 * button's left edge.
	 */
	private int currentIndicatorLeft = 0;

	private TextView title;
	private TextView to_comment_view;
	private String aid = "";
	/**
	 * Number of tabs that share the screen width, capped at 4.
	 */
	private int cardinality;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private NewsFragmentPagerAdapter mAdapter;

	private String str_title = "";

	private TextView tv_night;
	/**
	 * Set once a comment is posted from here, so back() reports code 10 even if later returns from
	 * the editor were cancels.
	 */
	private boolean is_save_success = false;

	private TextView tv_content_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_all);

		// Read before findViewById(), which writes str_title into tv_content_title.
		aid = getIntent().getStringExtra("aid");
		str_title = getIntent().getStringExtra("title");
		
		findViewById();
		initDate();
		setListener();
		// Clicking the first button fires onCheckedChanged, which places the indicator and selects
		// page 0.
		rg.getChildAt(0).performClick();
		vp.setCurrentItem(0);
		now_position = 0;
	}
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		title.setText("评论");
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);

		tv_content_title = (TextView) findViewById(R.id.tv_content_title);
		tv_content_title.setText(str_title);
		
		right = (Button) findViewById(R.id.right);
		right.setText("");
		right.setVisibility(View.GONE);
		right.setOnClickListener(this);
		to_comment_view = (TextView) findViewById(R.id.to_comment_view);
		to_comment_view.setOnClickListener(this);
		rl = (RelativeLayout) findViewById(R.id.rl_nav);
		tsv = (TabHorizontalScrollView) findViewById(R.id.sv_nav);
		rg = (RadioGroup) findViewById(R.id.rg_nav);
		iv_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
		iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);
		vp = (ViewPager) findViewById(R.id.vp);
		
		tv_night = (TextView) findViewById(R.id.tv_night);
		if (App.is_night && tv_night != null) {
			tv_night.setVisibility(View.VISIBLE);
		}
		
	}

	protected void setListener() {
		left.setOnClickListener(this);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.i(TAG, "checkedId:" + checkedId);
				// Button ids are their indexes (see initDate), so checkedId serves directly as the
				// page index and the getChildAt argument.
				now_position = checkedId;
				rg.check(checkedId);
				TranslateAnimation animation = new TranslateAnimation(
						currentIndicatorLeft, ((RadioButton) rg
								.getChildAt(checkedId)).getLeft(), 0f, 0f);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(300);
				animation.setFillAfter(true);

				iv_indicator.startAnimation(animation);

				currentIndicatorLeft = ((RadioButton) rg.getChildAt(checkedId))
						.getLeft();
				vp.setCurrentItem(checkedId);
				// Scrolls the tab bar so the selected button sits one slot from the left edge; the
				// first tab gives a negative target.
				int rgLeft = checkedId > 0 ? ((RadioButton) rg
						.getChildAt(checkedId)).getLeft() : 0;
				int selectedIndex = rgLeft - ((RadioButton) rg.getChildAt(1)).getLeft();
				tsv.smoothScrollTo(selectedIndex, 0);

			}
		});

		// Swiping a page clicks its radio button, which runs onCheckedChanged. That handler sets
		// the pager to the page already shown and moves the indicator, keeping both in step.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Log.i(TAG, "position: " + position);
				now_position = position;
				if (rg!= null) {
					rg.getChildAt(position).performClick();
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

		/* 初始化加载频道名称 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// With 2 titles the width is split in two: on a 1080-pixel-wide screen each tab and the
		// indicator are 540 pixels wide.
		if (tabTitle.length < 4) {
			cardinality = tabTitle.length;
		} else {
			cardinality = 4;
		}
		currentNavItemWidth = dm.widthPixels / cardinality;
		ViewGroup.LayoutParams param = iv_indicator.getLayoutParams();
		param.width = currentNavItemWidth;
		iv_indicator.setLayoutParams(param);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rg.removeAllViews();

		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) inflater.inflate(
					R.layout.nav_rg_item, null);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					currentNavItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			rb.setLayoutParams(params);
			
			// Ids equal indexes 0..n-1; onCheckedChanged and onPageSelected depend on that match.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rg.addView(rb);
		}

		tsv.setParams(rl, iv_nav_left, iv_nav_right, Activity_Comment_All.this);
		iv_nav_left.setVisibility(View.GONE);
		// The left arrow always starts hidden, and the right one is hidden when every tab fits on
		// screen (4 or fewer).
		if (tabTitle.length <= 4) {
			iv_nav_right.setVisibility(View.GONE);
		}

		fragments.clear();
		// Each fragment gets its tab index as "id" plus the article aid; fragments keeps them in
		// tab order so onActivityResult can reach the shown one.
		for (int i = 0, count = tabTitle.length; i < count; i++) {
			Bundle bundle = new Bundle();
			bundle.putInt("id", i);// 当前fragment 的id作为参数传进去
			bundle.putString("aid", aid);
			Comment_Fragment newfragment = new Comment_Fragment();
			newfragment.setArguments(bundle);
			/* 新建Fragment对象，将当前的id参数传输进去 */
			fragments.add(newfragment);/* 把当前参数传进去的fragment存放在这个 fragments中 */

		}
		mAdapter = new NewsFragmentPagerAdapter(this.getSupportFragmentManager(), this.fragments);
		// A limit of 3 keeps every page of this two-tab pager alive, so switching tabs does not
		// rebuild fragments.
		vp.setOffscreenPageLimit(3);
		vp.setAdapter(mAdapter);
	}

	private int currentNavItemWidth;

	/**
	 * Index of the shown tab, updated by both listeners; onActivityResult uses it to pick the
	 * fragment to reload.
	 */
	private int now_position = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			back(is_save_success);
			break;
		case R.id.to_comment_view:
			// An empty upcid makes the editor post a top-level comment; request code 100 is not
			// checked on return, only the result code.
			Intent i_comment = new Intent(this, Activity_Comment.class);
			i_comment.putExtra("aid", aid);
			i_comment.putExtra("upcid", "");
			i_comment.putExtra("title", str_title);
			startActivityForResult(i_comment, 100);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.i("ddd1", requestCode + "ddd1" + resultCode);
		// Only code 10 (comment posted) has an effect; code 11 and any other code are ignored.
		switch (resultCode) {
		case 10:
			Log.i("ddd", "ddd");
			is_save_success = true;
			Comment_Fragment f = (Comment_Fragment) fragments.get(now_position);
			// Reloads the current tab from page 1, so the new comment shows.
			f.setUserVisibleHint(true);
			break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Relabels the tab buttons from tabTitle on the thread that owns mHandler.
	 */
	public void again_name(){
		mHandler.obtainMessage(0).sendToTarget();
	}
	
	Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Assumes tabTitle has no more entries than the buttons created in initDate, since
				// each index is cast and relabelled.
				for (int i = 0; i < tabTitle.length; i++) {
					RadioButton rb = (RadioButton) rg.getChildAt(i);
					rb.setText(tabTitle[i]);
				}
				break;

			default:
				break;
			}
			
		}
		
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause and resume are paired with the activity lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Rechecked on every resume so a night-mode change made elsewhere shows here when the user
		// returns.
		if (App.is_night && tv_night != null) {
			tv_night.setVisibility(View.VISIBLE);
		} else if (!App.is_night && tv_night != null) {
			tv_night.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Code 10 tells the caller a comment was posted during this visit, and 11 that none was.
	 */
	private void back(boolean is_save_success) {
		Intent i_back = new Intent(getApplicationContext(), Activity_Content.class);
		if (is_save_success) {
			// 新评论发表成功之后，需要去评论列表刷新本地的数据。
			setResult(10, i_back);
		} else {
			setResult(11, i_back);
		}
		finish();
	}

	/**
	 * Back goes through back(is_save_success) so a posted comment is still reported; the menu key
	 * is consumed and does nothing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU: // 菜单键
			result = true;
			break;
		case KeyEvent.KEYCODE_BACK: // 返回键
			back(is_save_success);
			result = true;
			break;
		default: // 默认
			result = super.onKeyDown(keyCode, event);
			break;

		}
		return result;
	}
	
}
