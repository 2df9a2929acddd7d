// Stand-in for the pull-to-refresh list library's ZrcListView (zrc.widget), which no registry
// serves: a ListView with a refresh header (refresh() or a pull down at the top), a load-more
// footer (reaching the last row while load-more is on), item click positions without the header,
// and enter animations for rows scrolled in from the top or the bottom.
package zrc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public class ZrcListView extends ListView {

	public interface OnStartListener {
		void onStart();
	}

	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	private static final int PULL_DISTANCE = 120;

	private SimpleHeader header;
	private SimpleFooter footer;
	private OnStartListener refreshListener;
	private OnStartListener loadMoreListener;
	private boolean loadMoreOn;
	private boolean loadingMore;
	private int topInAnim;
	private int bottomInAnim;
	private int lastFirst = -1;
	private int lastLast = -1;
	private float downY = -1;

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				onRowsShown(first, first + visible - 1, total);
			}
		});
	}

	public void setHeadable(SimpleHeader header) {
		this.header = header;
		addHeaderView(header, null, false);
	}

	public void setFootable(SimpleFooter footer) {
		this.footer = footer;
		addFooterView(footer, null, false);
	}

	public void setItemAnimForTopIn(int anim) {
		topInAnim = anim;
	}

	public void setItemAnimForBottomIn(int anim) {
		bottomInAnim = anim;
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		loadMoreListener = listener;
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(ZrcListView.this, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	/** Shows the header refreshing and starts the refresh listener once the caller has returned. */
	public void refresh() {
		post(new Runnable() {
			@Override
			public void run() {
				if (header != null) {
					header.show("正在刷新...");
				}
				if (refreshListener != null) {
					refreshListener.onStart();
				}
			}
		});
	}

	public void setRefreshSuccess(String msg) {
		endRefresh(msg);
	}

	public void setRefreshFail(String msg) {
		endRefresh(msg);
	}

	private void endRefresh(String msg) {
		if (header == null) {
			return;
		}
		header.show(msg);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				header.hide();
			}
		}, 800);
	}

	/** Turns load-more on: reaching the last row starts the load-more listener. */
	public void startLoadMore() {
		loadMoreOn = true;
		loadingMore = false;
	}

	/** Ends the page being loaded; load-more stays on. */
	public void setLoadMoreSuccess() {
		loadingMore = false;
		hideFooter();
	}

	/** Ends the page being loaded and turns load-more off. */
	public void stopLoadMore() {
		loadMoreOn = false;
		loadingMore = false;
		hideFooter();
	}

	private void hideFooter() {
		if (footer != null) {
			footer.hide();
		}
	}

	private void onRowsShown(int first, int last, int total) {
		if (lastLast >= 0 && total > 0) {
			for (int i = first; i <= last; i++) {
				if (i < lastFirst && topInAnim != 0) {
					animateRow(i - first, topInAnim);
				} else if (i > lastLast && bottomInAnim != 0) {
					animateRow(i - first, bottomInAnim);
				}
			}
		}
		lastFirst = first;
		lastLast = last;
		checkLoadMore(last, total);
	}

	private void animateRow(int child, int anim) {
		View row = getChildAt(child);
		if (row != null && row != header && row != footer) {
			row.startAnimation(AnimationUtils.loadAnimation(getContext(), anim));
		}
	}

	private void checkLoadMore(int last, int total) {
		int rows = total - getHeaderViewsCount() - getFooterViewsCount();
		if (loadMoreOn && !loadingMore && rows > 0 && last >= total - 1 - getFooterViewsCount()
				&& loadMoreListener != null) {
			loadingMore = true;
			if (footer != null) {
				footer.show("正在加载...");
			}
			loadMoreListener.onStart();
		}
	}

	/** The first row (or the collapsed header above it) shows whole at the top of the list. */
	private boolean atTop() {
		return getFirstVisiblePosition() <= getHeaderViewsCount()
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && header != null && ev.getY() - downY > PULL_DISTANCE) {
				header.show("松开刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE) {
				downY = -1;
				refresh();
				return true;
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
