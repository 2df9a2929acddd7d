/*
 * Settings menu screen built on the activity_user_center layout, with its top background and the
 * ZrcListView hidden and a back arrow shown. initData fills the plain ListView with
 * UserSettingAdapter and routes taps by row position to separate activities for profile, phone and
 * password editing. The back arrow finishes the activity through onClick.
 */
package com.solterel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solterel.app.R;
import com.solterel.app.ui.adapter.UserSettingAdapter;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.SystemBarTintManager;

import zrc.widget.ZrcListView;

public class UserSettingActivity extends BaseActivity implements android.view.View.OnClickListener{

	private LinearLayout topBg;
	private ListView listView;
	private ZrcListView listView1;
	private TextView txt_title;
	private ImageView btn_left;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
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
		topBg = (LinearLayout) findViewById(R.id.top_bg);
		// The shared layout's header block is not used on this screen, so it is removed from
		// layout with GONE rather than just made invisible.
		topBg.setVisibility(View.GONE);
		txt_title.setText("个人设置");
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.ic_icon_back);
        
		listView = (ListView) findViewById(R.id.listview);
		listView1 = (ZrcListView) findViewById(R.id.listview1);
		// Only the plain ListView serves this screen; the pull-style list in the same layout is
		// hidden.
		listView1.setVisibility(View.GONE);
		
		btn_left.setOnClickListener(this);
		
	}
	@Override
	public void initData() {
		// The adapter's row order decides which handler each tap reaches through the listener
		// below.
		listView.setAdapter(new UserSettingAdapter(this));
		listView.setOnItemClickListener(click);
	}
	/**
	 * Assigned as a field initialiser, so it already exists when initData attaches it to the list.
	 */
	AdapterView.OnItemClickListener click = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows map by position: 0 opens the profile editor, 1 the phone editor, 2 the password
			// editor, and any other position does nothing.
			switch (position) {
			case 0:
				setUserinfo();
				break;
			case 1:
				setPhone();
				break;
			case 2:
				setPassword();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only btn_left registers this listener, so any other id falls through without action.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}
	}

	// 修改用户信息设置
	private void setUserinfo() {
		Intent user = new Intent(UserSettingActivity.this, PersonalActivity.class);
		startActivity(user);
	}

	// 修改密码设置
	private void setPassword() {
		Intent pass = new Intent(UserSettingActivity.this,PasswordSettingActivity.class);
		startActivity(pass);
	}

	// 修改手机号码
	protected void setPhone() {
		Intent phone = new Intent(UserSettingActivity.this,PhoneSettingActivity.class);
		startActivity(phone);
	}

	
}
