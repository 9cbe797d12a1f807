/*
 * Shows a page-by-page list from a web service in a pull-to-refresh XListView, hosted by
 * ToolGroup.group. onCreate starts InitThread for page 1 behind a progress dialog; pulling down
 * runs Refreshthread and pulling up runs MoreThread, and all of them go through getData. getData
 * fetches and parses a page, requests each entry's title separately, then replaces or appends to
 * staticitems, the list the NewsAdapter reads. Results return to the UI thread as initHandler
 * message codes, or as a delayed mHandler runnable on refresh, and onLoad ends the XListView's
 * busy state.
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

/**
 * 提取事项
 * 
 */

public class ToolTiquOne extends Activity implements XListView.IXListViewListener{
	/**
	 * The field is static, so every instance shares it. onCreate sets it, and the back listener
	 * clears it before leaving.
	 */
	public static boolean isRunning = false;

	private TextView back;
	private LinearLayout title_id;

	private XListView mListView;
	public boolean isRefresh = false;
	private int more = 1;      //第1页
	private String id, title, editor, fromWhere, content, time,readCount;
	/**
	 * This is the page total as text, read from element 4 of the last parsed response, and null
	 * before any page has been parsed.
	 */
	private String count;
	private ProgressDialog dialog;
	private NewsAdapter adapter;
	private Handler mHandler;
	InitThread myThread;
	/**
	 * This is the list bound to the adapter: a refresh swaps it for a new list, while other loads
	 * add to it on the UI thread.
	 */
	private ArrayList<News> staticitems = new ArrayList<News>();
	private ArrayList<News> items = new ArrayList<News>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		isRunning = true;
		
		title_id =  (LinearLayout) findViewById(R.id.title_id);
		title_id.setBackgroundResource(R.drawable.tiqutitle);
		
		back = (TextView) findViewById(R.id.news_back_id);
		back.setVisibility(View.VISIBLE);

		mListView = (XListView) findViewById(R.id.xListView);
		// This turns on the pull-up footer, which triggers onLoadMore.
		mListView.setPullLoadEnable(true);
		
		myThread = new InitThread();
		myThread.start();
		
		// The parent activity serves as the dialog's context. initHandler closes the dialog for
		// every outcome of the first load: codes 0, 1 and 2.
		dialog = new ProgressDialog(getParent());
		dialog.setMessage("正在加载数据...");
		dialog.setCancelable(true);
		dialog.show();
		
		mListView.setXListViewListener(this);
		// Created on the UI thread here, so Refreshthread's delayed runnable runs there.
		mHandler = new Handler();
		
		back.setOnClickListener(new Backlistener());
	}
	
	/**
	 * 获取数据
	 * @param pageno  页码
	 * @return -1获取数据失败，-2解析数据发生异常，0获取数据成功。
	 */
	public int getData(int pageno) {
		ArrayList<News> jubuitems = new ArrayList<News>();
		// The query carries the page number. A "-5" reply from doGet counts as a fetch failure.
		String result = WebUtitle.doGet("http://service.example/Default.aspx?type=7.1&pageno="+ pageno);
        if(result.equals("-5")){
            return -1;
        }
		try {
			JSONObject js = new JSONObject(result); // 转换成JSON对象
			JSONArray jsonArray = js.getJSONArray("单位名称");
			// Elements are taken by position: index 2 holds the entry array and index 4 the page
			// total. Each entry's fields land in the shared instance fields before being copied
			// into a new News.
			for (int n = 0; n < jsonArray.length(); n++) { // 遍历数组
				JSONObject jsonObj = jsonArray.optJSONObject(n);
				if (n == 0) {

					jsonObj.optString("单位名称");
				}
				if (n == 3) {
					jsonObj.optString("pageno");

				}
				if (n == 4) {
					count = jsonObj.optString("count");
				}
				if (n == 2) {
					JSONArray newsJsonArr = jsonObj.optJSONArray("提取事项");
					for (int m = 0; m < newsJsonArr.length(); m++) {
						JSONObject jsonObjnews = newsJsonArr.optJSONObject(m);
						id = jsonObjnews.optString("id");
						title = jsonObjnews.optString("标题");
						editor = jsonObjnews.optString("作者");
						fromWhere = jsonObjnews.optString("来源");
						content = jsonObjnews.optString("内容");
						time = jsonObjnews.optString("时间");
						readCount = jsonObjnews.optString("阅读次数");

						//此处从网络获取具体内容对应的标题
						String titleResult = WebUtitle.doGet(title);
						if(titleResult.equals("-5")){
							return -1;
						}

						News news = new News(); // 新建一个news类
						news.setId(id);
						news.setTitle(titleResult);
						news.setEditor(editor);
						news.setFromWhere(fromWhere);
						news.setTime(time);
						news.setContent(content);
						news.setReadCount(readCount);
						// 加入集合
						jubuitems.add(news);
					}
				}
			}
			items = jubuitems;
			// A refresh drops entries from earlier pages; any other load adds this page to them.
			if (this.isRefresh == true) {
				this.staticitems = items;
			} else {
				// Added on the UI thread, where the adapter reads the list.
				initHandler.post(new Runnable() {
					@Override
					public void run() {
						// This is queued ahead of the message the calling thread sends next on the
						// same handler, so the append is done before message 0 or 3 is handled.
						staticitems.addAll(jubuitems);
					}
				});
			}
			return  0;
		} catch (JSONException ex) {
			// Only JSON errors land here; InitThread turns -2 into a toast.
			System.out.println("JSON异常：" + ex.getMessage());
			return -2;
		}
	}

	/*
	 * 在每次加载完后需要调用。 包括下拉刷新和上拉获取更多。
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	/**
	 * 
	 * @return 时间
	 */
	public String getTime() {
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int hour = t.hour; // 0-23
		int minute = t.minute;
		int second = t.second;
		System.out.println("当前时间：" + hour + ":" + minute + ":" + second);

		// Parts are not padded, so 14:03:09 becomes "14:3:9".
		return hour + ":" + minute + ":" + second;
	}

	@Override
	public void onRefresh() {
		// Set before the thread starts, so getData replaces rather than appends.
		isRefresh = true;
		new Thread(new Refreshthread()).start();

	}

	@Override
	public void onLoadMore() {
		// Example with count "2": the first pull-up fetches page 2. The next makes more 3, which
		// exceeds 2, so it only shows the toast and stops the footer. more stays above the total
		// until a refresh resets it.
		more++;
		isRefresh = false;
		// A null count gives a total of 0, so load-more never fetches before a page is parsed.
		int total = count == null ? 0 : Integer.parseInt(count);
		if (more > total) {
			Toast.makeText(ToolTiquOne.this, "没有更多数据了", 4000).show();
			onLoad();
		} else {
			new Thread(new MoreThread()).start();// 开启子线程

		}
	}

	class Backlistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.news_back_id:
				isRunning = false;
				Intent intent = new Intent(ToolTiquOne.this, ToolTiquActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolTiquActivity", intent);
				View view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			}
		}

	}

	/**
	 * 下拉刷新时在新线程中重新获取第一页数据，延迟后刷新列表
	 * 
	 */
	class Refreshthread implements Runnable {

		@Override
		public void run() {
			more = 1; // 刷新后从第一页开始
			// Whatever getData returns, the runnable below rebuilds the list from staticitems
			// after two seconds.
			getData(1);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The old adapter is notified before a new one over the same list takes its
					// place.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					adapter = new NewsAdapter(ToolTiquOne.this, staticitems,16);
					mListView.setAdapter(adapter);
					onLoad();
				}
			}, 2000);

		}
	}

	/**
	 * 在新线程中访问网络
	 * 
	 */
	class InitThread extends Thread{
		public void run() { // 重写线程run方法
			// Return codes become message codes: -1 to 1, -2 to 2, and 0 to 0.
			int result = getData(1);
			switch (result) {
			case -1:
				initHandler.sendEmptyMessage(1);
				break;
			case -2:
				initHandler.sendEmptyMessage(2);
				break;
			case 0:
				initHandler.sendEmptyMessage(0);
			}
		}
		
	}

	/**
	 * 上拉加载更多时在新线程中获取下一页数据
	 * 
	 */
	private class MoreThread extends Thread {
		public void run() {
			// A page that failed is asked for again by the next load-more.
			if (getData(more) != 0) {
				more--;
			}
			// This is sent whether or not the page loaded, so the footer always stops.
			initHandler.sendEmptyMessage(3);
		}

	}

	/**
	 * Built as a field during construction on the UI thread, so handleMessage and posted runnables
	 * run on the main looper.
	 */
	private Handler initHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The first adapter is created here; message 3 later only notifies it.
				adapter = new NewsAdapter(ToolTiquOne.this, staticitems,16);
				mListView.setAdapter(adapter);
				dialog.dismiss();
				break;
			case 1:
				Toast.makeText(ToolTiquOne.this, "连接失败，请检查网络", 3000).show();
				dialog.dismiss();
				break;
			case 2:
				Toast.makeText(ToolTiquOne.this, "解析数据发生错误", 3000).show();
				dialog.dismiss();
				break;
			case 3:
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			}
		}

	};
}
