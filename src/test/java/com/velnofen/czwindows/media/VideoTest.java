/*
 * Drives the video details, comment, my-comments and report screens against the stub store,
 * checking both the views and the store's lists. The comment list's headers are not attached to
 * the window before layout. The helpers therefore build views straight from the list's adapter:
 * inHeader searches the header views, comments unwraps the header adapter to the app's
 * BaseListAdapter, and row builds one item's view. openVideo waits for the title, then moves the
 * main looper 300 ms ahead so the delayed loads finish before a test clicks. comment writes
 * records into store.comments, which the screens then load.
 */
package com.velnofen.czwindows.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnofen.czwindows.AppTestBase;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.CommentActivity;
import com.velnofen.czwindows.activity.CommentDetailActivity;
import com.velnofen.czwindows.activity.LoginActivity;
import com.velnofen.czwindows.activity.ReportActivity;
import com.velnofen.czwindows.activity.VideoDetailsActivity;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.bean.CommentData;
import com.velnofen.czwindows.bean.Video;
import com.velnofen.czwindows.constant.Utils;
import com.velnofen.czwindows.view.list.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.Store;

/** Watching a video: details, praise, collect, follow, comments, report and share. */
public class VideoTest extends AppTestBase {

	/**
	 * Returns only once the title is shown and the delayed loads have run.
	 */
	private VideoDetailsActivity openVideo(int id) throws Exception {
		Intent intent = new Intent(context(), VideoDetailsActivity.class).putExtra("id", id).putExtra("title", "视频");
		VideoDetailsActivity a = start(VideoDetailsActivity.class, intent);
		waitFor(() -> inHeader(a, R.id.v_title).getText().length() > 0);
		// the view history, the comments and the collect/follow state come 200 ms later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return a;
	}

	/** A view in the comment list's header (headers join the window only when the list is laid out). */
	@SuppressWarnings("unchecked")
	private static <T extends TextView> T inHeader(Activity a, int id) {
		// On these screens the comment list also carries the video header views.
		ListView list = (ListView) a.findViewById(R.id.bottomLayout);
		for (int i = 0; i < list.getHeaderViewsCount(); i++) {
			// Asking the adapter with no recycled view gives each header view, which can be
			// searched even though it is not in the window.
			View v = list.getAdapter().getView(i, null, list).findViewById(id);
			if (v != null) {
				return (T) v;
			}
		}
		// Null when none of the header views holds the id.
		return null;
	}

	/**
	 * ListView wraps its adapter in a HeaderViewListAdapter once headers or footers exist, so the
	 * app's own adapter is found one level down.
	 */
	@SuppressWarnings("unchecked")
	private static BaseListAdapter<?> comments(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		return (BaseListAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Positions count from the first comment and not from the headers, because the wrapped adapter
	 * is asked directly.
	 */
	private static View row(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		return comments(a, listId).getView(position, null, list);
	}

	/**
	 * Depth-first, each TextView contributes its text plus a newline and its own children are not
	 * visited; a group holding TextViews "a" and "b" gives "a\nb\n", and any other view gives "".
	 */
	static String allText(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(allText(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/**
	 * Only an exact match of the whole text counts; the first match in depth-first order is
	 * returned, or null.
	 */
	private static TextView findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = findText(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/**
	 * objectType 0 is used for both video and audio comments; a null parentId makes a top-level
	 * comment, submitted one minute before now.
	 */
	private Map<String, Object> comment(int userId, int objectId, Integer parentId, String content) {
		Map<String, Object> c = Store.rec("id", store.id(), "userId", userId, "objectId", objectId, "objectType", 0,
				"parentId", parentId, "content", content, "submitDate", Store.date(-60_000L));
		store.comments.add(c);
		return c;
	}

	@Test
	public void aVideoShowsItsDetailsAndRelatedVideosAndGoesIntoTheHistory() throws Exception {
		login(1);
		// Keeps the first 11 characters of the date one day back and puts 17:48:00 after them, so
		// the label ends in " 17:48发布".
		Store.find(store.videos, "id", 1).put("releaseDate", Store.date(-86400_000L).substring(0, 11) + "17:48:00");
		VideoDetailsActivity a = openVideo(1);
		assertEquals("家常红烧肉", text(a, R.id.header_htv_subtitle));
		assertEquals("阿花", inHeader(a, R.id.authorName).getText().toString());
		assertEquals("#生活#", text(a, R.id.tag));
		assertTrue(inHeader(a, R.id.uploadDate).getText().toString().endsWith(" 17:48发布"));
		// the other video of the column, which opens this screen again
		ViewGroup related = (ViewGroup) a.findViewById(R.id.videoContainer);
		// The related videos are added to the container asynchronously.
		waitFor(() -> related.getChildCount() == 1);
		assertEquals("街边小吃", ((TextView) related.getChildAt(0).findViewById(R.id.title)).getText().toString());
		related.getChildAt(0).performClick();
		// Clicking a related video opens this screen again, for video 2.
		assertEquals(2, nextStarted(a).getIntExtra("id", -1));
		waitFor(() -> Store.find(store.views, "videoId", 1) != null);
		// The view is recorded for the logged-in user 1.
		assertEquals(1, Store.find(store.views, "videoId", 1).get("userId"));
	}

	@Test
	public void offWifiAVideoPlaysOnlyWhenTheSettingAllowsIt() throws Exception {
		// With the "open" setting off, and the test not on wifi, the screen warns and does not
		// start playing.
		Utils.set("open", false);
		VideoDetailsActivity a = openVideo(1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前网络不是WIFI环境"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.play1).getVisibility());
		Utils.set("open", true);
		VideoDetailsActivity b = openVideo(1);
		// With the setting on, the play button is hidden because playback starts.
		assertEquals(View.GONE, b.findViewById(R.id.play1).getVisibility());
	}

	@Test
	public void praiseCollectAndFollowAreKeptByTheServerAndShownAgain() throws Exception {
		login(1);
		VideoDetailsActivity a = openVideo(1);
		// the collect and follow states the screen asks for first must not land after the clicks
		waitServed("/collect/hasCollect", 1);
		waitServed("/care/hasCare", 1);
		CompoundButton praise = inHeader(a, R.id.praise);
		praise.performClick();
		// The praise count is shown in the form "( 1 )".
		waitFor(() -> "( 1 )".equals(praise.getText().toString()));
		inHeader(a, R.id.collect).performClick();
		waitFor(() -> store.collects.size() == 1);
		CompoundButton care = inHeader(a, R.id.care);
		care.performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(store.cares.size() == 1 && care.isChecked());

		// A fresh screen reads every state from the server, so the checks below show what was
		// stored.
		VideoDetailsActivity again = openVideo(1);
		waitFor(() -> ((CompoundButton) inHeader(again, R.id.collect)).isChecked()
				&& ((CompoundButton) inHeader(again, R.id.care)).isChecked());
		assertTrue(((CompoundButton) inHeader(again, R.id.praise)).isChecked());
		assertEquals("( 1 )", inHeader(again, R.id.praise).getText().toString());
		// Praise keeps one record, so reopening did not add a second one.
		assertEquals(1, store.praises.size());
	}

	@Test
	public void loggedOutTheControlsOpenLoginAndStayUnchecked() throws Exception {
		VideoDetailsActivity a = openVideo(1);
		// Each control is tried in turn; nextStarted takes the login intent so that the next loop
		// starts clean.
		for (int id : new int[] { R.id.praise, R.id.collect, R.id.care }) {
			CompoundButton b = inHeader(a, id);
			b.performClick();
			assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
			assertFalse(b.isChecked());
		}
		assertTrue(store.praises.isEmpty() && store.collects.isEmpty() && store.cares.isEmpty());
	}

	@Test
	public void commentsNewestHottestAndMineReplyAndSupport() throws Exception {
		Map<String, Object> first = comment(2, 1, null, "好吃");
		login(1);
		VideoDetailsActivity a = openVideo(1);
		// The comment was stored before the screen opened, so it arrives with the first load.
		waitFor(() -> comments(a, R.id.bottomLayout).getCount() == 1);
		View row = row(a, R.id.bottomLayout, 0);
		assertEquals("阿花", text(row, R.id.nick));
		// reply to it: an empty comment is refused, then the reply shows under its parent
		row.findViewById(R.id.commentImg).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.commentRelativeLayout).getVisibility());
		click(a, R.id.go_comment);
		assertEquals("发表内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.commentRelativeLayout).findViewById(R.id.comment_info)).setText("我也觉得");
		click(a, R.id.go_comment);
		waitFor(() -> comments(a, R.id.bottomLayout).getCount() == 2);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// The reply is the second record stored, and it points at the first comment.
		assertEquals(first.get("id"), store.comments.get(1).get("parentId"));
		// The newest comes first, so the reply is row 0 and shows its parent's text in p_info.
		View reply = row(a, R.id.bottomLayout, 0);
		assertEquals("我也觉得", text(reply, R.id.comment_info));
		assertEquals("好吃", text(reply, R.id.p_info));
		// support the first comment: it leads the hottest
		((CompoundButton) row(a, R.id.bottomLayout, 1).findViewById(R.id.comment_support)).setChecked(true);
		// Waits on the item's own fields, which are updated once the server answers.
		CommentData supported = (CommentData) comments(a, R.id.bottomLayout).getItem(1);
		waitFor(() -> supported.hasSupport && supported.supportCount == 1);
		// With one support, the first comment leads the hottest order.
		inHeader(a, R.id.activities_hot).performClick();
		waitFor(() -> comments(a, R.id.bottomLayout).getCount() == 2);
		assertEquals("好吃", ((CommentData) comments(a, R.id.bottomLayout).getItem(0)).content);
		// The "mine" tab shows only user 1's reply.
		inHeader(a, R.id.participation_my).performClick();
		waitFor(() -> comments(a, R.id.bottomLayout).getCount() == 1);
		assertEquals("我也觉得", ((CommentData) comments(a, R.id.bottomLayout).getItem(0)).content);
	}

	@Test
	public void theCommentsAreStillThereAfterComingBackToTheVideo() throws Exception {
		comment(2, 1, null, "好吃");
		ActivityController<VideoDetailsActivity> c = Robolectric.buildActivity(VideoDetailsActivity.class,
				new Intent(context(), VideoDetailsActivity.class).putExtra("id", 1)).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		waitFor(() -> comments(c.get(), R.id.bottomLayout).getCount() == 1);
		// away to another screen (login, report, the author's page) and back
		c.pause().stop().restart().start().resume();
		// The list must still hold the comment after the restart.
		waitFor(() -> comments(c.get(), R.id.bottomLayout).getCount() == 1);
	}

	@Test
	public void allCommentsOfAnAudioListAndPost() throws Exception {
		comment(2, 4, null, "好听");
		login(1);
		Video v = new Video();
		v.id = 4;
		v.title = "晚风吉他曲";
		v.nicName = "阿花";
		// The Video extra gives both the id whose comments are loaded and the title that is shown.
		CommentActivity a = start(CommentActivity.class, new Intent(context(), CommentActivity.class).putExtra("video", v));
		waitFor(() -> comments(a, R.id.listView).getCount() == 1);
		assertEquals("晚风吉他曲", text(a, R.id.title));
		// Opens the input area before any text is typed.
		click(a, R.id.commentBtn);
		((EditText) a.findViewById(R.id.commentRelativeLayout).findViewById(R.id.comment_info)).setText("真好听");
		click(a, R.id.go_comment);
		waitFor(() -> comments(a, R.id.listView).getCount() == 2);
		// The new comment is listed first and is stored under the audio's id 4.
		assertEquals("真好听", ((CommentData) comments(a, R.id.listView).getItem(0)).content);
		assertEquals(4, store.comments.get(1).get("objectId"));
	}

	@Test
	public void myCommentsListWhatICommented() throws Exception {
		comment(1, 1, null, "第一条");
		comment(1, 3, null, "第二条");
		comment(2, 3, null, "别人的");
		login(1);
		CommentDetailActivity a = start(CommentDetailActivity.class);
		// Only user 1's two comments are listed; the one by user 2 is left out.
		waitFor(() -> comments(a, R.id.listView).getCount() == 2);
		View row = row(a, R.id.listView, 0);
		// The newest first: the comment on video 3, shown with that video's title.
		assertEquals("第二条", text(row, R.id.comment_info));
		assertEquals("雪山徒步", text(row, R.id.title));
		// pulled down: reloaded, and the refreshing header goes away
		XListView list = (XListView) a.findViewById(R.id.listView);
		list.pullRefreshing();
		// Position 0 of the XListView's adapter is its refresh header.
		View spinner = list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_progressbar);
		// Waits until the reload has finished and the header's spinner is hidden.
		waitFor(() -> comments(a, R.id.listView).getCount() == 2 && spinner.getVisibility() == View.GONE);
	}

	@Test
	public void aCommentIsReportedFromItsLongPressWithAReason() throws Exception {
		Map<String, Object> c = comment(2, 4, null, "广告");
		login(1);
		Video v = new Video();
		v.id = 4;
		CommentActivity list = start(CommentActivity.class, new Intent(context(), CommentActivity.class).putExtra("video", v));
		waitFor(() -> comments(list, R.id.listView).getCount() == 1);
		View row = row(list, R.id.listView, 0);
		// The row came from getView with no parent; a throwaway FrameLayout gives it one before
		// the long press.
		new android.widget.FrameLayout(list).addView(row);
		row.findViewById(R.id.activities_details_item).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.Report).performClick();
		Intent intent = nextStarted(list);
		// objectType 1 marks a comment, where a video reported from the share sheet uses 0.
		assertEquals(1, intent.getIntExtra("objectType", -1));

		ReportActivity a = start(ReportActivity.class, intent);
		click(a, R.id.ok);
		// OK without a reason is refused and the screen stays open.
		assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
		click(a, R.id.three);
		click(a, R.id.ok);
		waitFor(() -> a.isFinishing());
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> report = store.reports.get(0);
		assertEquals(c.get("id"), report.get("objectId"));
		// The reason "three" is stored as type 2 with the comment's id.
		assertEquals(2, report.get("type"));
	}

	@Test
	public void theShareSheetShowsTheVideoAndItsReportEntryOpensTheReport() throws Exception {
		VideoDetailsActivity out = openVideo(1);
		click(out, R.id.share);
		// Logged out, share opens the login screen and not the sheet.
		assertEquals(LoginActivity.class.getName(), nextStarted(out).getComponent().getClassName());

		login(1);
		VideoDetailsActivity a = openVideo(1);
		click(a, R.id.header_layout_rightview_container);
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		String shown = allText(sheet);
		// The sheet shows the title and a share link carrying the video's identifier "v1".
		assertTrue(shown, shown.contains("家常红烧肉") && shown.contains("/video/videoShare?identifier=v1"));
		findText(sheet, "举报").performClick();
		Intent report = nextStarted(a);
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(1, report.getIntExtra("id", -1));
		// The report entry passes video id 1 with objectType 0.
		assertEquals(0, report.getIntExtra("objectType", -1));
	}

	@Test
	public void offlineTheVideoScreenWarnsWithoutCrashing() throws Exception {
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on any thread are collected here instead of ending the run; the old
		// handler is put back in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			// Every network the system reports is set to disconnected before the screen opens.
			for (NetworkInfo n : ((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
				shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
			}
			openVideo(1);
			// the network check runs once at once, then every second
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			settle();
			// The collected exceptions form the failure message, so any crash shows what was
			// thrown.
			assertTrue(crashes.toString(), crashes.isEmpty());
			assertEquals("网络连接失败，请检查当前网络！", ShadowToast.getTextOfLatestToast());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
	}
}
