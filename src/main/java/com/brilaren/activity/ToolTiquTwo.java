/*
 * Same screen logic as ToolTiquThree with another page type, entries key and adapter argument:
 * background threads fetch JSON pages through WebUtitle.doGet and report through initHandler,
 * which fills the XListView. InitThread loads page 1 behind a progress dialog; Refreshthread
 * reloads page 1 and swaps in a new staticitems list; MoreThread fetches page more and appends it.
 * The parsed page total in count limits load-more, and the back control returns ToolGroup to
 * ToolTiquActivity.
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

public class ToolTiquTwo extends Activity implements XListView.IXListViewListener {

	private XListView mListView;
	private NewsAdapter adapter;
	/**
	 * onRefresh sets it and onLoadMore clears it before starting their threads; getData reads it,
	 * and its initial false makes the first page an append to the empty list.
	 */
	public boolean isRefresh = false;
	private ProgressDialog dialog;
	/**
	 * Shown by the adapter; a refresh points it at a new list, so a new adapter must follow, while
	 * load-more adds to it in place.
	 */
	private ArrayList<News> staticitems = new ArrayList<News>();
	private ArrayList<News> items = new ArrayList<News>();
	
	/**
	 * Total pages as text, from the element at index 4 of the last parsed response; null before
	 * any such response.
	 */
	private String count;
	
	private String id;
	private String title;
	private String editor;
	private String fromWhere;
	private String content;
	private String time;
	private String readCount;
	InitThread myThread;
	private Handler mHandler;
	/**
	 * Page last requested; reset to 1 by refresh, advanced by onLoadMore, and stepped back when
	 * the fetch fails.
	 */
	private int more = 1;
	public static boolean isRunning;
	private LinearLayout title_id;
	private TextView back;
	
	// Receives the results of the background loading threads
		private Handler initHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 0 means the first page parsed, so the adapter is created; 1 and 2 report network
				// and parse failures; 3 redraws after load-more and stops the indicators.
				switch (msg.what) {
				case 0:
					adapter = new NewsAdapter(ToolTiquTwo.this, staticitems,17);
					mListView.setAdapter(adapter);
					dialog.dismiss();
					break;
				case 1:
					Toast.makeText(ToolTiquTwo.this, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", 3000).show();
					dialog.dismiss();
					break;
				case 2:
					Toast.makeText(ToolTiquTwo.this, "\u89e3\u6790\u6570\u636e\u53d1\u751f\u9519\u8bef", 3000).show();
					dialog.dismiss();
					break;
				case 3:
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
		setContentView(R.layout.news);
		isRunning=true;
		title_id=(LinearLayout)findViewById(R.id.title_id);
		title_id.setBackgroundResource(R.drawable.tiqutitle);
		back=(TextView)findViewById(R.id.news_back_id);
		back.setVisibility(View.VISIBLE);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		// Starting the thread before creating the dialog works because initHandler runs on the UI
		// thread, which is busy in onCreate until dialog is assigned.
		myThread=new InitThread();
		myThread.start();
		dialog = new ProgressDialog(getParent());
		dialog.setMessage("\u6b63\u5728\u52a0\u8f7d\u6570\u636e...");
		dialog.setCancelable(true);
		dialog.show();
		

		mListView.setXListViewListener(this);

		mHandler = new Handler();
		
		back.setOnClickListener(new Backlistener());
	}


	/**
	 * Loads one page of items into the list.
	 * Returns 0 on success, -1 on a network failure, -2 on a parse failure.
	 */

	public int getData(int pageno) {
		int resultvalue=0;
		// Kept local until the page fully parses; each early return leaves items and staticitems
		// as they were.
		ArrayList<News> jubuitems = new ArrayList<News>();
		
		String url ="http://news.example/Default.aspx?type=7.2&pageno="+pageno;
		
		
		
		String result = WebUtitle.doGet(url);
		
		if(result.equals("-5")){// "-5" means the request failed
			resultvalue = -1;
		}
		else{
			try {
				// Elements are read by position: index 2 carries the entries array, index 4 the
				// page count.
				JSONArray jsonArray = new JSONObject(result).getJSONArray("\u5355\u4f4d\u540d\u79f0");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject  jsonObj=jsonArray.optJSONObject(i);
					if(i==0){
						jsonObj.optString("\u5355\u4f4d\u540d\u79f0");
					}
					if(i==3){
						jsonObj.optString("pageno");
					}
					else if(i==4){
						count=jsonObj.optString("count");
					}
					else if(i==2){
						JSONArray  jsonArr=jsonObj.optJSONArray("\u8868\u683c\u8303\u672c");
					    for(int j=0;j<jsonArr.length();j++){
							JSONObject jsonObjnews = jsonArr.optJSONObject(j);
							 id=jsonObjnews.optString("id");
						    title=jsonObjnews.optString("\u6807\u9898");
						    editor=jsonObjnews.optString("\u4f5c\u8005");
							fromWhere=jsonObjnews.optString("\u6765\u6e90");
							content=jsonObjnews.optString("\u5185\u5bb9");
							time=jsonObjnews.optString("\u65f6\u95f4");
							readCount=jsonObjnews.optString("\u9605\u8bfb\u6b21\u6570");
							
							// the title field is fetched to get the real title text
							String res=WebUtitle.doGet(title);
							
							// A failed title fetch ends the page with -1 and discards the entries
							// gathered so far.
							if(res.equals("-5")){
								return -1;
							}
							else{
								News news=new News();
								news.setId(id);
								news.setTitle(res);
								news.setEditor(editor);
								news.setFromWhere(fromWhere);
								news.setTime(time);
								news.setContent(content);
								news.setReadCount(readCount);
								
								
								jubuitems.add(news);
							}
							
					    	
						}
					}
				}
				items = jubuitems;
				if (isRefresh) {
					staticitems = items;// a refresh replaces the list
				} else {
					// Loading more appends to the list, on the UI thread where the adapter reads it.
					initHandler.post(new Runnable() {
						@Override
						public void run() {
							staticitems.addAll(jubuitems);
						}
					});
				}
				// In append mode the addAll is queued on initHandler ahead of the caller's result
				// message, so it lands before code 0 or 3 is handled.
				return 0;
			} catch (JSONException e) {
				System.out.println("JSON\u5f02\u5e38\uff1a" + e.getMessage());
				resultvalue = -2;
			}
		}
		return resultvalue;
	}

	/**
	 * Stops the refresh and load-more indicators and shows the refresh time.
	 */

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	/**
	 * Hour, minute and second joined by colons without padding: 14:03:09 yields "14:3:9".
	 */
	public String getTime() {
		Time t = new Time();
		t.setToNow();
		int hour = t.hour;
		int minute = t.minute;
		int second = t.second;
		System.out.println("\u5f53\u524d\u65f6\u95f4\uff1a" + hour + ":" + minute + ":" + second);
		return hour + ":" + minute + ":" + second;
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		new Thread(new Refreshthread()).start();

	}

	@Override
	public void onLoadMore() {
		// more is raised before the check and not lowered when the check fails: with count "3",
		// more goes from 3 to 4 and no fetch happens. Without count from a successful load there
		// is no next page.
		more += 1;
		isRefresh = false;
		// count is the total number of pages
		int total=count == null ? 0 : Integer.parseInt(count);
		if(more>total){
			Toast.makeText(ToolTiquTwo.this, "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86", 4000).show();
			onLoad();
		}
		else{
			new Thread(new MoreThread()).start();
		}
		
	}

	
	
	/**
	 * Loads page 1 in the background and, 2000 ms later on the UI thread, attaches a new adapter
	 * and stops the indicators; a failed load leaves staticitems as it was.
	 */
	class Refreshthread implements Runnable {

		@Override
		public void run() {
			more = 1;
			getData(more);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// Required because refresh replaces staticitems with another list object,
					// which the old adapter does not hold.
					adapter = new NewsAdapter(ToolTiquTwo.this, staticitems,17);
					mListView.setAdapter(adapter);

					onLoad();
				}
			}, 2000);
		}

	}

	class InitThread extends Thread {

		@Override
		public void run() {
			int result=getData(1);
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

			default:
				break;
			}
		}
	}
	
	/**
	 * Always sends code 3, so the indicators stop even when the page failed.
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
	
	/**
	 * Clears isRunning and shows ToolTiquActivity in this screen's place through ToolGroup's local
	 * activity manager.
	 */
	class Backlistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.news_back_id:
				isRunning = false;
				Intent intent = new Intent(ToolTiquTwo.this,ToolTiquActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolTiquActivity",intent);
				View view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			default:
				break;
			}
		}
	}
}
