/*
 * Lists one category of news entries from a paged JSON endpoint in a pull-to-refresh list shown
 * inside ToolGroup's activity group. onCreate starts InitThread for page 1 behind a progress
 * dialog; pulling down runs Refreshthread and pulling up runs MoreThread, each calling getData off
 * the UI thread. getData appends to or replaces staticitems according to isRefresh, and the UI
 * thread reacts through initHandler codes or a delayed mHandler post that rebinds the adapter.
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

public class ToolJiaocunOne extends Activity implements XListView.IXListViewListener {
	/**
	 * One flag for all instances, set in onCreate and cleared when back is pressed.
	 */
	public static boolean isRunning = false;
	/**
	 * Page counter of this instance. Load-more raises it, and a refresh sets it back to 1.
	 */
	private int more = 1;
	private LinearLayout title_id;
	private TextView back;
	private XListView mListView;
	/**
	 * Overwritten per entry inside getData; count alone is read elsewhere, by onLoadMore.
	 */
	private String id, title, editor, fromWhere, time, readCount, content,
			count;
	private NewsAdapter adapter;
	private ProgressDialog dialog;
	private Handler mHandler;
	public boolean isRefresh = false;
	/**
	 * Backs the adapter; it is replaced wholesale on refresh and grown on load-more.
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
		// Started before the dialog is created; this holds only because the dialog is touched from
		// initHandler messages, which cannot run until onCreate returns.
		myThread = new InitThread();
		myThread.start();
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
	 */
	public int getData(int page) {
		// Returns 0 on success, -1 when a request replies "-5", and -2 when the reply cannot be
		// parsed.
		ArrayList<News> jubuitems = new ArrayList<News>();
		String url = "http://news-portal.example/Default.aspx?type=5.1&pageno="
				+ page;
		String result = WebUtitle.doGet(url);
		if (result.equals("-5")) {
			return -1;
		} else {
			try {
				// Expects an object with an array under this key; element 2 holds the entries
				// under 相关政策 and element 4 the count.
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
						JSONArray newsJsonArr = jsonObj.optJSONArray("相关政策");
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
							// Each title is obtained by a second request to the 标题 value; one "-5"
							// here fails the page with -1 and nothing from it is kept.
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
					// Replacing rather than appending means a refresh leaves only page 1 in the
					// list.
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
	 */
	public String getTime() {
		Time t = new Time();
		t.setToNow();
		int hour = t.hour; // 0-23
		int minute = t.minute;
		int second = t.second;
		System.out.println("当前时间：" + hour + ":" + minute + ":" + second);
		// No zero-padding: 14:03:09 becomes "14:3:9".
		return String.valueOf(hour) + ":" + minute + ":" + second;
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		new Thread(new Refreshthread()).start();
	}

	@Override
	public void onLoadMore() {
		more++;
		isRefresh = false;
		// Example with count "2": the first pull-up makes more 2 and fetches page 2, the next
		// makes it 3, over 2, so only the toast and onLoad run; a null count gives 0, so every
		// load-more stops right away.
		int total = count == null ? 0 : Integer.parseInt(count);
		if (more > total) {
			Toast.makeText(ToolJiaocunOne.this, "没有更多数据了", 4000).show();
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
				Intent intent = new Intent(ToolJiaocunOne.this,
						ToolJiaocunActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Swaps the group's content for the window of ToolJiaocunActivity, started with
				// SINGLE_TOP under this id.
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
			// Runs on the UI thread; because getData posts its append here before MoreThread sends
			// code 3, addAll runs before notifyDataSetChanged.
			switch (msg.what) {
			case 0:

				adapter = new NewsAdapter(ToolJiaocunOne.this, staticitems, 8);
				mListView.setAdapter(adapter);
				dialog.dismiss();
				break;
			case 1:

				Toast.makeText(ToolJiaocunOne.this, "连接失败，请检查网络", 3000).show();
				dialog.dismiss();
				break;
			case 2:

				Toast.makeText(ToolJiaocunOne.this, "解析数据发生错误", 3000).show();
				dialog.dismiss();
				break;
			case 3:
				// Requires adapter from message 0 or a refresh to exist already.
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

	private class MoreThread extends Thread {

		@Override
		public void run() {
			// A page that failed is asked for again by the next load-more.
			if (getData(more) != 0) {
				more--;
			}
			// Posted whether or not the page loaded, so the footer always stops.
			initHandler.sendEmptyMessage(3);

		}

	}

	class Refreshthread implements Runnable {

		@Override
		public void run() {
			// Paging restarts at 1, and a failed getData keeps the old staticitems.
			more = 1;
			getData(1);
			// Runs on the UI thread after 2000 ms, binding a new adapter to the list getData
			// replaced.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					adapter = new NewsAdapter(ToolJiaocunOne.this,
							staticitems, 8);
					mListView.setAdapter(adapter);
					onLoad();
				}
			}, 2000);
		}
	}
}
