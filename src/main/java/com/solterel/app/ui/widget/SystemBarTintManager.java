/*
 * Colors the status bar and navigation bar of one activity's window. Enable the wanted bars first,
 * then call setTintColor, which does nothing below Lollipop because the Window color setters start
 * there.
 */
package com.solterel.app.ui.widget;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

/**
 * 状态栏和导航栏着色
 */
public class SystemBarTintManager {

	private Window window;
	private boolean statusBarTintEnabled;
	private boolean navigationBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		window = activity.getWindow();
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintEnabled = enabled;
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navigationBarTintEnabled = enabled;
	}

	public void setTintColor(int color) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		if (statusBarTintEnabled) {
			window.setStatusBarColor(color);
		}
		if (navigationBarTintEnabled) {
			window.setNavigationBarColor(color);
		}
	}
}
