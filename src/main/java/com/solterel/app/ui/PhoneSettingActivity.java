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
 * 更换手机号码
 */
public class PhoneSettingActivity extends BaseActivity implements View.OnClickListener{
	private ImageView btn_left;
	private Button btn_save;
	private TextView txt_title,tv_phone;
	private EditText et_set_phone;
	private ProgressDialog dialog;
	/**
	 * phone is the number loaded at start and is sent as the old number. A successful change
	 * replaces it with the new number.
	 */
	private String phone,position,newphone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_setting);
		// 设置状态栏颜色 
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true); 
				tintManager.setNavigationBarTintEnabled(true);
				tintManager.setTintColor(getResources().getColor(R.color.blue)); 
				initView();
				initData();
	}

	@Override
	public void initView() {
		txt_title=(TextView) findViewById(R.id.txt_title);
		txt_title.setText("更换手机号码");
		btn_left=(ImageView) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.ic_icon_back);
		btn_save=(Button) findViewById(R.id.btn_save);
		btn_save.setVisibility(View.VISIBLE);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		et_set_phone=(EditText) findViewById(R.id.et_set_phone);
		btn_left.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// position is sent with every change request alongside both numbers.
		position=preference.getUser().getPosition();
		phone=preference.getUser().getPhone();
		tv_phone.setText(phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			newphone=et_set_phone.getText().toString();
			// Only emptiness and a length of exactly 11 characters are checked. Anything else
			// shows a toast and sends nothing.
			if(!StringUtil.isEmpty(newphone) && newphone.length()==11){
				setTelephone(phone, newphone);
			}else{
				Toast.makeText(PhoneSettingActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置手机号码
	 * @param phone
	 * @param newphone
	 */
	
	protected void setTelephone(String phone, String newphone) {
		asyncHttpClient.post(HttpConstants.SET_TELEPHONE, HttpConstants.setTelephone(phone, newphone, position), new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				dialog=new ProgressDialog(PhoneSettingActivity.this);
				dialog.setMessage("正在设置，请稍等...");
				dialog.show();
			}
			
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=new String(responseBody);
				ResponseData data=GsonUtil.fromJson(result, ResponseData.class);
				if(data.getResultCode().equals("1")){
					// On code "1" the stored login is rewritten with the new number and the
					// existing password, and the screen shows and sends the new number from now on.
					// newphone is read when the response arrives, so it holds whatever was entered
					// at the latest save tap.
					preference.storeUser(newphone, preference.getUserPassword());
					PhoneSettingActivity.this.phone = newphone;
					tv_phone.setText(newphone);
				}
				// The server message is shown for both outcomes.
				Toast.makeText(PhoneSettingActivity.this, data.getResultMsg(), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dialog.cancel();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(PhoneSettingActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
