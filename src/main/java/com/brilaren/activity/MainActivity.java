/*
 * Main screen: a tab host with four tabs, each running an activity group, switched by a bottom
 * radio group that also swaps the radio buttons' backgrounds. On create it starts a background
 * thread that fetches the app's published edition from a JSON endpoint; when that succeeds, a
 * handler on the main thread turns the edition into a number and, if it is newer than the local
 * one, offers to start UpdateService. The back key is caught to ask before leaving; confirming
 * clears each page's static isRunning flag, moves to the home screen and finishes this activity.
 */
package com.brilaren.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.brilaren.service.UpdateService;
import com.brilaren.tool.WebUtitle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {
	/**
	 * 底部导航
	 */
	private RadioGroup group;
	private TabHost tabHost;
	/**
	 * Static so other classes can reach the tab buttons; they are assigned in onCreate.
	 */
	public static RadioButton button1;
	public static RadioButton button2;
	public static RadioButton button3;
	public static RadioButton button4;
	public static final String TAB_ITEM_1 = "tabItem1";
	public static final String TAB_ITEM_2 = "tabItem2";
	public static final String TAB_ITEM_3 = "tabItem3";
	public static final String TAB_ITEM_4 = "tabItem4";
	
	private VersionThread vThread;
	/**
	 * Written by VersionThread and read by the handler only after that thread sends message 0.
	 */
	private String appVersion; //accumulation_fund version
	private int serverVersion;
	private MyApplication myApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		myApplication = (MyApplication) this.getApplication();
		// The thread starts before the tabs are built; its result comes back through the handler,
		// so nothing here waits for it.
		vThread = new VersionThread();
		vThread.start();

		// 实例化radiogroup
		group = (RadioGroup) findViewById(R.id.main_radiogroup);
		// 注册radiongroup的监听事件
		group.setOnCheckedChangeListener(new TabCheckedListener());
		// 得到tabHost的对象
		tabHost = getTabHost();
		button1 = (RadioButton) findViewById(R.id.radio_button1);
		button2 = (RadioButton) findViewById(R.id.radio_button2);
		button3 = (RadioButton) findViewById(R.id.radio_button3);
		button4 = (RadioButton) findViewById(R.id.radio_button4);
		// 四个tab -> tabspec对象，
		TabHost.TabSpec tab1 = tabHost.newTabSpec(TAB_ITEM_1);
		TabHost.TabSpec tab2 = tabHost.newTabSpec(TAB_ITEM_2);
		TabHost.TabSpec tab3 = tabHost.newTabSpec(TAB_ITEM_3);
		TabHost.TabSpec tab4 = tabHost.newTabSpec(TAB_ITEM_4);
		// 设置好tab的名字和要跳转的activity
		tab1.setIndicator(TAB_ITEM_1).setContent(
				new Intent(this, NewsGroup.class));
		tab2.setIndicator(TAB_ITEM_2).setContent(
				new Intent(this, ManagerGroup.class));
		tab3.setIndicator(TAB_ITEM_3).setContent(
				new Intent(this, ToolGroup.class));
		tab4.setIndicator(TAB_ITEM_4).setContent(
				new Intent(this, AboutUsGroup.class));
		// 添加tab到tabhost对象中
		tabHost.addTab(tab1);
		tabHost.addTab(tab2);
		tabHost.addTab(tab3);
		tabHost.addTab(tab4);
		// 设置默认选中第0个选项
		tabHost.setCurrentTab(0);

	}

	private class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each case gives the checked button its "two" drawable and every other button its
			// "one" drawable, then shows the tab whose tag matches; for example, radio_button3
			// shows TAB_ITEM_3.
			switch (checkedId) {
			case R.id.radio_button1:
				button1.setBackgroundResource(R.drawable.tablebaronetwo);
				button2.setBackgroundResource(R.drawable.tablebartwoone);
				button3.setBackgroundResource(R.drawable.tablebarthreeone);
				button4.setBackgroundResource(R.drawable.tablebarfourone);
				tabHost.setCurrentTabByTag(TAB_ITEM_1);
				break;
			case R.id.radio_button2:
				button1.setBackgroundResource(R.drawable.tablebaroneone);
				button2.setBackgroundResource(R.drawable.tablebartwotwo);
				button3.setBackgroundResource(R.drawable.tablebarthreeone);
				button4.setBackgroundResource(R.drawable.tablebarfourone);
				tabHost.setCurrentTabByTag(TAB_ITEM_2);
				break;
			case R.id.radio_button3:
				button1.setBackgroundResource(R.drawable.tablebaroneone);
				button2.setBackgroundResource(R.drawable.tablebartwoone);
				button3.setBackgroundResource(R.drawable.tablebarthreetwo);
				button4.setBackgroundResource(R.drawable.tablebarfourone);
				tabHost.setCurrentTabByTag(TAB_ITEM_3);
				break;

			case R.id.radio_button4:
				button1.setBackgroundResource(R.drawable.tablebaroneone);
				button2.setBackgroundResource(R.drawable.tablebartwoone);
				button3.setBackgroundResource(R.drawable.tablebarthreeone);
				button4.setBackgroundResource(R.drawable.tablebarfourtwo);
				tabHost.setCurrentTabByTag(TAB_ITEM_4);
				break;

			default:
				break;
			}

		}

	}
	
	class VersionThread extends Thread{

		@Override
		public void run() {
			int i=getServerVersion();
			// Only a result of 0 reaches the handler; codes -1, -2 and -3 end here with no
			// message.
			if(i==0){
				handler.sendEmptyMessage(0);
			}
			
		}
		
	}
	
	/**
	 * 从服务器获取版本
	 */
	private int getServerVersion() {
		int result_code;

		// The request and parsing run on VersionThread, so the network call does not block the
		// main thread.
		String url = "http://appdk.example/appadmin/app/json.aspx?appname=accumulation_funds";
		String resultStr = WebUtitle.doGet(url);
		// Result codes: -1 when doGet returns "-5", -2 when the JSON cannot be parsed, -3 when
		// "result" is not "success", and 0 otherwise.
		if (resultStr.equals("-5")) { // 连接失败
			result_code = -1;
		} else {
			try {
				JSONObject jsonObj1 = new JSONObject(resultStr);
				String result = jsonObj1.getString("result");
				if (result.equals("success")) {
					// Get the array of the jsonItem
					JSONArray jsonArrayItem = jsonObj1.getJSONArray("item");
					int len = jsonArrayItem.length();
					// Each item overwrites appVersion, so with three items the edition of the last
					// one is kept; an empty array leaves appVersion as it was.
					for (int i = 0; i < len; i++) {
						JSONObject jsonObjStr = jsonArrayItem.optJSONObject(i);
						jsonObjStr.optString("id ");
						// optString gives an empty string when "appEdition" is missing instead of
						// throwing.
						appVersion = jsonObjStr.optString("appEdition");
						jsonObjStr.optString("appContent");
					}
					result_code = 0;
				} else {
					result_code = -3;
				}

			} catch (JSONException ex) {
				System.out.println("JSON异常：" + ex.getMessage());
				result_code = -2;
			}
		}

		return result_code;
	}
	
	/**
	 * Created during field setup on the main thread, so handleMessage runs there and can show the
	 * dialog.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The edition compares part by part, as MyApplication.versionNumber gives it. No
				// edition (an empty item array), or one not made of digits and dots, offers nothing.
				try {
					serverVersion=MyApplication.versionNumber(appVersion);
				} catch (NumberFormatException e) {
					break;
				}
				// Stored in the static MyApplication.serverVersion, which checkVersion compares
				// against MyApplication.localVersion.
				MyApplication.serverVersion=serverVersion;
				checkVersion();
				break;

			}

		};
	};
	
	public void checkVersion() {
		System.out.println("myApplication.localVersion===="
				+ MyApplication.localVersion);
		// For example, a local version of 3 and a server version of 4 shows the dialog; equal
		// values show nothing.
		if (MyApplication.localVersion < MyApplication.serverVersion) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.")
					.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 开启更新服务UpdateService
									Intent updateIntent = new Intent(
											MainActivity.this,
											UpdateService.class);
									// The app name string from resources is passed to
									// UpdateService as the "app_name" extra.
									updateIntent.putExtra(
											"app_name",
											getResources().getString(
													R.string.app_name));
									startService(updateIntent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							});
			alert.create().show();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		// Only the key-up of back opens the dialog and is consumed by returning true; the key-down
		// and all other keys go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("提示");
			builder.setMessage("您确定要退出吗？");
			builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// These static flags outlive the finished activity while the process stays
					// alive, so each one is cleared to make every group show its menu the next
					// time the app is opened.
					ToolLoginActivity.isRunning = false;
					ToolLoginMsgActivity.isRunning=false;
					ToolRateActivity.isRunning=false;
					ToolKaihuActivity.isRunning=false;
					ToolJiaocunActivity.isRunning=false;
					ToolDaikuanActivity.isRunning=false;
					ToolTiquActivity.isRunning=false;
					
					ToolKaihuOne.isRunning=false;
					ToolKaihuTwo.isRunning=false;
					ToolKaihuThree.isRunning=false;
					ToolKaihuFour.isRunning=false;
					ToolJiaocunOne.isRunning=false;
					ToolJiaocunTwo.isRunning=false;
					ToolJiaocunThree.isRunning=false;
					ToolJiaocunFour.isRunning=false;
					ToolDaikuanOne.isRunning=false;
					ToolDaikuanTwo.isRunning=false;
					ToolDaikuanThree.isRunning=false;
					ToolDaikuanFour.isRunning=false;
					ToolTiquOne.isRunning=false;
					ToolTiquTwo.isRunning=false;
					ToolTiquThree.isRunning=false;
					ToolTiquFour.isRunning=false;
					
					ToolServiceWebActivity.isRunning=false;
					ToolBankServiceWebActivity.isRunning=false;
					ToolTimeActivity.isRunning=false;
					
					WebPageActivity.isRunning=false;
					WebPageActivity.isRunningManager=false;
					
					AboutUsHangye.isRunning=false;
					AboutUsYinsi.isRunning=false;
					AboutUsHelp.isRunning=false;
					AboutUsZhizuo.isRunning=false;
					
					// Sending the home intent before finish puts the launcher in front as this
					// screen closes.
					Intent exitIntent = new Intent(Intent.ACTION_MAIN);
					exitIntent.addCategory(Intent.CATEGORY_HOME);
					MainActivity.this.startActivity(exitIntent);
					MainActivity.this.finish();
				}
			});
			// With no listener, cancel just closes the dialog and the app stays where it was.
			builder.setNegativeButton("取消", null);
			builder.show();
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
	

}
