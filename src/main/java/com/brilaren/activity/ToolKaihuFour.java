/*
 * Shows a paged list of News items fetched as JSON from a fixed web address, with pull-to-refresh
 * and load-more through XListView. onCreate starts InitThread to fetch page 1 behind a progress
 * dialog. Worker threads call getData, which fills staticitems, and report back through
 * initHandler message codes 0 to 3; the handler binds or refreshes the adapter on the UI thread. A
 * refresh replaces staticitems with page 1, a load-more appends the next page up to the page count
 * in the response, and the back button swaps the hosting ToolGroup's content to ToolKaihuActivity.
 */
package com.brilaren.activity;

import android.annotation.SuppressLint;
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

public class ToolKaihuFour extends Activity implements XListView.IXListViewListener {
	/**
	 * Set true in onCreate and cleared by the back button; being static, it is shared by every
	 * instance of this class.
	 */
	public static boolean isRunning = false;
	private ProgressDialog dialog;
	/**
	 * Last page requested, kept by each instance of this class.
	 */
	private int more = 1;
	/**
	 * Tells getData whether a fetched page replaces staticitems (refresh) or is appended to it
	 * (load-more).
	 */
	public boolean isRefresh = false;
    /**
     * Created in onCreate on the UI thread, so runnables that Refreshthread posts to it run there.
     */
    private Handler mHandler;
	private NewsAdapter adapter;
	private XListView mListView;
	private TextView back;
	/**
	 * Scratch values overwritten in getData's inner loop; after a fetch they hold the last item
	 * read.
	 */
	private String id;
	private String title;
	private String editor;
	private String fromWhere;
	private String content;
	private String time;
	private String readCount;
	/**
	 * The list the adapter displays; each new NewsAdapter is given it, so appends show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<News> staticitems = new ArrayList<News>();
	private ArrayList<News> items = new ArrayList<News>();
	/**
	 * Total page count as text, taken from entry 4 of the response array; null until a page has
	 * been parsed.
	 */
	private String count;
	private LinearLayout title_id;
	InitThread myThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		isRunning = true;
		title_id = (LinearLayout) findViewById(R.id.title_id);
		title_id.setBackgroundResource(R.drawable.kaihutitle);
		back = (TextView) findViewById(R.id.news_back_id);
		back.setVisibility(android.view.View.VISIBLE);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		myThread = new InitThread();
		myThread.start();
		// Built on the parent activity, the group that hosts this screen.
		dialog = new ProgressDialog(getParent());
		dialog.setMessage("正在加载数据...");
		dialog.setCancelable(true);
		dialog.show();
		mListView.setXListViewListener(this);
	    mHandler = new Handler();
	    back.setOnClickListener(new Backlistener());
	}

	/**
	 * Fetches one page. Returns 0 on success, -1 when either request answers "-5" for a failed
	 * connection, and -2 when the JSON can't be parsed; on -1 or -2 nothing reaches staticitems.
	 */
	@SuppressWarnings("deprecation")
	public int getData(int page) {
		ArrayList<News> jubuitems = new ArrayList<News>();
		String result = WebUtitle
				.doGet("http://fund.example/Default.aspx?type=4.4&pageno=" + page);
		if (result.equals("-5")) {
			return -1;// 连接网址失败
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Entries are read by position: entry 2 holds the item list and entry 4 holds count,
			// while the values read at 0 and 3 are discarded.
			JSONArray jsonArray = jsonObject.getJSONArray("单位名称");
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
						JSONObject jsonObjnews = newsJsonArr.optJSONObject(j);
						id = jsonObjnews.optString("id");
						title = jsonObjnews.optString("标题");
						editor = jsonObjnews.optString("作者");
						fromWhere = jsonObjnews.optString("来源");
						content = jsonObjnews.optString("内容");
						time = jsonObjnews.optString("时间");
						readCount = jsonObjnews.optString("阅读次数");
						// Each item's title field is itself a URL whose response is the shown
						// title, so a page costs one request plus one per item.
						String realTitle = WebUtitle.doGet(title); // 真正的title
						if(realTitle.equals("-5"))
						{
							return -1;
						}
						News news = new News();
						news.setId(id);
						news.setTitle(realTitle);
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
			if (isRefresh) {
				staticitems = items;
			} else {
				// Added on the UI thread, where the adapter reads the list.
				initHandler.post(new Runnable() {
					@Override
					public void run() {
						// This runnable is queued on initHandler before MoreThread sends message
						// 3, so the append runs before notifyDataSetChanged.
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

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	/**
	 * Builds an unpadded label, so 09:05:07 gives "9:5:7"; onLoad shows it as the last refresh
	 * time.
	 */
	public String getTime() {
		Time t = new Time();
		t.setToNow();
		int hour = t.hour;
		int minute = t.minute;
		int second = t.second;
		System.out.println("当前时间：" + hour + ":" + minute + ":" + second);
		return hour + ":" + minute + ":" + second;
	}

	/**
	 * Restarts paging at page 1 and fetches it, then after 2000 ms rebinds a new adapter over
	 * staticitems on the UI thread; if getData fails, the list stays as it was.
	 */
	class Refreshthread implements Runnable {
		public void run() {
			more = 1;
			getData(1);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					adapter = new NewsAdapter(ToolKaihuFour.this, staticitems, 7);
					mListView.setAdapter(adapter);
					onLoad();
				}
			}, 2000);
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		new Thread(new Refreshthread()).start();
	}

	/**
	 * Sends message 3 after every attempt so the footer stops loading whether or not the page
	 * arrived.
	 */
	private class MoreThread extends Thread {
		@Override
		public void run() {
			// A page that failed is asked for again by the next load-more.
			if (getData(more) != 0) {
				more--;
			}
			initHandler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onLoadMore() {
		// The counter moves before the check: with count "3", the call after page 3 makes more 4,
		// which exceeds 3 and shows the no-more toast without a request.
		more++;
		isRefresh = false;
		// count is null before any page has been parsed, giving a total of 0, so no further page
		// is requested.
		int total = count == null ? 0 : Integer.parseInt(count);
		if (more > total) {
			Toast.makeText(ToolKaihuFour.this, "没有更多数据了", 4000).show();
			onLoad();
		} else {
			new Thread(new MoreThread()).start();
		}
	}

	/**
	 * Loads page 1 and maps getData's result to a message code: -1 to 1, 0 to 0, -2 to 2.
	 */
	class InitThread extends Thread {
		@Override
		public void run() {
			int i = getData(1);
			switch (i) {
			case -1:
				initHandler.sendEmptyMessage(1);
				break;
			case 0:
				initHandler.sendEmptyMessage(0);
				break;
			case -2:
				initHandler.sendEmptyMessage(2);
				break;
			}
		}
	}

	/**
	 * Runs on the UI thread. Code 0 binds a new adapter over staticitems, and codes 1 and 2 toast
	 * a connection or parse error; each of these closes the progress dialog. Code 3 refreshes the
	 * list after a load-more.
	 */
	@SuppressLint("HandlerLeak")
	private Handler initHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter = new NewsAdapter(ToolKaihuFour.this, staticitems, 7);
				mListView.setAdapter(adapter);
				dialog.dismiss();
				break;
			case 1:
				Toast.makeText(ToolKaihuFour.this, "连接失败，请检查网络",
						3000).show();
				dialog.dismiss();
				break;
			case 2:
				Toast.makeText(ToolKaihuFour.this, "解析数据发生错误",
						3000).show();
				dialog.dismiss();
				break;
			case 3:
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			}
		}

	};

	/**
	 * Returns to ToolKaihuActivity inside the ToolGroup host by starting it through the group's
	 * LocalActivityManager and making that window's decor view the group's content.
	 */
	class Backlistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.news_back_id:           //此处应该结合Intent和Group实现
				ToolKaihuFour.isRunning = false;
		    	Intent intent = new Intent(ToolKaihuFour.this, ToolKaihuActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		  	    Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolKaihuActivity",intent);
		  	    View view = w.getDecorView();
		  	    ToolGroup.group.setContentView(view);
				break;
			}
		}
		
	}

}
