/*
 * Robolectric tests of the channel manager reached from the main screen. Each test logs in a
 * seeded account, opens the manager, and taps channels in the user's grid or in a group grid. It
 * then checks the main tab bar, the local channel store and what the backend saved. finishInto
 * carries the manager's result back, so Activity_Main rebuilds its tabs from it.
 */
package com.lanneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lanneren.adapter.NewsFragmentPagerAdapter;
import com.lanneren.app.App;
import com.lanneren.backend.Backend;
import com.lanneren.bean.ArticleMsg;
import com.lanneren.bean.ChannelItem;
import com.lanneren.bean.ChannelManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
	private Backend backend;
	private Activity_Main main;

	@Before
	public void startApp() {
		// The backend is reset before login, which posts to it; start comes last so Welcome finds
		// the stored login.
		backend = AppDriver.backend();
		AppDriver.login("zhangsan", "zs123456");
		main = AppDriver.start();
	}

	private Activity_Channel_New openManager() {
		main.findViewById(R.id.btn_channel).performClick();
		Activity_Channel_New manager = AppDriver.next(main);
		AppDriver.settle();
		return manager;
	}

	/** Taps a channel and lets its move animation end; taps less than 0.5 s apart are ignored. */
	private void tap(GridView grid, int position) {
		try {
			// A real wait of 600 ms, longer than the half-second gap, comes before each tap.
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		grid.performItemClick(grid.getChildAt(position), position, position);
		// One second of looper time lets the move animation end before the grids are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		AppDriver.settle();
	}

	private String tabs(Activity_Main activity) {
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.column_content);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names.append(((TextView) tabs.getChildAt(i)).getText()).append(' ');
		}
		// Returns the tab titles in order, joined by single spaces.
		return names.toString().trim();
	}

	@Test
	public void anAddedChannelGetsATabThatListsItsArticles() {
		Activity_Channel_New manager = openManager();
		GridView health = (GridView) manager.findViewById(R.id.otherGridView);
		// The group grid's first entry becomes the fifth tab; its page should list three articles,
		// and the group keeps two of its three channels.
		tap(health, 0);
		manager.onBackPressed();
		AppDriver.finishInto(manager, main);

		assertEquals("推荐 要闻 财经 科技 健康", tabs(main));
		((LinearLayout) main.findViewById(R.id.column_content)).getChildAt(4).performClick();
		// Tabs are indexed from 0, so child 4 is the added channel; its page view exists only
		// after the pager creates it, hence the wait.
		ViewPager vp = (ViewPager) main.findViewById(R.id.vp);
		AppDriver.waitFor(() -> ((NewsFragmentPagerAdapter) vp.getAdapter()).getItem(4).getView() != null);
		ListView list = (ListView) ((NewsFragmentPagerAdapter) vp.getAdapter()).getItem(4).getView()
				.findViewById(R.id.mListView);
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getCount() == 3);
		assertTrue(((ArticleMsg) list.getItemAtPosition(0)).getTitle().length() > 0);
		assertEquals(2, ChannelManage.getManage(App.getApp().getSQLHelper()).getOtherChannel(1).size());
	}

	@Test
	public void aRemovedChannelGoesBackToItsGroupAndADefaultOneStays() {
		Activity_Channel_New manager = openManager();
		GridView user = (GridView) manager.findViewById(R.id.userGridView);
		// Position 2 of the user grid is a default channel, so the tap only shows the refusal
		// toast.
		tap(user, 2);
		assertEquals("默认频道不可删除", ShadowToast.getTextOfLatestToast());

		tap((GridView) manager.findViewById(R.id.otherGridView), 0);
		assertEquals(5, user.getAdapter().getCount());
		// Position 4 is the channel just added, at the end of the user grid; removing it puts it
		// back last in its group, as the third of three.
		tap(user, 4);
		assertEquals(4, user.getAdapter().getCount());
		manager.onBackPressed();
		List<ChannelItem> group = ChannelManage.getManage(App.getApp().getSQLHelper()).getOtherChannel(1);
		assertEquals(3, group.size());
		assertEquals("健康", group.get(2).getName());
	}

	@Test
	public void theChoicePersistsAcrossARestartAndOnTheBackend() {
		Activity_Channel_New manager = openManager();
		// Position 1 of the group adds the second channel; on back, the whole list of five goes to
		// the backend with the new channel last.
		tap((GridView) manager.findViewById(R.id.otherGridView), 1);
		manager.onBackPressed();
		AppDriver.settle();
		JsonArray saved = backend.state().getAsJsonObject("subscribe").getAsJsonArray("1");
		assertEquals(5, saved.size());
		assertEquals("教育", saved.get(4).getAsJsonObject().get("catname").getAsString());
		Map<String, String> sent = backend.requests().stream()
				.filter(r -> "userupdatesubscribe_new".equals(r.get("op"))).findFirst().get();
		// The token travels in the request body: it matches the logged-in user's token and is
		// absent from the query string.
		assertEquals(App.user_msg.gettoken(), sent.get("token"));
		assertFalse(sent.get("query").contains("token"));

		// A second start from Welcome reads the choice back, so the tab bar keeps the added
		// channel.
		Activity_Main again = AppDriver.start();
		assertEquals("推荐 要闻 财经 科技 教育", tabs(again));
	}
}
