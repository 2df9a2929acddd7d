/*
 * Shows the start screen while it checks the network, fetches versioncode.xml from the server and
 * compares it with the installed version, then moves on after a short pause. ReadXmlRunble runs
 * the download on its own thread and reports back to handler: message 0 on any failure, or message
 * 1 carrying the XML text. For message 1, handler calls ReadXml to fill the server version fields
 * and either shows the update dialog or schedules the timer task. The timer task (or the dialog's
 * cancel button) calls init, which picks the next screen from a stored first-run flag, finishes
 * this activity and cancels the timer.
 */
package com.solterel.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.Window;

import com.solterel.app.BaseApplication;
import com.solterel.app.R;
import com.solterel.app.constans.HttpConstants;
import com.solterel.app.util.UtanAlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @Description:欢迎界面
 */
public class StartActivity extends Activity{
	// 版本名
	public static String versionName;
	// 版本号
	private int versionCode;

	private String packageName;
	/**
	 * Text of the last tip element read by ReadXml, used as the update dialog's message; null
	 * until one is parsed.
	 */
	private String new_VersionTips;
	/**
	 * Text of the last id element read by ReadXml; it is compared with versionName to decide
	 * whether an update is offered.
	 */
	private String new_VersionName;
	
	/**
	 * Created in onStart and scheduled at most once by handler; init cancels the timer once the
	 * next screen has started.
	 */
	private Timer timer;
	private TimerTask task;
	
	private BaseApplication appContext ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		appContext = (BaseApplication) getApplication();
		// With no connection the user is sent to Wi-Fi settings, but the version check still
		// starts below; its failure path ends in init as usual.
		if(!appContext.isNetworkConnected()){
			Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);           
			startActivity(intent);
			UtanAlertDialog.ToastMessage(this, R.string.network_not_connected);	
		} 
		// The download runs off the main thread because Android forbids network calls there;
		// results return through handler.
		Thread thread = new Thread(new ReadXmlRunble());
		thread.start();
		
		// Fills versionName, which handler compares with the server version when message 1
		// arrives.
		getCurrentVersion();
		
		// handler runs on the main thread and cannot process a message until onStart returns, so
		// timer and task are always assigned before it schedules them.
		timer = new Timer();
		task = new TimerTask() {
			
			@Override
			public void run() {
				init();
			}
		};
	}
	/**
	 * The stored flag defaults to true when missing, so a first run goes to WelcomeActivity.
	 */
	private Boolean isFirst = false;
	
	/**
	 * Runs on the Timer thread when scheduled by handler, or on the main thread from the dialog's
	 * cancel button; a false first_pre/isFirst goes to LoginActivity, true or missing goes to
	 * WelcomeActivity.
	 */
	private void init(){
		SharedPreferences preferences = 
				getSharedPreferences("first_pre",MODE_PRIVATE);
		isFirst = preferences.getBoolean("isFirst", true);
		if(!isFirst){
			//加载主界面
			 startActivity(new Intent(this,LoginActivity.class));
			}else{
			 //加载引导页
			 startActivity(new Intent(this,WelcomeActivity.class));
			}	
			// finish removes this screen from the back stack, and cancel ends the timer thread
			// after the one-shot task.
			finish();
			timer.cancel();
	}
	
	class ReadXmlRunble implements Runnable{
		public void run() {
			try {
				String uri = HttpConstants.BASE_URL + "versioncode.xml";
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(uri);
				HttpResponse httpResponse = httpClient.execute(httpGet);
                if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                	InputStream inputStream = httpResponse.getEntity().getContent();
                	BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
                	StringBuffer sb = new StringBuffer();
                	String buffer = "";
                	// readLine drops line terminators, so lines are joined with nothing between
                	// them, e.g. "<a>" and "<b>" become "<a><b>".
                	while((buffer = br.readLine())!=null){
                		sb.append(buffer);
                	}
                	br.close();
                	//接口成功,就发消息给handler处理
                	Message message = handler.obtainMessage();
                	message.what = 1;
                	message.obj = sb.toString();
                	handler.sendMessage(message);
                }else{
                	//接口失败,也发消息给handler,照常进入
                	handler.sendEmptyMessage(0);
                }
                httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
			e.getStackTrace();
			// Any exception while connecting or reading is handled like a non-200 reply: the app
			// proceeds as if no update exists.
			handler.sendEmptyMessage(0);
		}
	 }
	}
	
	/**
	 * Built on the main thread with the activity, so scheduling and dialogs happen there; what 0
	 * continues after 1000 ms, what 1 parses and compares versions.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				timer.schedule(task, 1000);
				break;
			case 1:
				String xml = msg.obj.toString();
				ReadXml(xml);	//解析XMl数据，包含最新版本号和新版本提示
				// Equal names continue after one second; any difference, including a null
				// new_VersionName when no id element was found, shows the dialog.
				if(versionName.equals(new_VersionName)){
					timer.schedule(task, 1000);
				}else{
					ShowUpdateDialog();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * 获取当前版本
	 */
	public void getCurrentVersion()
	{
		// Reads this app's own package info; on NameNotFoundException the fields keep their
		// previous values.
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名，0表示不需要额外的标志
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			packageName = packInfo.packageName;
			versionCode = packInfo.versionCode;
			versionName = packInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	/**
	 * 显示更新对话框
	 */
	public void ShowUpdateDialog()
	{
		// The confirm button opens HttpConstants.UPDATE_APK in a viewer and does not call init, so
		// this screen stays; the cancel button continues through init.
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("发现新版本,请更新！")
				.setMessage(new_VersionTips)
				//设置确定按钮
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Uri uri = Uri.parse(HttpConstants.UPDATE_APK);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				})
				//设置取消按钮
				.setNegativeButton("取消",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						init();
					}
				})
				.create();
		dialog.show();
	}
	/**
	 * 读取xml 文件中信息
	 */
	public void ReadXml(String xmlString)
	{		
		// On each id or tip start tag, nextText returns the element text and leaves the parser on
		// its end tag, so the following next moves past the element; later elements overwrite
		// earlier ones, and a parse error keeps whatever was read before it.
		XmlPullParser xmlPullParser = Xml.newPullParser();
		StringReader sr = new StringReader(xmlString);
		try {
            xmlPullParser.setInput(sr);
			int event = xmlPullParser.getEventType();
			
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {

				case XmlPullParser.START_TAG:

					if (xmlPullParser.getName().equals("id")) {
						new_VersionName = xmlPullParser.nextText();
					}
					if (xmlPullParser.getName().equals("tip")) {
						new_VersionTips = xmlPullParser.nextText();
					}

					break;
				}

				event = xmlPullParser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			// Closing the reader happens whether parsing succeeded or threw.
			sr.close();
		}
	}
	
}
