/*
 * Shows the lookup result stored by ToolLoginActivity as a two-column list, pairing each label in
 * strArr with the loginList entry at the same index. On back, it clears that shared state and
 * returns ToolGroup to the login screen.
 */
package com.brilaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ToolLoginMsgActivity extends Activity {
	private TextView back;
	private ListView lv;
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
	private String[] strArr = { "职工姓名", "身份证号", "职工账号", "所在单位", "所属归集点", "开户日期",
			"当前状态", "单位应缴月份", "月缴金额", "上年余额", "本年补缴", "本年缴交", "本年支取", "本金余额" };
	public static boolean isRunning = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_login_msg);
	}
	@Override
	protected void onResume() {
		super.onResume();	
		// The isRunning guard stops later resumes from rebuilding, which would append a second
		// copy of the fourteen rows to list; the back button resets it.
		if(!isRunning){
			isRunning = true;
			back = (TextView) findViewById(R.id.login_msg_back_id);
			lv = (ListView) findViewById(R.id.login_lv_id);
			back.setOnClickListener( new Backlistener());
			for(int i =0;i<strArr.length;i++){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("tv1", strArr[i]);
				// Needs at least fourteen entries in loginList; when more were stored, only the
				// first record's values are shown.
				map.put("tv2", ToolLoginActivity.loginList.get(i));
				list.add(map);
			}
			String [] from = {"tv1","tv2"};
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, list, R.layout.tool_login_msg_item, from, new int[]{R.id.tv_1,R.id.tv_2});
			lv.setAdapter(simpleAdapter);
		}
	}
	
	class Backlistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_msg_back_id:
				isRunning = false;
				// Clearing list as well as loginList lets the next visit start from empty rows.
				ToolLoginActivity.loginList.clear();
				ToolLoginActivity.isLogin = false;
				list.clear();
				Intent intent = new Intent(ToolLoginMsgActivity.this,ToolLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolLoginActivity", intent);
				View view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			}
		}
		
	}
}
