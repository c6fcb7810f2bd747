/*
 * Robolectric tests for the project market: paging and filtering projects, publishing one, bidding
 * on another, a poster replying to a bid and choosing a contractor, and the rules and support
 * entries. Each test logs in with a forum account, starts Activity_Main and opens the market from
 * its project button. Everything else is reached from the market's menu under add_love or from its
 * list. The project list has one header row. So tapRow and project add 1 to a data index for both
 * the adapter position and the child view, and project also offsets by the first visible position
 * once the list has scrolled. Results are checked on screen and in the backend's stored tables and
 * request log.
 */
package com.lanneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanneren.backend.Backend;
import com.lanneren.bean.Project_transaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProjectTest {
	private Backend backend;

	@Before
	public void startBackend() {
		backend = AppDriver.backend();
	}

	/** Logs the forum account in, starts the app and opens the project market from Activity_Main. */
	private Activity_Project_transaction market(String user, String password) {
		// login stores the forum login before start, so the market opens as that user.
		AppDriver.login(user, password);
		Activity_Main main = AppDriver.start();
		main.findViewById(R.id.btn_project).performClick();
		Activity_Project_transaction market = AppDriver.next(main);
		AppDriver.settle();
		return market;
	}

	private <T extends Activity> T menu(Activity_Project_transaction market, int item) {
		// Clicking add_love shows the menu; item is then one of its entries, such as publishing or
		// the user's own projects.
		market.findViewById(R.id.add_love).performClick();
		return AppDriver.open(market, item);
	}

	private <T extends Activity> T tapRow(Activity from, ListView list, int index) {
		// index + 1 skips the header. The child view at that index is used, so this works only for
		// rows still on screen without scrolling.
		list.performItemClick(list.getChildAt(index + 1), index + 1, index + 1);
		T next = AppDriver.next(from);
		AppDriver.settle();
		return next;
	}

	/** Opens project id from the market's list, pulling up its next page first. */
	private Activity_Project_transaction_Detail project(Activity_Project_transaction market, String id) {
		ListView rows = AppDriver.list(market, R.id.list);
		// Selecting position 10, the last of 11 with the header, puts the list at its end so the
		// drag pulls up the next page.
		rows.setSelection(10);
		AppDriver.settle();
		AppDriver.drag((View) rows.getParent(), 400, 100);
		// The second page brings the count from 11 to 15, so all projects are loaded before the
		// search.
		AppDriver.waitFor(() -> rows.getCount() == 15);
		// Data item i is at adapter position i + 1; the loop stops one short of the count because
		// of the header.
		for (int i = 0; i < rows.getAdapter().getCount() - 1; i++) {
			if (id.equals(((Project_transaction) rows.getItemAtPosition(i + 1)).getid())) {
				// Scrolling to the row first lets getChildAt find its view, at the position less
				// the first visible position.
				rows.setSelection(i + 1);
				AppDriver.settle();
				rows.performItemClick(rows.getChildAt(i + 1 - rows.getFirstVisiblePosition()), i + 1, i + 1);
				Activity_Project_transaction_Detail detail = AppDriver.next(market);
				AppDriver.settle();
				// The detail screen must have been opened for the requested project id.
				assertEquals(id, detail.getIntent().getStringExtra("id"));
				return detail;
			}
		}
		throw new AssertionError("no project " + id);
	}

	private void bid(Activity_Project_transaction_Detail detail, String... fields) {
		// The four bid fields are filled in order. Any field beyond the values given is cleared,
		// so bid(detail, "8000") leaves the last three empty.
		int[] ids = { R.id.et1, R.id.et2, R.id.et3, R.id.et4 };
		for (int i = 0; i < ids.length; i++) {
			((EditText) detail.findViewById(ids[i])).setText(i < fields.length ? fields[i] : "");
		}
		// b2 submits the bid; a missing field only shows a toast.
		detail.findViewById(R.id.b2).performClick();
		AppDriver.settle();
	}

	private void pick(Activity_Project_transaction_newfabu form, int field, int choice) {
		form.findViewById(field).performClick();
		// Each pick opens a choice dialog with a list; the row at choice is clicked, and the
		// dialog's choice fills the field.
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		choices.performItemClick(choices.getAdapter().getView(choice, null, choices), choice, choice);
	}

	@Test
	public void projectsPageAndFilterByCategoryAndSubCategory() {
		Activity_Project_transaction market = market("zhangsan", "zs123456");
		ListView rows = AppDriver.list(market, R.id.list);
		// 11 is the header plus the first page of 10.
		assertEquals(11, rows.getCount());
		rows.setSelection(10);
		AppDriver.settle();
		AppDriver.drag((View) rows.getParent(), 400, 100);
		AppDriver.waitFor(() -> rows.getCount() == 15);
		// After the second page, data item 0 is project "14", the first row shown.
		assertEquals("14", ((Project_transaction) rows.getItemAtPosition(1)).getid());

		Activity_Project_Transaction_Category categories = menu(market, R.id.b_tv_0);
		// Row 1 of the categories and then row 1 of its sub-categories filter the market. The last
		// request carries classid "22", and 3 rows remain.
		Activity_Project_Transaction_Category2 design = tapRow(categories, AppDriver.list(categories, R.id.list), 1);
		Activity_Project_transaction filtered = tapRow(design, AppDriver.list(design, R.id.list), 1);
		assertEquals(3, AppDriver.list(filtered, R.id.list).getCount());
		assertEquals("22", backend.requests().get(backend.requests().size() - 1).get("classid"));
	}

	@Test
	public void aPublishedProjectShowsInMyProjectsAndAMissingFieldIsRefused() {
		Activity_Project_transaction market = market("zhangsan", "zs123456");
		Activity_Project_transaction_newfabu form = menu(market, R.id.b_tv_1);
		// Submitting with no category chosen only shows a toast.
		form.findViewById(R.id.right).performClick();
		assertEquals("请选择项目分类", ShadowToast.getTextOfLatestToast());
		pick(form, R.id.tv1, 0);
		pick(form, R.id.tv2, 1);
		pick(form, R.id.tv3, 0);
		int[] ids = { R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6 };
		// The sixth field, the contact, is left empty so the next submit is refused for it alone.
		String[] values = { "企业官网改版", "改版公司官网", "响应式", "一个月", "HTML", "" };
		for (int i = 0; i < ids.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(values[i]);
		}
		form.findViewById(R.id.right).performClick();
		assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et6)).setText("13900000000");
		form.findViewById(R.id.right).performClick();
		// With every field filled the form finishes, and finishInto returns to the market.
		AppDriver.waitFor(() -> form.isFinishing());
		AppDriver.finishInto(form, market);

		Activity_Project_transaction_yifabu mine = menu(market, R.id.b_tv_2);
		// My published list then holds 9 rows, the new project first.
		AppDriver.waitFor(() -> AppDriver.list(mine, R.id.list).getCount() == 9);
		assertEquals("企业官网改版", AppDriver.rowText(AppDriver.list(mine, R.id.list), 0, R.id.tv_p_t_title));
	}

	@Test
	public void anotherUsersBidShowsInTheDetailAndInTheirBids() {
		Activity_Project_transaction market = market("laowang", "lw123456");
		Activity_Project_transaction_Detail detail = project(market, "3");
		// The second field, the delivery period, is empty here, so this bid is refused with its
		// toast.
		bid(detail, "8000", "", "微信 laowang", "做过很多类似项目");
		assertEquals("请输入您的交付周期", ShadowToast.getTextOfLatestToast());
		bid(detail, "8000", "30天", "微信 laowang", "做过很多类似项目");
		ListView bids = (ListView) detail.findViewById(R.id.listView);
		// The accepted bid appears as the detail's single bid, showing its price.
		AppDriver.waitFor(() -> bids.getAdapter() != null && bids.getAdapter().getCount() == 1);
		assertEquals("8000", ((TextView) bids.getAdapter().getView(0, null, bids).findViewById(R.id.tv2)).getText().toString());

		Activity_Project_transaction_yifabu mine = menu(market, R.id.b_tv_3);
		// The bidder's own bids list then holds 2 rows, whose first title matches the detail's.
		AppDriver.waitFor(() -> AppDriver.list(mine, R.id.list).getCount() == 2);
		assertEquals(((TextView) detail.findViewById(R.id.title_name)).getText().toString(), AppDriver.rowText(AppDriver.list(mine, R.id.list), 0, R.id.tv_p_t_title));
	}

	@Test
	public void thePosterRepliesAndChoosesTheContractorAndPaysTheCoins() {
		Activity_Project_transaction market = market("zhangsan", "zs123456");
		Activity_Project_transaction_Detail detail = project(market, "1");
		ListView bids = (ListView) detail.findViewById(R.id.listView);
		AppDriver.waitFor(() -> bids.getAdapter() != null && bids.getAdapter().getCount() == 1);
		View bid = bids.getAdapter().getView(0, null, bids);
		((EditText) bid.findViewById(R.id.et_huifu)).setText("请发作品集");
		bid.findViewById(R.id.tijiao_huifu).performClick();
		AppDriver.settle();
		assertTrue(backend.state().getAsJsonArray("prj_bids").toString().contains("请发作品集"));

		// The row view is built again because the reply reloads the bids; the old view would show
		// stale buttons.
		bid = bids.getAdapter().getView(0, null, bids);
		bid.findViewById(R.id.xuanding).performClick();
		// Choosing a contractor asks for confirmation in a dialog, whose ok button confirms.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.ok).performClick();
		AppDriver.settle();
		// The choose button's text changes once the choice is stored, so the test waits for it.
		AppDriver.waitFor(() -> "已是承接人".equals(((TextView) bids.getAdapter().getView(0, null, bids)
				.findViewById(R.id.xuanding)).getText().toString()));
		JsonArray users = backend.state().getAsJsonArray("users");
		JsonObject zhangsan = users.get(0).getAsJsonObject();
		// Choosing the contractor changes the poster's jg_cion in the users table, which then
		// reads "20".
		assertEquals("20", zhangsan.get("jg_cion").getAsString());
	}

	@Test
	public void theRulesPageReadsAndSupportOffersAMail() {
		Activity_Project_transaction market = market("zhangsan", "zs123456");
		Activity_Project_transaction_newfabu form = menu(market, R.id.b_tv_1);
		// tv5 on the publish form opens the rules page, which must have a content view.
		form.findViewById(R.id.tv5).performClick();
		Activity_Project_transaction_guize rules = AppDriver.next(form);
		assertTrue(rules.getWindow().getDecorView().findViewById(android.R.id.content) != null);

		market.findViewById(R.id.add_love).performClick();
		market.findViewById(R.id.b_tv_4).performClick();
		// The support entry starts a chooser; the mail intent it wraps, an ACTION_SEND with an
		// address and subject, is read from EXTRA_INTENT.
		Intent chooser = shadowOf(market).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("【示例社区-项目交易】相关咨询", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
