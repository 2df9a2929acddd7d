/*
 * Shows the stored user's profile read-only, lets the user open the agreement text, and lets them
 * confirm to reach the main screen. onCreate tints the system bars, binds the views in initView,
 * and then fills them in initData. initData must run after initView because it writes into the
 * bound TextViews. The agreement string is cached in the rules field so the click handler can show
 * it later in a dialog. Submit records the login state and starts IndexActivity as a fresh task.
 */
package com.solterel.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solterel.app.R;
import com.solterel.app.model.UserInfo;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.SystemBarTintManager;

public class UserInfoActivity extends BaseActivity implements android.view.View.OnClickListener{

	private TextView txt_title,txt_username,txt_school_name,txt_class,txt_student_no,txt_solterel_rules;
	private TextView txt_user_birthday,txt_user_phone,txt_user_address,txt_position;
	private Button btn_solterel_cancel,btn_solterel_yes,btn_solterel_submit;
	/**
	 * Agreement text copied from the stored user in initData. It stays null until then, and the
	 * dialog shows whatever was cached when the screen loaded.
	 */
	private String rules;
	private int agreeFlag=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.blue));
		initView();
		initData();
	}

	@Override
	public void initView() {
		btn_solterel_cancel = (Button) findViewById(R.id.btn_solterel_cancel);
		// Cancel has its own anonymous listener, so its clicks never reach the activity's onClick.
		btn_solterel_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("用户信息");
		
		txt_username = (TextView) findViewById(R.id.txt_username);
		txt_school_name = (TextView) findViewById(R.id.txt_school_name);
		txt_class = (TextView) findViewById(R.id.txt_class);
		txt_student_no = (TextView) findViewById(R.id.txt_student_no);
		txt_user_birthday = (TextView) findViewById(R.id.txt_user_birthday);
		txt_user_phone = (TextView) findViewById(R.id.txt_user_phone);
		txt_user_address = (TextView) findViewById(R.id.txt_user_address);
		txt_solterel_rules = (TextView) findViewById(R.id.txt_solterel_rules);
		btn_solterel_yes = (Button) findViewById(R.id.btn_solterel_yes);
		btn_solterel_submit = (Button) findViewById(R.id.btn_solterel_submit);
		txt_position = (TextView) findViewById(R.id.txt_position);

		// These three views share the activity's onClick, which dispatches on the view id.
		btn_solterel_yes.setOnClickListener(this);
		txt_solterel_rules.setOnClickListener(this);
		btn_solterel_submit.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// preference is inherited from BaseActivity. The returned user is dereferenced without a
		// check, so a user must already be stored before this screen opens.
		UserInfo user = preference.getUser();
		txt_username.setText(user.getUserName());
		txt_school_name.setText(user.getKidname());
		txt_class.setText(user.getCclass());
		txt_student_no.setText(user.getCardno());
		txt_user_birthday.setText(user.getBirth());
		txt_user_phone.setText(user.getPhone());
		txt_user_address.setText(user.getAddress());
		txt_position.setText(user.getPosition());
		rules = user.getAgreement();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击确定，就进入主页
		case R.id.btn_solterel_submit:

			// Stores that first-time validation is done and that login mode is on before
			// navigating, so later launches read these values.
			preference.storeFirstValidate(false);
			preference.storeLoginMode(true);
			Intent intent = new Intent();
			intent.setClass(this, IndexActivity.class);
			// NEW_TASK together with CLEAR_TASK removes every activity in the current task, this
			// one included, so Back from the index screen cannot return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);

			break;
		// 弹出用户协议
		case R.id.txt_solterel_rules:
			showRulesDialog(rules);
			break;

		}
	}

	// 用户协议弹框显示
	private void showRulesDialog(String rules) {
		// The single "确定" button only cancels the dialog, and setCanceledOnTouchOutside also lets
		// a tap outside dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("用户协议").setMessage(rules)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}


}
