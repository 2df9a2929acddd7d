/*
 * Settings screen: back, help and about pages in a web view, the current version number, and
 * logout, which clears the stored user, opens the login screen and closes every tracked activity.
 */
package com.solterel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterel.app.AppManager;
import com.solterel.app.R;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.SystemBarTintManager;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView txt_title, btn_help, aboutus, nowversion_tv;
	private ImageView btn_left;
	private Button btn_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.blue));
		initView();
		initData();
	}

	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("设置");
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.ic_icon_back);
		btn_help = (TextView) findViewById(R.id.btn_help);
		aboutus = (TextView) findViewById(R.id.aboutus);
		nowversion_tv = (TextView) findViewById(R.id.nowversion_tv);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_left.setOnClickListener(this);
		btn_help.setOnClickListener(this);
		aboutus.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Shows StartActivity's static versionName as it stands when this screen opens.
		nowversion_tv.setText(StartActivity.versionName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_help:
			// Help and about both open WebViewActivity and differ only in the from extra.
			getWebView("help");
			break;
		case R.id.aboutus:
			getWebView("about");
			break;
		case R.id.btn_exit:
			// 退出登录：清除用户信息，关闭所有界面，回到登录
			preference.cleanUser();
			// startActivity only queues the launch, so the login screen is not yet created when
			// finishAllActivity runs and is not among the screens it closes; cleanUser comes first
			// so that screen starts from the cleared state.
			startActivity(new Intent(this, LoginActivity.class));
			AppManager.getAppManager().finishAllActivity();
			break;
		default:
			break;
		}
	}

	private void getWebView(String from) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("from", from);
		startActivity(intent);
	}
}
