/*
 * Robolectric tests of the article screen and the comment screens. Each test resets the backend,
 * logs in, starts the app and opens the first article of the first channel. It then drives the
 * all-comments tabs, the comment editor, likes, replies, reports and favourites. Results are
 * checked both on screen and in backend.state(), which holds what the app posted. Row counts
 * include the list's one header row, so 11 rows means 10 comments.
 */
package com.lanneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanneren.app.App;
import com.lanneren.backend.Backend;
import com.lanneren.util.Emojicon_ImageArray;
import com.lanneren.view.SpanWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
	private Backend backend;
	private Activity_Content content;

	/** Opens the newest article of the first channel (aid 38, which has seeded comments). */
	@Before
	public void openArticle() {
		backend = AppDriver.backend();
		AppDriver.login("zhangsan", "zs123456");
		content = AppDriver.firstArticle(AppDriver.start());
		// This guards the fixture, because later checks expect aid 38 in what the app posts.
		assertEquals("38", content.getIntent().getStringExtra("newsId"));
	}

	private Activity_Comment_All allComments() {
		return AppDriver.open(content, R.id.tv_comment_all);
	}

	private JsonObject lastComment() {
		// The newest stored comment is the array's last element, which is where a comment posted
		// by the test lands.
		JsonArray comments = backend.state().getAsJsonArray("comments");
		return comments.get(comments.size() - 1).getAsJsonObject();
	}

	@Test
	public void allCommentsShowHotAndNewTabsWithPaging() {
		Activity_Comment_All all = allComments();
		ListView hot = AppDriver.tab(all, 0);
		// Eleven rows are the header plus a first page of 10 comments.
		AppDriver.waitFor(() -> hot.getCount() == 11);
		assertEquals("12", AppDriver.rowText(hot, 0, R.id.tv_pinglun__zancount));

		((RadioGroup) all.findViewById(R.id.rg_nav)).getChildAt(1).performClick();
		AppDriver.settle();
		ListView fresh = AppDriver.tab(all, 1);
		AppDriver.waitFor(() -> fresh.getCount() == 11);
		assertEquals("2026-12-01 21:40", AppDriver.rowText(fresh, 0, R.id.tv_pinglun__shijian));

		// Selecting row 10 brings the last row into view, which a pull-up needs before it loads
		// more.
		fresh.setSelection(10);
		AppDriver.settle();
		// A page that fails ends its pull, so the next pull asks again.
		backend.failNext("articlecomment");
		// Each drag runs on the list's parent from y 400 up to 100; the first meets the failed
		// page, and the second adds two comments, for 13 rows.
		AppDriver.drag((View) fresh.getParent(), 400, 100);
		AppDriver.settle();
		AppDriver.drag((View) fresh.getParent(), 400, 100);
		AppDriver.waitFor(() -> fresh.getCount() == 13);
		assertEquals("2026-12-01 20:45", AppDriver.rowText(fresh, 11, R.id.tv_pinglun__shijian));
		fresh.setSelection(12);
		AppDriver.settle();
		AppDriver.drag((View) fresh.getParent(), 400, 100);
		AppDriver.settle();
		// A third pull past the last row finds nothing more and only shows the end toast.
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());

		// Shown again, the tab starts from its first page and can page on once more.
		((RadioGroup) all.findViewById(R.id.rg_nav)).getChildAt(0).performClick();
		AppDriver.settle();
		((RadioGroup) all.findViewById(R.id.rg_nav)).getChildAt(1).performClick();
		// After the tab switch, row 10 is again the last row, so one pull reaches 13 rows again.
		AppDriver.waitFor(() -> fresh.getCount() == 11);
		fresh.setSelection(10);
		AppDriver.settle();
		AppDriver.drag((View) fresh.getParent(), 400, 100);
		AppDriver.waitFor(() -> fresh.getCount() == 13);
	}

	/** At twice the base density, so a face sized twice over shows. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void aCommentWithAFaceReachesTheBackendAndTheNewTab() {
		Activity_Comment_All all = allComments();
		((RadioGroup) all.findViewById(R.id.rg_nav)).getChildAt(1).performClick();
		// Sending with an empty editor only shows the prompt toast; text and face 55 are typed
		// after that.
		AppDriver.settle();
		all.findViewById(R.id.to_comment_view).performClick();
		Activity_Comment comment = AppDriver.next(all);

		comment.findViewById(R.id.right).performClick();
		assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());

		((EditText) comment.findViewById(R.id.et_talk)).append("好文章");
		comment.findViewById(R.id.iv_show).performClick();
		// The face panel is a PopupWindow, found as the latest one the application's shadow
		// recorded.
		PopupWindow faces = shadowOf(App.getApp()).getLatestPopupWindow();
		GridView grid = (GridView) faces.getContentView().findViewById(R.id.gv_face);
		// Clicking the row view for index 55 selects that face; its span in the editor must be
		// exactly face_width pixels wide, which at xhdpi is twice the dp value.
		grid.getAdapter().getView(55, null, grid).performClick();
		Editable typed = ((EditText) comment.findViewById(R.id.et_talk)).getText();
		int size = comment.getResources().getDimensionPixelSize(R.dimen.face_width);
		assertEquals(size, typed.getSpans(0, typed.length(), SpanWidget.class)[0].getSize(null, typed, 0, 0, null));
		comment.findViewById(R.id.right).performClick();
		AppDriver.waitFor(() -> comment.isFinishing());

		// The face reaches the backend as its name text after the typed text, not as an image.
		assertEquals("好文章" + Emojicon_ImageArray.name_data[55], lastComment().get("message").getAsString());
		assertEquals("38", lastComment().get("aid").getAsString());
		AppDriver.finishInto(comment, all);
		ListView fresh = AppDriver.tab(all, 1);
		// The new tab reloads after the result; its first row must be the new comment, with the
		// face name turned back into one ImageSpan of the same width.
		AppDriver.waitFor(() -> fresh.getCount() > 1 && AppDriver.rowText(fresh, 0, R.id.tv_pinglun__content).startsWith("好文章"));
		Spanned shown = (Spanned) ((TextView) fresh.getAdapter().getView(1, null, fresh)
				.findViewById(R.id.tv_pinglun__content)).getText();
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
		assertEquals(size, shown.getSpans(0, shown.length(), ImageSpan.class)[0].getDrawable().getBounds().width());
	}

	@Test
	public void aLikeCountsOnceAndAReplyCarriesItsParent() {
		Activity_Comment_All all = allComments();
		ListView hot = AppDriver.tab(all, 0);
		AppDriver.waitFor(() -> hot.getCount() == 11);
		// This is a detached copy of the first row built by the adapter; its like click raises
		// that copy's count from 12 to 13.
		View first = hot.getAdapter().getView(1, null, hot);
		first.findViewById(R.id.iv_pinglun__zan).performClick();
		AppDriver.settle();
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13", ((TextView) first.findViewById(R.id.tv_pinglun__zancount)).getText().toString());

		View second = hot.getAdapter().getView(2, null, hot);
		// Tapping a row's text opens a popup of actions; after the speech action, the count and
		// name are read from this row's copy.
		second.findViewById(R.id.tv_pinglun__content).performClick();
		PopupWindow pop = shadowOf(App.getApp()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tv_pop_speech).performClick();
		AppDriver.settle();
		assertEquals("9", ((TextView) second.findViewById(R.id.tv_pinglun__zancount)).getText().toString());
		assertEquals("王五", ((TextView) second.findViewById(R.id.tv_pinglun__nicheng)).getText().toString());

		// The favor action of the same popup opens the editor as a reply, and the stored comment's
		// upcid is the tapped comment's id, 3.
		second.findViewById(R.id.tv_pinglun__content).performClick();
		shadowOf(App.getApp()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_favor)
				.performClick();
		Activity_Comment reply = AppDriver.next(all);
		((EditText) reply.findViewById(R.id.et_talk)).setText("同意");
		reply.findViewById(R.id.right).performClick();
		AppDriver.waitFor(() -> reply.isFinishing());
		assertEquals("3", lastComment().get("upcid").getAsString());
	}

	@Test
	public void reportingSendsThisArticleAndTheChosenReason() {
		content.findViewById(R.id.tv_report).performClick();
		Activity_Report report = AppDriver.next(content);
		AppDriver.settle();
		ListView reasons = (ListView) report.findViewById(R.id.lv_jubao);
		View second = reasons.getAdapter().getView(1, null, reasons);
		// Row 1, the second reason, is chosen by its radio button; the stored report carries aid
		// 38 and reason id 2.
		second.findViewById(R.id.radio_jubao).performClick();
		report.findViewById(R.id.right).performClick();
		AppDriver.waitFor(() -> report.isFinishing());
		JsonObject stored = backend.state().getAsJsonArray("reports").get(0).getAsJsonObject();
		assertEquals("38", stored.get("aid").getAsString());
		assertEquals("2", stored.get("reasonid").getAsString());
	}

	@Test
	public void favouritingNeedsALoginAndListsTheArticle() {
		// With loginFlag cleared, the favourite tap stops at the login toast; once the flag is set
		// again, it posts and the backend's favourites include aid 38.
		App.loginFlag = false;
		content.findViewById(R.id.tv_favorite).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		App.loginFlag = true;
		content.findViewById(R.id.tv_favorite).performClick();
		AppDriver.settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.state().getAsJsonObject("favorites").toString().contains("38"));
	}
}
