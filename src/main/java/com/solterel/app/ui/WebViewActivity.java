/*
 * Hosts a WebView whose title and start page depend on the "from" extra, and keeps every
 * navigation inside that view. initView shows a spinner, configures the WebView settings and
 * installs the clients. initData then picks the URL, and it must run second because it writes into
 * txt_title and webView. The chosen URL is kept in startUrl so that geolocation is granted only to
 * the same scheme, host and port. The hardware back key walks the WebView history before it leaves
 * the activity.
 */
package com.solterel.app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterel.app.R;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.SystemBarTintManager;

public class WebViewActivity extends BaseActivity{

	/**
	 * Appended to the app's files directory to form the path used for both the database cache and
	 * the application cache.
	 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	private TextView txt_title;
	private ImageView btn_back;
	private WebView webView;
	private int id;
	private String type;
	private String from;
	private String kid;
	private String positon;
	private String startUrl;
	ProgressDialog dialog;
	ProgressDialog m_pDialog;
	WebChromeClient client = new WebChromeClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.blue));
		initView();
		initData();
	}

	@Override
	public void initView() {

		//带动画的进度条
		m_pDialog = new ProgressDialog(WebViewActivity.this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setMessage("页面加载中，请稍等……");
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(true);
		m_pDialog.setCanceledOnTouchOutside(false);
		// The spinner appears before any load starts and is removed only in onPageFinished.
		// setCancelable(true) lets the back key dismiss it, while taps outside do not.
		m_pDialog.show();

		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setImageResource(R.drawable.ic_icon_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		
		WebSettings webSettings = webView.getSettings();

		// 设置WebView属性
		webSettings.setJavaScriptEnabled(true); // 启用JavaScript
		webSettings.setAllowFileAccess(true); // 设置可以访问文件
		webSettings.setBuiltInZoomControls(true); // 设置支持缩放
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 使用默认缓存模式
		webSettings.setDatabaseEnabled(true);

		// Private "database" directory, used below as the store for geolocation permissions.
		String dir = this.getApplicationContext().getDir("database",Context.MODE_PRIVATE).getPath();
		// 启用地理定位
		webSettings.setGeolocationEnabled(true);
		// 设置定位的数据库路径
		webSettings.setGeolocationDatabasePath(dir);
		// 设置dom storage 可用
		webSettings.setDomStorageEnabled(true);
		String cacheDirPath = this.getFilesDir().getAbsolutePath()
				+ APP_CACAHE_DIRNAME;
		// 设置数据库缓存路径
		webSettings.setDatabasePath(cacheDirPath);
		// 设置Application caches缓存目录
		webSettings.setAppCachePath(cacheDirPath);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
			}

			// Grants the origin location access only when isStartOrigin matches. The final false
			// means the decision is not remembered across sessions.
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// 仅允许本页面所在站点定位
				callback.invoke(origin, isStartOrigin(origin), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			};
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link in this same WebView instead of handing it to another app;
				// returning true marks the load as handled here.
				view.loadUrl(url);
				return true;
			}
		    @Override
		    public void onPageFinished(WebView view, String url) {//网页加载完成后，再使进度框消失
			// Runs after every page load, so the spinner from initView closes once the first page
			// completes.
			m_pDialog.dismiss();
			super.onPageFinished(view, url);
			}
		});

	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// A missing extra becomes "other", which matches no branch. That leaves the title unset,
		// no page loaded and startUrl null; "loc" likewise sets only the title.
		from = (intent.getStringExtra("from")==null)?"other":intent.getStringExtra("from");
		if(from.equals("resource")){
			txt_title.setText("资源中心");
			startUrl = "http://kindergarten-portal.example/res/m/";
			webView.loadUrl(startUrl);
		}else if(from.equals("help")){
			txt_title.setText("帮助中心");
			startUrl = "http://kindergarten-portal.example/help/";
			webView.loadUrl(startUrl);
		}else if(from.equals("loc")){
			txt_title.setText("校车定位");
		}else if(from.equals("about")){
			txt_title.setText("关于我们");
			startUrl = "http://company-site.example/a/about/gongsigaikuang/";
			webView.loadUrl(startUrl);
		}else if(from.equals("IO")){
			txt_title.setText("出入园统计");
			// Appends the stored user's kindergarten number as the kid query parameter, so a
			// stored user must exist.
			startUrl = "http://kindergarten-portal.example/w/index.php?do=come&kid="+preference.getUser().getKidNo();
			webView.loadUrl(startUrl);
		}

	}

	private boolean isStartOrigin(String origin) {
		if (origin == null || startUrl == null) {
			return false;
		}
		Uri requested = Uri.parse(origin);
		Uri start = Uri.parse(startUrl);
		return requested.getScheme() != null
				&& requested.getScheme().equalsIgnoreCase(start.getScheme())
				&& requested.getHost() != null
				&& requested.getHost().equalsIgnoreCase(start.getHost())
				&& requested.getPort() == start.getPort();
	}

	//监听是否点击了手机的返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps through WebView history first. Only when no history remains does
		// default handling finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
