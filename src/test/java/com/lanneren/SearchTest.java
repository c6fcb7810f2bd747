/*
 * Drives the search screen under Robolectric, each test starting from a fresh backend and a main
 * activity that AppDriver opens on the search screen. searchFor types a keyword and clicks the
 * search button, and the tests then check the result rows, toasts, paging and the article that a
 * result opens. The expected counts (6 hot keywords, 3 or 11 results) come from the backend's
 * prepared articles, so changing that data means changing these numbers.
 */
package com.lanneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private Activity_Main main;
	private Activity_Search search;

	@Before
	public void openSearch() {
		// The backend is prepared before start, in the same order every test in these files uses;
		// its handle is not kept because no test here reads or edits its state.
		AppDriver.backend();
		main = AppDriver.start();
		search = AppDriver.open(main, R.id.btn_search);
	}

	private void searchFor(String keyword) {
		((EditText) search.findViewById(R.id.et_search)).setText(keyword);
		// Each search is followed by AppDriver.settle, so callers read the list or the latest
		// toast only after it.
		search.findViewById(R.id.serach).performClick();
		AppDriver.settle();
	}

	@Test
	public void tappingAHotKeywordListsItsResults() {
		GridView hot = (GridView) search.findViewById(R.id.userGridView);
		// The grid fills after the screen opens, so the test waits for all six hot keywords before
		// clicking the one at position 1, whose results are expected to number 3.
		AppDriver.waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 6);
		hot.performItemClick(hot.getChildAt(1), 1, 1);
		AppDriver.settle();
		ListView list = AppDriver.list(search, R.id.lv_search);
		assertEquals(3, list.getCount());
		// Once a keyword's results show, the hot-keyword panel must be hidden (GONE), not just
		// covered.
		assertEquals(View.GONE, search.findViewById(R.id.rl_search_hot).getVisibility());
	}

	@Test
	public void aTypedKeywordPagesUntilTheEndAndEmptyOrUnmatchedSaySo() {
		// An empty keyword and one with no match each end in their own toast rather than a list.
		searchFor("");
		assertEquals("请先输入您要搜索的内容", ShadowToast.getTextOfLatestToast());

		searchFor("火星");
		assertEquals("当前没有您想搜到的内容！", ShadowToast.getTextOfLatestToast());

		// The first page gives 11 rows. Selecting the last row and calling drag with 400 then 100
		// is the pull-up gesture in these tests, and it adds one row for 12. A second pull-up at
		// row 11 finds nothing more, shows the end-of-data toast and leaves the count at 12.
		searchFor("新");
		ListView list = AppDriver.list(search, R.id.lv_search);
		assertEquals(11, list.getCount());
		list.setSelection(10);
		AppDriver.settle();
		// The drag goes to the list's parent, the view that takes the pull gesture, not to the
		// inner ListView.
		AppDriver.drag((View) list.getParent(), 400, 100);
		AppDriver.waitFor(() -> list.getCount() == 12);
		list.setSelection(11);
		AppDriver.settle();
		AppDriver.drag((View) list.getParent(), 400, 100);
		AppDriver.settle();
		assertEquals("数据搜索完毕！", ShadowToast.getTextOfLatestToast());
		assertEquals(12, list.getCount());
	}

	@Test
	public void tappingAResultOpensThatArticle() {
		searchFor("地铁");
		ListView list = AppDriver.list(search, R.id.lv_search);
		// The title is read with rowText at row 0, but the click uses child and position 1. The
		// assertion holds only if click position 1 is the item that rowText reads as row 0.
		String title = AppDriver.rowText(list, 0, R.id.tv_titile);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity_Content content = AppDriver.next(search);
		// The content screen fills its title later, so the comparison waits for a non-empty title.
		AppDriver.waitFor(() -> ((TextView) content.findViewById(R.id.tv_content_title)).getText().length() > 0);
		assertEquals(title, ((TextView) content.findViewById(R.id.tv_content_title)).getText().toString());
	}

	@Test
	public void openedWithAKeywordItSearchesAtOnce() {
		// A "search" extra in the starting intent makes the screen search at once, with no typing
		// or click; 3 results are expected and the first must show a title.
		Intent intent = new Intent(main, Activity_Search.class);
		intent.putExtra("search", "冬季");
		Activity_Search direct = Robolectric.buildActivity(Activity_Search.class, intent).setup().get();
		AppDriver.settle();
		assertEquals(3, AppDriver.list(direct, R.id.lv_search).getCount());
		assertTrue(AppDriver.rowText(AppDriver.list(direct, R.id.lv_search), 0, R.id.tv_titile).length() > 0);
	}
}
