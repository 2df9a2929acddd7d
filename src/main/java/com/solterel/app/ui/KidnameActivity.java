/*
 * Fills three edit fields from the user kept in preferences and shows the kid number as plain
 * text. The send button reads the fields and posts them with the kid number to SET_KIDNAME,
 * showing a cancelable spinner dialog while the request runs. Only when the server answers code
 * "1" are the new values written onto the stored user and saved; the server's message is toasted
 * either way. A failed request toasts the status code and error text instead.
 */
package com.solterel.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solterel.app.R;
import com.solterel.app.constans.HttpConstants;
import com.solterel.app.model.ResponseData;
import com.solterel.app.model.UserInfo;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.SystemBarTintManager;
import com.solterel.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class KidnameActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Loaded in getKidName during initData, and later changed and stored again by the save
	 * handler, so initData must run before any save.
	 */
	private UserInfo info;
	private TextView tv_shcool_cno;
	private EditText tv_shcool_name;
	private EditText tv_shcool_manage;
	private EditText tv_shcool_tel;
	private String kid;
	/**
	 * Captured at the send click; the response handler reads these fields rather than the edit
	 * boxes, so the values saved locally are the last ones posted.
	 */
	private String kname;
	private String kmanage;
	private String ktel;
	private ImageView btn_right;
	private ImageView btn_left;
	private TextView txt_title;
	/**
	 * A new dialog is created in each request's onStart and cancelled in that request's onFinish.
	 */
	private ProgressDialog dialong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kidname);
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
		txt_title.setText("编辑园所资料");
		tv_shcool_cno = (TextView) findViewById(R.id.tv_shcool_cno);
		tv_shcool_name = (EditText) findViewById(R.id.tv_shcool_name);
		tv_shcool_manage = (EditText) findViewById(R.id.tv_shcool_manage);
		tv_shcool_tel = (EditText) findViewById(R.id.tv_shcool_tel);
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.ic_icon_back);
		btn_right = (ImageView) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setImageResource(R.drawable.ic_icon_send);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void initData() {
		kid = preference.getUser().getKidNo();
		tv_shcool_cno.setText(kid);
		getKidName(kid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			kname = tv_shcool_name.getText().toString();
			kmanage = tv_shcool_manage.getText().toString();
			ktel = tv_shcool_tel.getText().toString();
			setKidname(kid, kname, kmanage, ktel);

			break;
		default:
			break;
		}
	}

	private void getKidName(String kid) {
		info = preference.getUser();
		// Prefills from local preferences, not from the server, so the fields show the values last
		// stored on this device.
		tv_shcool_name.setText(info.getKidname());
		tv_shcool_manage.setText(info.getUserName());
		tv_shcool_tel.setText(info.getPhone());
	}

	private void setKidname(String id, String name, String manage, String tel) {
		asyncHttpClient.post(HttpConstants.SET_KIDNAME,
				HttpConstants.setKidname(id, name, manage, tel),
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();

						dialong = new ProgressDialog(KidnameActivity.this);
						dialong.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialong.setMessage("正在保存数据，请稍后.....");
						dialong.setIndeterminate(false);
						// The user may dismiss the spinner with back; the request still runs to
						// the end, and onFinish cancels the dialog anyway.
						dialong.setCancelable(true);
						dialong.show();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData data = GsonUtil.fromJson(result,
								ResponseData.class);
						// The local copy is updated only when the server accepts the edit (code "1");
						// the toast shows the server's message either way.
						if (data.getResultCode().equals("1")) {
							info.setKidname(kname);
							info.setUserName(kmanage);
							info.setPhone(ktel);
							preference.storeUser(info);
						}
						Toast.makeText(KidnameActivity.this,
								data.getResultMsg(), Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish follows both success and failure, so the spinner closes in
						// every outcome.
						dialong.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// String concatenation turns a null error message into the text "null"
						// instead of throwing.
						Toast.makeText(
								KidnameActivity.this,
								"保存失败:" + statusCode + ","
										+ error.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				});

	}
}
