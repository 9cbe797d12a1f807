/*
 * Drives the news list against the web service set as the HTTP proxy. It checks a first page of
 * five rows, a load-more that adds two rows, a further load-more that ends with a toast, and a
 * pull-down refresh that replaces the adapter. It runs the shared paging check on the news and
 * management lists. It also checks the toasts shown when the service cannot be reached and when it
 * answers with something that is not JSON.
 */
package com.brilaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.brilaren.refresh.XListView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewsListTest extends AppTest {

	@Test
	public void newsTabListsLoadsMoreAndRefreshes() throws Exception {
		MainActivity main = launch();
		Activity news = page((ActivityGroup) main.getLocalActivityManager().getCurrentActivity());
		ListAdapter adapter = listed(news);
		assertEquals(5, adapter.getCount());
		assertEquals("市公积金中心召开年度工作会议", rowText(news, adapter, 0, R.id.newstitleitem_id));
		assertEquals("2026-12-01     来源：市公积金中心     阅读次数：128",
				rowText(news, adapter, 0, R.id.newsadddateitem_id));

		XListView list = listView(news);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// The second page brings two more rows, so the next load-more has nothing left to list and
		// only toasts.
		idleUntil(() -> adapter.getCount() == 7, 10000);
		assertEquals("春节期间服务大厅办公时间安排", rowText(news, adapter, 6, R.id.newstitleitem_id));

		list.findViewById(R.id.xlistview_footer_content).performClick();
		idle();
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		// Each of the ten moves is 40 pixels, and each opens the header by 40/1.8 rounded to 22,
		// so 220 pixels in all, which the test needs to be past the header content so that release
		// refreshes.
		drag(list, 0, 400);
		idleUntil(() -> {
			// idleFor also advances the looper clock, so posts the refresh delayed can run; the
			// wait compares adapters because a refresh lists into a new wrapped adapter.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != adapter;
		}, 10000);
		ListAdapter refreshed = listed(news);
		assertEquals(5, refreshed.getCount());
		assertEquals("市公积金中心召开年度工作会议", rowText(news, refreshed, 0, R.id.newstitleitem_id));
	}

	@Test
	public void newsAndManagementListsPage() throws Exception {
		checkPaging(main -> page((ActivityGroup) main.getLocalActivityManager().getCurrentActivity()), false);
		checkPaging(main -> page(tab(main, R.id.radio_button2)), false);
	}

	@Test
	public void listFailuresAreToasted() throws Exception {
		// A port that was bound and then closed refuses connections, so the first launch's request
		// fails.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		launch();
		idleUntil(() -> "连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()), 10000);

		// This server answers 200 with an HTML body, so the request succeeds but the list cannot
		// parse what it gets.
		HttpServer notJson = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		notJson.createContext("/", ex -> {
			byte[] body = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		notJson.start();
		try {
			System.setProperty("http.proxyPort", String.valueOf(notJson.getAddress().getPort()));
			launch();
			idleUntil(() -> "解析数据发生错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		} finally {
			notJson.stop(0);
		}
	}
}
