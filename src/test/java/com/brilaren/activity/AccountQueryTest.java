/*
 * Tests the account query on the third tab, reached through its icon. The first test drives the
 * login page through an empty field, an unknown pair and a known pair, then goes back to the login
 * page. The second test runs its own HTTP server on loopback as the proxy, so each query answer
 * can be chosen per attempt.
 */
package com.brilaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountQueryTest extends AppTest {

	/**
	 * Fills the account and ID-number fields and taps login on a page the caller has already
	 * reached.
	 */
	static void login(Activity page, String account, String id) {
		((EditText) page.findViewById(R.id.login_id)).setText(account);
		((EditText) page.findViewById(R.id.password_id)).setText(id);
		page.findViewById(R.id.btn_login_id).performClick();
	}

	@Test
	public void queryAsksForBothFieldsRejectsAnUnknownPairAndListsAKnownOne() throws Exception {
		MainActivity main = launch();
		ActivityGroup group = tab(main, R.id.radio_button3);
		page(group).findViewById(R.id.icon_five).performClick();
		idle();
		Activity login = page(group);
		assertTrue(login instanceof ToolLoginActivity);

		// The latest dialog is taken before the empty-field attempt, so the test can show that no
		// progress dialog opened for it.
		Dialog before = ShadowDialog.getLatestDialog();
		login(login, "1001001", "");
		assertEquals("请输入用户名密码", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ShadowDialog.getLatestDialog());

		login(login, "1001001", "320301198001011235");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotSame(before, progress);
		assertTrue(progress.isShowing());
		// Runs the main looper for up to 20 seconds until the unknown pair's toast appears; the
		// progress dialog must be closed by then and the login page must still be current.
		idleUntil(() -> "用户名或密码错误1".equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertFalse(progress.isShowing());
		assertTrue(page(group) instanceof ToolLoginActivity);

		login(login, "1001002", "320302199205204321");
		idleUntil(() -> page(group) instanceof ToolLoginMsgActivity, 20000);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		Activity msg = page(group);
		ListView lv = (ListView) msg.findViewById(R.id.login_lv_id);
		ListAdapter rows = lv.getAdapter();
		// The known pair lists 14 rows; only five positions are compared, pairing at[i] with
		// expected[i] as a label in tv_1 and a value in tv_2.
		assertEquals(14, rows.getCount());
		String[][] expected = { { "职工姓名", "李娜" }, { "职工账号", "1001002" }, { "所在单位", "市人民医院" },
				{ "本年支取", "20000.00" }, { "本金余额", "24380.00" } };
		int[] at = { 0, 2, 3, 12, 13 };
		for (int i = 0; i < at.length; i++) {
			android.view.View row = rows.getView(at[i], null, lv);
			assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.tv_1)).getText().toString());
			assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.tv_2)).getText().toString());
		}

		// After back, the adapter taken earlier must report no rows and the static loginList must
		// be empty, so a later login starts from nothing.
		msg.findViewById(R.id.login_msg_back_id).performClick();
		idle();
		assertEquals(0, rows.getCount());
		assertTrue(ToolLoginActivity.loginList.isEmpty());
		assertTrue(page(group) instanceof ToolLoginActivity);
	}

	/**
	 * Against a service whose query page answers from a queue, then with the error reply: the first
	 * answer with a record logs in, and an answer with no record is no login.
	 */
	@Test
	public void theFirstRecordLogsInAndAnAnswerWithoutOneDoesNot() throws Exception {
		MainActivity main = launch();
		ActivityGroup group = tab(main, R.id.radio_button3);
		Activity login = ToolListTest.tap(group, page(group), R.id.icon_five);
		// Lets any request started by the tap finish against the base service before the proxy
		// port is switched.
		joinAppThreads();
		Deque<String> answers = new ConcurrentLinkedDeque<>();
		// Port 0 lets the system pick a free loopback port; the proxy setting is cleared after the
		// test by the base class.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			// /ajax.aspx always answers a unit list whose third entry carries the query link;
			// every other path takes the next queued answer, or the error reply once the queue is
			// empty.
			String text = ex.getRequestURI().getPath().equals("/ajax.aspx")
					? "{\"单位名称\":[{},{},{\"公积金信息查询\":[{\"公积金信息\":\"http://gjjs.example/Query.aspx\"}]}]}"
					: answers.isEmpty() ? "{ \"error\": \"1\"}" : answers.poll();
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
			// An empty list holds no record, so this login must end on the toast checked below and
			// stay on the login page.
			answers.add("{\"单位名称\":[]}");
			login(login, "1001002", "320302199205204321");
			idleUntil(() -> "数据解析出错".equals(ShadowToast.getTextOfLatestToast()), 20000);
			assertTrue(page(group) instanceof ToolLoginActivity);

			// A record in the first entry logs in, and its name becomes the first row's value.
			answers.add("{\"单位名称\":[{\"公积金信息查询\":[{\"职工姓名\":\"李娜\"}]}]}");
			login(login, "1001002", "320302199205204321");
			idleUntil(() -> page(group) instanceof ToolLoginMsgActivity, 20000);
			ListView lv = (ListView) page(group).findViewById(R.id.login_lv_id);
			assertEquals("李娜", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_2)).getText()
					.toString());
		} finally {
			// Stopped in finally so a failed assertion does not leave the server bound.
			server.stop(0);
		}
	}
}
