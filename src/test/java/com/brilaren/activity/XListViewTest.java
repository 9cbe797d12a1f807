package com.brilaren.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.View;
import android.widget.TextView;

import com.brilaren.refresh.XListView;

import org.junit.Test;

public class XListViewTest extends AppTest {

	static class Counter implements XListView.IXListViewListener {
		int refreshes;
		int loads;

		@Override
		public void onRefresh() {
			refreshes++;
		}

		@Override
		public void onLoadMore() {
			loads++;
		}
	}

	static int headerHeight(XListView list) {
		return ((View) list.findViewById(R.id.xlistview_header_content).getParent()).getLayoutParams().height;
	}

	@Test
	public void pullDownRefreshesOnlyPastTheHeaderAndStopRefreshClosesIt() throws Exception {
		MainActivity main = launch();
		Activity news = page((ActivityGroup) main.getLocalActivityManager().getCurrentActivity());
		listed(news);
		XListView list = listView(news);
		Counter counter = new Counter();
		list.setXListViewListener(counter);
		int content = list.findViewById(R.id.xlistview_header_content).getLayoutParams().height;

		drag(list, 0, content);
		assertEquals(0, counter.refreshes);
		assertEquals(0, headerHeight(list));

		drag(list, 0, content * 3);
		assertEquals(1, counter.refreshes);
		assertEquals(content, headerHeight(list));
		assertEquals(news.getString(R.string.xlistview_header_hint_loading),
				((TextView) list.findViewById(R.id.xlistview_header_hint_textview)).getText().toString());

		list.stopRefresh();
		list.setRefreshTime("9:5:3");
		assertEquals(0, headerHeight(list));
		assertEquals("9:5:3", ((TextView) list.findViewById(R.id.xlistview_header_time)).getText().toString());
	}

	@Test
	public void footerTapAndPullUpLoadMoreOnceAndCanBeHidden() throws Exception {
		MainActivity main = launch();
		Activity news = page((ActivityGroup) main.getLocalActivityManager().getCurrentActivity());
		listed(news);
		idle();
		XListView list = listView(news);
		Counter counter = new Counter();
		list.setXListViewListener(counter);
		View footer = list.findViewById(R.id.xlistview_footer_content);

		footer.performClick();
		footer.performClick();
		assertEquals(1, counter.loads);
		list.stopLoadMore();

		list.setSelection(list.getCount() - 1);
		idle();
		drag(list, 300, 100);
		assertEquals(2, counter.loads);
		list.stopLoadMore();

		list.setPullLoadEnable(false);
		assertEquals(View.GONE, footer.getVisibility());
		footer.performClick();
		assertEquals(2, counter.loads);
	}
}
