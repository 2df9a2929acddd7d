/*
 * Base for the app's screens. On create it registers the activity with AppManager, gets the shared
 * preference object and builds image display options with loading and error placeholders. On
 * destroy it hands the activity back to AppManager. Subclasses implement initView and initData and
 * call them themselves, as WelcomeActivity does after setContentView.
 */
package com.solterel.app.ui.base;

import android.app.Activity;
import android.os.Bundle;

import com.solterel.app.AppManager;
import com.solterel.app.R;
import com.solterel.app.preference.SolteRelPreference;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 所有界面的基类
 */
public abstract class BaseActivity extends Activity {

	protected SolteRelPreference preference;
	/**
	 * Each screen instance creates its own client.
	 */
	protected AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	protected DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		preference = SolteRelPreference.getInstance(this);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_pic_loading)
				.showImageForEmptyUri(R.drawable.ic_pic_error)
				.showImageOnFail(R.drawable.ic_pic_error).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	public abstract void initView();

	public abstract void initData();
}
