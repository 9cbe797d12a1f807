/*
 * Shows one paged list of News entries loaded as JSON over HTTP, inside a screen run by the
 * group's local activity manager. InitThread fetches page 1 while a progress dialog shows, and
 * initHandler turns its result into a new adapter or an error toast. Load-more fetches the next
 * page on a worker and appends it to staticitems on the UI thread, then handler code 3 refreshes
 * the list. Pull-to-refresh resets the page to 1, swaps in a new staticitems list and rebuilds the
 * adapter after two seconds.
 */
package com.brilaren.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilaren.adapter.NewsAdapter;
import com.brilaren.entity.News;
import com.brilaren.refresh.XListView;
import com.brilaren.tool.WebUtitle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolJiaocunTwo extends Activity implements XListView.IXListViewListener {
	/**
	 * Static flag common to all instances: true from onCreate until the back button leaves this
	 * screen.
	 */
	public static boolean isRunning = false;
	/**
	 * Tells getData whether a fetched page replaces staticitems (true, set by onRefresh) or is
	 * appended to it (false, set by onLoadMore).
	 */
	public boolean isRefresh = false;
	private XListView mListView;
	/**
	 * The page number, kept by each instance of this class. Only a refresh puts it back to 1.
	 */
	private int more = 1;
	private NewsAdapter adapter;
	private Handler mHandler;
	private TextView back;
	/**
	 * Per-item scratch values; count alone persists, holding the last parsed response's value that
	 * onLoadMore checks.
	 */
	private String id, title, editor, fromWhere, time, content, readCount,
			count;
	private LinearLayout title_id;
	private ProgressDialog dialog;
	InitThread myThread;
	private ArrayList<News> staticitems = new ArrayList<News>();// 用于缓存数据
	private ArrayList<News> items = new ArrayList<News>();// 本次加载的新闻

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		isRunning = true;
		title_id = (LinearLayout) findViewById(R.id.title_id);
		title_id.setBackgroundResource(R.drawable.jiaocuntitle);
		back = (TextView) findViewById(R.id.news_back_id);
		back.setVisibility(View.VISIBLE);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		myThread = new InitThread();
		// Starting the worker before creating the dialog works because its message is handled on
		// the main thread only after onCreate returns, by which time dialog is set.
		myThread.start();

		dialog = new ProgressDialog(getParent());
		dialog.setMessage("正在加载数据...");
		dialog.setCancelable(true);
		dialog.show();

		mListView.setXListViewListener(this);
		mHandler = new Handler();
		back.setOnClickListener(new Backlistener());
	}

	/**
	 * Runs once from onCreate; the -2, -1 and 0 results map to handler codes 2, 1 and 0, each of
	 * which dismisses the dialog.
	 */
	class InitThread extends Thread {
		public void run() {
			int tag = getData(1);
			switch (tag) {
			// 解析异常
			case -2:
				initHandler.sendEmptyMessage(2);
				break;
			// 网络异常
			case -1:
				initHandler.sendEmptyMessage(1);
				break;
			// 成功
			case 0:
				initHandler.sendEmptyMessage(0);
				break;
			}
		}
	}

	private class MoreThread extends Thread {
		public void run() {
			// A page that failed is asked for again by the next load-more.
			if (getData(more) != 0) {
				more--;
			}
			// Sent on success and failure alike; on success the append posted by getData sits
			// earlier in the same queue, so the list already holds the new items when
			// notifyDataSetChanged runs.
			initHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * 获取数据，返回0成功，-1网络异常，-2转换异常
	 */
	public int getData(int morePageno) {
		// Filled while parsing and published only at the end, so a return of -1 or -2 leaves both
		// item lists untouched.
		ArrayList<News> jubuitems = new ArrayList<News>();
		String url = "http://housingfund.example/Default.aspx?type=5.2&pageno="
				+ morePageno;
		// 使用get请求接口数据
		String infoJson = WebUtitle.doGet(url);
		if (infoJson.equals("-5")) {
			return -1;
		}
		try {
			// 根据请求回来的数据进行解析
			JSONObject obj = new JSONObject(infoJson);
			// getJSONArray throws JSONException when the key is absent, giving -2; of the array
			// entries, only index 2 (the items) and index 4 (count) affect state.
			JSONArray jsonArray = obj.getJSONArray("单位名称");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				if (i == 0) // 单位名称
					jsonObj.optString("单位名称");
				if (i == 3) // 页码
					jsonObj.optString("pageno");
				if (i == 4) // 记录总数
					count = jsonObj.optString("count");
				if (i == 2) { // 表格范本
					JSONArray newsJsonArr = jsonObj.optJSONArray("表格范本");
					for (int j = 0; j < newsJsonArr.length(); j++) {
						JSONObject jsonObjnews = newsJsonArr.optJSONObject(j);
						// 将获取到的数据保存到新闻对象的属性中
						id = jsonObjnews.optString("id");
						title = jsonObjnews.optString("标题");
						editor = jsonObjnews.optString("作者");
						fromWhere = jsonObjnews.optString("来源");
						content = jsonObjnews.optString("内容");
						time = jsonObjnews.optString("时间");
						readCount = jsonObjnews.optString("阅读次数");
						// 标题是通过另外一个接口请求过来的
						String titleResult = WebUtitle.doGet(title);
						if (titleResult.equals("-5")) {
							return -1;
						}
						News news = new News();
						news.setId(id);
						news.setTitle(titleResult);
						news.setEditor(editor);
						news.setFromWhere(fromWhere);
						news.setTime(time);
						news.setContent(content);
						news.setReadCount(readCount);
						jubuitems.add(news);
					}
				}
			}
			// A refresh assigns the new list to staticitems from this worker thread; a load-more
			// posts the append to the UI thread instead.
			items = jubuitems;
			if (isRefresh) {
				staticitems = items;
			} else {
				// Added on the UI thread, where the adapter reads the list.
				initHandler.post(new Runnable() {
					@Override
					public void run() {
						staticitems.addAll(jubuitems);
					}
				});
			}
		} catch (JSONException e) {
			System.out.println("JSON异常：" + e.getMessage());
			return -2;
		}
		return 0;
	}

	private Handler initHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 更新列表
				adapter = new NewsAdapter(ToolJiaocunTwo.this, staticitems, 9);
				mListView.setAdapter(adapter);
				dialog.dismiss();
				break;
			case 1:
				Toast.makeText(ToolJiaocunTwo.this, "连接失败，请检查网络",
						3000).show();
				dialog.dismiss();
				break;
			case 2:
				Toast.makeText(ToolJiaocunTwo.this, "解析数据发生错误",
						3000).show();
				dialog.dismiss();
				break;
			// Assumes adapter has been created by case 0 or by a refresh.
			case 3:
				// 更新列表
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			}
		}
	};

	class Backlistener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.news_back_id:
				isRunning = false;
				Intent intent = new Intent(ToolJiaocunTwo.this,
						ToolJiaocunActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Window w = ToolGroup.group.getLocalActivityManager()
						.startActivity("ToolJiaocunActivity", intent);
				View view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			}
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	/**
	 * Returns the time without zero padding, e.g. 14:03:09 gives "14:3:9".
	 */
	public String getTime() {
		Time t = new Time();
		t.setToNow();
		int hour = t.hour;
		int minute = t.minute;
		int sec = t.second;
		System.out.println("当前时间：" + hour + ":" + minute + ":" + sec);
		return hour + ":" + minute + ":" + sec;
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		new Thread(new Refreshthread()).start();
	}

	@Override
	public void onLoadMore() {
		// more is incremented before the bound check and is not lowered when the check fails. A
		// null count gives all = 0, so nothing loads until a response has set it; with count "2"
		// and more at 2, the increment yields 3 > 2, showing the toast without a request.
		more++;
		isRefresh = false;
		int all = count == null ? 0 : Integer.parseInt(count);
		if (more > all) {
			Toast.makeText(ToolJiaocunTwo.this, "没有更多数据了", 4000).show();
			onLoad();
		} else {
			new Thread(new MoreThread()).start();
		}
	}

	/**
	 * 下拉刷新数据
	 */
	class Refreshthread implements Runnable {
		@Override
		public void run() {
			more = 1;
			getData(more);
			// 延迟后发送到更新列表的操作
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					adapter = new NewsAdapter(ToolJiaocunTwo.this, staticitems,
							9);
					mListView.setAdapter(adapter);
					onLoad();
				}
			}, 2000);
		}
	}

}
