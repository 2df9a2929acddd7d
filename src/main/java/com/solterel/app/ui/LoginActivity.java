/*
 * Signs the user in. On start it goes straight to the home screen when stored credentials exist
 * and the first-time check is done; otherwise the button sends the typed phone and password to the
 * login endpoint. A success reply stores the profile and credentials, then opens the profile
 * screen on first login or the home screen otherwise, and closes this one so back does not return
 * here.
 */
package com.solterel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solterel.app.R;
import com.solterel.app.constans.HttpConstants;
import com.solterel.app.model.ResponseData;
import com.solterel.app.model.UserInfo;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.SystemBarTintManager;
import com.solterel.app.util.GsonUtil;
import com.solterel.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView txt_title;
	private EditText edit_number, edit_password;
	private Button btn_sign_in;
	private String phone, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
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
		txt_title.setText("登录");
		edit_number = (EditText) findViewById(R.id.edit_number);
		edit_password = (EditText) findViewById(R.id.edit_password);
		btn_sign_in = (Button) findViewById(R.id.btn_sign_in);
		btn_sign_in.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Loaded first so the auto-login check below can test them; onClick later overwrites them
		// with the typed input.
		phone = preference.getUserPhone();
		password = preference.getUserPassword();
		// 已确认过用户信息并保存了登录信息，直接进入主页，由主页在后台重新登录
		if (!preference.getFirstValidate() && preference.getLoginMode()
				&& !StringUtil.isEmpty(phone) && !StringUtil.isEmpty(password)) {
			Intent intent = new Intent(this, IndexActivity.class);
			// Only this route passes mode "1"; the login() route starts IndexActivity without it.
			intent.putExtra("mode", "1");
			startActivity(intent);
			// Closes this screen even though its layout is already set, so it never shows on this
			// route.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		phone = edit_number.getText().toString();
		password = edit_password.getText().toString();
		if (StringUtil.isEmpty(phone) || StringUtil.isEmpty(password)) {
			Toast.makeText(this, "手机号码或密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			login();
		}
	}

	private void login() {
		asyncHttpClient.get(HttpConstants.LOGIN_IN,
				HttpConstants.getLoginInfo(phone, password),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decoded with the platform default charset.
						String result = new String(responseBody);
						ResponseData rs = GsonUtil.fromJson(result, ResponseData.class);
						// Any other code shows the server's message and keeps the user on this
						// screen.
						if (rs.getResultCode().equals("1")) {
							UserInfo userInfo = rs.getResultValue().getUserInfo();
							// Both writes happen before navigation, so the next screen can read
							// the profile and the credentials from preference.
							preference.storeUser(userInfo);
							preference.storeUser(phone, password);
							Intent intent = new Intent();
							if (preference.getFirstValidate()) {
								intent.setClass(LoginActivity.this, UserInfoActivity.class);
							} else {
								intent.setClass(LoginActivity.this, IndexActivity.class);
							}
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(LoginActivity.this, rs.getResultMsg(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Network errors and non-2xx replies end here; the fields keep their text
						// for a retry.
						Toast.makeText(LoginActivity.this, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
