/*
 * Runs a login-style lookup. A background LoginThread sends the two text fields as query
 * parameters, and its getData posts them, parses the nested JSON reply and fills the static
 * loginList with fourteen strings per record. getData returns a code that LoginThread maps to a
 * message. initHandler handles that message on the UI thread: it shows a toast, dismisses the
 * progress dialog and, on success, switches the ToolGroup content to ToolLoginMsgActivity.
 * Cancelling the dialog clears the static isDialog flag, which getData checks between steps so it
 * can stop early; the cancel message sets the flag back to true.
 */
package com.brilaren.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brilaren.tool.WebUtitle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolLoginActivity extends Activity {
	private EditText username
					,password;
	private Button login;
	private TextView back;
	private ProgressDialog dialog;
	private String user;
	private String pas;
	private String msgCheck;
	/**
	 * Set true on every resume and false on success or when going back; it is public so other
	 * screens can read it.
	 */
	public static boolean isRunning = false;
	/**
	 * Becomes true only when initHandler handles a success; ToolLoginMsgActivity sets it back to
	 * false when leaving.
	 */
	public static boolean isLogin = false;
	/**
	 * Shared with ToolLoginMsgActivity, which reads its first fourteen entries by index; getData
	 * clears it at the start of every query.
	 */
	public static ArrayList<String> loginList = new ArrayList<String>();
	private String loginResult;
	/**
	 * Static and shared between the dialog's cancel listener on the UI thread and getData on the
	 * worker thread. Once it is false, it stays false until initHandler handles message 4, which
	 * is the message getData's return of 2 leads to.
	 */
	private static boolean isDialog = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_login);
	}
	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;
		// Views and listeners are looked up and bound on every resume rather than in onCreate, so
		// they are set again each time the screen comes back.
		username = (EditText) findViewById(R.id.login_id);
		password = (EditText) findViewById(R.id.password_id);
		back = (TextView) findViewById(R.id.login_back_id);
		login = (Button) findViewById(R.id.btn_login_id);
		login.setOnClickListener(new LoginListener());
		back.setOnClickListener( new Backlistener());
	}
	class LoginListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login_id:
				user = username.getText().toString();
				pas = password.getText().toString();
				System.out.println("用户名："+user);
				// Empty fields only show a toast; no thread or dialog is started.
				if(user.equals("") || pas.equals("")){
					Toast.makeText(ToolLoginActivity.this, "请输入用户名密码", Toast.LENGTH_LONG).show();
				}else{
					new LoginThread(user,pas).start();
					
					// getParent() is the embedding parent activity, and the dialog is created with
					// it as its context.
					dialog = new ProgressDialog(getParent());
					dialog.setMessage("正在努力登录中...");
					dialog.setCancelable(true);
					dialog.show();
					
					// Cancelling does not stop a network call already in progress; it only flips
					// isDialog, which getData checks at its next step.
					dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							isDialog = false;
						}
					});
					
				}
				break;
			}
		}
		
	}
	//登录线程
	class LoginThread extends Thread{
		private String zgzh;
		private String sfzh;
		public LoginThread(String zgzh,String sfzh){
			this.zgzh = zgzh;
			this.sfzh = sfzh;
		}
		public void run(){
			// getData returns only -2, -1, 0, 1 or 2, and each value maps to one handler message:
			// -2 to 3, -1 to 2, 0 to 0, 1 to 1, 2 to 4.
			int i = getData(zgzh, sfzh);
			switch (i) {
				case -2: initHandler.sendEmptyMessage(3);		//解析数据出错
					break;
				case -1: initHandler.sendEmptyMessage(2);		//连接失败
					break;
				case 0: initHandler.sendEmptyMessage(0);		//登陆成功
					break;
				case 1: initHandler.sendEmptyMessage(1);		//用户名密码错误
					break;
				case 2: initHandler.sendEmptyMessage(4);		//取消请求
					break;
			}
		}
	}
	/**
	 * Created on the UI thread with its looper, so handleMessage runs there and may touch the
	 * views and the dialog.
	 */
	private Handler initHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ToolLoginActivity.this, "登录成功",Toast.LENGTH_LONG).show();
				dialog.dismiss();
				isLogin = true;
				isRunning = false;
				// Clears the password so it is not shown when this screen is resumed again; the
				// user name is kept.
				password.setText("");
				Intent intent = new Intent(ToolLoginActivity.this,ToolLoginMsgActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Starts ToolLoginMsgActivity inside ToolGroup under the id "ToolLoginMsgActivity"
				// and makes its decor view the group's content, replacing this screen.
				Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolLoginMsgActivity", intent);
				View view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case 1:
				// The appended msg.what is always 1 in this case, so the text ends with "1".
				Toast.makeText(ToolLoginActivity.this, "用户名或密码错误"+msg.what,Toast.LENGTH_LONG).show();
				dialog.dismiss();
				isLogin = false;
				break;
			case 2:
				Toast.makeText(ToolLoginActivity.this, "连接失败，请检查网络",Toast.LENGTH_LONG).show();
				dialog.dismiss();
				isLogin = false;
				break;
			case 3:
				Toast.makeText(ToolLoginActivity.this, "数据解析出错", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				isLogin = false;
				break;
			case 4:
				dialog.dismiss();
				// Re-arms cancellation so the next login is not aborted at its first check.
				isDialog = true;
				isLogin = false;
				break;
			}
		}
	};
	
	//对请求参数进行URL编码
	private static String encode(String value){
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	public int getData(String zgzh,String sfzh){
		//上一次查询（含取消的）留下的记录不再显示
		loginList.clear();
		// A reply of "-5" is treated below as a connection failure. Cancellation is checked first,
		// so a cancelled request returns 2 whatever the reply was.
		String result = WebUtitle.doPost("http://gjjs.example/ajax.aspx?zgzh="+encode(zgzh) +"&sfzh="+encode(sfzh));
		if(!isDialog){
			return 2;
		}else{
			if(result.equals("-5")){
				return -1;
			}else{
					try {
						JSONObject jsonObj1 = new JSONObject(result);
						JSONArray jsonArray = jsonObj1.getJSONArray("单位名称");
						for(int i =0;i<jsonArray.length();i++){
							if(!isDialog){
								return 2;
							}else{
								JSONObject jsonObj = jsonArray.optJSONObject(i);
								// Only the element at index 2 of the outer array carries the
								// lookup data. Its "公积金信息查询" value is read as a string and wrapped
								// in an object so it can be parsed as an array.
								if(i == 2){
									msgCheck = jsonObj.optString("公积金信息查询");
									JSONObject jsonObj2 = new JSONObject("{\"公积金信息查询\":"+msgCheck+"}");
									JSONArray jsonArray2 = jsonObj2.getJSONArray("公积金信息查询");
									for(int j = 0;j<jsonArray2.length();j++){
										if(!isDialog){
											return 2;
										}else{
											JSONObject jsonObjtwo = jsonArray2.optJSONObject(j);
											// The "公积金信息" value is used as the URL for the
											// follow-up GET requests.
											String msg = jsonObjtwo.optString("公积金信息");
											System.out.println("msg="+msg);
										
										//最多请求10次
											for(int a = 0;a<10;a++){
												if(!isDialog){
													return 2;
												}else{
													loginResult = WebUtitle.doGet(msg);
											
														if(loginResult.equals("-5")){
															return -1;
														}else{
															if(loginResult.equals("{ \"error\": \"1\"}")){
																loginResult = WebUtitle.doGet(msg);
																Thread.sleep(1000);
																System.out.println("a="+a);
																System.out.println("loginResult2"+loginResult);	
															}else{
																break;	//已查到结果，不再请求
															}
													}
												}
											}
											// An error object still present after the retries is
											// reported as wrong credentials (1).
											if(loginResult.equals("{ \"error\": \"1\"}")){
												return 1;
											}else{
												// The second reply has the same outer shape: a
												// "单位名称" array whose elements may carry a "公积金信息查询"
												// array as text. Elements with an empty value are
												// skipped.
												JSONObject j1 = new JSONObject(loginResult);
												JSONArray a1 = j1.getJSONArray("单位名称");
												for(int k = 0;k<a1.length();k++){
													if(!isDialog){
														return 2;
													}else{
														JSONObject j2 = a1.optJSONObject(k);
														String str = j2.optString("公积金信息查询");
														if(!str.equals("")){
															JSONObject j3 = new JSONObject("{\"公积金信息查询\":" +str +"}");
															JSONArray a2 = j3.getJSONArray("公积金信息查询");
															for(int l =0;l<a2.length();l++){
																JSONObject j4 = a2.optJSONObject(l);
																// Fourteen values are added per record, in this
																// exact order. ToolLoginMsgActivity pairs them by
																// index with its label array, so the order and the
																// count must stay in step with it.
																loginList.add(j4.optString("职工姓名"));
																loginList.add(j4.optString("身份证号"));
																loginList.add(j4.optString("职工账号"));
																loginList.add(j4.optString("所在单位"));
																loginList.add(j4.optString("所属归集点"));
																loginList.add(j4.optString("开户日期"));
																loginList.add(j4.optString("当前状态"));
																loginList.add(j4.optString("单位应缴月份"));
																loginList.add(j4.optString("月缴金额"));
																loginList.add(j4.optString("上年余额"));
																loginList.add(j4.optString("本年补缴"));
																loginList.add(j4.optString("本年缴交"));
																loginList.add(j4.optString("本年支取"));
																loginList.add(j4.optString("本金余额"));
															}
														}
													}
												}
											}								
											//没有一条记录就不算登录成功
											return loginList.isEmpty() ? -2 : 0;
										}
									}
								}
							}
						}
						// Reached when the outer array has no element at index 2 or its inner
						// array is empty; an empty list then counts as a parse error (-2).
						return loginList.isEmpty() ? -2 : 0;
					} catch (JSONException e) {
						System.out.println("JSON异常>>>>>>>："+e.getMessage());
						// Malformed JSON, including getJSONArray on a missing key, ends the query
						// with -2.
						return -2;
					}catch (InterruptedException e) {
						System.out.println("线程异常>>>>>>>："+e.getMessage());
						// An interrupted one-second wait is reported the same way as a parse
						// error.
						return -2;
					}					
			}
		}
	}
	//监听
	class Backlistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_back_id:
				// Marks this screen as not running before ToolGroup switches to ToolActivity; the
				// input fields keep their text.
				isRunning = false;
				Intent intent = new Intent(ToolLoginActivity.this,ToolActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolActivity", intent);
				View view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			}
		}
		
	}
}
