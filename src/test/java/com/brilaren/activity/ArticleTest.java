/*
 * Tests the article page opened from a list row. It checks the header background, title, time line
 * and loaded URL for the news and management tabs, the page title taken from the web view, and the
 * back button returning to the list. It also checks that back does nothing when no row was
 * selected.
 */
package com.brilaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brilaren.adapter.NewsAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ArticleTest extends AppTest {

	/** Taps a row of the list page and answers the article page it opens in the same group. */
	static Activity openArticle(ActivityGroup group, Activity list, int position) throws InterruptedException {
		// Waits until the list holds its first page, since rows only exist after the load.
		ListAdapter adapter = listed(list);
		row(list, adapter, position).performClick();
		idle();
		Activity article = page(group);
		assertTrue(article instanceof WebPageActivity);
		return article;
	}

	static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void newsArticleShowsItsHeaderAndPageAndGoesBack() throws Exception {
		MainActivity main = launch();
		ActivityGroup group = (ActivityGroup) main.getLocalActivityManager().getCurrentActivity();
		// The news tab is current right after launch, so its group is taken without checking a
		// tab; position 1 is the second item.
		Activity article = openArticle(group, page(group), 1);
		assertEquals(R.drawable.newstitle, backgroundRes(article.findViewById(R.id.web_layout_id)));
		assertEquals("公积金网上服务大厅正式上线", text(article, R.id.webpage_title_id));
		// Time, source and author are joined into one line with fixed spacing between them.
		assertEquals("时间：2026-11-25     来源：市公积金中心     作者：信息科", text(article, R.id.webpage_time_id));
		WebView web = (WebView) article.findViewById(R.id.webpage_id);
		assertEquals("http://news.example/Content.aspx?id=102", shadowOf(web).getLastLoadedUrl());
		// A title received by the chrome client must become the activity's title.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "公积金网上服务大厅");
		assertEquals("公积金网上服务大厅", article.getTitle().toString());

		article.findViewById(R.id.webpage_back_id).performClick();
		idle();
		assertTrue(page(group) instanceof NewsActivity);
	}

	@Test
	public void managementTabListsAndItsArticleGoesBackToIt() throws Exception {
		MainActivity main = launch();
		ActivityGroup group = tab(main, R.id.radio_button2);
		Activity list = page(group);
		assertTrue(list instanceof ManagerActivity);
		ListAdapter adapter = listed(list);
		// The service answers three items for the management list.
		assertEquals(3, adapter.getCount());
		assertEquals("新城管理部迁址公告", rowText(list, adapter, 0, R.id.newstitleitem_id));

		Activity article = openArticle(group, list, 1);
		assertEquals(R.drawable.managertitle, backgroundRes(article.findViewById(R.id.web_layout_id)));
		assertEquals("东区管理部延长午间服务时间", text(article, R.id.webpage_title_id));
		article.findViewById(R.id.webpage_back_id).performClick();
		idle();
		assertTrue(page(group) instanceof ManagerActivity);
	}

	@Test
	public void backOnAnArticlePageResumedWithoutASelectionDoesNothing() {
		// With no selected id, the back button must leave the page open rather than finish it.
		NewsAdapter.ID = null;
		Activity article = Robolectric.buildActivity(WebPageActivity.class).setup().get();
		article.findViewById(R.id.webpage_back_id).performClick();
		idle();
		assertFalse(article.isFinishing());
	}
}
