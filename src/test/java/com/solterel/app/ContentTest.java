/*
 * Robolectric tests of the content screens: column articles, the news, homework and growth-record
 * lists, the teacher directory, search, publishing and editing with pictures, the mailbox, web
 * pages, the photo viewer, tabs and push messages. Each test signs in by role and starts a screen
 * with the extras it reads. It then checks both what the screen shows and what the server table
 * holds once requests finish. List screens are checked with the shared helpers: first page size,
 * total after paging, and no repeated row after the screen is resumed.
 */
package com.solterel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.solterel.app.model.BbtComeinfo;
import com.solterel.app.model.BbtIntro;
import com.solterel.app.ui.ArticleActivity;
import com.solterel.app.ui.DetailActivity;
import com.solterel.app.ui.DetailsActivity;
import com.solterel.app.ui.FeedBackActivity;
import com.solterel.app.ui.FeedBackListActivity;
import com.solterel.app.ui.IndexActivity;
import com.solterel.app.ui.InfoEditActivity;
import com.solterel.app.ui.InfoListActivity;
import com.solterel.app.ui.InfosListActivity;
import com.solterel.app.ui.PhotoViewActivity;
import com.solterel.app.ui.ProfilelistActivity;
import com.solterel.app.ui.PublishActivity;
import com.solterel.app.ui.ResourListActivity;
import com.solterel.app.ui.SearchActivity;
import com.solterel.app.ui.TabActivity;
import com.solterel.app.ui.TeacherActivity;
import com.solterel.app.ui.WebViewActivity;
import com.solterel.app.util.SelectPicUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The content screens. */
public class ContentTest extends AppTestCase {

	/**
	 * Intent carrying the column title in ctitle, the extra most content screens read.
	 */
	private static Intent column(String ctitle) {
		return new Intent().putExtra("ctitle", ctitle);
	}

	private int sum(JsonObject row) {
		// The server keeps the view count as a string.
		return Integer.parseInt(row.get("sum").getAsString());
	}

	@Test
	public void columnArticleIsShownCountedAndEditedByPrincipal() {
		signIn(PARENT);
		JsonObject article = row("intro", "ctitle", "园区简介");
		int before = sum(article);
		DetailActivity detail = start(DetailActivity.class, column("园区简介"));
		waitFor(() -> text(detail, R.id.txt_content_title).length() > 0);
		assertEquals(article.get("title").getAsString(), text(detail, R.id.txt_content_title));
		// Opening the article raises the server's view count; only the increase is checked here.
		waitFor(() -> sum(article) > before);
		detail.findViewById(R.id.btn_right).performClick();
		// For a parent, the right button shares the article.
		assertEquals(Intent.ACTION_SEND, nextStarted().getAction());

		signIn(PRINCIPAL);
		DetailActivity edit = start(DetailActivity.class, column("园区简介"));
		waitFor(() -> text(edit, R.id.txt_content_title).length() > 0);
		edit.findViewById(R.id.btn_right).performClick();
		Intent next = nextStarted();
		assertEquals(InfoEditActivity.class.getName(), next.getComponent().getClassName());
		// For the principal, the same button opens the editor for this article's id.
		assertEquals(article.get("id").getAsInt(), next.getIntExtra("id", 0));

		DetailActivity empty = start(DetailActivity.class, column("新栏目"));
		// A column without an article shows the no-data layout.
		waitFor(() -> empty.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
		empty.findViewById(R.id.btn_right).performClick();
		Intent add = nextStarted();
		assertEquals(PublishActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("新栏目", add.getStringExtra("ctitle"));
		// Publishing from that screen creates the article, and returnTo then makes the detail
		// screen load again and show it.
		publish(add, "新栏目介绍", "欢迎").findViewById(R.id.txt_right).performClick();
		waitFor(() -> row("intro", "title", "新栏目介绍") != null);
		returnTo(empty);
		assertEquals("新栏目介绍", text(empty, R.id.txt_content_title));
		assertEquals(View.GONE, empty.findViewById(R.id.layout_no_data).getVisibility());
		empty.findViewById(R.id.btn_right).performClick();
		// Once the column has content, the button edits instead of adding.
		assertEquals(InfoEditActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void schoolNewsListsEveryClassAndPrincipalAdds() {
		signIn(PARENT);
		InfosListActivity news = start(InfosListActivity.class, column("动态通知"));
		// The first page has 10 rows and paging reaches 12. After a resume the list must be
		// reloaded, not appended to.
		assertEquals(10, waitForRows(news).getCount());
		assertEquals(12, pageToEnd(news));
		returnTo(news);
		assertNoRowTwice(news);
		// Parents cannot add news, so the add button is gone.
		assertEquals(View.GONE, news.findViewById(R.id.btn_right).getVisibility());
		clickRow(news, 0);
		assertEquals(DetailsActivity.class.getName(), nextStarted().getComponent().getClassName());

		signIn(PRINCIPAL);
		news = start(InfosListActivity.class, column("动态通知"));
		news.findViewById(R.id.btn_right).performClick();
		// The principal's add button passes the column title on to the publish screen.
		assertEquals("动态通知", nextStarted().getStringExtra("ctitle"));
	}

	@Test
	public void teacherRowDialsOrTextsItsPhone() {
		signIn(PARENT);
		TeacherActivity teachers = start(TeacherActivity.class, new Intent().putExtra("kid", "K001"));
		ListAdapter rows = waitForRows(teachers);
		// The first page holds as many rows as the teacher table has.
		assertEquals(server.table("teacher").size(), rows.getCount());
		ListView list = (ListView) teachers.findViewById(R.id.listview1);
		View row = list.getChildAt(list.getHeaderViewsCount());
		// Clicking a row opens a dialog with two actions on the teacher's phone number.
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(20);
		Intent dial = nextStarted();
		// The positive button dials the number; the negative button starts another intent whose
		// data also ends with the number.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		String phone = ((com.solterel.app.model.BbtTeacher) rows.getItem(0)).getTmobile();
		assertTrue(dial.getDataString().endsWith(phone));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle(20);
		assertTrue(nextStarted().getDataString().endsWith(phone));
		assertEquals(3, pageToEnd(teachers));
		// The second logged request to /getTeacherinfo is the page-2 request made while paging.
		assertEquals("2", sent("/getTeacherinfo").get(1).get("pageNo").getAsString());
	}

	@Test
	public void searchFindsRecordsAndPagesOnScrollEnd() {
		signIn(PRINCIPAL);
		SearchActivity search = start(SearchActivity.class);
		int requests = server.table("request").size();
		search.findViewById(R.id.btn_search_content).performClick();
		assertEquals("请输入关键词", toast());
		// An empty keyword is refused with a toast before any request.
		assertEquals(requests, server.table("request").size());

		((EditText) search.findViewById(R.id.edit_keyword)).setText("小");
		search.findViewById(R.id.btn_search_content).performClick();
		ListView list = (ListView) search.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() > 1);
		// The adapter holds one extra item after the results, so the results are the count minus
		// 1.
		assertEquals(10, list.getAdapter().getCount() - 1);
		list.setSelection(list.getCount() - 1);
		settle(50);
		// After moving to the last item, the test calls the list's registered scroll listener
		// itself with SCROLL_STATE_IDLE, and that loads the next page.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() - 1 > 10);
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			// Every result row's name contains the keyword.
			assertTrue(((BbtComeinfo) list.getAdapter().getItem(i)).getCname().contains("小"));
		}
	}

	@Test
	public void growthRecordsListAndTeacherAdds() {
		signIn(TEACHER);
		ProfilelistActivity records = start(ProfilelistActivity.class, new Intent().putExtra("cno", "1"));
		assertEquals(10, waitForRows(records).getCount());
		// First page of 10, and 11 after paging.
		assertEquals(11, pageToEnd(records));
		returnTo(records);
		assertNoRowTwice(records);
		records.findViewById(R.id.btn_right).performClick();
		Intent add = nextStarted();
		assertEquals("profile", add.getStringExtra("from"));
		// Adding a record passes from=profile and the child's cno.
		assertEquals("1", add.getStringExtra("cno"));
		clickRow(records, 0);
		Intent details = nextStarted();
		assertEquals("profile", details.getStringExtra("from"));
		assertEquals("成长档案", details.getStringExtra("ctitle"));
	}

	@Test
	public void teacherSeesOwnArticlesAndPrincipalReviews() {
		signIn(TEACHER);
		ArticleActivity own = start(ArticleActivity.class);
		assertEquals("教师文章", text(own, R.id.txt_title));
		ListAdapter mine = waitForRows(own);
		boolean pending = false;
		for (int i = 0; i < mine.getCount(); i++) {
			// At least one of the teacher's own articles is still unreviewed, meaning mark is
			// false.
			pending |= !((BbtIntro) mine.getItem(i)).getMark();
		}
		assertTrue(pending);
		own.findViewById(R.id.btn_right).performClick();
		assertEquals(PublishActivity.class.getName(), nextStarted().getComponent().getClassName());

		signIn(PRINCIPAL);
		ArticleActivity review = start(ArticleActivity.class);
		// For the principal the same screen has another title and lists every article, 14 after
		// paging.
		assertEquals("文章审核", text(review, R.id.txt_title));
		ListAdapter all = waitForRows(review);
		assertEquals(14, pageToEnd(review));
		returnTo(review);
		assertNoRowTwice(review);
		int row = 0;
		// Index of the first unreviewed row, which is opened for review.
		while (((BbtIntro) all.getItem(row)).getMark()) {
			row++;
		}
		clickRow(review, row);
		Intent open = nextStarted();
		assertEquals("文章审核", open.getStringExtra("ctitle"));
		DetailsActivity details = start(DetailsActivity.class, open);
		// Opened with the review title, the detail screen shows the approve controls, and
		// approving sets mark on the server row.
		assertEquals(View.VISIBLE, details.findViewById(R.id.layout_check).getVisibility());
		details.findViewById(R.id.btn_yes).performClick();
		String id = String.valueOf(open.getIntExtra("id", 0));
		waitFor(() -> row("intro", "id", id).get("mark").getAsBoolean());
	}

	/**
	 * Builds the intent a list row would send for this server row, with a fixed photo address.
	 */
	private Intent article(JsonObject row) {
		return new Intent().putExtra("id", row.get("id").getAsInt())
				.putExtra("ctitle", row.get("ctitle").getAsString())
				.putExtra("title", row.get("title").getAsString())
				.putExtra("content", row.get("content").getAsString())
				.putExtra("user", row.get("pubuser").getAsString())
				.putExtra("sum", row.get("sum").getAsString())
				.putExtra("photo", "http://app-host.example/app/files/none.jpg");
	}

	@Test
	public void articleDetailIsCountedSharedOrDeleted() {
		signIn(PARENT);
		JsonObject news = row("intro", "ctitle", "动态通知");
		String id = news.get("id").getAsString();
		int before = sum(news);
		DetailsActivity details = start(DetailsActivity.class, article(news));
		// The title comes from the intent, so it shows without waiting.
		assertEquals(news.get("title").getAsString(), text(details, R.id.txt_content_title));
		// One opening counts exactly one view.
		waitFor(() -> sum(row("intro", "id", id)) == before + 1);
		details.findViewById(R.id.btn_right).performClick();
		assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
		details.findViewById(R.id.img_desc).performClick();
		Intent photo = nextStarted();
		assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
		// Tapping the picture passes its address to PhotoViewActivity.
		assertEquals("http://app-host.example/app/files/none.jpg", photo.getStringExtra("photo"));

		signIn(PRINCIPAL);
		DetailsActivity delete = start(DetailsActivity.class, article(news));
		delete.findViewById(R.id.btn_right).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// For the principal the right button asks first, and the negative button is the one that
		// deletes.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(delete::isFinishing);
		assertNull(row("intro", "id", id));
	}

	@Test
	public void editSavesNewArticleAndDeletesOld() {
		signIn(PRINCIPAL);
		JsonObject old = row("intro", "ctitle", "园区简介");
		Intent intent = article(old);
		InfoEditActivity edit = start(InfoEditActivity.class, intent);
		// The editor title is 编辑 followed by the column title.
		assertEquals("编辑园区简介", text(edit, R.id.txt_title));
		((EditText) edit.findViewById(R.id.txt_title_publish)).setText("新的园区简介");
		// Clears the picture, so the saved article has no pubpic.
		InfoEditActivity.delPhoto();
		edit.findViewById(R.id.txt_right).performClick();
		// Saving writes a new article and removes the old id; both must be true.
		waitFor(() -> row("intro", "title", "新的园区简介") != null
				&& row("intro", "id", old.get("id").getAsString()) == null);
		JsonObject saved = row("intro", "title", "新的园区简介");
		// A principal's article is published to every class.
		assertEquals("ALL", saved.get("pubclass").getAsString());
		assertTrue(!saved.has("pubpic") || saved.get("pubpic").getAsString().isEmpty());

		JsonObject news = row("intro", "ctitle", "动态通知");
		String newsId = news.get("id").getAsString();
		Intent rejected = article(news);
		rejected.removeExtra("ctitle");
		InfoEditActivity refused = start(InfoEditActivity.class, rejected);
		refused.findViewById(R.id.txt_right).performClick();
		// Without ctitle the server refuses: the old article stays and the editor stays open.
		waitFor(() -> "参数不完整".equals(toast()));
		assertNotNull(row("intro", "id", newsId));
		assertFalse(refused.isFinishing());

		Intent noPhoto = article(news);
		noPhoto.removeExtra("photo");
		InfoEditActivity left = start(InfoEditActivity.class, noPhoto);
		// A picture picked on a screen that is then closed without saving must not be uploaded by
		// the next editor opened with the same intent.
		pickPicture(left, 0, MediaStore.ACTION_IMAGE_CAPTURE, camera());
		left.finish();
		start(InfoEditActivity.class, noPhoto).findViewById(R.id.txt_right).performClick();
		waitFor(() -> row("intro", "id", newsId) == null);
		// No request reached the picture endpoint.
		assertTrue(sent("/saveInfoPic").isEmpty());
	}

	private File picture() throws Exception {
		// An 8x8 JPEG in the cache folder; its file URI serves as the album result.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Taps the picture button, chooses 拍照 (0) or 从相册选择 (1) and returns the result. */
	private void pickPicture(Activity publish, int item, String action, Intent result) {
		publish.findViewById(R.id.img_add_photo).performClick();
		AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, choose.getListView().getCount());
		shadowOf(choose).clickOnItem(item);
		// Reads the intent the activity started for a result, checks its action, then returns
		// RESULT_OK with the given data.
		Intent started = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(action, started.getAction());
		shadowOf(publish).receiveResult(started, Activity.RESULT_OK, result);
	}

	private static Intent camera() {
		// Puts a bitmap under data, where SelectPicUtil reads the camera result.
		return new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
	}

	private PublishActivity publish(Intent intent, String title, String content) {
		PublishActivity publish = start(PublishActivity.class, intent);
		// A null title leaves the title field untouched, for screens that hide it.
		if (title != null) {
			((EditText) publish.findViewById(R.id.txt_title_publish)).setText(title);
		}
		((EditText) publish.findViewById(R.id.txt_content_publish)).setText(content);
		return publish;
	}

	@Test
	public void publishSendsIntroWithCameraOrAlbumPicture() throws Exception {
		signIn(TEACHER);
		PublishActivity publish = publish(column("教师文章"), "春游", "我们去公园");
		pickPicture(publish, 0, MediaStore.ACTION_IMAGE_CAPTURE, camera());
		publish.findViewById(R.id.txt_right).performClick();
		waitFor(() -> row("intro", "title", "春游") != null);
		// With a picture, the article is sent to /saveInfoPic with files attached.
		JsonObject sent = server.table("request").get(server.table("request").size() - 1).getAsJsonObject();
		assertTrue(sent.get("path").getAsString().endsWith("/saveInfoPic"));
		assertTrue(sent.has("files"));
		JsonObject saved = row("intro", "title", "春游");
		// A teacher's article starts unreviewed and is published to the teacher's class.
		assertFalse(saved.get("mark").getAsBoolean());
		assertTrue(saved.get("pubpic").getAsString().startsWith("http://app-host.example/app/files/"));
		assertEquals("大一班", saved.get("pubclass").getAsString());

		publish = publish(column("教师文章"), "秋游", "我们去果园");
		pickPicture(publish, 1, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picture())));
		// The album path writes the picked image to SelectPicUtil.PIC_PATH before anything is
		// sent.
		assertTrue(new File(SelectPicUtil.PIC_PATH).length() > 0);
		publish.findViewById(R.id.txt_right).performClick();
		waitFor(() -> row("intro", "title", "秋游") != null);
		assertTrue(row("intro", "title", "秋游").get("pubpic").getAsString().endsWith(".jpg"));
	}

	@Test
	public void publishSendsCommentAndFeedbackAndChecksEmptyFields() {
		signIn(TEACHER);
		PublishActivity empty = publish(column("成长档案"), "", "内容");
		pickPicture(empty, 0, MediaStore.ACTION_IMAGE_CAPTURE, camera());
		int requests = server.table("request").size();
		empty.findViewById(R.id.txt_right).performClick();
		// An empty title is refused even with a picture, before any request.
		assertEquals("标题或内容不能为空", toast());
		assertEquals(requests, server.table("request").size());
		empty.finish();

		Intent comment = column("成长档案").putExtra("from", "profile").putExtra("cno", "1");
		publish(comment, "进步很大", "今天自己吃饭").findViewById(R.id.txt_right).performClick();
		// With from=profile, the post is saved as a comment on child 1 in the comment table, and
		// the picture endpoint is not used.
		waitFor(() -> row("comment", "title", "进步很大") != null);
		assertTrue(sent("/saveCommentPic").isEmpty());

		signIn(PARENT);
		PublishActivity feedback = publish(column("留言").putExtra("from", "feedback"), null, "希望增加户外活动");
		// Feedback hides the title field, and the parent's phone is saved as pubtel.
		assertEquals(View.GONE, feedback.findViewById(R.id.txt_title_publish).getVisibility());
		feedback.findViewById(R.id.txt_right).performClick();
		waitFor(() -> row("feedback", "content", "希望增加户外活动") != null);
		assertEquals(PARENT, row("feedback", "content", "希望增加户外活动").get("pubtel").getAsString());
	}

	@Test
	public void homeworkIsClassScopedAndTeacherAdds() {
		signIn(PARENT);
		InfoListActivity homework = start(InfoListActivity.class, column("作业通知"));
		ListAdapter rows = waitForRows(homework);
		for (int i = 0; i < rows.getCount(); i++) {
			String pubclass = row("intro", "id", String.valueOf(((BbtIntro) rows.getItem(i)).getId()))
					.get("pubclass").getAsString();
			// A parent's homework list holds only rows for the parent's class or for ALL.
			assertTrue(pubclass.equals("大一班") || pubclass.equals("ALL"));
		}
		assertEquals(View.GONE, homework.findViewById(R.id.btn_right).getVisibility());
		InfoListActivity notices = start(InfoListActivity.class, column("动态通知"));
		waitForRows(notices);
		assertEquals(12, pageToEnd(notices));
		returnTo(notices);
		assertNoRowTwice(notices);

		signIn(TEACHER);
		homework = start(InfoListActivity.class, column("作业通知"));
		homework.findViewById(R.id.btn_right).performClick();
		assertEquals("作业通知", nextStarted().getStringExtra("ctitle"));
	}

	@Test
	public void mailboxListsFeedbackAndPrincipalReplies() {
		signIn(PARENT);
		FeedBackListActivity mine = start(FeedBackListActivity.class, new Intent().putExtra("title", "留言"));
		// The list title is the title extra followed by 列表.
		assertEquals("留言列表", text(mine, R.id.txt_title));
		ListAdapter own = waitForRows(mine);
		for (int i = 0; i < own.getCount(); i++) {
			// Parents see only their own messages.
			assertEquals(PARENT, ((com.solterel.app.model.BbtFeedback) own.getItem(i)).getPubtel());
		}
		mine.findViewById(R.id.btn_right).performClick();
		assertEquals("feedback", nextStarted().getStringExtra("from"));

		signIn(PRINCIPAL);
		FeedBackListActivity all = start(FeedBackListActivity.class, new Intent().putExtra("title", "留言"));
		ListAdapter rows = waitForRows(all);
		// The principal sees every message, 13 after paging.
		assertEquals(13, pageToEnd(all));
		returnTo(all);
		assertNoRowTwice(all);
		int row = 0;
		// Finds the first message that has no reply yet.
		while (((com.solterel.app.model.BbtFeedback) rows.getItem(row)).getReply() != null
				&& !((com.solterel.app.model.BbtFeedback) rows.getItem(row)).getReply().isEmpty()) {
			row++;
		}
		clickRow(all, row);
		Intent open = nextStarted();
		// The same intent with an id the server does not have: the reply fails with a toast and
		// the reply layout stays hidden.
		FeedBackActivity gone = start(FeedBackActivity.class, new Intent(open).putExtra("id", "999"));
		((EditText) gone.findViewById(R.id.txt_send_content)).setText("已安排");
		gone.findViewById(R.id.btn_send).performClick();
		waitFor(() -> "留言不存在".equals(toast()));
		assertEquals(View.GONE, gone.findViewById(R.id.layout_yuanzhang).getVisibility());
		FeedBackActivity reply = start(FeedBackActivity.class, open);
		// For a real message the principal sees the send layout, and an empty reply is refused
		// with a toast.
		assertEquals(View.VISIBLE, reply.findViewById(R.id.layout_send).getVisibility());
		reply.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入您的回复", toast());
		((EditText) reply.findViewById(R.id.txt_send_content)).setText("已安排");
		reply.findViewById(R.id.btn_send).performClick();
		waitFor(() -> reply.findViewById(R.id.layout_yuanzhang).getVisibility() == View.VISIBLE);
		// After sending, the reply is shown and stored on the server row.
		assertEquals("已安排", row("feedback", "id", open.getStringExtra("id")).get("reply").getAsString());

		signIn(PARENT);
		while (server.table("feedback").size() > 0) {
			server.table("feedback").remove(0);
		}
		FeedBackListActivity none = start(FeedBackListActivity.class, new Intent().putExtra("title", "留言"));
		waitFor(() -> none.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
		// With no rows the list shows the no-data layout and its refresh text must go away, so an
		// empty result still ends the refresh.
		waitFor(() -> !visibleTexts(none.findViewById(R.id.listview1)).contains("正在刷新..."));
	}

	private JsonObject newest(String table, String key, String value) {
		// Row with the highest id among the matches, returned as the live object, so edits change
		// the server data.
		JsonObject newest = null;
		for (JsonElement element : server.table(table)) {
			JsonObject row = element.getAsJsonObject();
			if (row.get(key).getAsString().equals(value)
					&& (newest == null || row.get("id").getAsLong() > newest.get("id").getAsLong())) {
				newest = row;
			}
		}
		return newest;
	}

	@Test
	public void recycledRowsShowOnlyTheirOwnContent() {
		signIn(PRINCIPAL);
		// Blanks the content of the newest row of each list, which the test expects at position 0.
		newest("intro", "ctitle", "动态通知").addProperty("content", "");
		newest("intro", "ctitle", "教师文章").addProperty("content", "");
		newest("feedback", "kid", "K001").addProperty("content", "");
		newest("comment", "cno", "1").addProperty("content", "");
		newest("resource", "ctitle", "育儿百科").addProperty("content", "");
		Activity[] screens = { start(InfosListActivity.class, column("动态通知")), start(ArticleActivity.class),
				start(FeedBackListActivity.class, new Intent().putExtra("title", "留言")),
				start(ProfilelistActivity.class, new Intent().putExtra("cno", "1")),
				start(ResourListActivity.class, column("育儿百科")) };
		for (Activity screen : screens) {
			ListView list = (ListView) screen.findViewById(R.id.listview1);
			// Builds a view for row 1, whose content is not empty, then binds row 0 into that same
			// view, as ListView recycling does.
			View row = waitForRows(screen).getView(1, null, list);
			rows(screen).getView(0, row, list);
			// Row 0's empty content must replace the text left over from row 1.
			assertEquals("", ((TextView) row.findViewById(R.id.txt_status_content)).getText().toString());
		}
	}

	@Test
	public void webPagesLoadByFrom() {
		signIn(PRINCIPAL);
		// Each from value selects a title and the address the WebView loads; the attendance page
		// adds the principal's kid.
		String[][] pages = { { "help", "帮助中心", "http://kindergarten-portal.example/help/" },
				{ "about", "关于我们", "http://company-site.example/a/about/gongsigaikuang/" },
				{ "resource", "资源中心", "http://kindergarten-portal.example/res/m/" },
				{ "IO", "出入园统计", "http://kindergarten-portal.example/w/index.php?do=come&kid=K001" } };
		for (String[] page : pages) {
			WebViewActivity web = start(WebViewActivity.class, new Intent().putExtra("from", page[0]));
			assertEquals(page[1], text(web, R.id.txt_title));
			assertEquals(page[2], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		}
	}

	@Test
	public void photoViewerShowsThePictureAndCloses() {
		String url = "http://app-host.example/app/files/campus.png";
		PhotoViewActivity viewer = start(PhotoViewActivity.class, new Intent().putExtra("photo", url));
		ImageView photo = (ImageView) viewer.findViewById(R.id.iv_photo);
		// Waits until the loading placeholder from BaseActivity's options is replaced, then checks
		// that the error placeholder is not shown instead.
		waitFor(() -> photo.getDrawable() != null && shadowOf(photo.getDrawable()).getCreatedFromResId()
				!= R.drawable.ic_pic_loading);
		assertTrue(shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.ic_pic_error);
		photo.performClick();
		// Tapping the picture closes the viewer.
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void tabPageSwitchesItsThreePages() {
		signIn(PARENT);
		TabActivity tabs = start(TabActivity.class);
		ViewGroup indicator = (ViewGroup) tabs.findViewById(R.id.viewpager_indicator_view);
		// Child 0 of the indicator view is its tab row and child 1 its page frame, in the order
		// the constructor adds them.
		ViewGroup tabRow = (ViewGroup) indicator.getChildAt(0);
		ViewGroup pages = (ViewGroup) indicator.getChildAt(1);
		assertEquals(3, tabRow.getChildCount());
		for (int i = 0; i < 3; i++) {
			tabRow.getChildAt(i).performClick();
			for (int page = 0; page < 3; page++) {
				// After a click on tab i, only page i is visible.
				assertEquals(page == i, pages.getChildAt(page).getVisibility() == View.VISIBLE);
			}
		}
	}

	@Test
	public void pushMessageIsReportedAndNotified() {
		Context app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.igexin.sdk.action.solterel").setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("payload", "明天放假".getBytes())
				.putExtra("taskid", "t1").putExtra("messageid", "m1");
		// Sends a broadcast to the app's push action with an action code, payload bytes, and task
		// and message ids.
		app.sendBroadcast(push);
		settle(50);
		// The receiver records feedback built from the task and message ids.
		assertEquals("t1,m1,90001", PushManager.getInstance().getFeedbackMessages().get(0));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		android.app.Notification notification = shadowOf(manager).getNotification(1);
		assertNotNull(notification);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		// Notification id 1 opens IndexActivity with from set to notify.
		assertEquals(IndexActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("notify", open.getStringExtra("from"));
	}
}
