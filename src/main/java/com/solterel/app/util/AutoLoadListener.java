/*
 * Scroll listener that calls its callback when a list stops scrolling with its last item visible;
 * onScroll does nothing.
 */
package com.solterel.app.util;

import android.widget.AbsListView;

/**
 * 滚动到底部时自动加载下一页
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {

	public interface AutoLoadCallBack {
		void execute();
	}

	private AutoLoadCallBack callBack;

	public AutoLoadListener(AutoLoadCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停止并且最后一行可见时加载
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// getCount includes header and footer views, so with a footer this runs once the
			// footer is in view, and it runs again each time scrolling stops there.
			callBack.execute();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
