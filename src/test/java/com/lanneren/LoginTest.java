/*
 * Robolectric tests for logging in with a forum account, binding one to a logged-in member,
 * refusing bad input and logging out. Each test starts the backend and Activity_Main first. It
 * then reaches the login form from the user button by clicking, as a user does. Login is also
 * checked across starts: restart clears the static App login fields, so the new start can only
 * restore the login from what the app saved.
 */
package com.lanneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.lanneren.app.App;
import com.lanneren.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Backend backend;
	private Activity_Main main;

	@Before
	public void startApp() {
		backend = AppDriver.backend();
		main = AppDriver.start();
	}

	/** Main's user entry while logged out leads through the sign-in screen to the login form. */
	private Activity_Login openLogin() {
		// While logged out, the user button opens the sign-in screen; its forum button then opens
		// the login form.
		main.findViewById(R.id.btn_user).performClick();
		Activity_SignIn_Show signIn = AppDriver.next(main);
		signIn.findViewById(R.id.btn_login_forum).performClick();
		return AppDriver.next(signIn);
	}

	private void submit(Activity_Login login, String user, String password) {
		((EditText) login.findViewById(R.id.et_login_username)).setText(user);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		AppDriver.settle();
	}

	/** Forgets the process's memory, as a new start of the app has none. */
	private void restart() {
		// Clearing these statics before the next start means any login seen afterwards was read
		// back from storage.
		App.user_msg = null;
		App.loginFlag = false;
		AppDriver.start();
	}

	@Test
	public void aForumAccountLogsInAndTheNextStartRestoresIt() {
		Activity_Login login = openLogin();
		submit(login, "zhangsan", "zs123456");
		AppDriver.waitFor(() -> login.isFinishing());
		assertTrue(App.loginFlag);
		assertEquals("1", App.user_msg.getuid());
		Activity_UserCenter centre = AppDriver.next(login);
		// An empty viewuid extra is what the user centre receives here after a fresh login.
		assertEquals("", centre.getIntent().getStringExtra("viewuid"));
		// Every logged request must have used https; the failure message names the request's ac.
		for (Map<String, String> request : backend.requests()) {
			assertEquals(request.get("ac"), "https", request.get("scheme"));
		}

		restart();
		assertTrue(App.loginFlag);
		assertEquals("1", App.user_msg.getuid());
		// The restored user has both the member fields (uid, token) and the forum fields (usid,
		// access token).
		assertEquals("tok1", App.user_msg.gettoken());
		assertEquals("1001", App.user_msg.getusid());
		assertEquals("ftok1001", App.user_msg.getaccesstoken());
	}

	@Test
	public void aLoggedInUserBindsAForumAccountWithTheTokenInTheBody() {
		AppDriver.loginAs("2", "tok2");
		Activity_UserCenter centre = AppDriver.open(AppDriver.start(), R.id.btn_user);
		Activity_UserManage manage = AppDriver.open(centre, R.id.btn_user_edit);
		Activity_Login login = AppDriver.open(manage, R.id.tv_renda_bangding);
		submit(login, "laowang", "lw123456");
		AppDriver.waitFor(() -> login.isFinishing());
		// Row 1 of users holds the member logged in as uid "2", which now carries the forum uid of
		// the bound account.
		assertEquals("1003", backend.state().getAsJsonArray("users").get(1).getAsJsonObject().get("forum_uid").getAsString());
		Map<String, String> bind = backend.requests().get(backend.requests().size() - 1);
		assertEquals("bind_openid_onloginstatus", bind.get("ac"));
		assertEquals("https", bind.get("scheme"));
		// The token travels in the request body, so the query string must not contain it.
		assertFalse(bind.get("query").contains("token"));
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldLogsNobodyIn() {
		Activity_Login login = openLogin();
		submit(login, "zhangsan", "wrong");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// Each empty field is refused with its own toast before any request; the screen stays
		// open, and nobody is logged in afterwards.
		submit(login, "", "zs123456");
		assertEquals("账号必须输入", ShadowToast.getTextOfLatestToast());
		submit(login, "zhangsan", "");
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(App.loginFlag);
		assertNull(App.user_msg);
		assertFalse(login.isFinishing());
	}

	@Test
	public void loggingOutForgetsTheLoginForTheNextStart() {
		AppDriver.login("zhangsan", "zs123456");
		main = AppDriver.start();
		main.findViewById(R.id.btn_user).performClick();
		Activity_UserCenter centre = AppDriver.next(main);
		AppDriver.settle();
		centre.findViewById(R.id.btn_user_edit).performClick();
		Activity_UserManage manage = AppDriver.next(centre);
		manage.findViewById(R.id.btn_logout).performClick();
		assertFalse(App.loginFlag);
		// Logging out empties the saved "result" entry, which is why the next start finds no
		// login.
		assertEquals("", App.getApp().getSharedPreferences("lanneren_user", Context.MODE_PRIVATE).getString("result", ""));
		AppDriver.finishInto(manage, centre);
		// After logout the user centre opens the sign-in screen and finishes itself.
		Activity_SignIn_Show signIn = AppDriver.next(centre);
		assertTrue(centre.isFinishing());

		restart();
		assertFalse(App.loginFlag);
		assertNull(App.user_msg);
	}
}
