/*
 * Home screen: a grid menu whose item position picks the screen to open, plus a search button in
 * the title bar; the title shows the stored kindergarten name.
 */
package com.solterel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solterel.app.R;
import com.solterel.app.ui.adapter.MainMenuAdapter;
import com.solterel.app.ui.base.BaseActivity;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

	private TextView txt_title;
	private ImageView btn_search;
	private GridView gridview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initData();
	}

	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		// The shared right title-bar slot is reused as the search button.
		btn_search = (ImageView) findViewById(R.id.btn_right);
		btn_search.setImageResource(R.drawable.ic_icon_search);
		btn_search.setVisibility(View.VISIBLE);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SearchActivity.class));
			}
		});
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new MainMenuAdapter(this));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cases follow the adapter's item order: for example, position 3 opens the teacher
				// list with the stored kidNo, and positions 0 and 2 open a detail page rather than
				// a list.
				switch (position) {
				case 0:
					getInfo(DetailActivity.class, "园区简介");
					break;
				case 1:
					getInfo(InfosListActivity.class, "动态通知");
					break;
				case 2:
					getInfo(DetailActivity.class, "教学环境");
					break;
				case 3:
					Intent intent = new Intent(MainActivity.this, TeacherActivity.class);
					intent.putExtra("kid", preference.getUser().getKidNo());
					startActivity(intent);
					break;
				case 4:
					getInfo(InfosListActivity.class, "每周食谱");
					break;
				case 5:
					getInfo(InfosListActivity.class, "明星宝贝");
					break;
				case 6:
					getInfo(InfosListActivity.class, "课程计划");
					break;
				// Any position from 7 up only shows a not-yet-available toast.
				default:
					Toast.makeText(MainActivity.this, "功能未开放，敬请期待！", Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
	}

	@Override
	public void initData() {
		// Runs after initView, so txt_title has already been found.
		txt_title.setText(preference.getUser().getKidname());
	}

	/**
	 * Only starts an activity with the column name as ctitle; despite the name, no request is made
	 * here.
	 */
	private void getInfo(Class<?> cls, String ctitle) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("ctitle", ctitle);
		startActivity(intent);
	}
}
