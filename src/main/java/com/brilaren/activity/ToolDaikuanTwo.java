/*
 * Shows a paged news list for the endpoint with type 6.2, embedded in ToolGroup. InitThread loads
 * page 1 in the background and reports to initHandler, which attaches the adapter or shows a
 * failure toast. Pull-to-refresh runs Refreshthread and load-more runs MoreThread; both call
 * getData, which builds News items and either swaps staticitems for the new page or appends it on
 * the UI thread. The page counter more, the refresh flag and the parsed page count are shared by
 * these threads.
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

public class ToolDaikuanTwo extends Activity implements XListView.IXListViewListener{
	
	private ProgressDialog dialog;
	/**
	 * Static across instances; ToolGroup.onResume checks it, onCreate sets it and the back
	 * listener clears it.
	 */
	public static boolean isRunning=false;
	private TextView back;
	private XListView mListView;
		
    private String id;
	private String title;
	private String editor;
	private String fromWhere;
	private String content;
	private String time;
	private String readCount;
	/**
	 * Page total as text from element 4 of the response array; null until a page has been parsed,
	 * and read as 0 by onLoadMore in that case.
	 */
	private String count;
	
	private NewsAdapter adapter;
	/**
	 * getData appends its page when this is false and replaces the whole list when it is true.
	 */
	public boolean isRefresh=false;
	/**
	 * The page counter, kept by each instance. Refreshthread resets it to 1.
	 */
	private int more=1;
	private Handler mHandler;
	/**
	 * Bound to the adapter; appends happen on the UI thread, while refresh swaps the reference
	 * from a worker thread.
	 */
	private ArrayList<News> staticitems = new ArrayList<News>();
	private ArrayList<News> items = new ArrayList<News>();
	private LinearLayout title_id;
	InitThread myThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		isRunning=true;
		title_id=(LinearLayout)findViewById(R.id.title_id);
		title_id.setBackgroundResource(R.drawable.daikuantitle);
		back=(TextView)findViewById(R.id.news_back_id);
		back.setVisibility(View.VISIBLE);
		mListView=(XListView)findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		
		//初始化，开启线程去加载数据
		myThread=new InitThread();
		myThread.start();
			
		//显示加载等待	
		dialog=new ProgressDialog(this.getParent());
		dialog.setMessage("正在加载数据...");
		dialog.setCancelable(true);
		dialog.show();
		
		//设置监听
		mListView.setXListViewListener(this);
		mHandler = new Handler();//刷新的handler
			
		//新闻界面的返回键事件
		back.setOnClickListener(new Backlistener());
		
	
	}
	
	class InitThread extends Thread{

		@Override
		public void run() {
			// Page 1 is appended through a runnable posted to initHandler, which is queued before
			// the message sent below, so case 0 builds the adapter on a list that already holds
			// it.
			int result=getData(1);
			switch(result){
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
	 * Bound to the UI thread's looper; cases 0 to 2 end the initial load, and case 3 redraws after
	 * a load-more.
	 */
	private Handler initHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				adapter=new NewsAdapter(ToolDaikuanTwo.this,staticitems,13);
				mListView.setAdapter(adapter);
				dialog.dismiss();			
				break;
			case 1:
				Toast.makeText(ToolDaikuanTwo.this, "连接失败，请检查网络", 3000).show();
				dialog.dismiss();
				break;
			case 2:
				Toast.makeText(ToolDaikuanTwo.this, "解析数据发生错误", 3000).show();
				dialog.dismiss();			
				break;
			case 3:
				// The runnable that appends the new page was posted before this message, so it has
				// already run.
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			}
			
		}					
	};
	
	//解析网络传回的json字符串
	public int getData(int pageno){
		// Results: 0 on success, -1 when the list request or any title request returned "-5", -2
		// when the JSON could not be parsed.
		ArrayList<News> jubuitems = new ArrayList<News>();
		String result=WebUtitle.doGet("http://fund-info.example/Default.aspx?type=6.2&pageno="+pageno);
		if(result.equals("-5")){
			return -1;    //返回网络异常标记
		}else{
		try {
			JSONObject json = new JSONObject(result); 
			// Elements of this array hold different things: index 2 the items under "表格范本", index
			// 4 the page count.
			JSONArray jsonArray=json.getJSONArray("单位名称");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObj=jsonArray.optJSONObject(i);
				if(i==0)
					jsonObj.optString("单位名称");
				if(i==3)
					jsonObj.optString("pageno");
				if(i==4)
					count=jsonObj.optString("count");
				if(i==2){
					JSONArray jsonArrayNews=jsonObj.optJSONArray("表格范本");
					for(int j=0;j<jsonArrayNews.length();j++){
						JSONObject jsonObjnews = jsonArrayNews.optJSONObject(j);
						id=jsonObjnews.optString("id");
						title=jsonObjnews.optString("标题");
						editor=jsonObjnews.optString("作者");
						fromWhere=jsonObjnews.optString("来源");
						content=jsonObjnews.optString("内容");
						time=jsonObjnews.optString("时间");
						readCount=jsonObjnews.optString("阅读次数");
						//标题字段是一个地址，需再次请求得到真正的标题
						String titleResult=WebUtitle.doGet(title);
						if(titleResult.equals("-5")){
							// Returns before anything reaches staticitems, so a partly built page
							// is not shown.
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
		// On refresh the list reference is replaced here, off the UI thread; the view switches to
		// it when Refreshthread makes a new adapter.
		if(isRefresh){
			items=jubuitems;
			staticitems=items;
		}else{
			items=jubuitems;
			// Added on the UI thread, where the adapter reads the list.
			initHandler.post(new Runnable() {
				@Override
				public void run() {
					staticitems.addAll(jubuitems);
				}
			});
		}			
		} catch (JSONException e) {
			System.out.println("JSON异常："+e.getMessage());
			return -2;
		} 
	}
		return 0;
	}
		
	/**
	 * Stops whichever spinner is active and shows the time of this update in the header.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());		
	}
	 
    /**
     * Fields are joined without zero padding, so 14:03:09 is returned as "14:3:9".
     */
    public String getTime(){
   	 Time t=new Time();
      t.setToNow(); // 取得系统时间。
      int hour=t.hour; // 0-23
      int minute=t.minute;
      int second=t.second;
      System.out.println("当前时间："+hour+":"+minute+":"+second);
   	return ""+hour+":"+minute+":"+second;
    }
	
	@Override
	public void onRefresh() {
		isRefresh=true;
		new Thread(new Refreshthread()).start();
	}

	@Override
	public void onLoadMore() {
		// more is raised before it is compared. With count "3", the load-mores ask for pages 2 and
		// 3, and the next reaches 4 > 3 and only shows the toast; a null count makes t 0, so the
		// toast shows at once.
		more++;
		isRefresh=false;	
		int t=count == null ? 0 : Integer.parseInt(count);
		if(more>t){
			Toast.makeText(ToolDaikuanTwo.this, "没有更多数据了", 4000).show();
			onLoad();
			}else{
		new Thread(new MoreThread()).start();
		}		
	}
	
	//下拉刷新的线程
	class Refreshthread implements Runnable{

		@Override
		public void run() {	
			// Resets paging so the following load-more requests page 2.
			more=1;
			getData(1);
			//使用延时程序刷新ListView，延时2秒钟
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Runs two seconds later on the UI thread regardless of getData's result, then
					// binds a fresh adapter to the current staticitems reference.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					adapter=new NewsAdapter(ToolDaikuanTwo.this,staticitems,13);
					mListView.setAdapter(adapter);
					onLoad();
				}
			}, 2000);
			
		}		
	}
	//上拉更新的线程
	private class MoreThread extends Thread{

		@Override
		public void run() {
			// Message 3 is sent whatever getData returns, so the loading footer always stops.
			// A page that failed is asked for again by the next load-more.
			if (getData(more) != 0) {
				more--;
			}
			initHandler.sendEmptyMessage(3);	
		}			
	}	
	class Backlistener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.news_back_id:
				// Cleared first so ToolGroup.onResume stops treating this screen as active.
				isRunning=false;
				Intent intent = new Intent(ToolDaikuanTwo.this, ToolDaikuanActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Switches the group's content to the parent screen under the id
				// "ToolDaikuanActivity", reusing it if already started.
				Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolDaikuanActivity", intent);
				View view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			}
		}		
	}	
}
