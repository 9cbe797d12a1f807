/*
 * Launches the main activity and checks that it starts on the news group showing the news page,
 * that each other bottom button shows its own group, and that the tab host holds four tabs.
 */
package com.brilaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityGroup;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	@Test
	public void startsWithFourTabGroupsAndTheNewsPage() {
		MainActivity main = launch();
		ActivityGroup news = (ActivityGroup) main.getLocalActivityManager().getCurrentActivity();
		assertTrue(news instanceof NewsGroup);
		assertTrue(page(news) instanceof NewsActivity);
		assertTrue(tab(main, R.id.radio_button2) instanceof ManagerGroup);
		assertTrue(tab(main, R.id.radio_button3) instanceof ToolGroup);
		assertTrue(tab(main, R.id.radio_button4) instanceof AboutUsGroup);
		assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
	}
}
