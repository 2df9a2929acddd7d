/*
 * Shows the resource center as a list of four fixed categories and opens ResourListActivity with
 * the chosen category's name as the "ctitle" extra.
 */
package com.solterel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solterel.app.R;
import com.solterel.app.ui.adapter.BbtResourceAdapter;
import com.solterel.app.ui.base.BaseActivity;

/**
 * 资源中心：幼教资讯，育儿百科，幼儿故事，幼教资源
 * 
 */

public class ResourCenterActivity extends BaseActivity {

	private TextView txt_title;
	private ListView gv_res;
	private BbtResourceAdapter mResAdapter;
	/**
	 * Category names, indexed by the position of the tapped row.
	 */
	private String[] text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resour_center);
		initView();
		initData();
	}

	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("资源中心");
		gv_res = (ListView) findViewById(R.id.gv_res);
		mResAdapter = new BbtResourceAdapter(this);
		gv_res.setAdapter(mResAdapter);
		gv_res.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes text directly, so tapping row 2 opens "幼儿故事"; the
				// adapter's rows must keep this same order.
				getInfo(text[position]);
			}
		});
	}

	@Override
	public void initData() {
		// Filled after initView has set the listener, which is safe because text is read only when
		// a row is clicked.
		text = new String[] { "幼教资讯", "育儿百科", "幼儿故事", "幼教资源" };
	}
	public void  getInfo(String ctitle){
		Intent intent=new Intent();
		intent.setClass(this, ResourListActivity.class);
		intent.putExtra("ctitle", ctitle);
		startActivity(intent);
	}
}
