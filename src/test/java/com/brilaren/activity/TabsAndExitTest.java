/*
 * Checks the bottom tab bar and the exit path. Each checked button must show its group and use its
 * second drawable while the other buttons keep their first. Back opens the exit dialog: its
 * negative button keeps the app and its open pages. Its positive button finishes the main
 * activity, clears the static isRunning flags of the open pages and starts the home screen intent.
 * pressBack is shared with the paging check in AppTest, which exits through it.
 */
package com.brilaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class TabsAndExitTest extends AppTest {

	@Test
	public void eachTabShowsItsGroupAndOnlyItsButtonSelected() {
		int[] buttons = { R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4 };
		int[][] drawables = { { R.drawable.tablebaroneone, R.drawable.tablebaronetwo },
				{ R.drawable.tablebartwoone, R.drawable.tablebartwotwo },
				{ R.drawable.tablebarthreeone, R.drawable.tablebarthreetwo },
				{ R.drawable.tablebarfourone, R.drawable.tablebarfourtwo } };
		Class<?>[] groups = { NewsGroup.class, ManagerGroup.class, ToolGroup.class, AboutUsGroup.class };
		MainActivity main = launch();
		// Every tab is checked once, in an order that differs from the bar's, so a drawable left
		// selected by the previous step would show.
		for (int checked : new int[] { 2, 0, 3, 1 }) {
			assertEquals(groups[checked], tab(main, buttons[checked]).getClass());
			for (int b = 0; b < 4; b++) {
				assertEquals("tab " + checked + " button " + b, drawables[b][b == checked ? 1 : 0],
						backgroundRes(main.findViewById(buttons[b])));
			}
		}
	}

	static AlertDialog pressBack(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", String.valueOf(shadowOf(dialog).getTitle()));
		assertEquals("您确定要退出吗？", String.valueOf(shadowOf(dialog).getMessage()));
		return dialog;
	}

	@Test
	public void backAsksBeforeExitingAndExitClearsEveryPage() throws Exception {
		MainActivity main = launch();
		ActivityGroup news = (ActivityGroup) main.getLocalActivityManager().getCurrentActivity();
		// An article on the news tab and the time page on the tool tab are opened so that exit has
		// two running pages whose flags it must clear.
		ArticleTest.openArticle(news, page(news), 1);
		ActivityGroup tools = tab(main, R.id.radio_button3);
		page(tools).findViewById(R.id.icon_eight).performClick();
		idle();
		assertTrue(WebPageActivity.isRunning && ToolTimeActivity.isRunning);

		pressBack(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(main.isFinishing());
		assertTrue(WebPageActivity.isRunning);

		pressBack(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		assertFalse(WebPageActivity.isRunning || ToolTimeActivity.isRunning);
		// Exit is expected to start the home screen through a main intent with the home category,
		// not only to finish.
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
