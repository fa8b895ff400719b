/*
 * Tests the personal-centre screens against the stub Store and its server: the centre's counts and
 * entry points, the daily check-in, follows and fans, collections, viewing history, points,
 * notices, private letters and another user's home page. Each test arranges data by adding records
 * to store lists such as cares, letters, collects, views and points before a screen starts, then
 * checks both the store and the views. Replies arrive asynchronously, so tests wait on adapter
 * counts or on served(), which counts the requests made to a path. Users 1 (小明) and 2 (阿花) are
 * already in the store before any test adds records.
 */
package com.velnofen.czwindows.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnofen.czwindows.AppTestBase;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.AboutActivity;
import com.velnofen.czwindows.activity.AudioDetailsActivity;
import com.velnofen.czwindows.activity.HeadLineDetailActivity;
import com.velnofen.czwindows.activity.IntegralDetailActivity;
import com.velnofen.czwindows.activity.LoginActivity;
import com.velnofen.czwindows.activity.MyCareActivity;
import com.velnofen.czwindows.activity.MyCenterActivity;
import com.velnofen.czwindows.activity.MyCollectActivity;
import com.velnofen.czwindows.activity.MyFansActivity;
import com.velnofen.czwindows.activity.MyHistoryActivity;
import com.velnofen.czwindows.activity.MyIntegralActivity;
import com.velnofen.czwindows.activity.MyNoticeActivity;
import com.velnofen.czwindows.activity.MyVideoActivity;
import com.velnofen.czwindows.activity.PersonalLetterDetailActivity;
import com.velnofen.czwindows.activity.PersonalLetterListActivity;
import com.velnofen.czwindows.activity.RecommendActivity;
import com.velnofen.czwindows.activity.SearchActivity;
import com.velnofen.czwindows.activity.SelectVideoTypeActivity;
import com.velnofen.czwindows.activity.SettingActivity;
import com.velnofen.czwindows.activity.UserHomePageActivity;
import com.velnofen.czwindows.activity.VideoDetailsActivity;
import com.velnofen.czwindows.bean.HeadLine;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import stub.Store;

/** My centre: counts, check-in, follows, fans, collections, history, points, notices, letters, a user's page. */
public class CenterTest extends AppTestBase {

	private void follow(int userId, int careUserId) {
		// A care record means userId follows careUserId; each one gets a fresh store id and the
		// current time.
		store.cares.add(Store.rec("id", store.id(), "userId", userId, "careUserId", careUserId, "submitDate", Store.now()));
	}

	private void letter(int from, int to, String content) {
		// Letters start unread (hasRead false), so they count toward unread badges.
		store.letters.add(Store.rec("id", store.id(), "sendUserId", from, "receiveUserId", to, "content",
				content, "submitDate", Store.now(), "hasRead", false));
	}

	/** My centre waits a second before it asks for the check-in state and the unread count. */
	private MyCenterActivity centre() throws Exception {
		// The test counts earlier hasSignIn requests first, so a second or third centre in one
		// test waits for its own request, not one already served.
		int before = served("/user/hasSignIn");
		MyCenterActivity a = start(MyCenterActivity.class);
		// Moves the main looper clock on one second, because the screen sends the delayed request
		// only after that time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitServed("/user/hasSignIn", before + 1);
		return a;
	}

	private int served(String path) {
		// Counts on a copy of the served list, so the count comes from a single snapshot.
		return java.util.Collections.frequency(new java.util.ArrayList<String>(server().served), path);
	}

	private static AbsListView list(Activity a, int id) {
		return (AbsListView) a.findViewById(id);
	}

	/** The grid that a screen puts in its list's header. */
	private static GridView grid(Activity a, int layoutId) {
		// Position 1 of the list's wrapping adapter is where these screens keep the header that
		// holds the grid, so the grid is looked up inside the view built for that position.
		HeaderViewListAdapter h = (HeaderViewListAdapter) list(a, R.id.listView).getAdapter();
		return (GridView) h.getView(1, null, list(a, R.id.listView)).findViewById(layoutId);
	}

	private void confirm() throws Exception {
		// Presses the positive button of the latest dialog, so it must be called right after the
		// action that opened the confirmation. settle() then lets the request that follows run.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.positiveButton).performClick();
		settle();
	}

	@Test
	public void myCentreLoggedOutOffersLoginAndLoggedInShowsTheCountsAndOpensItsEntries() throws Exception {
		MyCenterActivity out = start(MyCenterActivity.class);
		assertEquals(View.VISIBLE, out.findViewById(R.id.unLofinLayout).getVisibility());
		click(out, R.id.login);
		assertEquals(LoginActivity.class.getName(), nextStarted(out).getComponent().getClassName());

		login(1);
		// One fan (2 follows 1) and one follow (1 follows 2), so fans_num and care_num should both
		// read 1.
		follow(2, 1);
		follow(1, 2);
		MyCenterActivity a = centre();
		// The test waits on the fans count because the counts load asynchronously; the 10 points
		// and 0 videos come from user 1's data in the store.
		waitFor(() -> text(a, R.id.fans_num).equals("1"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lofinLayout).getVisibility());
		assertEquals("小明", text(a, R.id.textView1));
		assertEquals("1", text(a, R.id.care_num));
		assertEquals("10", text(a, R.id.integral_num));
		assertEquals("0", text(a, R.id.video_num));
		// ids and screens are parallel arrays: the i-th tap must start the i-th activity, so any
		// change to one needs the same change to the other.
		int[] ids = { R.id.count_layout1, R.id.count_layout2, R.id.count_layout3, R.id.count_layout4, R.id.butLayout1,
				R.id.butLayout3, R.id.butLayout5, R.id.butLayout6, R.id.butLayout7, R.id.search, R.id.photo };
		Class<?>[] screens = { MyVideoActivity.class, MyCareActivity.class, MyFansActivity.class, MyIntegralActivity.class,
				MyNoticeActivity.class, MyCollectActivity.class, RecommendActivity.class, SettingActivity.class,
				AboutActivity.class, SearchActivity.class, SelectVideoTypeActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(a, ids[i]);
			assertEquals(screens[i].getName(), nextStarted(a).getComponent().getClassName());
		}
		// sharing the app: the share sheet shows my referral link
		click(a, R.id.butLayout4);
		AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// The share dialog is titled with the app name.
		assertEquals(a.getString(R.string.app_name), shadowOf(share).getTitle().toString());
		// back once only warns
		a.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDailyCheckInGivesItsPointOnceADay() throws Exception {
		login(1);
		MyCenterActivity a = centre();
		// the same screen left open elsewhere
		MyCenterActivity other = centre();
		CompoundButton signIn = (CompoundButton) a.findViewById(R.id.sign_in_button);
		assertFalse(signIn.isChecked());
		// Checking in adds one point, so 10 becomes 11 on screen and in the store, with exactly
		// one points record.
		signIn.performClick();
		waitFor(() -> text(a, R.id.integral_num).equals("11"));
		assertEquals(11, store.user(1).get("integral"));
		assertEquals(1, store.points.size());
		// my points show it at once
		click(a, R.id.count_layout4);
		// MyIntegralActivity is started with the intent the centre sent, and must show the new
		// total at once.
		MyIntegralActivity points = start(MyIntegralActivity.class, nextStarted(a));
		assertEquals("积分：11", text(points, R.id.integral));

		// a second check-in the same day is refused
		CompoundButton twice = (CompoundButton) other.findViewById(R.id.sign_in_button);
		// The other screen still shows the box unchecked, so its tap reaches /user/signIn as the
		// second call. The server refuses it, the box is unchecked again, and neither the points
		// records nor the integral change.
		twice.performClick();
		waitServed("/user/signIn", 2);
		assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
		assertFalse(twice.isChecked());
		assertEquals(1, store.points.size());
		assertEquals(11, store.user(1).get("integral"));
		// and the next visit finds it done
		MyCenterActivity again = centre();
		waitFor(() -> ((CompoundButton) again.findViewById(R.id.sign_in_button)).isChecked());
	}

	@Test
	public void myFollowsListsThemUnfollowsAndOpensTheirPage() throws Exception {
		login(1);
		follow(1, 2);
		MyCareActivity a = start(MyCareActivity.class);
		// Rows come from the server, so the test waits for the adapter count instead of checking
		// at once.
		waitFor(() -> rows(list(a, R.id.listView)).getCount() == 1);
		View row = row(list(a, R.id.listView), 0);
		assertEquals("阿花", text(row, R.id.nicName));
		row.performClick();
		Intent page = nextStarted(a);
		assertEquals(UserHomePageActivity.class.getName(), page.getComponent().getClassName());
		// The row passes the followed user's id to the home page as userId.
		assertEquals(2, page.getIntExtra("userId", 0));
		((CheckBox) row.findViewById(R.id.checkbox)).performClick();
		// drawn again, the row keeps the server's answer; a tap follows again
		waitFor(() -> store.cares.isEmpty() && !((CheckBox) row(list(a, R.id.listView), 0).findViewById(R.id.checkbox)).isChecked());
		((CheckBox) row(list(a, R.id.listView), 0).findViewById(R.id.checkbox)).performClick();
		// After an unfollow the rebuilt row shows unchecked; a second tap adds one care record
		// back and shows it checked.
		waitFor(() -> store.cares.size() == 1 && ((CheckBox) row(list(a, R.id.listView), 0).findViewById(R.id.checkbox)).isChecked());
	}

	@Test
	public void myFansMirrorTheFollowsAndAFanIsFollowedBack() throws Exception {
		login(1);
		follow(2, 1);
		MyFansActivity a = start(MyFansActivity.class);
		waitFor(() -> rows(list(a, R.id.listView)).getCount() == 1);
		View row = row(list(a, R.id.listView), 0);
		assertEquals("阿花", text(row, R.id.nicName));
		CheckBox back = (CheckBox) row.findViewById(R.id.checkbox);
		// User 1 does not follow the fan yet, so the box starts unchecked.
		assertFalse(back.isChecked());
		back.performClick();
		// Following back adds a second care record (1 follows 2) next to the existing 2 follows 1.
		waitFor(() -> store.cares.size() == 2);
		// following back: now I follow her too
		assertEquals(2, Store.find(store.cares, "userId", 1).get("careUserId"));
		row.performClick();
		assertEquals(2, nextStarted(a).getIntExtra("userId", 0));
	}

	/** A third user, a copy of 阿花 with its own id and phone. */
	private void user3(Object sex) {
		// Copies user 2's map into a new map, so changing id, tel and sex leaves user 2 unchanged.
		Map<String, Object> u = new java.util.LinkedHashMap<String, Object>(store.user(2));
		u.put("id", 3);
		u.put("tel", "13800000003");
		u.put("sex", sex);
		store.users.add(u);
	}

	@Test
	public void aRecycledFanRowShowsItsOwnSexAndTheFollowBackJustSent() throws Exception {
		login(1);
		user3(null);
		follow(2, 1);
		follow(3, 1);
		MyFansActivity a = start(MyFansActivity.class);
		AbsListView list = list(a, R.id.listView);
		waitFor(() -> rows(list).getCount() == 2);
		// Row 1 is 阿花, so row 0 is user 3, who has no sex.
		View row = row(list, 1);
		assertEquals("阿花", text(row, R.id.nicName));
		row.findViewById(R.id.checkbox).performClick();
		// Three care records now: the two fans plus the follow-back.
		waitServed("/care/doCare", 1);
		assertEquals(3, store.cares.size());
		// scrolled away (the fan with no sex) and back
		View other = rows(list).getView(0, row, list);
		// Reused for the fan without sex, the sex icon must hide. Reused again for 阿花, it must
		// show again with the follow-back still checked, so the adapter has to set both fields
		// every time it binds a row.
		assertEquals(View.GONE, other.findViewById(R.id.sex).getVisibility());
		View back = rows(list).getView(1, other, list);
		assertEquals(View.VISIBLE, back.findViewById(R.id.sex).getVisibility());
		assertTrue(((CheckBox) back.findViewById(R.id.checkbox)).isChecked());
	}

	@Test
	public void myCollectionsOpenTheirScreensAndOneIsDeletedInEditMode() throws Exception {
		login(1);
		// Two collections for user 1: object 2 of type 1 and object 4 of type 0. In the grid, cell
		// 0 opens the audio with id 4 and cell 1 opens a headline passed as a serialized HeadLine.
		store.collects.add(Store.rec("id", store.id(), "userId", 1, "objectId", 2, "objectType", 1, "submitDate", Store.now()));
		store.collects.add(Store.rec("id", store.id(), "userId", 1, "objectId", 4, "objectType", 0, "submitDate", Store.now()));
		MyCollectActivity a = start(MyCollectActivity.class);
		GridView grid = grid(a, R.id.GridView_video_up);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("晚风吉他曲", text(row(grid, 0), R.id.title));
		row(grid, 0).performClick();
		Intent audio = nextStarted(a);
		assertEquals(AudioDetailsActivity.class.getName(), audio.getComponent().getClassName());
		assertEquals(4, audio.getIntExtra("id", 0));
		row(grid, 1).performClick();
		Intent headline = nextStarted(a);
		assertEquals(HeadLineDetailActivity.class.getName(), headline.getComponent().getClassName());
		assertEquals("夜市小吃排行", ((HeadLine) headline.getSerializableExtra("headLine")).title);

		((CheckBox) a.findViewById(R.id.edit)).performClick();
		// The edit box shows a delete button on each cell; deleting cell 0 and confirming must
		// leave only the type 1 record in the store and one cell in the grid.
		View cell = row(grid, 0);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.delete).getVisibility());
		cell.findViewById(R.id.delete).performClick();
		confirm();
		waitFor(() -> store.collects.size() == 1 && grid.getAdapter().getCount() == 1);
		assertEquals(1, store.collects.get(0).get("objectType"));
	}

	@Test
	public void myHistoryOpensAVideoAndDeletesAnEntry() throws Exception {
		login(1);
		// One viewing record of video 3 for user 1.
		store.views.add(Store.rec("id", store.id(), "userId", 1, "videoId", 3, "submitDate", Store.now()));
		MyHistoryActivity a = start(MyHistoryActivity.class);
		GridView grid = grid(a, R.id.gridView);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		View cell = row(grid, 0);
		assertEquals("雪山徒步", text(cell, R.id.video_title));
		// The tap goes to the inner gridview_video_item view, not to the cell itself.
		cell.findViewById(R.id.gridview_video_item).performClick();
		Intent video = nextStarted(a);
		assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(3, video.getIntExtra("id", 0));

		click(a, R.id.edit);
		// In edit mode the cell shows a delete button, and confirm() accepts the dialog that
		// follows.
		row(grid, 0).findViewById(R.id.delete).performClick();
		confirm();
		waitFor(() -> store.views.isEmpty() && grid.getAdapter().getCount() == 0);
	}

	@Test
	public void myPointsListTheCheckIns() throws Exception {
		login(1);
		MyIntegralActivity a = start(MyIntegralActivity.class);
		// 10 is user 1's starting points total.
		assertEquals("积分：10", text(a, R.id.integral));
		click(a, R.id.detailBtn);
		assertEquals(IntegralDetailActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		// One record for user 1 and one for user 2, so the list must filter by the logged-in user:
		// exactly one row, showing +1 from its integral of 1.
		store.points.add(Store.rec("id", store.id(), "userId", 1, "integral", 1, "summary", "每日签到", "submitDate", Store.now()));
		store.points.add(Store.rec("id", store.id(), "userId", 2, "integral", 1, "summary", "每日签到", "submitDate", Store.now()));
		IntegralDetailActivity d = start(IntegralDetailActivity.class);
		waitFor(() -> rows(list(d, R.id.listView)).getCount() == 1);
		View row = row(list(d, R.id.listView), 0);
		assertEquals("每日签到", text(row, R.id.detail));
		assertEquals("+1", text(row, R.id.integral));
	}

	@Test
	public void aNewFanIsAnUnreadNoticeUntilMyNoticesShowIt() throws Exception {
		login(1);
		// A new fan creates an unread notice, which the centre shows as the noticeCount badge.
		follow(2, 1);
		MyCenterActivity a = centre();
		waitFor(() -> a.findViewById(R.id.noticeCount).getVisibility() == View.VISIBLE);
		assertEquals("1", text(a, R.id.noticeCount));

		MyNoticeActivity n = start(MyNoticeActivity.class);
		waitFor(() -> rows(list(n, R.id.listView)).getCount() == 1);
		View row = row(list(n, R.id.listView), 0);
		assertEquals("新的粉丝", text(row, R.id.title));
		assertEquals("阿花 关注了你", text(row, R.id.content));
		click(n, R.id.relativeLayout1);
		assertEquals(PersonalLetterListActivity.class.getName(), nextStarted(n).getComponent().getClassName());

		// After MyNoticeActivity has shown the notice, the second unread-count request must find
		// none, so the badge hides.
		MyCenterActivity back = centre();
		waitServed("/notice/unReadNoticeAllCount", 2);
		assertEquals(View.GONE, back.findViewById(R.id.noticeCount).getVisibility());
	}

	@Test
	public void aLetterIsListedUnreadTurnsReadAndIsAnsweredWithAnEmoji() throws Exception {
		login(1);
		// The letter text holds an emoji code in brackets, which the detail screen must draw as a
		// single ImageSpan.
		letter(2, 1, "你好[微笑]");
		PersonalLetterListActivity a = start(PersonalLetterListActivity.class);
		waitFor(() -> rows(list(a, R.id.listView)).getCount() == 1);
		View row = row(list(a, R.id.listView), 0);
		assertEquals("阿花", text(row, R.id.nicName));
		assertEquals("1", text(row, R.id.unReadCount));
		list(a, R.id.listView).performItemClick(row, 1, 1);
		Intent open = nextStarted(a);
		assertEquals(2, open.getIntExtra("sendUserId", 0));

		PersonalLetterDetailActivity d = start(PersonalLetterDetailActivity.class, open);
		// Opening the conversation must both list the letter and mark it read in the store.
		waitFor(() -> Boolean.TRUE.equals(store.letters.get(0).get("hasRead")) && rows(list(d, R.id.listView)).getCount() == 1);
		Spanned shown = (Spanned) ((TextView) row(list(d, R.id.listView), 0).findViewById(R.id.content)).getText();
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
		assertEquals("阿花", text(d, R.id.header_htv_subtitle));

		// an empty message is not sent
		click(d, R.id.btn_send);
		settle();
		assertEquals(1, store.letters.size());
		// type, add the second emoji from the panel, send
		TextView input = (TextView) d.findViewById(R.id.et_sendmessage);
		input.append("谢谢");
		// Opening the emoji panel and then moving the clock 100 ms lets the pager build its pages
		// before the first page's grid is read.
		click(d, R.id.iv_emoticons_normal);
		assertEquals(View.VISIBLE, d.findViewById(R.id.emojiIconContainer).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ViewGroup pager = (ViewGroup) d.findViewById(R.id.vPager);
		GridView page = (GridView) pager.getChildAt(0).findViewById(R.id.gridview);
		// Item 1 of the first page appends its code to the typed text. Sending must store "谢谢[大笑]"
		// addressed to user 2 and clear the input.
		page.performItemClick(null, 1, 1);
		click(d, R.id.btn_send);
		waitFor(() -> store.letters.size() == 2 && rows(list(d, R.id.listView)).getCount() == 2);
		assertEquals("谢谢[大笑]", store.letters.get(1).get("content"));
		assertEquals(2, store.letters.get(1).get("receiveUserId"));
		assertEquals("", input.getText().toString());
	}

	@Test
	public void aRecycledLetterRowShowsNoBadgeForAConversationWithNothingUnread() throws Exception {
		login(1);
		user3(1);
		letter(2, 1, "未读");
		letter(3, 1, "已读");
		// The letter from user 3 is marked read, so only 阿花's conversation has an unread count.
		store.letters.get(1).put("hasRead", true);
		PersonalLetterListActivity a = start(PersonalLetterListActivity.class);
		AbsListView list = list(a, R.id.listView);
		waitFor(() -> rows(list).getCount() == 2);
		// Row 1 shows a badge; when that view is reused for row 0, the read conversation, the
		// badge must hide.
		View row = row(list, 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.unReadCount).getVisibility());
		View read = rows(list).getView(0, row, list);
		assertEquals("已读", text(read, R.id.content));
		assertEquals(View.GONE, read.findViewById(R.id.unReadCount).getVisibility());
	}

	@Test
	public void aLetterToAUserWithALargeIdShowsAsReceived() throws Exception {
		// A copy of user 1 with id 300 and its own phone, logged in as the reader of the
		// conversation.
		Map<String, Object> big = new java.util.LinkedHashMap<String, Object>(store.user(1));
		big.put("id", 300);
		big.put("tel", "13800000300");
		store.users.add(big);
		login(300);
		letter(2, 300, "第一封");
		letter(300, 2, "回信");
		PersonalLetterDetailActivity d = start(PersonalLetterDetailActivity.class, new Intent()
				.putExtra("sendUserId", 2).putExtra("sendUserNicName", "阿花").setClass(context(), PersonalLetterDetailActivity.class));
		waitFor(() -> rows(list(d, R.id.listView)).getCount() == 2);
		// received letters have the sender's avatar on the left, sent ones on the right
		assertNotEquals(0, rule(row(list(d, R.id.listView), 0), RelativeLayout.ALIGN_PARENT_LEFT));
		assertNotEquals(0, rule(row(list(d, R.id.listView), 1), RelativeLayout.ALIGN_PARENT_RIGHT));
	}

	private static int rule(View row, int verb) {
		// getRules() is indexed by the rule verb; a nonzero entry means that rule is set on the
		// row's header view.
		return ((RelativeLayout.LayoutParams) row.findViewById(R.id.header).getLayoutParams()).getRules()[verb];
	}

	@Test
	public void aUsersPageShowsTheirVideosFollowsThemAndWritesToThem() throws Exception {
		Intent intent = new Intent(context(), UserHomePageActivity.class).putExtra("userId", 2);
		// logged out, following asks to log in first
		UserHomePageActivity out = start(UserHomePageActivity.class, intent);
		View outBody = header(out);
		// The test waits for the subtitle so the page has loaded before the follow button is
		// tapped.
		waitFor(() -> text(out, R.id.header_htv_subtitle).equals("阿花的首页"));
		outBody.findViewById(R.id.care).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(out).getComponent().getClassName());

		login(1);
		UserHomePageActivity a = start(UserHomePageActivity.class, intent);
		View body = header(a);
		GridView videos = (GridView) body.findViewById(R.id.gridView);
		// User 2 has six videos, is not followed yet, and shows ♀ as her sex.
		waitFor(() -> videos.getAdapter().getCount() == 6 && text(body, R.id.care).equals("关注")
				&& text(body, R.id.sex).equals("♀"));
		// the follow state the page asks for must not land after the click
		waitServed("/care/hasCare", 1);
		body.findViewById(R.id.care).performClick();
		// The tap must turn the button into the followed state and add a care record with 1
		// following 2.
		waitFor(() -> text(body, R.id.care).equals("已关注"));
		assertEquals(2, Store.find(store.cares, "userId", 1).get("careUserId"));
		// The write button opens the letter screen with user 2 as sendUserId.
		body.findViewById(R.id.send).performClick();
		Intent write = nextStarted(a);
		assertEquals(PersonalLetterDetailActivity.class.getName(), write.getComponent().getClassName());
		assertEquals(2, write.getIntExtra("sendUserId", 0));
	}

	private static View header(UserHomePageActivity a) {
		// The page body that holds the grid and buttons is the view the content list's wrapping
		// adapter builds for position 1.
		AbsListView list = list(a, R.id.contentView);
		return ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list);
	}
}
