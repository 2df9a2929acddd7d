/*
 * Base class for the Robolectric tests. Before each test it resets the backend server's tables and
 * the app's static state, so no test sees another test's sign-in, activity stack, picture flags or
 * push messages. After each test it lets unfinished requests run out. Requests complete off the
 * main thread in real time, so waitFor and settle alternate between idling the main looper and
 * short real sleeps. The other helpers sign in a seeded user, read server rows and logged
 * requests, and drive list screens, whose listview1 wraps its rows with a header and a footer.
 */
package com.solterel.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.solterel.app.model.UserInfo;
import com.solterel.app.preference.SolteRelPreference;
import com.solterel.app.ui.InfoEditActivity;
import com.solterel.app.ui.PublishActivity;
import com.solterel.app.ui.ResourListActivity;
import com.solterel.stub.BackendServer;

import zrc.widget.ZrcListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: starts the backend stand-in once, resets it and the app's statics before each test,
 * turns off the platform flag that breaks ActivityGroup, and waits on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Phones of the seeded principal, teacher and parent users; signIn stores PASSWORD with each
	 * of them.
	 */
	public static final String PRINCIPAL = "13800000001";
	public static final String TEACHER = "13800000002";
	public static final String PARENT = "13800000003";
	public static final String PASSWORD = "123456";

	protected BackendServer server;

	@Before
	public void resetApp() {
		server = BackendServer.start();
		server.reset();
		// Clearing the singleton field makes getInstance build a new preference object for this
		// test.
		ReflectionHelpers.setStaticField(SolteRelPreference.class, "prefer", null);
		// A new empty stack drops the activities registered by earlier tests.
		ReflectionHelpers.setStaticField(AppManager.class, "activityStack", new Stack<Activity>());
		ReflectionHelpers.setStaticField(PublishActivity.class, "flag", 0);
		ReflectionHelpers.setStaticField(InfoEditActivity.class, "flag", 0);
		ResourListActivity.statu = 0;
		PushManager.getInstance().getFeedbackMessages().clear();
		// SelectPicUtil writes its picture under /sdcard, so the folder must exist.
		new File("/sdcard").mkdirs();
		disableSandboxActivityFlag();
	}

	/** Lets the requests a test leaves under way finish before the next test's looper. */
	@After
	public void finishRequests() {
		settle(200);
	}

	/** ActivityGroup's LocalActivityManager fails on SDK 35 while this platform flag is on. */
	public static void disableSandboxActivityFlag() {
		// Replaces the static FEATURE_FLAGS with a fake instance whose sandbox flag is off.
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl();
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Stores the seeded user with this phone as LoginActivity does after a confirmed sign-in. */
	protected UserInfo signIn(String phone) {
		UserInfo user = null;
		// The scan does not stop at a match, so the last row with this phone wins.
		for (JsonElement row : server.table("user")) {
			if (row.getAsJsonObject().get("phone").getAsString().equals(phone)) {
				user = new Gson().fromJson(row, UserInfo.class);
			}
		}
		SolteRelPreference preference = SolteRelPreference.getInstance(RuntimeEnvironment.getApplication());
		preference.storeUser(user);
		// Stores the phone with PASSWORD, which the password tests compare against later.
		preference.storeUser(phone, PASSWORD);
		preference.storeFirstValidate(false);
		return user;
	}

	protected SolteRelPreference preference() {
		return SolteRelPreference.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The live server row of a table whose key has this value, or null. */
	protected JsonObject row(String table, String key, String value) {
		// Returns the first matching object from the live table, so changing it changes what the
		// server holds.
		for (JsonElement row : server.table(table)) {
			JsonObject object = row.getAsJsonObject();
			if (object.has(key) && object.get(key).getAsString().equals(value)) {
				return object;
			}
		}
		return null;
	}

	/** The parameters of the requests the server has received on this path, oldest first. */
	protected List<JsonObject> sent(String path) {
		List<JsonObject> requests = new ArrayList<JsonObject>();
		for (JsonElement row : server.table("request")) {
			// Matches by path suffix, so "/saveInfoPic" finds the request with the full path.
			if (row.getAsJsonObject().get("path").getAsString().endsWith(path)) {
				requests.add(row.getAsJsonObject().getAsJsonObject("params"));
			}
		}
		return requests;
	}

	/** The rows of a list screen's listview1, without its header and footer. */
	protected static ListAdapter rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listview1);
		// The adapter is a HeaderViewListAdapter because of the header and footer; the wrapped
		// adapter holds only the data rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	protected static ListAdapter waitForRows(Activity activity) {
		waitFor(() -> rows(activity).getCount() > 0);
		// The extra 100 ms lets callbacks that arrive after the first rows finish before the rows
		// are counted.
		settle(100);
		return rows(activity);
	}

	/** Scrolls to the last row until no further page comes (five at most); returns the number of rows. */
	protected static int pageToEnd(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listview1);
		int before;
		int pages = 0;
		do {
			before = rows(activity).getCount();
			// With one header and one footer, count minus 2 is the last data row: 10 rows give a
			// count of 12, and position 10 is the tenth row.
			list.setSelection(list.getCount() - 2);
			settle(300);
		} while (rows(activity).getCount() > before && ++pages < 5);
		return rows(activity).getCount();
	}

	/** Pauses and resumes the screen, as coming back to it from another screen does. */
	protected static void returnTo(Activity activity) {
		// Instrumentation runs onPause and onResume, so a screen's reload on resume can be
		// checked.
		new Instrumentation().callActivityOnPause(activity);
		new Instrumentation().callActivityOnResume(activity);
		settle(300);
	}

	/** Fails when the list shows one row twice. */
	protected static void assertNoRowTwice(Activity activity) {
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < rows(activity).getCount(); i++) {
			// Rows are compared as Gson JSON, so two rows with identical fields also count as a
			// repeat.
			assertTrue(seen.add(new Gson().toJson(rows(activity).getItem(i))));
		}
	}

	protected static void clickRow(Activity activity, int row) {
		ZrcListView list = (ZrcListView) activity.findViewById(R.id.listview1);
		// Adds the header count to turn a data-row index into a list position; the id passed is
		// the data index.
		list.performItemClick(null, row + list.getHeaderViewsCount(), row);
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Setting the class lets tests pass intents that carry only extras, or intents taken from
		// nextStarted.
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		// setup runs create, start and resume and makes the screen visible.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		return controller.get();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	/** Runs the main looper until the condition holds; fails after five seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is real time. Each round idles 10 ms of looper time, checks the condition,
		// then sleeps 10 ms.
		long deadline = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			sleep();
		}
	}

	/** Runs the main looper for a while, so that requests under way can finish. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			sleep();
		}
		// A final idle runs whatever was posted at the end of the wait.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again instead of dropping it.
			Thread.currentThread().interrupt();
		}
	}

	protected static String toast() {
		// Text of the latest toast shown, which may come from an earlier action.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent nextStarted() {
		// Removes and returns the oldest started intent not yet read, or null when there is none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Every visible text under the view, in layout order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view hides its whole subtree, so all its texts are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			if (text.length() > 0) {
				texts.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
