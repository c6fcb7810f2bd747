package com.lanneren;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
 * The main screen: the user's channels as tabs over their article lists.
 */
public class Activity_Main extends FragmentActivity {
	private HorizontalScrollView column_scroll;
	private LinearLayout column_content;
	private ViewPager vp;
	private List<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	private int columnSelectIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		column_scroll = (HorizontalScrollView) findViewById(R.id.column_scroll);
		column_content = (LinearLayout) findViewById(R.id.column_content);
		vp = (ViewPager) findViewById(R.id.vp);
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		if (App.is_night) {
			findViewById(R.id.tv_night).setVisibility(View.VISIBLE);
		}
		initChannels();
	}

	/** Builds a tab and a page for each of the user's channels, as saved. */
	private void initChannels() {
		userChannelList = ChannelManage.getManage(App.getApp().getSQLHelper()).getUserChannel(0);
		column_content.removeAllViews();
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		for (int i = 0; i < userChannelList.size(); i++) {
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
			args.putString("text", userChannelList.get(i).getName());
			args.putInt("id", userChannelList.get(i).getId());
			NewsFragment fragment = new NewsFragment();
			fragment.setArguments(args);
			fragments.add(fragment);
		}
		vp.setAdapter(new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		selectTab(0);
	}

	private void selectTab(int position) {
		columnSelectIndex = position;
		for (int i = 0; i < column_content.getChildCount(); i++) {
			column_content.getChildAt(i).setSelected(i == position);
		}
		if (position < column_content.getChildCount()) {
			column_scroll.smoothScrollTo(column_content.getChildAt(position).getLeft(), 0);
		}
	}
}
