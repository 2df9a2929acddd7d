// Stand-in for the pull-to-refresh list library's header (zrc.widget), which no registry serves:
// a row above the list that shows the refresh state, collapsed while idle.
package zrc.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleHeader extends LinearLayout {

	private TextView text;

	public SimpleHeader(Context context) {
		super(context);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, 24, 0, 24);
		text.setVisibility(View.GONE);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	void show(String msg) {
		text.setText(msg);
		text.setVisibility(View.VISIBLE);
	}

	void hide() {
		text.setVisibility(View.GONE);
	}
}
