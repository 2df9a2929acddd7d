/*
 * Robolectric tests of the account screens. Each test signs in one of the three seeded roles,
 * starts a screen, types into its fields and clicks. It then waits until the request has changed
 * the server's rows or the stored preferences. Input checks are proven by a toast together with an
 * unchanged count of logged requests.
 */
package com.solterel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solterel.app.model.BbtChildren;
import com.solterel.app.ui.ChildrenActivity;
import com.solterel.app.ui.ChildrenInfoActivity;
import com.solterel.app.ui.KidnameActivity;
import com.solterel.app.ui.LoginActivity;
import com.solterel.app.ui.PasswordSettingActivity;
import com.solterel.app.ui.PersonalActivity;
import com.solterel.app.ui.PhoneSettingActivity;
import com.solterel.app.ui.ProfilelistActivity;
import com.solterel.app.ui.SettingActivity;
import com.solterel.app.ui.StartActivity;
import com.solterel.app.ui.UserSettingActivity;
import com.solterel.app.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** User settings, profile, phone, password, sign out, kindergarten, children. */
public class AccountTest extends AppTestCase {

	/**
	 * The ChildrenActivity last started by children(), so the paging and row-click helpers can
	 * reach it.
	 */
	private Activity current;

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void userSettingsOpenTheThreeScreens() {
		signIn(PARENT);
		UserSettingActivity settings = start(UserSettingActivity.class);
		assertEquals("个人设置", text(settings, R.id.txt_title));
		ListView menu = (ListView) settings.findViewById(R.id.listview);
		Class<?>[] screens = { PersonalActivity.class, PhoneSettingActivity.class,
				PasswordSettingActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Position and id are both i. Each click queues one started intent, and the intents
			// are read back in the same order.
			menu.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	private PersonalActivity profile(String phone) {
		signIn(phone);
		PersonalActivity personal = start(PersonalActivity.class);
		// The name field fills only after the profile request returns.
		waitFor(() -> text(personal, R.id.tv_name).length() > 0);
		return personal;
	}

	@Test
	public void profileLoadsAndSavesByRole() {
		PersonalActivity parent = profile(PARENT);
		// The label and fields depend on the role: relationship for a parent, class for a teacher,
		// and fixed text in the birth field for the principal.
		assertEquals("关系", text(parent, R.id.textView3));
		assertEquals(row("family", "fid", "1").get("fname").getAsString(), text(parent, R.id.tv_name));
		type(parent, R.id.tv_adr, "新地址1号");
		parent.findViewById(R.id.btn_save).performClick();
		// A parent's save closes the screen once the server answers, so finishing marks the update
		// as done.
		waitFor(parent::isFinishing);
		assertEquals("新地址1号", row("family", "fid", "1").get("faddress").getAsString());

		PersonalActivity teacher = profile(TEACHER);
		assertEquals("班级", text(teacher, R.id.textView3));
		assertEquals("大一班", text(teacher, R.id.tv_ft));
		type(teacher, R.id.tv_name, "李新");
		teacher.findViewById(R.id.btn_save).performClick();
		waitFor(() -> "李新".equals(row("teacher", "tno", "1").get("tname").getAsString()));

		PersonalActivity principal = profile(PRINCIPAL);
		assertEquals("无需设置", text(principal, R.id.tv_birth));
		type(principal, R.id.tv_tel, "13900000009");
		principal.findViewById(R.id.btn_save).performClick();
		waitFor(() -> "13900000009".equals(row("manage", "id", "1").get("ktel").getAsString()));
	}

	@Test
	public void datePickerWritesTheBirthDate() {
		PersonalActivity parent = profile(PARENT);
		type(parent, R.id.tv_birth, "2015-03-07");
		parent.findViewById(R.id.tv_birth).performClick();
		// Clicking the birth field opens a DatePickerDialog seeded from the typed text; month 2 is
		// March because DatePicker months start at 0.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, picker.getDatePicker().getMonth());
		picker.getDatePicker().updateDate(2016, 0, 9);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(20);
		// Choosing 2016, month 0, day 9 writes the month plus one without zero padding, giving
		// 2016-1-9.
		assertEquals("2016-1-9", text(parent, R.id.tv_birth));
	}

	@Test
	public void phoneChangeNeedsElevenDigits() {
		signIn(PARENT);
		PhoneSettingActivity phone = start(PhoneSettingActivity.class);
		assertEquals(PARENT, text(phone, R.id.tv_phone));
		int requests = server.table("request").size();
		// Seven digits fail the eleven-digit check. The toast appears at once, and after settle
		// the request count shows that nothing was sent.
		type(phone, R.id.et_set_phone, "1390000");
		phone.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入正确的手机号码", toast());
		settle(200);
		assertEquals(requests, server.table("request").size());

		type(phone, R.id.et_set_phone, "13900000003");
		phone.findViewById(R.id.btn_save).performClick();
		waitFor(() -> "13900000003".equals(preference().getUserPhone()));
		// Changing the phone keeps the stored password.
		assertEquals(PASSWORD, preference().getUserPassword());
		assertTrue(row("user", "phone", "13900000003") != null);
	}

	/**
	 * Starts a fresh screen for each attempt, so input from an earlier attempt does not carry
	 * over.
	 */
	private PasswordSettingActivity changePassword(String old, String newer, String confirm) {
		PasswordSettingActivity password = start(PasswordSettingActivity.class);
		type(password, R.id.et_oldPassword, old);
		type(password, R.id.et_newPassword, newer);
		type(password, R.id.et_qr_password, confirm);
		password.findViewById(R.id.btn_save).performClick();
		return password;
	}

	@Test
	public void passwordChangeChecksOldAndConfirm() {
		signIn(TEACHER);
		int requests = server.table("request").size();
		// An empty old password, a wrong old password and a mismatched confirmation are each
		// rejected before any request.
		changePassword("", "abc", "abc");
		assertEquals("请输入完整的密码信息", toast());
		changePassword("000000", "abc", "abc");
		assertEquals("原密码错误", toast());
		changePassword(PASSWORD, "abc", "abd");
		assertEquals("两次输入的新密码不一致", toast());
		settle(200);
		assertEquals(requests, server.table("request").size());

		changePassword(PASSWORD, "abc", "abc");
		waitFor(() -> "abc".equals(preference().getUserPassword()));
		assertEquals("abc", row("user", "phone", TEACHER).get("password").getAsString());
	}

	@Test
	public void settingsShowPagesVersionAndSignOut() {
		signIn(PARENT);
		start(StartActivity.class);
		SettingActivity setting = start(SettingActivity.class);
		assertEquals("1.0", text(setting, R.id.nowversion_tv));
		setting.findViewById(R.id.btn_help).performClick();
		// Help and about both open WebViewActivity and are told apart by the from extra.
		assertEquals("help", nextStarted().getStringExtra("from"));
		setting.findViewById(R.id.aboutus).performClick();
		Intent about = nextStarted();
		assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("about", about.getStringExtra("from"));

		setting.findViewById(R.id.btn_exit).performClick();
		// Signing out leaves an empty user name in the stored user, starts LoginActivity and
		// finishes the settings screen.
		assertEquals("", preference().getUser().getUserName());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void kindergartenProfileIsSavedToServerAndStoredUser() {
		signIn(PRINCIPAL);
		KidnameActivity kidname = start(KidnameActivity.class);
		assertEquals("K001", text(kidname, R.id.tv_shcool_cno));
		assertEquals("阳光幼儿园", text(kidname, R.id.tv_shcool_name));
		type(kidname, R.id.tv_shcool_name, "彩虹幼儿园");
		kidname.findViewById(R.id.btn_right).performClick();
		waitFor(() -> "彩虹幼儿园".equals(preference().getUser().getKidname()));
		assertEquals("彩虹幼儿园", row("kidname", "kid", "K001").get("kname").getAsString());

		// With the kindergarten row removed, the next save fails with the not-found toast and the
		// stored name keeps its earlier value.
		server.table("kidname").remove(row("kidname", "kid", "K001"));
		type(kidname, R.id.tv_shcool_name, "星星幼儿园");
		kidname.findViewById(R.id.btn_right).performClick();
		waitFor(() -> "幼儿园不存在".equals(toast()));
		assertEquals("彩虹幼儿园", preference().getUser().getKidname());
	}

	private ListAdapter children(String phone, String from) {
		signIn(phone);
		// The from extra decides what a row click opens: children opens the edit screen, profile
		// opens the growth records.
		ChildrenActivity list = start(ChildrenActivity.class, new Intent().putExtra("from", from));
		current = list;
		return waitForRows(list);
	}

	@Test
	public void childrenByRoleAreEditedAndOpenTheirRecords() {
		ListAdapter mine = children(PARENT, "children");
		assertEquals(1, mine.getCount());
		assertEquals("C1001", ((BbtChildren) mine.getItem(0)).getCardno());
		// A teacher sees a first page of 10 children and 12 after paging to the end.
		assertEquals(10, children(TEACHER, "children").getCount());
		assertEquals(12, pageToEnd(current));

		clickRow(current, 0);
		Intent edit = nextStarted();
		assertEquals(ChildrenInfoActivity.class.getName(), edit.getComponent().getClassName());
		// The queued intent is started unchanged, so the edit screen gets the cno and cname that
		// the list put in it.
		ChildrenInfoActivity info = start(ChildrenInfoActivity.class, edit);
		assertEquals(edit.getStringExtra("cname"), text(info, R.id.tv_childer_name));
		type(info, R.id.tv_childer_adr, "幸福路8号");
		info.findViewById(R.id.btn_save).performClick();
		waitFor(info::isFinishing);
		assertEquals("幸福路8号", row("children", "cno", edit.getStringExtra("cno"))
				.get("caddress").getAsString());

		children(PARENT, "profile");
		clickRow(current, 0);
		Intent records = nextStarted();
		assertEquals(ProfilelistActivity.class.getName(), records.getComponent().getClassName());
		// In profile mode the row's cno is passed on to ProfilelistActivity.
		assertEquals("1", records.getStringExtra("cno"));
	}
}
