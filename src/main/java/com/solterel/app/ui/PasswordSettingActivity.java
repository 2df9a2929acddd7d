/*
 * Changes the login password. Save checks that all three fields are filled, that the old password
 * equals the stored one and that the confirmation matches, and only then posts the change. A
 * progress dialog covers the request, and on success the stored credentials take the new password
 * so later logins use it.
 */
package com.solterel.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solterel.app.R;
import com.solterel.app.constans.HttpConstants;
import com.solterel.app.model.ResponseData;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.SystemBarTintManager;
import com.solterel.app.util.GsonUtil;
import com.solterel.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 修改登录密码
 */
public class PasswordSettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_left;
	private Button btn_save;
	private TextView txt_title;
	private EditText et_oldPassword, et_newPassword, et_qr_password;
	private ProgressDialog dialog;
	private String phone, oldPassword, newPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_setting);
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
		txt_title.setText("修改登录密码");
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.ic_icon_back);
		btn_save = (Button) findViewById(R.id.btn_save);
		et_oldPassword = (EditText) findViewById(R.id.et_oldPassword);
		et_newPassword = (EditText) findViewById(R.id.et_newPassword);
		et_qr_password = (EditText) findViewById(R.id.et_qr_password);
		btn_left.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Read once at start; the request always goes out for the stored phone, not one typed
		// here.
		phone = preference.getUserPhone();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			oldPassword = et_oldPassword.getText().toString();
			newPassword = et_newPassword.getText().toString();
			String confirm = et_qr_password.getText().toString();
			if (StringUtil.isEmpty(oldPassword) || StringUtil.isEmpty(newPassword)
					|| StringUtil.isEmpty(confirm)) {
				Toast.makeText(this, "请输入完整的密码信息", Toast.LENGTH_LONG).show();
			} else if (!oldPassword.equals(preference.getUserPassword())) {
				Toast.makeText(this, "原密码错误", Toast.LENGTH_LONG).show();
			} else if (!newPassword.equals(confirm)) {
				Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_LONG).show();
			} else {
				setPassword();
			}
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void setPassword() {
		// Sent with POST, so the fields go in the body rather than the URL.
		asyncHttpClient.post(HttpConstants.SET_PASSWORD,
				HttpConstants.setPassword(phone, oldPassword, newPassword),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// Created in onStart, before the request, so onFinish always has a dialog
						// to cancel.
						dialog = new ProgressDialog(PasswordSettingActivity.this);
						dialog.setMessage("正在设置，请稍等...");
						dialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData data = GsonUtil.fromJson(result, ResponseData.class);
						if (data.getResultCode().equals("1")) {
							// Stored only on code "1", which keeps the saved password in step with
							// the server; the phone is rewritten unchanged.
							preference.storeUser(phone, newPassword);
						}
						// Shown for every parsed reply, so the server message reports both success
						// and refusal.
						Toast.makeText(PasswordSettingActivity.this, data.getResultMsg(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish follows both onSuccess and onFailure, so the dialog closes
						// either way.
						dialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(PasswordSettingActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
