/*
 * Builds the main screen's channel tabs and the pager of article lists from the user's saved
 * channels. The selected tab and the page stay in step in both directions: a tab click moves the
 * pager, and a page change highlights and scrolls to its tab. The header buttons open the other
 * screens, and the user button picks the user centre or the sign-in screen from App.loginFlag.
 * When the channel manager answers 10, initChannels rebuilds tabs and pages from the saved list.
 */
package com.lanneren;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanneren.adapter.NewsFragmentPagerAdapter;
import com.lanneren.app.App;
import com.lanneren.bean.ChannelItem;
import com.lanneren.bean.ChannelManage;
import com.lanneren.fragment.NewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the user's channels as tabs over their article lists, with the entries to
 * search, the channel manager, the user's own centre, friends and the project market.
 */
public class Activity_Main extends FragmentActivity {
	private HorizontalScrollView column_scroll;
	private LinearLayout column_content;
	private ViewPager vp;
	/**
	 * Reloaded from storage by every initChannels call; tab i and page i both come from entry i.
	 */
	private List<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	/**
	 * The pages now in the pager, kept so that a rebuild can remove them from the fragment
	 * manager.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		column_scroll = (HorizontalScrollView) findViewById(R.id.column_scroll);
		column_content = (LinearLayout) findViewById(R.id.column_content);
		vp = (ViewPager) findViewById(R.id.vp);
		// Swiping to a page highlights its tab through the same selectTab that initChannels uses.
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		if (App.is_night) {
			findViewById(R.id.tv_night).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_Main.this, Activity_Search.class));
			}
		});
		findViewById(R.id.btn_channel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Activity_Main.this, Activity_Channel_New.class), 1);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		findViewById(R.id.btn_user).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (App.loginFlag) {
					Intent intent = new Intent(Activity_Main.this, Activity_UserCenter.class);
					intent.putExtra("viewuid", "");
					startActivity(intent);
				} else {
					startActivity(new Intent(Activity_Main.this, Activity_SignIn_Show.class));
				}
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		findViewById(R.id.btn_friends).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_Main.this, Activity_Friends.class));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		findViewById(R.id.btn_project).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_Main.this, Activity_Project_transaction.class));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		initChannels();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10: the channel manager changed the user's channels.
		if (resultCode == 10) {
			initChannels();
		}
	}

	/** Builds a tab and a page for each of the user's channels, as saved. */
	private void initChannels() {
		userChannelList = ChannelManage.getManage(App.getApp().getSQLHelper()).getUserChannel(0);
		column_content.removeAllViews();
		// The pages of the old channels go, or the pager would show them again by position.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			transaction.remove(fragment);
		}
		transaction.commit();
		// executePendingTransactions runs the removal now, before the new adapter adds fragments
		// through the same manager.
		getSupportFragmentManager().executePendingTransactions();
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < userChannelList.size(); i++) {
			// index is a final copy of i so that each tab's listener keeps its own position.
			final int index = i;
			TextView tab = (TextView) getLayoutInflater().inflate(R.layout.channel_item, column_content, false);
			tab.setText(userChannelList.get(i).getName());
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vp.setCurrentItem(index);
				}
			});
			column_content.addView(tab);
			Bundle args = new Bundle();
			// Each page gets its channel's name as "text" and its id as "id" through its
			// arguments.
			args.putString("text", userChannelList.get(i).getName());
			args.putInt("id", userChannelList.get(i).getId());
			NewsFragment fragment = new NewsFragment();
			fragment.setArguments(args);
			fragments.add(fragment);
		}
		// A new adapter is set on every rebuild so the pager reads the fresh fragment list.
		vp.setAdapter(new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		// This only highlights tab 0 and scrolls to it; selectTab does not change the pager's
		// page.
		selectTab(0);
	}

	private void selectTab(int position) {
		// Exactly one tab, the one at position, ends up selected, and all the others are cleared.
		for (int i = 0; i < column_content.getChildCount(); i++) {
			column_content.getChildAt(i).setSelected(i == position);
		}
		// The bound check covers an empty channel list: with no channels, getChildAt(0) would be
		// null.
		if (position < column_content.getChildCount()) {
			column_scroll.smoothScrollTo(column_content.getChildAt(position).getLeft(), 0);
		}
	}
}
