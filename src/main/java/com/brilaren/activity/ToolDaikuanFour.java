/*
 * Shows one paged list of News entries in an XListView, loading page 1 on a worker thread at
 * creation and more pages through the pull-to-refresh and load-more callbacks. Every worker calls
 * getData, which fetches and parses a page and updates staticitems, the list the adapter shows.
 * Results reach the UI thread through initHandler messages or a delayed mHandler post. isRefresh
 * must be set before a worker starts, because getData reads it to choose between replacing and
 * appending.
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

public class ToolDaikuanFour extends Activity implements XListView.IXListViewListener {
	private NewsAdapter adapter;
	public boolean isRefresh = false; // 是否刷新的时候请求
	private LinearLayout title_id;
	/**
	 * Kept by each instance of this activity. Refresh resets it to 1 and load-more raises it.
	 */
	private int more = 1; // 当前加载到的页码
	/**
	 * Scratch fields overwritten for each entry in getData. count keeps the latest total page
	 * count and stays null until a reply has a fifth element; onLoadMore then reads it as 0 pages.
	 */
	private String id, title, editor, fromWhere, time, content, readCount,
			count;
	/**
	 * Refresh swaps in a new list object here, so the adapter must be rebuilt afterwards, as
	 * Refreshthread does.
	 */
	private ArrayList<News> staticitems = new ArrayList<News>(); // 用于存放静态数据
	private ArrayList<News> items = new ArrayList<News>(); // 用于存放动态数据
	private ProgressDialog dialog;
	private TextView back;
	private XListView mListView;
	private Handler mHandler;
	InitThread myThread;

	public static boolean isRunning;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		isRunning = true;
		title_id = (LinearLayout) findViewById(R.id.title_id);
		title_id.setBackgroundResource(R.drawable.daikuantitle);
		back = (TextView) findViewById(R.id.news_back_id);
		back.setVisibility(View.VISIBLE);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		// Starting the worker before the dialog exists is fine: its message is handled on the UI
		// thread only after onCreate returns.
		myThread = new InitThread();
		myThread.start();
		// Uses the parent's context, since this activity is hosted through ToolGroup's local
		// activity manager.
		dialog = new ProgressDialog(getParent());
		dialog.setMessage("正在加载数据...");
		dialog.setCancelable(true);
		dialog.show();
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		back.setOnClickListener(new Backlistener());
	}

	class Backlistener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.news_back_id:
				isRunning = false;
				Intent intent = new Intent(ToolDaikuanFour.this,
						ToolDaikuanActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// SINGLE_TOP lets the group reuse an existing top instance; its decor view then
				// replaces the group's content.
				Window window = ToolGroup.group.getLocalActivityManager()
						.startActivity("ToolDaikuanActivity", intent);
				View view = window.getDecorView();// 获取Window的View
				ToolGroup.group.setContentView(view);
				break;

			default:
				break;
			}
		}
	}

	class InitThread extends Thread {
		public void run() {
			// getData returns only 0, -1 or -2, so each outcome sends a message that dismisses the
			// dialog.
			int result = getData(1);
			switch (result) {
			case 0:
				initHandler.sendEmptyMessage(0);
				break;
			case -1:
				initHandler.sendEmptyMessage(1);
				break;
			case -2:
				initHandler.sendEmptyMessage(2);
				break;
			}
		}
	}

	/**
	 * Parameter pageno is the page number, while count is the total page count read from the
	 * reply. Returns 0 on success, -1 when a request returns "-5", and -2 when the reply does not
	 * parse.
	 */
	public int getData(int pageno) {
		int resultvalue = 0;
		ArrayList<News> jubuitems = new ArrayList<News>();// 保存子项数据
		String httpurl = "http://api.example/Default.aspx?type=6.4&pageno="
				+ pageno;
		String result = WebUtitle.doGet(httpurl);
		// 处理网络请求失败
		if (result.equals("-5")) {
			resultvalue = -1;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(result);
				// Elements are read by position: index 2 holds the entry list and index 4 the
				// total page count; a missing key ends in the -2 path.
				JSONArray jsonArray = jsonObj.getJSONArray("单位名称");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.optJSONObject(i);
					// 获取单位名称
					if (i == 0) {
						jo.optString("单位名称");
					}

					// 获取当前页码
					if (i == 3) {
						jo.optString("pageno");
					}
					// 获取总页数
					if (i == 4) {
						this.count = jo.optString("count");
					}
					// 获取新闻列表
					if (i == 2) {
						JSONArray jsonArraynews = jo.optJSONArray("办事指南");
						for (int j = 0; j < jsonArraynews.length(); j++) {
							JSONObject joj = jsonArraynews.optJSONObject(j);
							id = joj.optString("id");
							title = joj.optString("标题");
							editor = joj.optString("作者");
							fromWhere = joj.optString("来源");
							content = joj.optString("内容");
							time = joj.optString("时间");
							readCount = joj.optString("阅读次数");
							// 标题数据
							String titleResult = WebUtitle.doGet(title);
							if (titleResult.equals("-5")) {
								resultvalue = -1;
								// Returning here skips the list update, so staticitems keeps its
								// previous contents.
								return resultvalue;
							}
							// 封装新闻数据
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
				items = jubuitems;
				// The append is posted rather than done here, so it is queued ahead of the message
				// 0 or 3 sent after getData returns, and the adapter sees the new entries.
				if (isRefresh) {
					staticitems = items; // 刷新的时候重新赋值
				} else {
					// 不是刷新的时候追加数据
					// Added on the UI thread, where the adapter reads the list.
					initHandler.post(new Runnable() {
						@Override
						public void run() {
							staticitems.addAll(jubuitems);
						}
					});
				}
			} catch (JSONException ex) {
				// 异常处理代码
				System.out.println("JSON异常：" + ex.getMessage());
				resultvalue = -2;
			}
		}
		return resultvalue;
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	/**
	 * Fields are not zero-padded: 9:05:03 comes out as 9:5:3.
	 */
	public String getTime() {
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int hour = t.hour; // 0-23
		int minute = t.minute;
		int second = t.second;
		System.out.println("当前时间：" + hour + ":" + minute + ":" + second);
		return hour + ":" + minute + ":" + second;
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		new Thread(new Refreshthread()).start();
	}

	class Refreshthread implements Runnable {
		@Override
		public void run() {
			more = 1; // 设置当前是刷新第一页
			getData(1); // 刷新第一页
			// Waits 2000 ms after getData returns. A fresh adapter is built because refresh
			// replaced the staticitems object the old adapter held.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					adapter = new NewsAdapter(ToolDaikuanFour.this, staticitems,
							15);
					mListView.setAdapter(adapter);
					onLoad();
				}
			}, 2000);
		}
	}

	@Override
	public void onLoadMore() {
		more++;
		isRefresh = false;
		// Example: with count "3", the load-more calls bring more to 2 and 3 and fetch those
		// pages; the next call makes it 4, shows the toast and only stops the indicator.
		int totalsize = count == null ? 0 : Integer.parseInt(count);
		if (more > totalsize) {
			Toast.makeText(ToolDaikuanFour.this, "没有更多数据了", 4000).show();
			onLoad();
		} else {
			new Thread(new MoreThread()).start();
		}
	}

	private class MoreThread extends Thread {
		@Override
		public void run() {
			// A page that failed is asked for again by the next load-more.
			if (getData(more) != 0) {
				more--;
			}
			// Sent whatever the result, so the load-more indicator always stops.
			initHandler.sendEmptyMessage(3);
		}
	}

	private Handler initHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 1、为NewsAdapter实例化
				adapter = new NewsAdapter(ToolDaikuanFour.this, staticitems, 15);
				// 2、为NewsListView 装载adapter
				mListView.setAdapter(adapter);
				dialog.dismiss();
				break;
			case 1:
				Toast.makeText(ToolDaikuanFour.this, "连接失败，请检查网络", 3000)
						.show();
				dialog.dismiss();
				break;
			case 2:
				Toast.makeText(ToolDaikuanFour.this, "解析数据发生错误", 3000).show();
				dialog.dismiss();
				break;
			case 3:
				// Relies on adapter already set by message 0 or a refresh.
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			default:
				break;
			}
		};
	};
}
