/*
 * Loads the paged news list (type=1, news array "新闻动态") on background threads and shows it in a
 * pull-to-refresh XListView. InitThread loads page 1 and reports to initHandler as message 0, 1 or
 * 2. Load-more and refresh call getData with `more`, then update the UI through message 3 or a
 * delayed post on mHandler. getData replaces staticitems on refresh and otherwise appends the page
 * on the UI thread. The page total from each response limits load-more.
 */
package com.brilaren.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brilaren.adapter.NewsAdapter;
import com.brilaren.entity.News;
import com.brilaren.refresh.XListView;
import com.brilaren.tool.WebUtitle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends Activity implements XListView.IXListViewListener {
	/** 列表数据 */
	private ArrayList<News> staticitems = new ArrayList<News>();

	/** 局部列表数据 */
	private ArrayList<News> items = new ArrayList<News>();

	private LinearLayout title_id;
	private XListView mListView;
	private Handler mHandler;
	InitThread myThread;
	private ProgressDialog dialog;
	private NewsAdapter adapter;

	/**
	 * getData reads this after fetching, so it must be set before a worker starts; the initial
	 * load leaves it false and appends.
	 */
	public boolean isRefresh = false; // 判断是刷新操作或添加数据
	/**
	 * The page last asked for. Each list page keeps its own, so a list opened anew starts at 1.
	 * Only a refresh resets it to 1.
	 */
	private int more = 1;// 页数

	// 新闻单条信息
	private String id;
	private String title;
	private String editor;
	private String readCount;
	private String fromWhere;
	private String content;
	private String time;
	/**
	 * Set from array index 4 of a response; null until the first response reaches that index.
	 */
	private String count;// 总页数

	/**
	 * Bound to the main thread when the activity is constructed. Codes: 0 success, 1 connection
	 * failure, 2 parse failure, 3 load-more done.
	 */
	private Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 加载初始数据
			case 0:
				adapter = new NewsAdapter(NewsActivity.this, staticitems, 1);
				mListView.setAdapter(adapter);
				dialog.dismiss();
				break;
			case 1:
				Toast.makeText(NewsActivity.this, "连接失败，请检查网络", 3000).show();
				dialog.dismiss();
				break;
			case 2:
				Toast.makeText(NewsActivity.this, "解析数据发生错误", 3000).show();
				dialog.dismiss();
				break;
			case 3:
				// getData's append runnable was queued on this same handler before message 3, so
				// the new items are already in the list.
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.news);
		title_id = (LinearLayout) findViewById(R.id.title_id);
		title_id.setBackgroundResource(R.drawable.newstitle);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.addHeaderView((LayoutInflater.from(this)).inflate(
				R.layout.headview, null));
		// 创建线程
		myThread = new InitThread();
		// The dialog is created after the thread starts; its dismissal still runs later, on the UI
		// thread, after onCreate returns.
		myThread.start();
		// 创建进度条
		dialog = new ProgressDialog(this.getParent());
		dialog.setMessage("正在加载数据...");
		dialog.setCancelable(true);
		dialog.show();
		// 初始化下拉刷新
		mListView.setXListViewListener(this);

		mHandler = new Handler();
	}

	// 获得新闻数据并保存在items集合中
	// pageno-->当前从第几页获取
	public int getData(int pageno) {

		// 局部集合
		ArrayList<News> jubuitems = new ArrayList<News>();

		// json url地址
		String url = "http://news.example/"
				+ "Default.aspx?type=1&pageno=" + pageno;
		final String result = WebUtitle.doGet(url);
		// doGet returns "-5" on connection failure, which becomes -1.
		if (result.equals("-5")) {
			return -1;
		}
		try {
			JSONArray jsonArray = (new JSONObject(result))
					.getJSONArray("单位名称");
			// Only array indexes 2 (news items) and 4 (page count) are used.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				// 总页数
				if (i == 4) {
					count = jsonObj.optString("count");
				}
				if (i == 2) {
					JSONArray newsJsonArr = jsonObj.optJSONArray("新闻动态");
					for (int j = 0; j < newsJsonArr.length(); j++) {
						JSONObject jsonObjnews = newsJsonArr.optJSONObject(j);
						id = jsonObjnews.optString("id");
						title = jsonObjnews.optString("标题");
						editor = jsonObjnews.optString("作者");
						fromWhere = jsonObjnews.optString("来源");
						content = jsonObjnews.optString("内容");
						time = jsonObjnews.optString("时间");
						readCount = jsonObjnews.optString("阅读次数");
						// 获取本条新闻标题内容
						String stitle = WebUtitle.doGet(title);
						// "标题" holds an address whose fetched body becomes the title; a failure
						// drops the whole page, and staticitems and count are left as they were.
						if (stitle.equals("-5")) {
							return -1;
						}
						News news = new News();
						// 把数据保存到集合里面
						news.setId(id);
						news.setTitle(stitle);
						news.setEditor(editor);
						news.setFromWhere(fromWhere);
						news.setTime(time);
						news.setContent(content);
						news.setReadCount(readCount);
						jubuitems.add(news);
					}
				}
			}
			// 把局部集合内容赋值给items
			items = jubuitems;
			// Refresh swaps in a new list, which is why Refreshthread builds a new adapter.
			if (isRefresh) {
				// 刷新数据
				staticitems = items;
			} else {
				// 第一次加载或更多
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
			// -2 covers any JSONException, e.g. a response that is not a JSON object.
			return -2;
		}
		return 0;
	}

	/**
	 * Shared by the refresh and load-more paths, so it stops both indicators.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	// 获得当前时间
	public String getTime() {
		// 获取系统时间，并格式化
		Time t = new Time();
		t.setToNow();
		int hour = t.hour;
		int minute = t.minute;
		int second = t.second;
		System.out.println("当前时间：" + hour + ":" + minute + ":" + second);
		// Unpadded, e.g. 14:03:09 gives "14:3:9".
		return hour + ":" + minute + ":" + second;
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		new Thread(new Refreshthread()).start();
	}

	@Override
	public void onLoadMore() {
		// The counter is advanced before the bound check and is not lowered when the check fails.
		more++;
		isRefresh = false;
		// Without count from an earlier successful load there is no next page.
		int length = count == null ? 0 : Integer.parseInt(count);
		// 如果没有下一页数据
		if (more > length) {
			// Example: count "2" and more raised to 3, so 3 > 2 and nothing is fetched.
			Toast.makeText(NewsActivity.this, "没有更多数据了", 4000).show();
			onLoad();
		} else {
			new Thread(new MoreThread()).start();
		}
	}

	// 加载更多内部类
	private class MoreThread extends Thread {
		@Override
		public void run() {
			int a = NewsActivity.this.getData(more);
			// A page that failed is asked for again by the next load-more.
			if (a != 0) {
				// Restores more, so the next load-more asks for the same page again.
				more--;
			}
			NewsActivity.this.initHandler.sendEmptyMessage(3);
		}
	}

	// 点击刷新内部类
	class Refreshthread implements Runnable {
		@Override
		public void run() {
			more = 1;
			// The result is ignored; the delayed UI update runs whether or not the fetch
			// succeeded.
			getData(1);
			// 延迟后在主线程更新列表
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The new adapter is needed because staticitems is now a different list
					// object.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// 覆盖适配器
					adapter = new NewsAdapter(NewsActivity.this, staticitems, 1);
					// 为列表设置适配器
					mListView.setAdapter(adapter);
					onLoad();
				}
			}, 2000);
		}
	}

	// 初始加载内部类
	class InitThread extends Thread {
		@Override
		public void run() {
			// 连接网络获取新闻列表
			int a = getData(1);
			// Codes other than 0, -1 and -2 send nothing, leaving the dialog up.
			switch (a) {
			// 加载数据完毕
			case 0:
				initHandler.sendEmptyMessage(0);
				break;
			// 连接失败
			case -1:
				initHandler.sendEmptyMessage(1);
				break;
			// 解析数据发生错误
			case -2:
				initHandler.sendEmptyMessage(2);
				break;
			}
		}
	}
}
