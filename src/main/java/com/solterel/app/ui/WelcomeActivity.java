/*
 * Shows four fixed startup images in turn, moving on one image per tap. After the last image it
 * records that the guide has been seen and opens the login screen. initView must run before
 * initData, because initView assigns the ImageView that initData fills.
 */
package com.solterel.app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solterel.app.R;
import com.solterel.app.ui.base.BaseActivity;

/**
 * 首次启动的引导页，点击切换到下一张
 */
public class WelcomeActivity extends BaseActivity {

	private ImageView imageView1;
	private int[] pictures = { R.drawable.startup01, R.drawable.startup02,
			R.drawable.startup03, R.drawable.startup04 };
	/**
	 * Position in pictures: 0 to 3 while an image is shown, and 4 on the tap that leaves the
	 * screen.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initView();
		initData();
	}

	@Override
	public void initView() {
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				index++;
				if (index < pictures.length) {
					imageView1.setImageResource(pictures[index]);
				} else {
					goLogin();
				}
			}
		});
	}

	@Override
	public void initData() {
		imageView1.setImageResource(pictures[index]);
	}

	private void goLogin() {
		SharedPreferences preferences = getSharedPreferences("first_pre", MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before this screen starts
		// LoginActivity and finishes.
		preferences.edit().putBoolean("isFirst", false).commit();
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
