/*
 * Builds a three-tab pager: each tab gets its own view inflated from the status-list layout, and a
 * title-to-view map is handed to ViewPagerIndicatorView.setupLayout. The LinkedHashMap keeps the
 * insertion order, so tabs appear in the order put. initView and initData do nothing here.
 */
package com.solterel.app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.solterel.app.R;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.ViewPagerIndicatorView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Views are inflated with a null parent before the pager attaches them, which is what this lint
 * suppression covers.
 */
@SuppressLint("InflateParams")
public class TabActivity extends BaseActivity {

	private ViewPagerIndicatorView viewPagerIndicatorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		viewPagerIndicatorView = (ViewPagerIndicatorView) findViewById(R.id.viewpager_indicator_view);
		//需要显示的view
		Map<String,View> map = new LinkedHashMap<String,View>();     
		
		map.put("动态通知", LayoutInflater.from(this).inflate(R.layout.activity_status_list, null));
		map.put("班级动态", LayoutInflater.from(this).inflate(R.layout.activity_status_list, null));
		map.put("成长档案",LayoutInflater.from(this).inflate(R.layout.activity_status_list, null));
		viewPagerIndicatorView.setupLayout(map); 
		
		initView();
		initData();
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}
}
