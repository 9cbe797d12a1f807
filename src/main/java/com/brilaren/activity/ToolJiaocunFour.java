/*
 * Shows one category of news items from a paged JSON web endpoint in a pull-to-refresh list inside
 * ToolGroup's activity group. Worker threads call getData, which fetches and parses a page and
 * merges it into staticitems, the list the NewsAdapter reads. Results return to the UI thread as
 * codes 0 to 3 on initHandler, or through a delayed post on mHandler for a refresh. The isRefresh
 * flag, set before each worker starts, decides whether getData replaces or appends to staticitems,
 * and more tracks the page asked for next.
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

public class ToolJiaocunFour extends Activity implements XListView.IXListViewListener {
	/**
	 * Static, so shared by every instance: true from onCreate until the back button is pressed.
	 */
	public static boolean isRunning = false;
	/**
	 * This is the next page number for load-more. Each instance of this class keeps its own, and a
	 * refresh resets it to 1.
	 */
	private int more = 1;
	private LinearLayout title_id;
	private TextView back;
	private XListView mListView;
	/**
	 * Scratch fields of getData: after a parse they hold the last entry read, while count keeps
	 * the value onLoadMore compares page numbers with and stays null until a parse sets it.
	 */
	private String id, title, editor, fromWhere, time, readCount, content,
			count;
	private NewsAdapter adapter;
	private ProgressDialog dialog;
	private Handler mHandler;
	public boolean isRefresh = false;
	/**
	 * The list every adapter here is built over; a refresh replaces it and load-more appends to
	 * it.
	 */
	private ArrayList<News> staticitems = new ArrayList<News>();
	private ArrayList<News> items = new ArrayList<News>();
	InitThread myThread;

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
		/** 启用一条子线程获取数据，期间显示进度框 */
		myThread = new InitThread();
		// The worker starts before the dialog exists, which holds because its result reaches the
		// dialog only through initHandler, whose messages run on this UI thread after onCreate
		// returns.
		myThread.start();
		// Built on the parent activity, since this activity is shown inside an activity group.
		dialog = new ProgressDialog(this.getParent());
		dialog.setMessage("正在加载数据...");
		dialog.setCancelable(true);
		dialog.show();

		mListView.setXListViewListener(this);
		mHandler = new Handler();
		back.setOnClickListener(new Backlistener());
	}

	/**
	 * 访问网络 根据page的页数来像响应的网站发送请求
	 * 
	 * @param page
	 *            页数
	 * @return -1:网络有问题;-2:解析数据出现异常;0:加载成功
	 */
	public int getData(int page) {
		ArrayList<News> jubuitems = new ArrayList<News>();
		String url = "http://news-portal.example/Default.aspx?type=5.4&pageno="
				+ page;
		// A "-5" reply from doGet is taken as a network failure and mapped to -1.
		String result = WebUtitle.doGet(url);
		if (result.equals("-5")) {
			/** 访问网络有问题 */
			return -1;
		} else {
			try {
				// The reply must be an object holding an array under this key, or a JSONException
				// yields -2; elements are read by position, index 2 carrying the entries and index
				// 4 the count.
				JSONArray jsonArray = new JSONObject(result)
						.getJSONArray("单位名称");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.optJSONObject(i);
					if (i == 0) {
						jsonObj.optString("单位名称");
					}
					if (i == 3) {
						jsonObj.optString("pageno");
					}
					if (i == 4) {
						count = jsonObj.optString("count");
					}
					if (i == 2) {
						JSONArray newsJsonArr = jsonObj.optJSONArray("办事指南");
						for (int j = 0; j < newsJsonArr.length(); j++) {
							JSONObject jsonObjnews = newsJsonArr
									.optJSONObject(j);
							id = jsonObjnews.optString("id");
							title = jsonObjnews.optString("标题");
							editor = jsonObjnews.optString("作者");
							fromWhere = jsonObjnews.optString("来源");
							content = jsonObjnews.optString("内容");
							time = jsonObjnews.optString("时间");
							readCount = jsonObjnews.optString("阅读次数");
							// The 标题 value is itself fetched as a URL and the reply becomes the
							// title; a "-5" here drops the whole page with -1, discarding entries
							// already parsed.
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
				items = jubuitems;
				/** ***判断是否刷新**** */
				if (isRefresh) {
					// A refresh swaps in this page alone, so the list falls back to page 1.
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
				return 0;
			} catch (JSONException e) {
				System.out.println("JSON异常：" + e.getMessage());
				return -2;
			}
		}
	}

	/**
	 * 结束刷新和加载，并将时间设置为当前时间
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	/**
	 * 得到当前系统时间 并进行格式化
	 * 
	 * @return String类型时间
	 */
	public String getTime() {
		Time t = new Time();
		t.setToNow();
		int hour = t.hour; // 0-23
		int minute = t.minute;
		int second = t.second;
		System.out.println("当前时间：" + hour + ":" + minute + ":" + second);
		// Fields are not zero-padded, so 09:05:07 gives "9:5:7".
		return String.valueOf(hour) + ":" + minute + ":" + second;
	}

	/**
	 * 启动刷新子线程
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		new Thread(new Refreshthread()).start();
	}

	@Override
	public void onLoadMore() {
		// Example with count "3": presses raise more to 2 and 3 and fetch those pages, while the
		// next makes it 4, so only the toast and onLoad run; a non-numeric count makes parseInt
		// throw NumberFormatException.
		more++;
		isRefresh = false;
		int total = count == null ? 0 : Integer.parseInt(count);
		if (more > total) {
			Toast.makeText(ToolJiaocunFour.this, "没有更多数据了", Toast.LENGTH_LONG).show();
			onLoad();
		} else {
			new Thread(new MoreThread()).start();
		}
	}

	/**
	 * 监听
	 * 
	 */
	class Backlistener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.news_back_id:
				isRunning = false;
				Intent intent = new Intent(ToolJiaocunFour.this,
						ToolJiaocunActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Starts ToolJiaocunActivity under this id in the group's LocalActivityManager and
				// makes its window the group's content.
				Window w = ToolGroup.group.getLocalActivityManager()
						.startActivity("ToolJiaocunActivity", intent);
				View view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;

			default:
				break;
			}

		}
	}

	private Handler initHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes 0, 1, 2 come from InitThread for getData results 0, -1, -2, and 3 from
			// MoreThread; getData posts its append to this handler before the code is sent, so
			// addAll runs first and the adapter sees the new page.
			switch (msg.what) {
			case 0:

				adapter = new NewsAdapter(ToolJiaocunFour.this, staticitems, 11);
				mListView.setAdapter(adapter);
				dialog.dismiss();
				break;
			case 1:

				Toast.makeText(ToolJiaocunFour.this, "连接失败，请检查网络", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			case 2:

				Toast.makeText(ToolJiaocunFour.this, "解析数据发生错误", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			case 3:
				// Relies on message 0 or a refresh having already created adapter.
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			default:
				break;
			}

		}

	};

	class InitThread extends Thread {

		@Override
		public void run() {
			int re = getData(1);
			switch (re) {
			case 0:
				initHandler.sendEmptyMessage(0);

				break;
			case -1:
				initHandler.sendEmptyMessage(1);

				break;
			case -2:
				initHandler.sendEmptyMessage(2);
				break;
			default:
				break;
			}
		}

	}

	/** 加载更多子线程 */
	private class MoreThread extends Thread {

		@Override
		public void run() {
			// A page that failed is asked for again by the next load-more.
			if (getData(more) != 0) {
				more--;
			}
			// Sent on success and failure alike so the load-more footer is always stopped.
			initHandler.sendEmptyMessage(3);

		}

	}

	/**
	 * 刷新子线程
	 */
	class Refreshthread implements Runnable {

		@Override
		public void run() {
			// The result of getData is ignored; on failure staticitems stays as it was and the
			// list is rebuilt over it.
			more = 1;
			getData(1);
			// mHandler was created on the UI thread in onCreate, so after the 2000 ms delay a
			// fresh adapter is set there over the list getData just replaced.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					adapter = new NewsAdapter(ToolJiaocunFour.this,
							staticitems, 11);
					mListView.setAdapter(adapter);
					onLoad();
				}
			}, 2000);
		}
	}
}
