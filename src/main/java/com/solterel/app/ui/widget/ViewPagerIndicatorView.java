/*
 * Vertical layout with a row of tabs above a frame of stacked pages. setupLayout builds one tab, a
 * label plus a colored bar, for each map entry, and setCurrentItem shows the chosen page and hides
 * the rest. The three lists are filled in step, so position i in tabs, indicators and pages always
 * belongs to the same entry.
 */
package com.solterel.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterel.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 带指示条的标签页：上面一排标签，选中的标签下有指示条，下面显示选中标签的页面
 */
public class ViewPagerIndicatorView extends LinearLayout {

	private LinearLayout tabLayout;
	private FrameLayout pageLayout;
	private List<TextView> tabs = new ArrayList<TextView>();
	private List<View> indicators = new ArrayList<View>();
	private List<View> pages = new ArrayList<View>();

	public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		pageLayout = new FrameLayout(context);
		// Height 0 with weight 1 gives the page frame all the height left under the tab row.
		addView(pageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/**
	 * Tabs appear in the map's iteration order. Calling this again appends tabs instead of
	 * replacing them, and an empty map adds nothing.
	 */
	public void setupLayout(Map<String, View> map) {
		for (Map.Entry<String, View> entry : map.entrySet()) {
			// Read before the lists grow, so the first entry's tab selects 0, the second selects
			// 1, and so on.
			final int index = tabs.size();
			LinearLayout tab = new LinearLayout(getContext());
			tab.setOrientation(VERTICAL);
			TextView text = new TextView(getContext());
			text.setText(entry.getKey());
			text.setGravity(Gravity.CENTER);
			text.setPadding(0, 20, 0, 20);
			tab.addView(text);
			View indicator = new View(getContext());
			indicator.setBackgroundColor(getResources().getColor(R.color.blue));
			// A 6-pixel bar under each label; later only its visibility changes.
			tab.addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, 6));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			tabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			pageLayout.addView(entry.getValue());
			tabs.add(text);
			indicators.add(indicator);
			pages.add(entry.getValue());
		}
		// Selects the first entry once all tabs exist.
		setCurrentItem(0);
	}

	/**
	 * An index outside 0 to size-1 leaves every page hidden and every bar invisible.
	 */
	public void setCurrentItem(int index) {
		for (int i = 0; i < pages.size(); i++) {
			boolean selected = i == index;
			// INVISIBLE rather than GONE keeps the bar's height, so the tab row does not shift
			// when the selection moves, while unselected pages are GONE.
			indicators.get(i).setVisibility(selected ? VISIBLE : INVISIBLE);
			pages.get(i).setVisibility(selected ? VISIBLE : GONE);
			tabs.get(i).setTextColor(selected ? getResources().getColor(R.color.blue) : 0xff666666);
		}
	}
}
