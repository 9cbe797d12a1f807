/*
 * Walks the tool tab's list pages: the rate list from the tool menu, the four lists under each of
 * the four category menus, and paging on all seventeen lists. checkList checks one list page in
 * place and leaves the group on the menu the list came from, so the loops tap the next button on
 * the page the group then shows. Each list is named by a type string, "3" for the rate list and
 * "k.i" for the i-th list of the menu numbered k from 4; that string also labels failing
 * assertions.
 */
package com.brilaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;

import org.junit.Test;

public class ToolListTest extends AppTest {

	/**
	 * The looper runs after the click so the group has switched pages before its current page is
	 * read.
	 */
	static Activity tap(ActivityGroup group, Activity page, int id) {
		page.findViewById(id).performClick();
		idle();
		return page(group);
	}

	/**
	 * Checks a tool list page: its title bar, its first page from the type's section, an article
	 * opened from it with the same header that goes back to it, and its back label to the menu.
	 */
	static void checkList(ActivityGroup group, Activity list, Class<?> listClass, int title, String type,
			int firstId, Class<?> backTo) throws Exception {
		assertEquals(listClass, list.getClass());
		// The title bar's background resource marks which list this is, and the opened article
		// must carry the same one.
		assertEquals(title, backgroundRes(list.findViewById(R.id.title_id)));
		ListAdapter adapter = listed(list);
		String first = rowText(list, adapter, 0, R.id.newstitleitem_id);
		// Rows of the tool lists begin their second line with the source label, unlike news rows,
		// which begin with the date.
		assertTrue(rowText(list, adapter, 0, R.id.newsadddateitem_id).startsWith("来源："));

		Activity article = ArticleTest.openArticle(group, list, 0);
		assertEquals(type, title, backgroundRes(article.findViewById(R.id.web_layout_id)));
		assertEquals(first, ArticleTest.text(article, R.id.webpage_title_id));
		// The loaded URL ends with the article id, which ties the opened row to the first id
		// expected for this list's section.
		assertTrue(shadowOf((WebView) article.findViewById(R.id.webpage_id)).getLastLoadedUrl()
				.endsWith("/Content.aspx?id=" + firstId));
		assertEquals(type, listClass, tap(group, article, R.id.webpage_back_id).getClass());

		// news_back_id is the back label on every tool list page and should return to the page the
		// list was opened from.
		assertEquals(backTo, tap(group, list, R.id.news_back_id).getClass());
	}

	@Test
	public void rateListFromTheToolMenu() throws Exception {
		MainActivity main = launch();
		ActivityGroup group = tab(main, R.id.radio_button3);
		Activity menu = page(group);
		assertTrue(menu instanceof ToolActivity);
		checkList(group, tap(group, menu, R.id.icon_nine), ToolRateActivity.class, R.drawable.lilv, "3",
				111, ToolActivity.class);
	}

	@Test
	public void categoryMenusOpenTheirListsAndGoBack() throws Exception {
		Object[][] menus = {
				{ R.id.icon_one, ToolKaihuActivity.class, R.id.tool_kaihu_back_id, R.drawable.kaihutitle, "4",
						new int[] { R.id.kaihu_one_id, R.id.kaihu_two_id, R.id.kaihu_three_id, R.id.kaihu_four_id },
						new Class<?>[] { ToolKaihuOne.class, ToolKaihuTwo.class, ToolKaihuThree.class, ToolKaihuFour.class } },
				{ R.id.icon_two, ToolJiaocunActivity.class, R.id.tool_jiaocun_back_id, R.drawable.jiaocuntitle, "5",
						new int[] { R.id.jiaocun_one_id, R.id.jiaocun_two_id, R.id.jiaocun_three_id, R.id.jiaocun_four_id },
						new Class<?>[] { ToolJiaocunOne.class, ToolJiaocunTwo.class, ToolJiaocunThree.class, ToolJiaocunFour.class } },
				{ R.id.icon_three, ToolDaikuanActivity.class, R.id.tool_daikuan_back_id, R.drawable.daikuantitle, "6",
						new int[] { R.id.daikuan_one_id, R.id.daikuan_two_id, R.id.daikuan_three_id, R.id.daikuan_four_id },
						new Class<?>[] { ToolDaikuanOne.class, ToolDaikuanTwo.class, ToolDaikuanThree.class, ToolDaikuanFour.class } },
				{ R.id.icon_four, ToolTiquActivity.class, R.id.tool_tiqu_back_id, R.drawable.tiqutitle, "7",
						new int[] { R.id.tiqu_one_id, R.id.tiqu_two_id, R.id.tiqu_three_id, R.id.tiqu_four_id },
						new Class<?>[] { ToolTiquOne.class, ToolTiquTwo.class, ToolTiquThree.class, ToolTiquFour.class } } };
		// the first article id of each list type, 4.1 to 7.4, in the stand-in's data
		int[][] firstIds = { { 113, 119, 120, 121 }, { 122, 123, 124, 126 }, { 127, 128, 129, 130 },
				{ 131, 133, 134, 135 } };
		MainActivity main = launch();
		ActivityGroup group = tab(main, R.id.radio_button3);
		for (int k = 0; k < menus.length; k++) {
			Object[] m = menus[k];
			// Each category menu is opened from the page the group shows, which is the tool menu
			// after the previous round's back button.
			Activity menu = tap(group, page(group), (Integer) m[0]);
			assertEquals(m[1], menu.getClass());
			int[] buttons = (int[]) m[5];
			Class<?>[] lists = (Class<?>[]) m[6];
			for (int i = 0; i < 4; i++) {
				Activity list = tap(group, menu, buttons[i]);
				checkList(group, list, lists[i], (Integer) m[3], m[4] + "." + (i + 1), firstIds[k][i], (Class<?>) m[1]);
				// Going back may restore another instance of the menu, so the menu is read again
				// from the group instead of being reused.
				menu = page(group);
			}
			assertTrue(tap(group, menu, (Integer) m[2]) instanceof ToolActivity);
		}
	}

	@Test
	public void everyToolListPages() throws Exception {
		// Each path is the chain of taps from the tool menu to one list: one tap for the rate list
		// and two for each category list.
		int[][] paths = { { R.id.icon_nine }, { R.id.icon_one, R.id.kaihu_one_id }, { R.id.icon_one, R.id.kaihu_two_id },
				{ R.id.icon_one, R.id.kaihu_three_id }, { R.id.icon_one, R.id.kaihu_four_id },
				{ R.id.icon_two, R.id.jiaocun_one_id }, { R.id.icon_two, R.id.jiaocun_two_id },
				{ R.id.icon_two, R.id.jiaocun_three_id }, { R.id.icon_two, R.id.jiaocun_four_id },
				{ R.id.icon_three, R.id.daikuan_one_id }, { R.id.icon_three, R.id.daikuan_two_id },
				{ R.id.icon_three, R.id.daikuan_three_id }, { R.id.icon_three, R.id.daikuan_four_id },
				{ R.id.icon_four, R.id.tiqu_one_id }, { R.id.icon_four, R.id.tiqu_two_id },
				{ R.id.icon_four, R.id.tiqu_three_id }, { R.id.icon_four, R.id.tiqu_four_id } };
		for (int[] path : paths) {
			// checkPaging launches and exits the app for each path; only the list reached by
			// tiqu_two_id also gets a load-more that fails before the one that succeeds.
			checkPaging(main -> {
				ActivityGroup group = tab(main, R.id.radio_button3);
				Activity page = page(group);
				for (int id : path) {
					page = tap(group, page, id);
				}
				return page;
			}, path[path.length - 1] == R.id.tiqu_two_id);
		}
	}
}
