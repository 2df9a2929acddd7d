/*
 * Sets up the image loader and the push service when the process starts, and offers a network
 * check that screens can call.
 */
package com.solterel.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局Application：初始化图片加载和推送服务
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// The isInited guard keeps init from running a second time on an already configured
		// loader.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		PushManager.getInstance().initialize(this);
	}

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A connecting network counts as available; with no active network getActiveNetworkInfo
		// gives null, so the result is false.
		return ni != null && ni.isConnectedOrConnecting();
	}
}
