/*
 * Robolectric tests that drive the friends area through its real screens: member lists and search,
 * friend requests, chat, the user's own profile and chat pushes. Results are checked against what
 * the backend stored and the requests it logged. Each test logs in as a seeded member through
 * AppDriver and opens screens by clicking. It advances to the activity that was started, then
 * waits on AppDriver.seen request counters before asserting. Any chat opened through tap or click
 * is kept in chats, so closeChats can leave it after the test. The static App flags are cleared
 * before each test so that no test starts with chat, push or friends state already set.
 */
package com.lanneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanneren.app.App;
import com.lanneren.backend.Backend;
import com.lanneren.service.MyPushIntentService;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	/**
	 * The backend from AppDriver.backend(); tests read its state() tables and its requests() log
	 * to see what the screens sent.
	 */
	private Backend backend;
	/**
	 * Every chat activity a test opened through tap or click, in opening order; closeChats leaves
	 * each one after the test.
	 */
	private final List<Activity_Friends_Chat> chats = new ArrayList<Activity_Friends_Chat>();

	@Before
	public void startBackend() {
		// The backend is started before any screen, so the first requests from the app already
		// have an answer.
		backend = AppDriver.backend();
		// These are static fields, so they are cleared here rather than left to whatever state the
		// last screen put them in.
		App.is_chat = false;
		App.is_push = false;
		App.is_friends = false;
	}

	/** Stops the chats' poll timers. */
	@After
	public void closeChats() {
		// The left title button is the chat's own way out, so leaving through it runs the same
		// path a user takes.
		for (Activity_Friends_Chat chat : chats) {
			chat.findViewById(R.id.left).performClick();
		}
	}

	/** Starts the app as the given seeded member and opens the friends screen once its lists are in. */
	private Activity_Friends friends(String uid) {
		// Tokens follow "tok" plus uid, so uid "2" logs in with "tok2", the same form LoginTest
		// expects for the restored uid "1".
		AppDriver.loginAs(uid, "tok" + uid);
		return friends(AppDriver.start());
	}

	private Activity_Friends friends(Activity_Main main) {
		// The member_list count is taken before the click, so the wait below ends only on a
		// request from this new screen, not on one from an earlier screen.
		int members = AppDriver.seen("member_list");
		main.findViewById(R.id.btn_friends).performClick();
		Activity_Friends friends = AppDriver.next(main);
		// Waiting on the request count alone is not enough, because its response is applied on the
		// UI thread; settle lets that run before rows are read.
		AppDriver.waitFor(() -> AppDriver.seen("member_list") > members);
		AppDriver.settle();
		return friends;
	}

	private ListView list(View parent, int id) {
		// The layout holds a PullToRefreshListView; assertions need its inner ListView, whose
		// adapter positions include one header row.
		return ((PullToRefreshListView) parent.findViewById(id)).getRefreshableView();
	}

	/** The tab list of the friends screen: 0 my friends, 1 new members. */
	private ListView tab(Activity_Friends friends, int index) {
		// The pager's children are taken by index, so both tab pages must already be attached when
		// this is called.
		ViewPager pager = (ViewPager) friends.findViewById(R.id.guidePages);
		return list(pager.getChildAt(index), R.id.list);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The row at index, below the list's one header row. */
	private View row(ListView list, int index) {
		// Position index + 1 skips the header, so row(list, 0) is adapter position 1. The view is
		// built fresh with no convertView, so rows scrolled off screen can be read too.
		return list.getAdapter().getView(index + 1, null, list);
	}

	/** Taps the first row whose title starts with the name, as a user does. */
	private <T extends Activity> T tap(Activity from, ListView list, String name) {
		// The loop starts at 1 to skip the header. Titles are a name, " - " and a company, so a
		// prefix match on the name alone finds the row.
		for (int i = 1; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.title).startsWith(name)) {
				list.performItemClick(row, i, 0);
				T next = AppDriver.next(from);
				AppDriver.settle();
				// Only chat screens are recorded, because only they need closing after the test.
				if (next instanceof Activity_Friends_Chat) chats.add((Activity_Friends_Chat) next);
				return next;
			}
		}
		// Reached when no row title starts with the name, so a missing member fails the test here
		// instead of at a later null.
		throw new AssertionError("no row " + name);
	}

	private <T extends Activity> T click(Activity from, int id) {
		// Same as tap: a chat opened by a button is recorded too, so closeChats also covers it.
		T next = AppDriver.open(from, id);
		if (next instanceof Activity_Friends_Chat) chats.add((Activity_Friends_Chat) next);
		return next;
	}

	/** Waits for the chat's first poll and its page-1 reload. */
	private void firstPoll(int views) {
		// The caller must read seen("usermsg_view") before opening the chat and pass it in. A
		// value read after opening could already include this chat's first poll, and the wait
		// would then hang.
		AppDriver.waitFor(() -> AppDriver.seen("usermsg_view") > views);
		AppDriver.settle();
	}

	private void send(Activity_Friends_Chat chat, String message) {
		// As with the other waits, the count is read before the click so the wait ends on this
		// message's own send_msg request.
		int sent = AppDriver.seen("send_msg");
		((EditText) chat.findViewById(R.id.send_edittext)).setText(message);
		chat.findViewById(R.id.send).performClick();
		AppDriver.waitFor(() -> AppDriver.seen("send_msg") > sent);
		AppDriver.settle();
	}

	/**
	 * Chat rows have no header, so index is the adapter position itself.
	 */
	private String bubble(ListView chat, int index) {
		View row = chat.getAdapter().getView(index, null, chat);
		TextView right = (TextView) row.findViewById(R.id.btn_right_text);
		// Only the user's own bubbles have btn_right_text, so its presence decides the side. A row
		// gives "me:" plus its text, and a peer's row gives "peer:" plus btn_left_text.
		return right != null ? "me:" + right.getText() : "peer:" + text(row, R.id.btn_left_text);
	}

	private JsonArray table(String key) {
		// Reads one named table as a JSON array from the backend's current state; rows are in
		// stored order.
		return backend.state().getAsJsonArray(key);
	}

	@Test
	public void newestMembersPageAndASearchFindsACompany() {
		Activity_Friends friends = friends("2");
		ListView main = list(friends.getWindow().getDecorView(), R.id.list);
		// 12 is the header plus the first page, whose first row is a section title and not a
		// member.
		assertEquals(12, main.getCount());
		assertEquals("最新加入", text(row(main, 0), R.id.title));
		assertEquals("卫东 - 东方财经研究院", text(row(main, 1), R.id.title));
		// Selecting the last position, then dragging from 400 down to 100, pulls up at the list's
		// end for the next page. Here it adds one row, so 12 becomes 13.
		main.setSelection(11);
		AppDriver.settle();
		AppDriver.drag((View) main.getParent(), 400, 100);
		AppDriver.waitFor(() -> main.getCount() == 13);
		assertEquals("王五 - 东方财经研究院", text(row(main, 11), R.id.title));
		main.setSelection(12);
		AppDriver.settle();
		// A second pull-up finds no further page: a toast is shown and the count stays at 13.
		AppDriver.drag((View) main.getParent(), 400, 100);
		AppDriver.settle();
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
		assertEquals(13, main.getCount());

		Activity_Friends_Add_Friend add = click(friends, R.id.add_friends);
		ListView found = list(add.getWindow().getDecorView(), R.id.list);
		assertEquals(11, found.getCount());
		// Searching with an empty field only shows a toast, so the results list is unchanged.
		add.findViewById(R.id.search).performClick();
		assertEquals("请输入您要搜索的单位", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_search)).setText("蓝海");
		add.findViewById(R.id.search).performClick();
		// A search replaces the list's rows with the matches, which are read at positions 0 and 2
		// below.
		AppDriver.waitFor(() -> found.getCount() == 4);
		assertEquals("郑小明 - 蓝海科技有限公司", text(row(found, 0), R.id.title));
		assertEquals("钱七 - 蓝海科技有限公司", text(row(found, 2), R.id.title));
		// Pulling up on search results does not add rows; the count stays 4.
		AppDriver.drag((View) found.getParent(), 400, 100);
		AppDriver.settle();
		assertEquals(4, found.getCount());
		((EditText) add.findViewById(R.id.et_search)).setText("无此单位");
		// A search with no match keeps the previous 4 results and only shows a toast.
		add.findViewById(R.id.search).performClick();
		AppDriver.settle();
		assertEquals("搜索不到该单位人员", ShadowToast.getTextOfLatestToast());
		assertEquals(4, found.getCount());
	}

	@Test
	public void aLoginWhileTheScreenIsOpenListsTheNewMembersOnce() {
		Activity_Main main = AppDriver.start();
		main.findViewById(R.id.btn_friends).performClick();
		// The screen is built through a controller, not AppDriver.next, so the test can pause and
		// resume it later.
		ActivityController<Activity_Friends> screen = Robolectric.buildActivity(Activity_Friends.class,
				shadowOf(main).getNextStartedActivity()).setup();
		AppDriver.waitFor(() -> AppDriver.seen("member_list") > 0);
		AppDriver.settle();
		// A different member logs in and befriends someone while the first screen is still open.
		chatWithWuShi("6");
		int before = AppDriver.seen("member_list");
		// Pausing and resuming makes the screen ask for members again. After that reload, 11 on
		// the new-members tab shows the list was replaced, not appended to.
		screen.pause().resume();
		AppDriver.waitFor(() -> AppDriver.seen("member_list") > before);
		AppDriver.settle();
		assertEquals(11, tab(screen.get(), 1).getCount());
	}

	/** The member uid opens a chat with 吴十 (who needs no approval) and says hello, so they are friends. */
	private void chatWithWuShi(String uid) {
		Activity_Friends friends = friends(uid);
		// The member listed first in the friends screen needs no approval, so its detail button
		// opens a chat at once.
		Activity_Friends_Other_Friend_Detail detail = tap(friends, list(friends.getWindow().getDecorView(), R.id.list), "吴十");
		// The count is read before the chat opens, as firstPoll requires.
		int views = AppDriver.seen("usermsg_view");
		Activity_Friends_Chat chat = click(detail, R.id.add);
		firstPoll(views);
		// Sending one message after the first poll is what makes the two members friends.
		send(chat, "在吗");
	}

	@Test
	public void withAFriendTheTabsLoadMembersAfterAFailedLoadAndKeepEachNoticeOnce() {
		chatWithWuShi("6");
		// A second member sends uid 6 a request, so uid 6 both has a friend and has a pending
		// notice.
		request("2", "孙八", "我是李四");
		// The next member_list request fails, so the screen opened below gets a failed load of its
		// new-members tab.
		backend.failNext("member_list");
		Activity_Friends mine = friends("6");
		// The notice line lists each requester's name followed by four spaces.
		assertEquals("李四    ", AppDriver.text(mine, R.id.message));

		ListView members = tab(mine, 1);
		// Pulling up on the new-members tab after the failed load fills it with 11.
		AppDriver.drag((View) members.getParent(), 400, 100);
		AppDriver.waitFor(() -> members.getCount() == 11);
		int notices = AppDriver.seen("add_friend_list");
		// Pulling on the friends tab asks for the notice list again. The unchanged text after that
		// shows the requester is not listed twice.
		AppDriver.drag((View) tab(mine, 0).getParent(), 400, 100);
		AppDriver.waitFor(() -> AppDriver.seen("add_friend_list") > notices);
		AppDriver.settle();
		assertEquals("李四    ", AppDriver.text(mine, R.id.message));
	}

	@Test
	public void ownProfileWithAnIntroductionMakesItComplete() {
		// The forum login gives the member uid "1", as the saved profile row confirms below.
		AppDriver.login("zhangsan", "zs123456");
		Activity_Main main = AppDriver.start();
		Activity_Friends friends = friends(main);
		// The right title button of the friends screen opens the user's own profile.
		Activity_Friends_geren geren = click(friends, R.id.right);
		((EditText) geren.findViewById(R.id.et_company)).setText("北方教育集团");
		Activity_Friends_geren_jieshao intro = click(geren, R.id.tv_jieshao);
		// Saving an empty introduction only shows a toast and keeps the screen open.
		intro.findViewById(R.id.right).performClick();
		assertEquals("请输入您的自我介绍！", ShadowToast.getTextOfLatestToast());
		((EditText) intro.findViewById(R.id.et_talk)).setText("做教育十年");
		intro.findViewById(R.id.right).performClick();
		// finishInto hands the introduction screen's result back to the profile, which then shows
		// the text in tv_jieshao.
		AppDriver.finishInto(intro, geren);
		assertEquals("做教育十年", AppDriver.text(geren, R.id.tv_jieshao));
		geren.findViewById(R.id.right).performClick();
		// Saving finishes the profile screen, and the test waits for that before reading the
		// toast.
		AppDriver.waitFor(() -> geren.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		AppDriver.finishInto(geren, friends);

		// The newest row is the last one in friend_profiles, so the row saved by this test is read
		// from the end.
		JsonObject saved = table("friend_profiles").get(table("friend_profiles").size() - 1).getAsJsonObject();
		assertEquals("1", saved.get("uid").getAsString());
		assertEquals("做教育十年", saved.get("introduce").getAsString());
		assertEquals("北方教育集团", saved.get("company").getAsString());
		// A friends screen opened afresh gets status "0" and so leads straight to adding friends.
		assertTrue(click(friends(main), R.id.add_friends) instanceof Activity_Friends_Add_Friend);
	}

	/** Sends a friend request to the named member from the friends screen of uid. */
	private void request(String uid, String to, String message) {
		Activity_Friends friends = friends(uid);
		Activity_Friends_Other_Friend_Detail detail = tap(friends, list(friends.getWindow().getDecorView(), R.id.list), to);
		// The detail screen shows the member's exact name, while the list row also carries the
		// company.
		assertEquals(to, AppDriver.text(detail, R.id.tv));
		detail.findViewById(R.id.add).performClick();
		// The add button opens a dialog for the request message; its title_text field holds the
		// text sent.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.title_text)).setText(message);
		dialog.findViewById(R.id.ok).performClick();
		AppDriver.settle();
		assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRequestIsNoticedAcceptedOrRefusedAndStartsAConversation() {
		// Two members ask the same member, uid "4", in turn; the stored rows keep that order.
		request("2", "赵六", "我是李四");
		request("6", "赵六", "我是孙八");
		JsonObject first = table("friend_requests").get(0).getAsJsonObject();
		assertEquals("4", first.get("touid").getAsString());
		assertEquals("我是李四", first.get("message").getAsString());

		Activity_Friends friends = friends("4");
		assertEquals(View.VISIBLE, friends.findViewById(R.id.new_message).getVisibility());
		// The notice line lists the later requester first, each name followed by four spaces.
		assertEquals("孙八    李四    ", AppDriver.text(friends, R.id.message));
		Activity_Friends_Add_Notice notices = click(friends, R.id.new_message);
		ListView list = list(notices.getWindow().getDecorView(), R.id.list);
		Activity_Friends_Add_Notice_Detail refuse = tap(notices, list, "孙八");
		// Refusing finishes the detail screen. Once back in the notices, the list holds 2 entries,
		// and the second request row is stored with status "2".
		refuse.findViewById(R.id.jujue).performClick();
		AppDriver.waitFor(() -> refuse.isFinishing());
		AppDriver.finishInto(refuse, notices);
		assertEquals(2, list.getCount());
		assertEquals("2", table("friend_requests").get(1).getAsJsonObject().get("status").getAsString());
		// A request closed without acting keeps the one refused before it handled.
		Activity_Friends_Add_Notice_Detail later = tap(notices, list, "李四");
		// Back is pressed without acting, so that request stays pending, as the notice line then
		// shows.
		later.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppDriver.finishInto(later, notices);
		notices.findViewById(R.id.left).performClick();
		AppDriver.finishInto(notices, friends);
		assertEquals("李四    ", AppDriver.text(friends, R.id.message));

		Activity_Friends_Add_Notice rest = click(friends, R.id.new_message);
		ListView left = list(rest.getWindow().getDecorView(), R.id.list);
		Activity_Friends_Add_Notice_Detail accept = tap(rest, left, "李四");
		assertEquals("我是李四", AppDriver.text(accept, R.id.tv1));
		// The detail loads the requester's profile after it opens; accepting before that field
		// arrives would test a half-filled screen.
		AppDriver.waitFor(() -> AppDriver.text(accept, R.id.tv4).equals("北京"));
		accept.findViewById(R.id.ok).performClick();
		AppDriver.waitFor(() -> accept.isFinishing());
		assertEquals("已添加为好友", ShadowToast.getTextOfLatestToast());
		// Accepting starts a chat with the requester, which is recorded so it is closed after the
		// test.
		Activity_Friends_Chat chat = AppDriver.next(accept);
		chats.add(chat);
		AppDriver.finishInto(accept, rest);
		// With no request left, the notices screen finishes itself, and back on the friends screen
		// the new-message bar is hidden.
		assertTrue(rest.isFinishing());
		AppDriver.finishInto(rest, friends);
		assertEquals(View.GONE, friends.findViewById(R.id.new_message).getVisibility());
		// The profile opened from that chat is the new friend's.
		int profiles = AppDriver.seen("userinfo");
		Activity_Friends_Other_Friend_Detail profile = click(chat, R.id.right);
		AppDriver.waitFor(() -> AppDriver.seen("userinfo") > profiles);
		AppDriver.settle();
		assertEquals("北方教育集团", AppDriver.text(profile, R.id.tv2));

		// Each side now lists the other on its friends tab, with the company after the name.
		ListView mine = tab(friends("4"), 0);
		assertEquals("李四 - 北方教育集团", text(row(mine, 0), R.id.title));
		ListView theirs = tab(friends("2"), 0);
		assertEquals("赵六 - 北方教育集团", text(row(theirs, 0), R.id.title));
		// Only the requester's side shows the red marker on the new friend's row.
		assertEquals(View.VISIBLE, row(theirs, 0).findViewById(R.id.ddt_red).getVisibility());
	}

	@Test
	public void aMessageReachesTheOtherSideAndOlderPagesLoadOnThePull() {
		Activity_Friends friends = friends("2");
		Activity_Friends_Other_Friend_Detail detail = tap(friends, list(friends.getWindow().getDecorView(), R.id.list), "吴十");
		// For a member who needs no approval, the detail button reads as chat rather than add.
		assertEquals("聊天", ((Button) detail.findViewById(R.id.add)).getText().toString());
		int views = AppDriver.seen("usermsg_view");
		Activity_Friends_Chat chat = click(detail, R.id.add);
		firstPoll(views);
		ListView mine = (ListView) chat.findViewById(R.id.list);
		for (int i = 1; i <= 11; i++) {
			send(chat, "消息" + i);
		}
		assertEquals(11, table("friend_messages").size());
		// The last bubble in the sender's own chat is their own eleventh message.
		AppDriver.waitFor(() -> mine.getCount() > 0 && bubble(mine, mine.getCount() - 1).equals("me:消息11"));

		// Member "8" is the receiver, the same uid a userinfo request names in the profile test.
		Activity_Friends other = friends("8");
		ListView talks = tab(other, 0);
		assertEquals("李四 - 北方教育集团", text(row(talks, 0), R.id.title));
		// The receiver's friends row shows the latest message under the sender's title.
		assertEquals("消息11", text(row(talks, 0), R.id.message));
		views = AppDriver.seen("usermsg_view");
		Activity_Friends_Chat theirs = tap(other, talks, "李四");
		firstPoll(views);
		ListView shown = (ListView) theirs.findViewById(R.id.list);
		// The first page holds 10 messages, so of 11 the oldest is left out: the list runs from
		// 消息2 to 消息11.
		AppDriver.waitFor(() -> shown.getCount() == 10);
		assertEquals("peer:消息2", bubble(shown, 0));
		assertEquals("peer:消息11", bubble(shown, 9));

		shown.setSelection(0);
		AppDriver.settle();
		// Dragging from 100 to 400 at the top pulls down, which loads the older page and brings
		// the count to 11.
		AppDriver.drag(theirs.findViewById(R.id.refreshable_view), 100, 400);
		AppDriver.waitFor(() -> shown.getCount() == 11);
		assertEquals("peer:消息1", bubble(shown, 0));
	}

	@Test
	public void aMemberProfileOpensFromTheListAndFromAChat() {
		Activity_Friends friends = friends("2");
		Activity_Friends_Other_Friend_Detail detail = tap(friends, list(friends.getWindow().getDecorView(), R.id.list), "吴十");
		assertEquals("吴十", AppDriver.text(detail, R.id.tv));
		assertEquals("云南", AppDriver.text(detail, R.id.tv1));
		assertEquals("山水旅行社", AppDriver.text(detail, R.id.tv2));
		assertEquals("旅游", AppDriver.text(detail, R.id.tv3));

		Activity_Friends_Chat chat = click(detail, R.id.add);
		Activity_Friends_Other_Friend_Detail fromChat = click(chat, R.id.right);
		// The profile fills in only after its userinfo request returns.
		AppDriver.waitFor(() -> AppDriver.seen("userinfo") > 0);
		AppDriver.settle();
		// Opened from a chat, the profile hides the add button, since the two already talk.
		assertEquals(View.GONE, fromChat.findViewById(R.id.add).getVisibility());
		assertEquals("吴十", AppDriver.text(fromChat, R.id.tv));
		assertEquals("山水旅行社", AppDriver.text(fromChat, R.id.tv2));
		Map<String, String> asked = null;
		// The last userinfo request in the log is kept, so the assertion checks the one this chat
		// made.
		for (Map<String, String> r : backend.requests()) {
			if ("userinfo".equals(r.get("op"))) asked = r;
		}
		assertEquals("8", asked.get("viewuid"));
	}

	@Test
	public void aChatPushReloadsTheOpenChatAndMarksTheConversationUnread() {
		Activity_Friends friends = friends("2");
		Activity_Friends_Other_Friend_Detail detail = tap(friends, list(friends.getWindow().getDecorView(), R.id.list), "吴十");
		int views = AppDriver.seen("usermsg_view");
		Activity_Friends_Chat chat = click(detail, R.id.add);
		firstPoll(views);
		send(chat, "在吗");
		// After the send, the wait is for a view beyond views + 1, past both the first poll and
		// the reload after sending.
		AppDriver.waitFor(() -> AppDriver.seen("usermsg_view") > views + 1);
		AppDriver.settle();

		// The custom field is itself a JSON string nested in the body, so its quotes are escaped
		// twice.
		String push = "{\"ticker\":\"吴十\",\"title\":\"吴十\",\"text\":\"在\",\"custom\":\"{\\\"plid\\\":\\\"2_8\\\",\\\"aid\\\":\\\"\\\"}\"}";
		assertEquals(MyPushIntentService.class, PushAgent.getInstance(App.getApp()).getPushIntentServiceClass());
		int before = AppDriver.seen("usermsg_view");
		deliver(push);
		// A push for the open conversation makes the open chat ask for its messages again.
		AppDriver.waitFor(() -> AppDriver.seen("usermsg_view") > before);
		AppDriver.settle();
		// App.is_push stays false after that push.
		assertFalse(App.is_push);

		// Leaving the chat and opening the friends screen again puts the conversation in row 1,
		// with no unread marker yet.
		chat.findViewById(R.id.left).performClick();
		Activity_Friends again = friends(AppDriver.start());
		ListView all = list(again.getWindow().getDecorView(), R.id.list);
		assertEquals("吴十 - 山水旅行社", text(row(all, 1), R.id.title));
		assertEquals(View.GONE, row(all, 1).findViewById(R.id.ddt_red).getVisibility());
		// The same push with no chat open shows the red marker on that row instead of reloading a
		// chat.
		deliver(push);
		AppDriver.waitFor(() -> row(all, 1).findViewById(R.id.ddt_red).getVisibility() == View.VISIBLE);
	}

	/** Hands a push body to the push service as the push SDK does. */
	@SuppressWarnings("unchecked")
	private void deliver(String body) {
		// The service class is read from the push agent, so the test delivers to whatever class
		// the app registered, as the earlier assertion checks.
		Class<MyPushIntentService> service = (Class<MyPushIntentService>) PushAgent.getInstance(App.getApp())
				.getPushIntentServiceClass();
		Intent intent = new Intent(App.getApp(), service).putExtra("body", body);
		// startCommand(0, 1) passes flags 0 and start id 1, running the service's handling of this
		// one intent.
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
	}
}
