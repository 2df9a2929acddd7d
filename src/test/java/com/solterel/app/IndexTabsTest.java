/*
 * Exercises the tabbed index screen under Robolectric, signing in as the parent, teacher or
 * principal account and checking which embedded activity each tab hosts, which icons are selected,
 * and which intents or toasts each screen produces. Most tests reach a screen through openTab,
 * which keeps the started index in a shared field so later lookups of the current embedded
 * activity go through it. List screens are driven by selection and touch events and compared with
 * rows held by the test server. waitFor and settle give background requests time to finish before
 * the assertions run.
 */
package com.solterel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.solterel.app.model.BbtComeinfo;
import com.solterel.app.ui.ArticleActivity;
import com.solterel.app.ui.ChildrenActivity;
import com.solterel.app.ui.DetailActivity;
import com.solterel.app.ui.DetailsActivity;
import com.solterel.app.ui.FeedBackListActivity;
import com.solterel.app.ui.IOActivity;
import com.solterel.app.ui.IndexActivity;
import com.solterel.app.ui.InfoListActivity;
import com.solterel.app.ui.KidnameActivity;
import com.solterel.app.ui.MainActivity;
import com.solterel.app.ui.PublishActivity;
import com.solterel.app.ui.ResourCenterActivity;
import com.solterel.app.ui.ResourListActivity;
import com.solterel.app.ui.SearchActivity;
import com.solterel.app.ui.SettingActivity;
import com.solterel.app.ui.SnsActivity;
import com.solterel.app.ui.TeacherActivity;
import com.solterel.app.ui.UserCenterActivity;
import com.solterel.app.ui.UserSettingActivity;
import com.solterel.app.ui.WebViewActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import zrc.widget.ZrcListView;

/** The main tabs and the screens they embed. */
public class IndexTabsTest extends AppTestCase {

	/**
	 * Set by every openTab call and read afterwards to reach the activity the tab host currently
	 * embeds; each call replaces the previous index.
	 */
	private IndexActivity index;

	/**
	 * Signs in before starting the index, because tab contents depend on the account role; it
	 * returns the activity the local activity manager shows after the click, so callers get the
	 * embedded screen and not the index itself.
	 */
	private Activity openTab(String phone, int tab) {
		signIn(phone);
		index = start(IndexActivity.class);
		index.findViewById(tab).performClick();
		return index.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Reads the drawable resource the view's background was created from, which is how these tests
	 * tell a selected icon from a normal one.
	 */
	static int resId(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void tabsSwitchScreensAndIconsAndPushIdIsSaved() {
		Activity home = openTab(PARENT, R.id.home_page);
		assertTrue(home instanceof MainActivity);
		assertEquals(R.drawable.ic_base_school_select, resId(index.findViewById(R.id.img_home_page)));
		// The four arrays are parallel: index i pairs a tab button with its icon view, the
		// drawable that icon must show once selected, and the activity class the tab must embed;
		// the home icon must show its normal drawable on every pass.
		int[] tabs = { R.id.io_page, R.id.sns_page, R.id.res_page, R.id.center_page };
		int[] icons = { R.id.img_io_page, R.id.img_sns_page, R.id.img_res_page, R.id.img_center_page };
		int[] selected = { R.drawable.ic_base_io_select, R.drawable.ic_base_user_sns_select,
				R.drawable.ic_base_user_res_select, R.drawable.ic_base_user_center_select };
		Class<?>[] screens = { IOActivity.class, SnsActivity.class, ResourCenterActivity.class,
				UserCenterActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			index.findViewById(tabs[i]).performClick();
			assertEquals(screens[i], index.getLocalActivityManager().getCurrentActivity().getClass());
			assertEquals(selected[i], resId(index.findViewById(icons[i])));
			assertEquals(R.drawable.ic_base_school_normal, resId(index.findViewById(R.id.img_home_page)));
		}
		// back (press and release) goes home once; other keys reach the focused tab
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
		assertNull(nextStarted());
		// The centre tab is still shown here after the loop, so finding IOActivity after enter
		// shows the key reached the focused io tab.
		index.findViewById(R.id.io_page).requestFocus();
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertTrue(index.getLocalActivityManager().getCurrentActivity() instanceof IOActivity);

		// The client id must appear with the parent phone in some row of the server's push table;
		// waitFor polls because that row arrives in the background.
		String clientId = PushManager.getInstance().getClientid(index);
		// The two tags are the kid value alone and the kid value followed by the class name.
		assertEquals("K001", PushManager.getInstance().getTags()[0].getName());
		assertEquals("K001大一班", PushManager.getInstance().getTags()[1].getName());
		waitFor(() -> {
			for (JsonElement row : server.table("push")) {
				if (row.toString().contains(clientId) && row.toString().contains(PARENT)) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void notificationOpensIoTabAndMode1SignsInAgain() {
		signIn(PARENT);
		// Emptying the stored user name lets the wait below show that mode 1 fetched the user
		// again instead of keeping what signIn stored.
		preference().storeString("userName", "");
		// A launch with from set to notify must land on the io tab with no tab click.
		Intent intent = new Intent().putExtra("from", "notify").putExtra("mode", "1");
		index = start(IndexActivity.class, intent);
		assertTrue(index.getLocalActivityManager().getCurrentActivity() instanceof IOActivity);
		waitFor(() -> "张妈妈".equals(preference().getUser().getUserName()));
	}

	@Test
	public void homeGridOpensEachScreen() {
		MainActivity home = (MainActivity) openTab(PARENT, R.id.home_page);
		assertEquals("阳光幼儿园", text(home, R.id.txt_title));
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		assertEquals(8, grid.getAdapter().getCount());
		// Index 3 expects no ctitle value; that item opens TeacherActivity and must carry the kid
		// extra instead.
		String[] ctitles = { "园区简介", "动态通知", "教学环境", null, "每周食谱", "明星宝贝", "课程计划" };
		// Only four screens are listed: items from index 4 on reuse entry 1, so for i = 5 the
		// expected class is screens[1].
		String[] screens = { DetailActivity.class.getName(), "com.solterel.app.ui.InfosListActivity",
				DetailActivity.class.getName(), TeacherActivity.class.getName() };
		for (int i = 0; i < ctitles.length; i++) {
			grid.performItemClick(null, i, i);
			Intent next = nextStarted();
			assertEquals(ctitles[i], next.getStringExtra("ctitle"));
			assertEquals(screens[i < 4 ? i : 1], next.getComponent().getClassName());
			if (i == 3) {
				assertEquals("K001", next.getStringExtra("kid"));
			}
		}
		// The eighth item, index 7, starts nothing and only shows the not-open toast; the count of
		// 8 above covers it.
		grid.performItemClick(null, 7, 7);
		assertEquals("功能未开放，敬请期待！", toast());
		home.findViewById(R.id.btn_right).performClick();
		assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Opens the io tab for the account and returns its adapter once rows have arrived.
	 */
	private ListAdapter ioRecords(String phone) {
		return waitForRows(openTab(phone, R.id.io_page));
	}

	private List<JsonObject> comeinfoRequests() {
		return sent("/getComeinfo");
	}

	/**
	 * Builds a single-pointer event at x = 100 and the given y with a down time of zero,
	 * dispatches it, then recycles it so events are not leaked between calls.
	 */
	private static void touch(View view, int action, float y) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void ioRecordsFollowTheRole() {
		ListAdapter parent = ioRecords(PARENT);
		assertEquals(4, parent.getCount());
		assertNull(toast());
		// Every io request sent for the parent carries the role, the kid and the phone as key.
		for (JsonObject request : comeinfoRequests()) {
			assertEquals("家长", request.get("position").getAsString());
			assertEquals("K001", request.get("kid").getAsString());
			assertEquals(PARENT, request.get("key").getAsString());
		}
		ListView list = (ListView) index.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listview1);
		list.setSelection(list.getHeaderViewsCount()); // back at the top, the empty header scrolled off
		settle(100);
		// The count taken before the drag lets the wait detect a new request: a down at y = 10
		// then move and up at y = 200 is a 190-pixel drag down from the top, which must send
		// another /getComeinfo request.
		int sent = comeinfoRequests().size();
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 200);
		touch(list, MotionEvent.ACTION_UP, 200);
		waitFor(() -> comeinfoRequests().size() > sent);
		for (int i = 0; i < parent.getCount(); i++) {
			assertEquals("张小明", ((BbtComeinfo) parent.getItem(i)).getCname());
		}
		Activity io = index.getLocalActivityManager().getCurrentActivity();
		// The parent's io screen hides the right button; only the principal's is clicked below.
		assertEquals(View.GONE, io.findViewById(R.id.btn_right).getVisibility());
		ListAdapter teacher = ioRecords(TEACHER);
		for (int i = 0; i < teacher.getCount(); i++) {
			assertEquals("大一班", ((BbtComeinfo) teacher.getItem(i)).getClass_());
		}
		// The principal gets a full first page of ten rows.
		assertEquals(10, ioRecords(PRINCIPAL).getCount());

		// Looked up again because ioRecords started a new index for the principal.
		io = index.getLocalActivityManager().getCurrentActivity();
		io.findViewById(R.id.btn_right).performClick();
		Intent web = nextStarted();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("IO", web.getStringExtra("from"));
	}

	@Test
	public void ioRecordsPageUntilTheEnd() {
		Activity io = openTab(PRINCIPAL, R.id.io_page);
		waitForRows(io);
		assertEquals(10, rows(io).getCount());
		int total = server.table("comeinfo").size();
		ListView list = (ListView) io.findViewById(R.id.listview1);
		// At most five rounds, each selecting the second-to-last position to reach the list end
		// and waiting 300 ms for the next page; the loop stops early once the adapter holds every
		// row of the server's comeinfo table.
		for (int page = 0; page < 5 && rows(io).getCount() < total; page++) {
			list.setSelection(list.getCount() - 2);
			settle(300);
		}
		assertEquals(total, rows(io).getCount());
		// Reaching the end again once all rows are loaded must show the all-loaded toast.
		list.setSelection(list.getCount() - 2);
		waitFor(() -> "内容已经全部加载完毕！".equals(toast()));
		// Coming back to the activity must not add any row a second time.
		returnTo(io);
		assertNoRowTwice(io);
	}

	@Test
	public void classCircleListsReviewedTeacherArticles() {
		Activity sns = openTab(PARENT, R.id.sns_page);
		assertEquals("班级圈", text(sns, R.id.txt_title));
		ListAdapter rows = waitForRows(sns);
		// The class circle pages through to 11 rows in total.
		assertEquals(11, pageToEnd(sns));
		returnTo(sns);
		assertNoRowTwice(sns);
		assertEquals(View.GONE, sns.findViewById(R.id.btn_right).getVisibility());
		clickRow(sns, 0);
		Intent details = nextStarted();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("教师文章", details.getStringExtra("ctitle"));
		// The details screen receives the title of the first row's BbtIntro item.
		assertEquals(((com.solterel.app.model.BbtIntro) rows.getItem(0)).getTitle(),
				details.getStringExtra("title"));

		// Only the teacher account gets a right button, and it opens the publish screen with the
		// same ctitle.
		sns = openTab(TEACHER, R.id.sns_page);
		sns.findViewById(R.id.btn_right).performClick();
		Intent publish = nextStarted();
		assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals("教师文章", publish.getStringExtra("ctitle"));
	}

	@Test
	public void resourceCentreOpensPagedCategory() {
		ResourCenterActivity centre = (ResourCenterActivity) openTab(PARENT, R.id.res_page);
		ListView categories = (ListView) centre.findViewById(R.id.gv_res);
		assertEquals(4, categories.getAdapter().getCount());
		categories.performItemClick(null, 1, 1);
		Intent next = nextStarted();
		assertEquals("育儿百科", next.getStringExtra("ctitle"));

		// The intent from the category click starts the list directly, so the title it shows comes
		// from that intent's ctitle.
		ResourListActivity list = start(ResourListActivity.class, next);
		assertEquals("育儿百科", text(list, R.id.txt_title));
		assertEquals(10, waitForRows(list).getCount());
		assertEquals(11, pageToEnd(list));
		// statu is static, so the value set here before returnTo also stays for any later
		// ResourListActivity in the same run.
		ResourListActivity.statu = 1;
		returnTo(list);
		assertNoRowTwice(list);
		clickRow(list, 0);
		Intent details = nextStarted();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("resource", details.getStringExtra("from"));
	}

	/**
	 * Each call starts a new index for the account, clicks the given menu row and returns the one
	 * intent it started; what a row opens depends on the role, as the assertions below show.
	 */
	private Intent userMenu(String phone, int row) {
		UserCenterActivity centre = (UserCenterActivity) openTab(phone, R.id.center_page);
		ListView menu = (ListView) centre.findViewById(R.id.listview);
		menu.performItemClick(null, row, row);
		return nextStarted();
	}

	@Test
	public void userCentreMenuFollowsTheRole() {
		Intent profile = userMenu(PARENT, 0);
		assertEquals(ChildrenActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("profile", profile.getStringExtra("from"));
		assertEquals(InfoListActivity.class.getName(), userMenu(PARENT, 1).getComponent().getClassName());
		assertEquals("children", userMenu(PARENT, 2).getStringExtra("from"));
		assertEquals("留言", userMenu(PARENT, 3).getStringExtra("title"));
		assertEquals(ArticleActivity.class.getName(), userMenu(TEACHER, 1).getComponent().getClassName());
		assertEquals(KidnameActivity.class.getName(), userMenu(PRINCIPAL, 0).getComponent().getClassName());
		assertEquals(FeedBackListActivity.class.getName(), userMenu(PRINCIPAL, 2).getComponent().getClassName());

		// The last userMenu call used the principal, so the name, settings and invite checks below
		// apply to the principal's centre.
		Activity centre = index.getLocalActivityManager().getCurrentActivity();
		assertEquals("王园长园长", text(centre, R.id.text_name));
		centre.findViewById(R.id.text_setup).performClick();
		assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
		centre.findViewById(R.id.text_user).performClick();
		assertEquals(UserSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("人员管理", text(centre, R.id.text_invite));
		centre.findViewById(R.id.text_invite).performClick();
		assertEquals("功能未开放，敬请期待！", toast());
	}
}
