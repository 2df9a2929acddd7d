// Stand-in for the pull-to-refresh list library's footer (zrc.widget), which no registry serves:
// a row below the list that shows a page loading, collapsed while idle.
package zrc.widget;

import android.content.Context;

public class SimpleFooter extends SimpleHeader {

	public SimpleFooter(Context context) {
		super(context);
	}
}
