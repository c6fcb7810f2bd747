/*
 * Exercises the user centre, both the user's own and other users' centres reached from comment
 * avatars, together with the follow and fan lists and the coin exchange. start logs in before the
 * main activity opens, or a test calls AppDriver.start alone to stay logged out. allComments walks
 * from the first article to its all-comments screen, and commenter goes from the first hot comment
 * to its author's centre. tabWorkers counts threads still running code of the
 * com.lanneren.fragment.User_ classes, so a test can end only after the tabs' requests finish.
 * Some assertions read the backend's JSON to confirm what a request changed.
 */
package com.lanneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanneren.app.App;
import com.lanneren.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
	private Backend backend;
	private Activity_Main main;

	@Before
	public void startApp() {
		// Only the backend is prepared here; each test decides whether to log in before the app
		// starts.
		backend = AppDriver.backend();
	}

	private void start(String user, String password) {
		AppDriver.login(user, password);
		main = AppDriver.start();
	}

	private Activity_UserCenter myCentre() {
		return AppDriver.open(main, R.id.btn_user);
	}

	/** The first article's all-comments screen, once its hot tab has loaded. */
	private Activity_Comment_All allComments() {
		Activity_Content content = AppDriver.firstArticle(main);
		content.findViewById(R.id.tv_comment_all).performClick();
		Activity_Comment_All all = AppDriver.next(content);
		AppDriver.settle();
		ListView hot = AppDriver.tab(all, 0);
		// The hot tab is ready once it holds 11 rows; commenter then builds the adapter's row at
		// position 1 to reach its avatar.
		AppDriver.waitFor(() -> hot.getCount() == 11);
		return all;
	}

	/** The centre of the first hot comment's author, opened from the avatar. */
	private Activity_UserCenter commenter(Activity_Comment_All all) {
		ListView hot = AppDriver.tab(all, 0);
		// The avatar is clicked on a freshly built row view, so it works whether or not that row
		// is laid out.
		hot.getAdapter().getView(1, null, hot).findViewById(R.id.iv_pinglun_photo).performClick();
		Activity_UserCenter centre = AppDriver.next(all);
		AppDriver.settle();
		return centre;
	}

	/** Threads still running a request of the user centre's tabs. */
	private static long tabWorkers() {
		// Every live thread's stack is scanned for a frame whose class name has that prefix, so
		// any nonzero count means a tab request is still running. Tests wait for zero so that none
		// is left running when they end.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith("com.lanneren.fragment.User_"))).count();
	}

	@Test
	public void myCentreShowsNameSignatureAndCounts() {
		start("zhangsan", "zs123456");
		Activity_UserCenter centre = myCentre();
		// The logged-in account's name, signature with its prefix, 12 follows, 14 fans and 30
		// coins; the same 12 and 14 show again in the follow-list tabs.
		assertEquals("张三", AppDriver.text(centre, R.id.tv_user_nicheng));
		assertEquals("签名：每天读一点新闻", AppDriver.text(centre, R.id.tv_user_qianming));
		assertEquals("12", AppDriver.text(centre, R.id.tv_user_guanzhushu));
		assertEquals("14", AppDriver.text(centre, R.id.tv_user_fansshu));
		assertEquals("30", AppDriver.text(centre, R.id.tv_user_jgbshu));
	}

	@Test
	public void myCommentsAndFavouritesListWhatIWroteAndKept() {
		start("zhangsan", "zs123456");
		Activity_Content content = AppDriver.firstArticle(main);
		String title = AppDriver.text(content, R.id.tv_content_title);
		// Favouriting and commenting on one article should put it at row 0 of both tabs. The
		// comment screen is waited on until it finishes, since it closes after sending.
		content.findViewById(R.id.tv_favorite).performClick();
		content.findViewById(R.id.tv_write_comment).performClick();
		Activity_Comment comment = AppDriver.next(content);
		((EditText) comment.findViewById(R.id.et_talk)).setText("写得好");
		comment.findViewById(R.id.right).performClick();
		AppDriver.waitFor(() -> comment.isFinishing());
		AppDriver.settle();

		Activity_UserCenter centre = myCentre();
		ListView comments = AppDriver.tab(centre, 0);
		// Row 0 is the newest comment, the one just written, and its article title must match the
		// article commented on.
		AppDriver.waitFor(() -> comments.getCount() > 1);
		assertEquals("写得好", AppDriver.rowText(comments, 0, R.id.tv_pinglun__content));
		assertEquals(title, AppDriver.rowText(comments, 0, R.id.tv_content_detal));

		((RadioGroup) centre.findViewById(R.id.rg_nav)).getChildAt(1).performClick();
		AppDriver.settle();
		// Clicking the second radio button shows the favourites tab, which is expected to reach a
		// count of 2 with the favourited article at row 0.
		ListView favourites = AppDriver.tab(centre, 1);
		AppDriver.waitFor(() -> favourites.getCount() == 2);
		assertEquals(title, AppDriver.rowText(favourites, 0, R.id.tv_content_detal));
		AppDriver.waitFor(() -> tabWorkers() == 0);
	}

	@Test
	public void followingAnotherUserFromACommentAndUnfollowingFromMyList() {
		// This account starts following nobody, and the commenter starts with 2 fans. Following
		// raises that to 3 on a reopened centre and shows 1 follow in the user's own centre.
		start("xiaoming", "xm123456");
		Activity_Comment_All all = allComments();
		Activity_UserCenter other = commenter(all);
		assertEquals("李四", AppDriver.text(other, R.id.tv_user_nicheng));
		assertEquals("2", AppDriver.text(other, R.id.tv_user_fansshu));
		other.findViewById(R.id.btn_user_edit).performClick();
		AppDriver.settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		Activity_UserCenter again = commenter(all);
		assertEquals("3", AppDriver.text(again, R.id.tv_user_fansshu));

		Activity_UserCenter centre = myCentre();
		assertEquals("1", AppDriver.text(centre, R.id.tv_user_guanzhushu));
		centre.findViewById(R.id.tv_user_guanzhu).performClick();
		Activity_UserCenter_Fans_List follows = AppDriver.next(centre);
		ListView list = AppDriver.tab(follows, 0);
		AppDriver.waitFor(() -> list.getCount() == 2);
		assertEquals("李四", AppDriver.rowText(list, 0, R.id.tv_pinglun__nicheng));
		list.getAdapter().getView(1, null, list).findViewById(R.id.add_or_remove).performClick();
		AppDriver.waitFor(() -> list.getCount() == 1);
		// The last users entry is taken as the logged-in account, and the uid assertion checks
		// that choice before its follows are found empty after the unfollow.
		JsonArray users = backend.state().getAsJsonArray("users");
		JsonObject me = users.get(users.size() - 1).getAsJsonObject();
		assertEquals(App.user_msg.getuid(), me.get("uid").getAsString());
		assertEquals(0, me.getAsJsonArray("follows").size());
	}

	@Test
	public void aLoggedOutVisitorSeesAnotherUsersCentreAndIsAskedToLogInToFollow() {
		// Logged out, another user's centre still shows and following only toasts. The follow list
		// still opens, and the test waits only until AppDriver.seen reports a guanzhulist request,
		// without checking the list.
		main = AppDriver.start();
		Activity_Comment_All all = allComments();
		Activity_UserCenter other = commenter(all);
		assertEquals("李四", AppDriver.text(other, R.id.tv_user_nicheng));
		other.findViewById(R.id.btn_user_edit).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		AppDriver.open(other, R.id.tv_user_guanzhu);
		AppDriver.waitFor(() -> AppDriver.seen("guanzhulist") > 0);
	}

	@Test
	public void followAndFanListsPageAndCountInTheirTabs() {
		start("zhangsan", "zs123456");
		Activity_UserCenter centre = myCentre();
		centre.findViewById(R.id.tv_user_guanzhu).performClick();
		Activity_UserCenter_Fans_List follows = AppDriver.next(centre);
		ListView list = AppDriver.tab(follows, 0);
		AppDriver.waitFor(() -> list.getCount() == 11);
		RadioGroup tabs = (RadioGroup) follows.findViewById(R.id.rg_nav);
		// Each tab label shows its count above its caption. The first page holds 11 rows and the
		// pull-up adds 2, for 13.
		assertEquals("12\n关注", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("14\n粉丝", ((TextView) tabs.getChildAt(1)).getText().toString());
		list.setSelection(10);
		AppDriver.settle();
		AppDriver.drag((View) list.getParent(), 400, 100);
		// Shown again while its next page loads, the tab asks for no second copy of it.
		tabs.getChildAt(1).performClick();
		tabs.getChildAt(0).performClick();
		AppDriver.waitFor(() -> list.getCount() == 13);
		// The count is checked again after settling, so a second request for the same page would
		// show up as extra rows.
		AppDriver.settle();
		assertEquals(13, list.getCount());
		AppDriver.waitFor(() -> tabWorkers() == 0);
	}

	@Test
	public void exchangingCoinsLowersTheBalanceAndMoreThanItIsRefused() {
		start("zhangsan", "zs123456");
		Activity_UserCenter centre = myCentre();
		centre.findViewById(R.id.tv_user_jgbshu).performClick();
		Activity_Duihuan exchange = AppDriver.next(centre);
		// Exchanging 10 of 30 coins leaves 20, both on screen and in App.user_msg. Asking for 100
		// of the 20 is refused and leaves the balance unchanged.
		assertEquals("一共30个经管币", AppDriver.text(exchange, R.id.show));

		exchange.findViewById(R.id.duihuan).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.title_text)).setText("10");
		dialog.findViewById(R.id.ok).performClick();
		AppDriver.settle();
		assertEquals("一共20个经管币", AppDriver.text(exchange, R.id.show));
		assertEquals("20", App.user_msg.getjg_cion());

		exchange.findViewById(R.id.duihuan).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.title_text)).setText("100");
		dialog.findViewById(R.id.ok).performClick();
		AppDriver.settle();
		assertEquals("经管币不足", ShadowToast.getTextOfLatestToast());
		assertEquals("20", App.user_msg.getjg_cion());

		// After going back, the centre must show the new balance of 20, so it has to show the
		// current count when returned to rather than the one from its first load.
		exchange.findViewById(R.id.left).performClick();
		AppDriver.finishInto(exchange, centre);
		assertEquals("20", AppDriver.text(centre, R.id.tv_user_jgbshu));
		assertTrue(centre.findViewById(R.id.tv_user_jgbshu).isShown());
	}
}
