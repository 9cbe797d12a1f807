/*
 * Lists news entries from a paged JSON web API in an XListView, loading page 1 on a worker thread
 * at start, replacing the list on pull-to-refresh and appending later pages on load-more. Each
 * worker calls getData, which does the network work and parsing and returns a status code;
 * initHandler turns these codes into UI work on the main thread, creating or notifying the
 * NewsAdapter and closing the dialog or the list's refresh and load-more indicators. The shared
 * staticitems list backs the adapter, and the fields more and count track the page reached and the
 * page limit.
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

public class ToolKaihuTwo extends Activity implements XListView.IXListViewListener {

	private TextView back;
	private LinearLayout title_id;
	private XListView mListView;
	private NewsAdapter adapter;
	public boolean isRefresh = false;	
	public static boolean isRunning = false;
	/**
	 * Backing list of the adapter; refresh swaps in a new list object and load-more adds to the
	 * existing one.
	 */
	private ArrayList<News> staticitems = new ArrayList<News>();
	private ArrayList<News> items = new ArrayList<News>();
	private Handler mHandler;
	

	/**
	 * Current page number, reset to 1 by a refresh and raised by each load-more.
	 */
	private int more = 1;
	private ProgressDialog dialog;
	private String id;
	private String title;
	private String editor;
	private String fromWhere;
	private String content;
	private String time;
	private String readCount;
	/**
	 * Number of pages as reported in element 4 of the response, kept as a string; null before any
	 * successful parse.
	 */
	private String count;
	InitThread myThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		isRunning=true;
		title_id = (LinearLayout) findViewById(R.id.title_id);
		title_id.setBackgroundResource(R.drawable.kaihutitle);
		back = (TextView) findViewById(R.id.news_back_id);
		back.setVisibility(View.VISIBLE);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		// initHandler handles the worker's message on the main thread only after onCreate has
		// finished, by which point the dialog below is showing.
		myThread = new InitThread();
		myThread.start();
		// Built on the parent's context because this activity is hosted inside ToolGroup.
		dialog = new ProgressDialog(this.getParent());
		dialog.setMessage("正在加载数据...");
		dialog.setCancelable(true);
		dialog.show();
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		back.setOnClickListener(new Backlistener());
	}

	/**
	 * Returns 0 when the page loads, -1 if the list request or any title request answers "-5", and
	 * -2 on a JSON error, keeping nothing from a failed page. The entries sit in element 2 of the
	 * response array and the page count in element 4, while elements 0 and 3 are read and
	 * discarded.
	 */
	public int getData(int pageno) {	
		ArrayList<News> jubuitems = new ArrayList<News>();
		String result = WebUtitle
				.doGet("http://api.example/Default.aspx?type=4.2&pageno=" + pageno);
		if (result.equals("-5")) {
			return -1;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(result);
				JSONArray jsonArray = jsonObj.getJSONArray("单位名称");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObj = jsonArray.optJSONObject(i);
					if (i == 0) {
						jsonObj.optString("单位名称");
					}
					if (i == 3) {
						jsonObj.optString("pageno");
					}
					if(i==4){
						count=jsonObj.optString("count");
					}
					if (i == 2) {
						JSONArray jsonnews = jsonObj.optJSONArray("表格范本");
						for (int j = 0; j < jsonnews.length(); j++) {
							JSONObject jsonObjnews = jsonnews.optJSONObject(j);
							id = jsonObjnews.optString("id");
							title = jsonObjnews.optString("标题");
							editor = jsonObjnews.optString("作者");
							fromWhere = jsonObjnews.optString("来源");
							content = jsonObjnews.optString("内容");
							time = jsonObjnews.optString("时间");
							readCount = jsonObjnews.optString("阅读次数");
							// the title entry is an address; the real title is fetched from it
							String titles = WebUtitle.doGet(title);
							if (titles.equals("-5")) {
								// Returning here throws away the entries collected earlier in this
								// page.
								return -1;
							}
							News news = new News();
							news.setId(id);
							news.setTitle(titles);
							news.setEditor(editor);
							news.setFromWhere(fromWhere);
							news.setTime(time);
							news.setContent(content);
							news.setReadCount(readCount);
							jubuitems.add(news);
						}
					}
				}
			} catch (JSONException e) {
				System.out.println("JSON异常：" + e.getMessage());
				return -2;
			}			
		}
		items = jubuitems;
		// A refresh makes the new page the whole list, leaving any existing adapter on the old
		// list until Refreshthread replaces it.
		if(isRefresh) {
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
		// The append was posted to initHandler ahead of the message the caller sends next, so it
		// runs first on the main thread.
		return 0;
	}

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
			default:
				break;
			}
		}
	}

	private Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only InitThread sends 0, once page 1 is in.
			case 0:
				adapter = new NewsAdapter(ToolKaihuTwo.this, staticitems,5);
				mListView.setAdapter(adapter);
				dialog.dismiss();
				break;
			case 1:
				Toast.makeText(ToolKaihuTwo.this, "连接失败，请检查网络", 3000).show();
				dialog.dismiss();
				break;
			case 2:
				Toast.makeText(ToolKaihuTwo.this, "解析数据发生错误", 3000).show();
				dialog.dismiss();
				break;
			// Sent by MoreThread after every attempt, successful or not, so the load-more footer
			// is always stopped.
			case 3:
				adapter.notifyDataSetChanged();
				onLoad();
				break;

			}
		}
	};

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	/**
	 * Formats the current time without padding, so 14:03:09 is returned as 14:3:9.
	 */
	public String getTime() {
		Time mTime = new Time();			
		mTime.setToNow();
		int hour = mTime.hour;
		int minute = mTime.minute;
		int second = mTime.second;
		System.out.println("当前时间：" + hour + ":" + minute + ":" + second);
		return hour + ":" + minute + ":" + second;
	}

	class Refreshthread implements Runnable {
		@Override
		public void run() {
			// Sets paging back to page 1, ignores getData's status, and 2000 ms later rebinds a
			// fresh adapter on the main thread via mHandler.
			more = 1;
			getData(1);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					adapter = new NewsAdapter(ToolKaihuTwo.this, staticitems,5);
					mListView.setAdapter(adapter);
					onLoad();
				}

			}, 2000);
		}
	}
	class Backlistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.news_back_id:
				isRunning=false;
				// Replaces ToolGroup's content with the decor view of ToolKaihuActivity, started
				// in the group under that id.
				Intent intent=new Intent(ToolKaihuTwo.this,ToolKaihuActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Window window=ToolGroup.group.getLocalActivityManager().startActivity("ToolKaihuActivity", intent);
				View view=window.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			}
		}
	}
	@Override
	public void onRefresh() {
		isRefresh = true;
		new Thread(new Refreshthread()).start();
	}

	@Override
	public void onLoadMore() {
		// The increment comes before the limit check: with count "2", the first pull requests page
		// 2 and the second makes more 3, which exceeds 2 and shows the no-more toast. A null count
		// counts as 0.
		more++;
		isRefresh = false;
		int m=count == null ? 0 : Integer.parseInt(count);
		if(more>m) {
			Toast.makeText(this, "没有更多数据了", 4000).show();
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
			initHandler.sendEmptyMessage(3);
		}

	}
}
