/*
 * Shows a paged list of rate items from the server in an XListView through NewsAdapter. InitThread
 * loads page 1 once in onCreate, pull-to-refresh reloads page 1 and replaces the list, and
 * load-more fetches the page held in more and appends it. Each load runs getData off the UI
 * thread; getData parses the reply, fetches each item's title text with a second request and hands
 * the page to staticitems. initHandler then builds or refreshes the adapter and stops the list's
 * loading indicators, while the total page count read from the reply bounds load-more.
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
 * 利率的Activity
 * */
public class ToolRateActivity extends Activity implements XListView.IXListViewListener{
	private TextView back;
	private NewsAdapter adapter;
	private XListView mListView;
	private Handler mHandler;
	//刷新时的计时器，重新从i=1开始获数据
	private int more = 1;
	/**
	 * Set true in onCreate and false when leaving through the back button.
	 */
	public static boolean isRunning = false;
	private ProgressDialog dialog;
	InitThread myThread;
	/**
	 * Chooses how getData publishes a page: true replaces staticitems outright, false appends on
	 * the UI thread. onRefresh and onLoadMore set it before starting their threads; the first load
	 * runs with false.
	 */
	public boolean isRefresh = false;
	private LinearLayout title_id;
	//新闻主要内容
	private String 
				id,
				title,
				editor,
				fromWhere,
				time,
				readCount,
				content,
				count;
	//从网络获取的数据添加到items对象中，再同步到staticitems中
	private ArrayList<News> staticitems = new ArrayList<News>();
	/**
	 * Holds only the most recent page parsed by getData.
	 */
	private ArrayList<News> items = new ArrayList<News>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		isRunning = true;
		title_id = (LinearLayout) findViewById(R.id.title_id);
		title_id.setBackgroundResource(R.drawable.lilv);
		back = (TextView) findViewById(R.id.news_back_id);
		back.setVisibility(View.VISIBLE);
		mListView = (XListView) findViewById(R.id.xListView);
		//滚动到底部时，调用onloadmore()
		mListView.setPullLoadEnable(true);
		
//		开启线程
		myThread = new InitThread();
		myThread.start();
		
//		线程未完成先加载对话框
		dialog = new ProgressDialog(getParent());
		dialog.setMessage("正在加载数据...");
		dialog.setCancelable(true);
		dialog.show();
		
		mListView.setXListViewListener(this);
		// Bound to the UI thread; Refreshthread uses it for the delayed adapter rebuild.
		mHandler = new Handler();
//		监听
		back.setOnClickListener( new Backlistener());
	}
	
	//初始化线程Handler
		private Handler initHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
					switch (msg.what) {
					// Message 0 comes only from the first load and wraps staticitems in a new
					// adapter, which case 3 later notifies.
					case 0:
						adapter = new NewsAdapter(ToolRateActivity.this, 
								staticitems,3);
						mListView.setAdapter(adapter);
						dialog.dismiss();
						break;
					case 1:
						Toast.makeText(ToolRateActivity.this, "连接失败，请检查网络", 3000).show();
						dialog.dismiss();
						break;
					case 2:
						Toast.makeText(ToolRateActivity.this, "解析数据发生错误", 3000).show();
						dialog.dismiss();
						break;
					case 3:
						// Sent by MoreThread after every load-more attempt, whether or not it
						// succeeded, so the footer stops either way.
						adapter.notifyDataSetChanged();
						onLoad();
						break;
				}
			}
		};
		
//		初次加载时开启线程
		class InitThread extends Thread{
			@Override
			public void run() {
				// The first load always asks for page 1, and getData returns only -2, -1 or 0.
				int i = getData(1);
				switch (i) {
				case -2: initHandler.sendEmptyMessage(2);
					break;
				case -1: initHandler.sendEmptyMessage(1);
					break;
				case 0: initHandler.sendEmptyMessage(0);
					break;
				}
			}
		}
		//解析网络
		public int getData(int page){
			ArrayList<News> jubuitems = new ArrayList<News>();
			// A reply of "-5" is returned as -1, which is shown as the connection toast.
			String result = WebUtitle.doGet("http://gjjs.example/Default.aspx?type=3&pageno=" + page);
			if (result.equals("-5")) {
//				异常
				return -1;
			} else {
				try {
//					最外层{}
					JSONObject jsonObj1 = new JSONObject(result);
//					最外层{}第一层数组[]
					JSONArray jsonArray = jsonObj1.getJSONArray("单位名称");
					for(int i = 0; i < jsonArray.length(); i++){//所有数据都在第三个数组中
						JSONObject jsonObj = jsonArray.optJSONObject(i);//获取第i个对象
						if(i == 0){
							jsonObj.optString("单位名称");
						}
						if(i == 3){
							jsonObj.optString("pageno");
						}
						// count holds the total number of pages as text; onLoadMore parses it, so
						// it stays null until a reply with an element at index 4 is parsed.
						if(i == 4){//总页数
							 count = jsonObj.optString("count");
						}
						if(i == 2){
							JSONArray newsJsonArr = jsonObj.optJSONArray("公积金贷款利率表");//打开利率表
							for(int j = 0;j < newsJsonArr.length();j++){
								JSONObject jsonObjnews = newsJsonArr.optJSONObject(j);//打开每一个表的新闻
								id = jsonObjnews.optString("id");
								title = jsonObjnews.optString("标题");
								editor = jsonObjnews.optString("作者");
								fromWhere = jsonObjnews.optString("来源");
								content = jsonObjnews.optString("内容");
								time = jsonObjnews.optString("时间");
								readCount = jsonObjnews.optString("阅读次数");
								// The "标题" value is requested as a URL and its reply becomes the
								// displayed title; one failed title fetch drops the whole page
								// with -1.
								String titleResult = WebUtitle.doGet(title);
								if (titleResult.equals("-5")) {
//									异常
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
//					从网络获取的数据添加到items对象中，再同步到staticitems中
					items = jubuitems;
					if(isRefresh){
						staticitems = items;
					}else{
						// Added on the UI thread, where the adapter reads the list.
						initHandler.post(new Runnable() {
							@Override
							public void run() {
								// Queued on the handler before the caller sends message 0 or 3, so
								// it runs first and the adapter already holds the new rows when
								// notified.
								staticitems.addAll(jubuitems);
							}
						});
					}
					return 0;
				} catch (JSONException e) {
					System.out.println("JSON异常："+e.getMessage());
					return -2;
				}
			}
		}
	
	//停止刷新，并更新时间
	private void onLoad() {
		// 停止刷新和加载
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}
	
	public String getTime() {
		// 调用Time类，获取时分秒
		Time t = new Time();
		// Fields are not zero-padded: at 09:05:07 this returns "9:5:7".
		t.setToNow();
		int hour = t.hour;
		int minute = t.minute;
		int second = t.second;
		System.out.println("当前时间：" + hour + ":" + minute + ":" + second);
		return hour + ":" + minute+":"+second;
	}
	
	/* 刷新与加载 -------------------------------------------*/
	/*
	 * 下拉刷新
	 */
	class Refreshthread implements Runnable{
		@Override
		public void run() {
//			逐条刷新的计数器
			more  = 1;
			// Runs on the refresh thread with isRefresh true, so staticitems is replaced here
			// rather than appended to.
			getData(1);
			// After two seconds on the UI thread, the old adapter is notified, a fresh adapter
			// over the current staticitems is set, and the refresh header is stopped.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// 实例化adapter，动态加载数据
					adapter = new NewsAdapter(ToolRateActivity.this,staticitems,3);
					mListView.setAdapter(adapter);
					onLoad();
				}
			}, 2000);
		}
	}
	
	@Override
	public void onRefresh() {
		isRefresh = true;
		//刷新更新数据
		new Thread(new Refreshthread()).start();
	}


	/*
	 * 加载更多
	 */
	private class MoreThread extends Thread {
		public void run() {
			// A page that failed is asked for again by the next load-more.
			if (getData(more) != 0) {
				more--;
			}
			//发给handler消息，通知主线程更新数据
			initHandler.sendEmptyMessage(3);
		}
	}
	
	@Override
	public void onLoadMore() {
		//下面刷新的时候调用,更多数据加1,判断如果已经到达最大值,提示没有更多数据了
			more  = more  +1;
			isRefresh = false;
			int total = count == null ? 0 : Integer.parseInt(count);
			if(more>total){
				Toast.makeText(this, "没有更多数据了", 4000).show();
//				把刷新停止
				onLoad();
			}else{
				/*避免网络延时，开启线程*/
				new MoreThread().start();
			}
	}
	
	/*-------------------------监听--------------------------*/
	class Backlistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.news_back_id:
				// Marks the screen as no longer running and switches ToolGroup back to
				// ToolActivity.
				isRunning = false;
				Intent intent = new Intent(ToolRateActivity.this,ToolActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolActivity", intent);
				View view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			}
		}
	}
}
