/*
 * Covers the settings screen and each screen it opens, for a user who is logged in and reaches
 * settings through main's user entry and then the user centre. Many tests seed or check the
 * backend's JSON through backend.state(), and failNext makes the next call to a named endpoint
 * fail so that retries can be tested. settings() builds a new settings activity on each call, so
 * reopening it shows whether an earlier change was kept. rowOf finds a preference row by its shown
 * name; tests use it both to click rows and to wait until a list reaches an expected state.
 */
package com.lanneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanneren.app.App;
import com.lanneren.backend.Backend;
import com.lanneren.bean.ArticleMsg;
import com.lanneren.util.FileCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Backend backend;
	private Activity_UserCenter centre;

	/** Logged in, from Activity_Main's user entry to the user centre. */
	@Before
	public void openCentre() {
		// Kept because several tests edit or read the backend state. login comes before start, so
		// the app starts already signed in, as StartTest also relies on.
		backend = AppDriver.backend();
		AppDriver.login("zhangsan", "zs123456");
		Activity_Main main = AppDriver.start();
		main.findViewById(R.id.btn_user).performClick();
		centre = AppDriver.next(main);
		AppDriver.settle();
	}

	private Activity_Setting settings() {
		// The title bar's right button in the user centre opens settings; AppDriver.next returns
		// the activity that click started.
		centre.findViewById(R.id.right).performClick();
		Activity_Setting settings = AppDriver.next(centre);
		AppDriver.settle();
		return settings;
	}

	/** The index of the row whose name shows text, or -1. */
	private int rowOf(ListView list, String text) {
		// Scanning starts at 1 because position 0 is a header row, as the count in
		// keywordsPastTheFirstPageLoadOnThePullUp shows. Row views are built fresh from the
		// adapter rather than taken from the list's children, so rows that are not laid out are
		// still found.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
				return i;
			}
		}
		// Returning -1 lets callers test absence with < 0 and presence with > 0.
		return -1;
	}

	@Test
	public void theCacheSizeShowsAndClearsAndAnEmptyCacheSaysSo() throws IOException {
		// Writing 2048 bytes into the file cache before settings opens makes the label read
		// 2.00KB. After clearing, both the label and App.getCache read 0.0MB.
		try (FileOutputStream out = new FileOutputStream(new FileCache(App.getApp()).getFile("/a.png"))) {
			out.write(new byte[2048]);
		}
		Activity_Setting settings = settings();
		assertEquals("2.00KB", AppDriver.text(settings, R.id.cache_size));
		settings.findViewById(R.id.clear).performClick();
		assertEquals("0.0MB", AppDriver.text(settings, R.id.cache_size));
		assertEquals("0.0MB", App.getCache());

		// A fresh settings screen over the now empty cache refuses a second clear with a toast
		// instead of clearing again.
		Activity_Setting again = settings();
		again.findViewById(R.id.clear).performClick();
		assertEquals("没有可清空的缓存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUpdateShowsItsDescriptionAndTheSameVersionIsLatest() {
		Activity_Setting settings = settings();
		settings.findViewById(R.id.update).performClick();
		AppDriver.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog shows the backend's stored version description, and its ok button starts an
		// activity whose data is the download address.
		assertEquals(backend.state().get("app_version_description").getAsString(),
				((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
		dialog.findViewById(R.id.ok).performClick();
		Intent browser = shadowOf(settings).getNextStartedActivity();
		assertEquals("https://api.appvendor.example/appapi.php?ac=getDownUrl", browser.getDataString());

		// With app_version set to 1.0, the backend is expected to report the installed version, so
		// the same button toasts instead of opening a dialog.
		backend.state().addProperty("app_version", "1.0");
		settings.findViewById(R.id.update).performClick();
		AppDriver.settle();
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushMessagesTurnOffAndOnAndTheSwitchShowsIt() {
		Activity_Setting settings = settings();
		// On a fresh account tv22 is selected. Clicking tv21 flips the selection, and reopening
		// settings after each click shows the choice was kept rather than held only by the old
		// screen.
		assertTrue(settings.findViewById(R.id.tv22).isSelected());
		settings.findViewById(R.id.tv21).performClick();
		AppDriver.settle();
		Activity_Setting again = settings();
		assertTrue(again.findViewById(R.id.tv21).isSelected());
		assertFalse(again.findViewById(R.id.tv22).isSelected());
		again.findViewById(R.id.tv22).performClick();
		AppDriver.settle();
		assertTrue(settings().findViewById(R.id.tv22).isSelected());
	}

	@Test
	public void helpShowsTheHelpPage() {
		Activity_About_Webview help = AppDriver.open(settings(), R.id.use_help);
		WebView web = (WebView) help.findViewById(R.id.webview);
		// The help screen loads a bundled asset page into its WebView, not a remote one.
		assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void feedbackIsSentWithItsContactAndEmptyIsRefused() {
		Activity_Feedback_Opinion feedback = AppDriver.open(settings(), R.id.use_feedback);
		// An empty opinion is refused before anything is stored, which is why the filled one is
		// feedbacks[0]. The stored entry must hold the message and the contact exactly as typed.
		feedback.findViewById(R.id.right).performClick();
		assertEquals("请先填写您的意见再提交", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_fankui)).setText("希望增加夜间模式");
		((EditText) feedback.findViewById(R.id.et_fankuiphone)).setText("13800000000");
		feedback.findViewById(R.id.right).performClick();
		AppDriver.settle();
		assertEquals("谢谢您的反馈！", ShadowToast.getTextOfLatestToast());
		JsonObject stored = backend.state().getAsJsonArray("feedbacks").get(0).getAsJsonObject();
		assertEquals("希望增加夜间模式", stored.get("message").getAsString());
		assertEquals("13800000000", stored.get("contact").getAsString());
	}

	@Test
	public void preferencesAddAndDeleteKeywordsAndNodesAndOpenThem() {
		Activity_Setting_Love love = AppDriver.open(settings(), R.id.use_love);
		ListView rows = AppDriver.list(love, R.id.list);
		// The node row appears only after the first keyword page and the node list have both
		// loaded, so the test waits for it before touching the list.
		AppDriver.waitFor(() -> rowOf(rows, "城市生活") > 0);

		love.findViewById(R.id.add_love).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		// Ok on an empty add dialog only toasts. The dialog is fetched again because the second
		// click opens a new one.
		add.findViewById(R.id.ok).performClick();
		assertEquals("请输入你的喜好词", ShadowToast.getTextOfLatestToast());
		love.findViewById(R.id.add_love).performClick();
		add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.title_text)).setText("新");
		add.findViewById(R.id.ok).performClick();
		// After the add, the test waits until the new keyword and a node row show together, so the
		// list has been filled again in full.
		AppDriver.waitFor(() -> rowOf(rows, "新") > 0 && rowOf(rows, "财经观察") > 0);

		// Delete arrows are clicked on freshly built row views; one keyword and one node are
		// removed, and the keyword must also be gone from the backend's mykeys.
		rows.getAdapter().getView(rowOf(rows, "春运"), null, rows).findViewById(R.id.delete_arrow).performClick();
		AppDriver.waitFor(() -> rowOf(rows, "春运") < 0);
		rows.getAdapter().getView(rowOf(rows, "财经观察"), null, rows).findViewById(R.id.delete_arrow).performClick();
		AppDriver.waitFor(() -> rowOf(rows, "财经观察") < 0);
		assertFalse(backend.state().getAsJsonArray("mykeys").toString().contains("春运"));

		int keyword = rowOf(rows, "新");
		// A keyword row opens a search for that word, with 11 results as in SearchTest, while a
		// node row opens that node's article list instead.
		rows.performItemClick(rows.getChildAt(keyword), keyword, keyword);
		Activity_Search search = AppDriver.next(love);
		AppDriver.settle();
		assertEquals(11, ((PullToRefreshListView) search.findViewById(R.id.lv_search)).getRefreshableView().getCount());

		int node = rowOf(rows, "城市生活");
		rows.performItemClick(rows.getChildAt(node), node, node);
		Activity_Setting_Subscribe subscribe = AppDriver.next(love);
		ListView articles = (ListView) subscribe.findViewById(R.id.mListView);
		// Node articles come 10 to a page. A pull-up at row 9 adds 2 for 12, and a pull-down at
		// the top reloads the first page, back to 10 with article 38 first.
		AppDriver.waitFor(() -> articles.getAdapter() != null && articles.getCount() == 10);
		View pull = subscribe.findViewById(R.id.refreshable_view);
		articles.setSelection(9);
		AppDriver.settle();
		AppDriver.drag(pull, 400, 100);
		AppDriver.waitFor(() -> articles.getCount() == 12);
		articles.setSelection(0);
		AppDriver.settle();
		AppDriver.drag(pull, 100, 400);
		AppDriver.waitFor(() -> articles.getCount() == 10);
		assertEquals("38", ((ArticleMsg) articles.getItemAtPosition(0)).getAid());
	}

	@Test
	public void keywordsPastTheFirstPageLoadOnThePullUp() {
		// Ten extra keywords, ids 101 to 110, are added under uid "1", which must be the logged-in
		// account for them to show. They fill the first page ahead of the older keyword, which
		// therefore appears only after the pull-up.
		for (int i = 1; i <= 10; i++) {
			JsonObject key = new JsonObject();
			key.addProperty("id", String.valueOf(100 + i));
			key.addProperty("uid", "1");
			key.addProperty("mykey", "词" + i);
			backend.state().getAsJsonArray("mykeys").add(key);
		}
		Activity_Setting_Love love = AppDriver.open(settings(), R.id.use_love);
		ListView rows = AppDriver.list(love, R.id.list);
		AppDriver.waitFor(() -> rowOf(rows, "城市生活") > 0);
		assertEquals(-1, rowOf(rows, "地铁"));
		rows.setSelection(rows.getCount() - 1);
		AppDriver.settle();
		AppDriver.drag((View) rows.getParent(), 400, 100);
		AppDriver.waitFor(() -> rowOf(rows, "地铁") > 0);
		AppDriver.settle();
		// one header, ten keywords, the separator, two nodes, then the last two keywords
		assertEquals(16, rows.getAdapter().getCount());
	}

	@Test
	public void subscriptionsLoadAfterAFailedFirstLoadAndAfterAFailedPage() {
		Activity_Setting_Love love = AppDriver.open(settings(), R.id.use_love);
		ListView rows = AppDriver.list(love, R.id.list);
		AppDriver.waitFor(() -> rowOf(rows, "城市生活") > 0);
		// The first article request of the subscription screen fails, so the test waits for the
		// adapter to appear only after a pull-down loads the first 10.
		backend.failNext("mynodeart");
		int node = rowOf(rows, "城市生活");
		rows.performItemClick(rows.getChildAt(node), node, node);
		Activity_Setting_Subscribe subscribe = AppDriver.next(love);
		AppDriver.settle();
		ListView articles = (ListView) subscribe.findViewById(R.id.mListView);
		View pull = subscribe.findViewById(R.id.refreshable_view);
		AppDriver.drag(pull, 100, 400);
		AppDriver.waitFor(() -> articles.getAdapter() != null && articles.getCount() == 10);

		// A page request fails once, so the first pull-up adds nothing. The second must retry and
		// reach 12, which shows the failure did not stop paging.
		backend.failNext("mynodeart");
		articles.setSelection(9);
		AppDriver.settle();
		AppDriver.drag(pull, 400, 100);
		AppDriver.settle();
		AppDriver.drag(pull, 400, 100);
		AppDriver.waitFor(() -> articles.getCount() == 12);
	}

	@Test
	public void recommendedAppsListAndOfferTheirDownloadLink() {
		// Five rows are expected. Clicking the one at position 1 offers that app, and ok starts an
		// intent whose data is its download page.
		Activity_Friends_Setting_jingpin apps = AppDriver.open(settings(), R.id.jingpin);
		ListView rows = AppDriver.list(apps, R.id.list);
		AppDriver.waitFor(() -> rows.getCount() == 5);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.ok).performClick();
		assertEquals("http://www.appvendor.example/app/1.html",
				shadowOf(apps).getNextStartedActivity().getDataString());
	}
}
