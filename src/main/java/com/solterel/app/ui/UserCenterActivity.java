/*
 * Shows the personal center: the name followed by position from the stored user, and a menu list
 * whose adapter and click listener are chosen by the position string. Each of the three listeners
 * maps row positions to screens and ignores other positions. The bottom text links route through
 * onClick by view id. onResume rereads the user, so changes saved while another screen was on top
 * appear on return.
 */
package com.solterel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solterel.app.R;
import com.solterel.app.model.UserInfo;
import com.solterel.app.ui.adapter.UserLeaderAdapter;
import com.solterel.app.ui.adapter.UserParentAdapter;
import com.solterel.app.ui.adapter.UserTeacherAdapter;
import com.solterel.app.ui.base.BaseActivity;

import zrc.widget.ZrcListView;

/**
 * @description:个人中心
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Position string from the stored user; it selects the parent, teacher or leader listener.
	 */
	private String positon;
	private ListView listView;
	private ZrcListView listView1;
	private TextView text_name;
	private TextView text_setup;
	private TextView text_invite;
	private TextView text_user;
	private TextView txt_title;
	private ImageView iv_user_setting;
	
	/**
	 * Rows 0 to 3 open profile, homework, children and feedback; these positions must stay in step
	 * with UserParentAdapter's row order.
	 */
	AdapterView.OnItemClickListener parent = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			switch (position) {
			case 0:
				getProfile();
				break;
			case 1:
				getHomework();
				break;
			case 2:
				getChildren();
				break;
			case 3:
				getFeedback();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Rows 0 to 2 open profile, articles and homework, in the order UserTeacherAdapter lists them.
	 */
	AdapterView.OnItemClickListener teacher = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			switch (position) {
			case 0:
				getProfile();
				break;
			case 1:
				getArticle();
				break;
			case 2:
				getHomework();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Rows 0 to 2 open the kid name screen, articles and feedback, matching UserLeaderAdapter's
	 * rows.
	 */
	AdapterView.OnItemClickListener leader = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			switch (position) {
			case 0:
				getKidname();
				break;
			case 1:
				getArticle();
				break;
			case 2:
				getFeedback();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		initView();
		initData();
	}

	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		text_setup = (TextView) findViewById(R.id.text_setup);
		text_invite = (TextView) findViewById(R.id.text_invite);
		text_user = (TextView) findViewById(R.id.text_user);
		txt_title.setText("个人中心");
		listView = (ListView) findViewById(R.id.listview);
		listView1 = (ZrcListView) findViewById(R.id.listview1);
		// Only the plain ListView is used here; the ZrcListView in the layout stays hidden.
		listView1.setVisibility(View.GONE);
		text_name = (TextView) findViewById(R.id.text_name);
		iv_user_setting = (ImageView) findViewById(R.id.iv_user_setting);
		iv_user_setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getUserSetting();
			}
		});
		
		// All three labels share onClick(View), which tells them apart by id.
		text_setup.setOnClickListener(this);
		text_invite.setOnClickListener(this);
		text_user.setOnClickListener(this);
	}

	@Override
	public void initData() {
		UserInfo user = preference.getUser();
		positon = user.getPosition();
		// Name and position are joined with no separator.
		text_name.setText(user.getUserName()+user.getPosition());
		// The match is exact; any other value leaves the list without an adapter and the invite
		// label unchanged.
		if(positon.equals("家长")){
			listView.setAdapter(new UserParentAdapter(this));
			listView.setOnItemClickListener(parent);
		}else if(positon.equals("教师")){
			listView.setAdapter(new UserTeacherAdapter(this));
			listView.setOnItemClickListener(teacher);
			text_invite.setText("班级管理");
		}else if(positon.equals("园长")){
			listView.setAdapter(new UserLeaderAdapter(this));
			listView.setOnItemClickListener(leader);
			text_invite.setText("人员管理");
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Also runs right after onCreate, repeating the text set in initData.
		text_name.setText(preference.getUser().getUserName()+
				preference.getUser().getPosition());
	}
	
	private void getUserSetting() {
		Intent intent = new Intent();
		intent.setClass(this, UserSettingActivity.class);
		startActivity(intent);
	}

	private void getSettings(){
		Intent intent = new Intent();
		intent.setClass(this, SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the same screen as getProfile; ChildrenActivity tells them apart by the from extra,
	 * children versus profile.
	 */
	private void getChildren() {
		Intent intent = new Intent();
		intent.putExtra("from", "children");
		intent.setClass(this, ChildrenActivity.class);
		startActivity(intent);
	}

	protected void getProfile() {
			Intent intent = new Intent();
			intent.putExtra("from", "profile");
			intent.setClass(this, ChildrenActivity.class);
			startActivity(intent);
	}
	
	private void getKidname() {
		Intent intent = new Intent();
		intent.setClass(this, KidnameActivity.class);
		startActivity(intent);
	}

	protected void getResource() {
		Intent intent = new Intent();
		intent.putExtra("from", "resource");
		intent.setClass(this, WebViewActivity.class);
		startActivity(intent);
	}

	private void getArticle() {
		Intent intent = new Intent();
		intent.setClass(this, ArticleActivity.class);
		startActivity(intent);
	}

	/**
	 * The title goes in extra "title" here, while getHomework uses "ctitle".
	 */
	protected void getFeedback() {
			Intent intent = new Intent();
			intent.setClass(this, FeedBackListActivity.class);
			intent.putExtra("title", "留言");
			startActivity(intent);
	}

	protected void getHomework() {
			Intent intent = new Intent();
			intent.setClass(this, InfoListActivity.class);
			intent.putExtra("ctitle", "作业通知");
			startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_user:
			getUserSetting();
			break;
		case R.id.text_setup:
			getSettings();
			break;
		case R.id.text_invite:
			// The invite label only shows a toast, whatever text initData gave it.
			Toast.makeText(this, "功能未开放，敬请期待！", Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
	}

}
