/*
 * Robolectric tests for the news side of Activity_Main: channel tabs over a ViewPager of
 * NewsFragment pages, pull-up paging and pull-down reload, opening an article, and channel order
 * kept in the local database. It also covers the splash screen without a network and an article
 * the backend does not know. Pages are reached through the pager's adapter and their lists through
 * the fragment's view. So each test waits until a list has an adapter and the expected row count
 * before asserting, since articles arrive after the first layout.
 */
package com.lanneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanneren.adapter.NewsFragmentPagerAdapter;
import com.lanneren.app.App;
import com.lanneren.backend.Backend;
import com.lanneren.bean.ArticleMsg;
import com.lanneren.bean.ChannelItem;
import com.lanneren.bean.ChannelManage;
import com.lanneren.fragment.NewsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	private Backend backend;
	private Activity_Main main;

	@Before
	public void startApp() {
		backend = AppDriver.backend();
		main = AppDriver.start();
	}

	private NewsFragment page(int index) {
		ViewPager vp = (ViewPager) main.findViewById(R.id.vp);
		// The page comes from the pager adapter's getItem for that index; its view must exist
		// before list is called.
		return (NewsFragment) ((NewsFragmentPagerAdapter) vp.getAdapter()).getItem(index);
	}

	private ListView list(NewsFragment fragment) {
		// Fails with a null view if the fragment's view has not been created yet, which is why
		// callers wait on getView first.
		return (ListView) fragment.getView().findViewById(R.id.mListView);
	}

	@Test
	public void firstTabListsItsChannelAndAnotherTabItsOwn() {
		final ListView first = list(page(0));
		// The first page of the first channel holds 10 articles.
		AppDriver.waitFor(() -> first.getAdapter() != null && first.getCount() == 10);
		String firstTitle = ((ArticleMsg) first.getItemAtPosition(0)).getTitle();

		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.column_content);
		// Clicking a column tab switches the pager, and the chosen tab is then marked selected.
		tabs.getChildAt(1).performClick();
		AppDriver.waitFor(() -> page(1).getView() != null && list(page(1)).getAdapter() != null);
		ListView second = list(page(1));
		assertEquals(3, second.getCount());
		// A different first title shows the second tab loaded its own channel rather than
		// repeating the first.
		assertNotEquals(firstTitle, ((ArticleMsg) second.getItemAtPosition(0)).getTitle());
		assertTrue(tabs.getChildAt(1).isSelected());
	}

	@Test
	public void pullUpAppendsNextPageUntilTheEndAndPullDownReloads() {
		final NewsFragment fragment = page(0);
		final ListView list = list(fragment);
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getCount() == 10);
		View pull = fragment.getView().findViewById(R.id.refreshable_view);

		list.setSelection(9);
		AppDriver.settle();
		// Dragging from 400 to 100 at the last row pulls up, which appends the next page of 4: 10
		// becomes 14.
		AppDriver.drag(pull, 400, 100);
		AppDriver.waitFor(() -> list.getCount() == 14);

		list.setSelection(13);
		AppDriver.settle();
		// At the end a further pull-up adds nothing, and the count stays 14.
		AppDriver.drag(pull, 400, 100);
		AppDriver.settle();
		assertEquals(14, list.getCount());

		list.setSelection(0);
		AppDriver.settle();
		// Dragging from 100 to 400 at the top pulls down, which reloads the first page alone, back
		// to 10.
		AppDriver.drag(pull, 100, 400);
		AppDriver.waitFor(() -> list.getCount() == 10);

		// A page far enough away drops this page's view once the pager settles there (as at the
		// end of a swipe); coming back shows the same rows again.
		ViewPager vp = (ViewPager) main.findViewById(R.id.vp);
		vp.setCurrentItem(3, false);
		AppDriver.settle();
		vp.setCurrentItem(0, false);
		// The wait ends only when the fragment has a new list view, showing the old view was
		// dropped and rebuilt.
		AppDriver.waitFor(() -> fragment.getView() != null && list(fragment) != list);
		AppDriver.settle();
		assertEquals(10, list(fragment).getCount());
	}

	@Test
	public void tappingARowOpensTheArticle() {
		ListView list = list(page(0));
		AppDriver.waitFor(() -> list.getAdapter() != null && list.getCount() == 10);
		ArticleMsg row = (ArticleMsg) list.getItemAtPosition(2);
		// Position 2 is clicked, and the opened article's title must match that row's item.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Activity_Content content = AppDriver.next(main);
		// The title arrives after the content screen opens, so it is waited for before comparing.
		AppDriver.waitFor(() -> ((TextView) content.findViewById(R.id.tv_content_title)).getText().length() > 0);
		assertEquals(row.getTitle(), ((TextView) content.findViewById(R.id.tv_content_title)).getText().toString());
		assertTrue(((TextView) content.findViewById(R.id.tv_content_content)).getText().length() > 10);
	}

	@Test
	public void restartKeepsSavedOrderAppendsNewChannelsAndDropsTakenOnes() {
		ChannelManage manage = ChannelManage.getManage(App.getApp().getSQLHelper());
		List<ChannelItem> others = manage.getOtherChannel(1);
		List<ChannelItem> user = manage.getUserChannel(0);
		ArrayList<ChannelItem> saved = new ArrayList<ChannelItem>();
		// The saved order puts the user channel at index 2 first, then the first channel from the
		// other list.
		saved.add(user.get(2));
		saved.add(others.get(0));
		// All channels are deleted before saving, so the database holds only these two before the
		// restart.
		manage.deleteAllChannel();
		manage.saveUserChannel(saved, 0);

		Activity_Main again = AppDriver.start();
		List<ChannelItem> now = manage.getUserChannel(0);
		int[] ids = new int[now.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = now.get(i).getId();
		}
		// After the restart the saved ids come first in saved order, and the remaining default
		// channels follow: [3, 5] then [1, 2, 4].
		assertEquals("[3, 5, 1, 2, 4]", java.util.Arrays.toString(ids));
		assertEquals(1, now.get(1).getBefore());
		// The channel taken from the other list is no longer offered there, leaving 2.
		assertEquals(2, manage.getOtherChannel(1).size());
		assertEquals("财经", ((TextView) ((LinearLayout) again.findViewById(R.id.column_content)).getChildAt(0)).getText().toString());
	}

	@Test
	public void withoutNetworkTheSplashSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) App.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, starting the splash screen shows a toast about it.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Welcome.class).setup();
		assertEquals("暂无网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnknownArticleSaysTheDataFailed() {
		android.content.Intent intent = new android.content.Intent(main, Activity_Content.class);
		// An id the backend has no article for makes the content screen show a data error toast.
		intent.putExtra("newsId", "999");
		intent.putExtra("newsimage", "");
		Robolectric.buildActivity(Activity_Content.class, intent).setup();
		AppDriver.settle();
		assertEquals("获取数据异常请重试", ShadowToast.getTextOfLatestToast());
	}
}
