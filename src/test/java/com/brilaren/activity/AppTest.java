package com.brilaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brilaren.refresh.XListView;

import com.brilaren.stubs.FundWebService;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the web service stand-in on 127.0.0.1 as the JVM's HTTP proxy, the
 * app's static page flags cleared as a fresh process has them, and helpers to reach the pages.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static FundWebService service;
	private Set<Thread> threadsBefore;

	@Before
	public void startService() throws Exception {
		if (service == null) {
			service = FundWebService.start(0);
		}
		service.setAppEdition("1.0.0");
		service.setPageSize(5);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.port()));
		for (String name : new String[] { "ToolLoginActivity", "ToolLoginMsgActivity", "ToolRateActivity",
				"ToolKaihuActivity", "ToolJiaocunActivity", "ToolDaikuanActivity", "ToolTiquActivity", "ToolKaihuOne",
				"ToolKaihuTwo", "ToolKaihuThree", "ToolKaihuFour", "ToolJiaocunOne", "ToolJiaocunTwo",
				"ToolJiaocunThree", "ToolJiaocunFour", "ToolDaikuanOne", "ToolDaikuanTwo", "ToolDaikuanThree",
				"ToolDaikuanFour", "ToolTiquOne", "ToolTiquTwo", "ToolTiquThree", "ToolTiquFour",
				"ToolServiceWebActivity", "ToolBankServiceWebActivity", "ToolTimeActivity", "WebPageActivity",
				"AboutUsHangye", "AboutUsYinsi", "AboutUsHelp", "AboutUsZhizuo" }) {
			setStatic(Class.forName("com.brilaren.activity." + name), "isRunning", false);
		}
		WebPageActivity.isRunningManager = false;
		ToolLoginActivity.loginList.clear();
		threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
	}

	/**
	 * The app's worker threads that this test started end here, and what they posted runs here:
	 * the main looper is shared, so a late message would otherwise reach a later test's pages.
	 */
	@After
	public void finishAppThreads() throws InterruptedException {
		while (joinAppThreads()) {
			idle();
		}
		idle();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Waits for the app's worker threads that this test started, without running the main looper. */
	boolean joinAppThreads() throws InterruptedException {
		boolean waited = false;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!threadsBefore.contains(thread) && runsAppCode(thread)) {
				thread.join(20000);
				if (thread.isAlive()) {
					fail("still running: " + thread);
				}
				waited = true;
			}
		}
		return waited;
	}

	/** A thread that has not yet entered its run method counts too: it was started just now. */
	static boolean runsAppCode(Thread thread) {
		StackTraceElement[] stack = thread.getStackTrace();
		if (thread.getClass().getName().startsWith("com.brilaren.") || stack.length == 0) {
			return true;
		}
		for (StackTraceElement frame : stack) {
			if (frame.getClassName().startsWith("com.brilaren.")) {
				return true;
			}
		}
		return false;
	}

	static void setStatic(Class<?> c, String field, Object value) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleUntil(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in " + timeoutMs + " ms");
			}
			Thread.sleep(10);
		}
	}

	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Checks a bottom tab and answers its group. */
	static ActivityGroup tab(MainActivity main, int radioId) {
		((RadioGroup) main.findViewById(R.id.main_radiogroup)).check(radioId);
		idle();
		return (ActivityGroup) main.getLocalActivityManager().getCurrentActivity();
	}

	static Activity page(ActivityGroup group) {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	static XListView listView(Activity page) {
		return (XListView) page.findViewById(R.id.xListView);
	}

	/** The list page's own adapter, once its first page has been listed. */
	static ListAdapter listed(Activity page) throws InterruptedException {
		XListView list = listView(page);
		idleUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null, 10000);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static View row(Activity page, ListAdapter adapter, int position) {
		return adapter.getView(position, null, listView(page));
	}

	static String rowText(Activity page, ListAdapter adapter, int position, int id) {
		return ((TextView) row(page, adapter, position).findViewById(id)).getText().toString();
	}

	/** A finger drag on the view from one height to another, in ten moves. */
	static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	static int backgroundRes(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Checks a list page's paging, one item a page, in the app that open starts it in: after a
	 * first load that fails, a pull up ends quietly and a pull down lists page 1; a load-more
	 * changes the listed rows on the main thread only; and the page opened again after the app is
	 * left and started again loads page 2 next. With failFirstMore, a load-more that fails first is
	 * asked for again.
	 */
	void checkPaging(Function<MainActivity, Activity> open, boolean failFirstMore) throws Exception {
		service.setPageSize(1);
		String port = System.getProperty("http.proxyPort");
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		String closedPort = String.valueOf(closed.getLocalPort());
		closed.close();

		System.setProperty("http.proxyPort", closedPort);
		MainActivity main = launch();
		Activity list = open.apply(main);
		joinAppThreads();
		idle();
		assertEquals("连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		System.setProperty("http.proxyPort", port);
		XListView view = listView(list);
		drag(view, 300, 100);
		idle();
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		drag(view, 0, 400);
		joinAppThreads();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ListAdapter adapter = listed(list);
		assertEquals(1, adapter.getCount());

		View footer = view.findViewById(R.id.xlistview_footer_content);
		if (failFirstMore) {
			System.setProperty("http.proxyPort", closedPort);
			footer.performClick();
			joinAppThreads();
			idle();
			System.setProperty("http.proxyPort", port);
		}
		footer.performClick();
		joinAppThreads();
		assertEquals(1, adapter.getCount());
		idle();
		assertEquals(2, adapter.getCount());
		String second = rowText(list, adapter, 1, R.id.newstitleitem_id);

		TabsAndExitTest.pressBack(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		MainActivity mainAgain = launch();
		Activity again = open.apply(mainAgain);
		ListAdapter adapterAgain = listed(again);
		listView(again).findViewById(R.id.xlistview_footer_content).performClick();
		joinAppThreads();
		idle();
		assertEquals(2, adapterAgain.getCount());
		assertEquals(second, rowText(again, adapterAgain, 1, R.id.newstitleitem_id));
		TabsAndExitTest.pressBack(mainAgain).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
