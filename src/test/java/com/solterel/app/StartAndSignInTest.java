/*
 * Walks the launch path from the start screen through the version check, the first-launch guide,
 * sign-in and the user-info confirmation, asserting on started intents, dialogs and stored
 * preferences. Each test picks its outcome through the test server (version, stopped server, user
 * rows) or by writing preferences before starting an activity. The start screen and login move on
 * asynchronously, so waitForStarted polls until an intent shows up.
 */
package com.solterel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.solterel.app.constans.HttpConstants;
import com.solterel.app.ui.IndexActivity;
import com.solterel.app.ui.LoginActivity;
import com.solterel.app.ui.StartActivity;
import com.solterel.app.ui.UserInfoActivity;
import com.solterel.app.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launch and version check, first-launch guide, sign in, confirm user info. */
public class StartAndSignInTest extends AppTestCase {

	/**
	 * The one-element array lets the lambda keep the intent it consumed, so the polled value is
	 * returned and not lost.
	 */
	private Intent waitForStarted() {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		return started[0];
	}

	@Test
	public void sameVersionOpensGuideOnFirstLaunchThenLogin() {
		StartActivity start = start(StartActivity.class);
		assertTrue(visibleTexts(start.getWindow().getDecorView()).contains("宝贝通"));
		// With the server's default version no dialog appears, and with isFirst unset the launch
		// goes to the guide.
		assertEquals(WelcomeActivity.class.getName(), waitForStarted().getComponent().getClassName());
		assertTrue(start.isFinishing());

		// Committing isFirst as false before the next start makes the same launch skip the guide
		// and open login.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pre", 0).edit()
				.putBoolean("isFirst", false).commit();
		start(StartActivity.class);
		assertEquals(LoginActivity.class.getName(), waitForStarted().getComponent().getClassName());

		server.stop(); // the version file can't be fetched: the app goes on all the same
		start(StartActivity.class);
		assertEquals(LoginActivity.class.getName(), waitForStarted().getComponent().getClassName());
	}

	@Test
	public void otherVersionShowsUpdateDialog() {
		// A version that differs from the app's makes the start screen show the update dialog
		// instead of moving on.
		server.setVersion("2.0");
		start(StartActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本,请更新！", shadowOf(dialog).getTitle().toString());
		// The positive button opens a view intent for the update apk address.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(20);
		Intent update = nextStarted();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals(HttpConstants.UPDATE_APK, update.getDataString());

		// The negative button carries on as a normal launch, which goes to the guide because
		// isFirst is unset here.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle(20);
		assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void guideShowsFourPicturesThenStoresFlagAndOpensLogin() {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		// The first three clicks move through the pictures without starting anything; the fourth
		// stores isFirst as false and opens login.
		for (int i = 0; i < 3; i++) {
			welcome.findViewById(R.id.imageView1).performClick();
			assertNull(nextStarted());
		}
		welcome.findViewById(R.id.imageView1).performClick();
		assertFalse(welcome.getSharedPreferences("first_pre", 0).getBoolean("isFirst", true));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	/**
	 * Starts a new login, fills number and password and taps sign in; results are read from
	 * started intents, toasts and preferences.
	 */
	private LoginActivity typeLogin(String phone, String password) {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.edit_number)).setText(phone);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.btn_sign_in).performClick();
		return login;
	}

	@Test
	public void signInStoresUserAndOpensUserInfoFirstThenIndex() {
		// On a fresh state the first sign-in leads to user info, and the stored photo must match
		// the server's user row.
		LoginActivity login = typeLogin(PARENT, PASSWORD);
		Intent next = waitForStarted();
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("张妈妈", preference().getUser().getUserName());
		assertEquals("家长", preference().getUser().getPosition());
		assertEquals(row("user", "phone", PARENT).get("photo").getAsString(), preference().getUser().getPhoto());
		assertEquals(PASSWORD, preference().getUserPassword());

		// Clearing the first-validate flag and the stored user makes the teacher's sign-in skip
		// user info and open the index.
		preference().storeFirstValidate(false);
		preference().cleanUser();
		typeLogin(TEACHER, PASSWORD);
		assertEquals(IndexActivity.class.getName(), waitForStarted().getComponent().getClassName());
		assertEquals("教师", preference().getUser().getPosition());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndEmptyFieldSendsNothing() {
		typeLogin(PARENT, "wrong");
		waitFor(() -> toast() != null);
		assertEquals("手机号码或密码错误", toast());
		assertNull(nextStarted());
		// A failed sign-in leaves the stored phone empty.
		assertEquals("", preference().getUserPhone());

		// An empty password must be rejected before any request: the request table size taken here
		// is unchanged 200 ms later.
		int requests = server.table("request").size();
		typeLogin(PARENT, "");
		assertEquals("手机号码或密码不能为空", toast());
		settle(200);
		assertEquals(requests, server.table("request").size());
	}

	@Test
	public void storedLoginGoesStraightToIndexInMode1() {
		// With a stored teacher and login mode true, login forwards to the index with mode "1"
		// right away, with no wait needed.
		signIn(TEACHER);
		preference().storeLoginMode(true);
		LoginActivity login = start(LoginActivity.class);
		Intent next = nextStarted();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("mode"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void userInfoShowsStoredUserAgreementAndConfirms() {
		signIn(PARENT);
		// First-validate is true and login mode false before the start; submitting flips both and
		// then opens the index.
		preference().storeFirstValidate(true);
		preference().storeLoginMode(false);
		UserInfoActivity info = start(UserInfoActivity.class);
		assertEquals("张妈妈", text(info, R.id.txt_username));
		assertEquals("大一班", text(info, R.id.txt_class));
		assertEquals("C1001", text(info, R.id.txt_student_no));

		info.findViewById(R.id.txt_solterel_rules).performClick();
		AlertDialog rules = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("用户协议", shadowOf(rules).getTitle().toString());
		// The agreement dialog shows the agreement text of the stored user.
		assertEquals(preference().getUser().getAgreement(), shadowOf(rules).getMessage().toString());

		info.findViewById(R.id.btn_solterel_submit).performClick();
		assertFalse(preference().getFirstValidate());
		assertTrue(preference().getLoginMode());
		assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
