/*
 * Robolectric tests for the events tab, an event's details, enrolment, voting, the vote link, my
 * events and the older details screen, all against the stub server's `store`. Tests change the
 * store maps directly, such as an event's status, allowCount or endVote and a video's activityTag
 * or voteCount, before they open a screen. call() acts as a second user by sending a request to
 * the server itself. served() counts request paths so each wait targets the right reply.
 * openEvent() opens event 1 the way the events list does and waits for that screen's own details
 * request.
 */
package com.velnofen.czwindows.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.AppTestBase;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.ActivitiesActivity;
import com.velnofen.czwindows.activity.ActivitiesDetailsActivity;
import com.velnofen.czwindows.activity.ActivitiesDetailsActivity_old;
import com.velnofen.czwindows.activity.LoginActivity;
import com.velnofen.czwindows.activity.MyEnrollActivity;
import com.velnofen.czwindows.activity.SelectVideoTypeActivity;
import com.velnofen.czwindows.activity.TopicDetailsActivity;
import com.velnofen.czwindows.activity.VoteActivity;
import com.velnofen.czwindows.tabhost.TabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import stub.Store;

/** The events tab, an event's details, enrolment, its videos and votes, my events, the older event screen. */
public class EventsTest extends AppTestBase {

	/**
	 * This activity tag links store videos to event 1. Uploads started from a topic or event are
	 * expected to carry it back as the activityTag extra.
	 */
	private static final String TAG = "家乡味道";

	/**
	 * Returns the first event record in the store, which the tests treat as event 1.
	 */
	private Map<String, Object> event() {
		return store.events.get(0);
	}

	private Map<String, Object> video(int id) {
		return Store.find(store.videos, id);
	}

	private int served(String path) {
		return Collections.frequency(new java.util.ArrayList<String>(server().served), path);
	}

	/** Another person's request, straight to the server. */
	private void call(String pathAndQuery) throws Exception {
		URL url = new URL("http://" + System.getProperty("stub.addr", "127.0.0.1") + "/czsc/rest" + pathAndQuery);
		try (InputStream in = url.openStream()) {
			// The whole response is read so the request has been handled before call() returns.
			// try-with-resources closes the stream.
			in.readAllBytes();
		}
	}

	/** The rows of a list, without an XListView's own header and footer. */
	private static ListAdapter rows(Activity a, int id) {
		// These overloads take an id and delegate to the AbsListView versions.
		return rows((AbsListView) a.findViewById(id));
	}

	private static View row(Activity a, int id, int position) {
		return row((AbsListView) a.findViewById(id), position);
	}

	/** Opens event 1 as the events list does, and waits for its details. */
	private ActivitiesDetailsActivity openEvent() throws Exception {
		// The count is taken before starting, so the wait targets this screen's own request even
		// after earlier screens fetched event 1.
		int n = served("/activity/getActivityById/1");
		// The extras are id 1, type 1, identifier "e1" and the title, which matches what the
		// list's tap passes.
		Intent i = new Intent(context(), ActivitiesDetailsActivity.class).putExtra("id", 1).putExtra("type", 1)
				.putExtra("identifier", "e1").putExtra("title", "家乡美食短片大赛");
		ActivitiesDetailsActivity a = start(ActivitiesDetailsActivity.class, i);
		waitServed("/activity/getActivityById/1", n + 1);
		return a;
	}

	@Test
	public void theTabListsEventsAndTopicsAndOpensThem() throws Exception {
		ActivitiesActivity a = start(ActivitiesActivity.class);
		waitServed("/activity/listActivitys", 1);
		waitServed("/topic/listTopic", 1);
		View row = row(a, R.id.activityListView, 0);
		assertEquals("【线下】家乡美食短片大赛", text(row, R.id.activities_name));
		// With its seeded status, the event row shows "报名结束" on its button.
		assertEquals("报名结束", text(row, R.id.activities_button));
		row.performClick();
		Intent next = nextStarted(a);
		assertEquals(ActivitiesDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("id", -1));
		assertEquals("e1", next.getStringExtra("identifier"));

		click(a, R.id.topic);
		assertEquals(View.VISIBLE, a.findViewById(R.id.topicListView).getVisibility());
		// Switching to topics shows the topic list with its two store topics.
		assertEquals(2, rows(a, R.id.topicListView).getCount());
		row(a, R.id.topicListView, 0).performClick();
		assertEquals(TopicDetailsActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		// The first back press only shows the exit warning toast.
		a.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEventOpenedByIdentifierShowsItsTitleAndSignUp() throws Exception {
		// With status 0, the details are fetched by identifier alone through
		// getActivityByIdentifier, and the button offers "报名".
		event().put("status", 0);
		Intent i = new Intent(context(), ActivitiesDetailsActivity.class).putExtra("identifier", "e1");
		ActivitiesDetailsActivity a = start(ActivitiesDetailsActivity.class, i);
		waitServed("/activity/getActivityByIdentifier/e1", 1);
		assertEquals("家乡美食短片大赛", text(a, R.id.header_htv_subtitle));
		assertEquals(View.VISIBLE, a.findViewById(R.id.buttom).getVisibility());
		assertEquals("报名", text(a, R.id.buttom));
	}

	@Test
	public void enrollingNeedsLoginAndCountsOncePerUser() throws Exception {
		event().put("status", 0);
		ActivitiesDetailsActivity a = openEvent();
		// A guest's tap on the button leads to login.
		click(a, R.id.buttom);
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		login(1);
		ActivitiesDetailsActivity before = openEvent();
		// The click goes to the first screen, a, which was opened as a guest. A login after it
		// opened must be enough for it to enrol.
		click(a, R.id.buttom);
		waitServed("/activity/activityEnroll", 1);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		assertEquals("您已报名该活动", text(a, R.id.buttom));

		// the second screen still offers sign-up: the server refuses a second enrolment
		click(before, R.id.buttom);
		waitServed("/activity/activityEnroll", 2);
		assertEquals("您已报名该活动", ShadowToast.getTextOfLatestToast());
		// A screen opened fresh also shows the enrolled label.
		assertEquals("您已报名该活动", text(openEvent(), R.id.buttom));
	}

	@Test
	public void aFullEventRefusesTheNextEnrolment() throws Exception {
		event().put("status", 0);
		// With one place, the direct call fills it for user 2 and is the first served enrolment.
		// User 1's tap is therefore the second, which is the count waited for. The refusal toasts
		// "报名人数已满", and a reopened screen hides the button.
		event().put("allowCount", 1);
		login(1);
		ActivitiesDetailsActivity a = openEvent();
		assertEquals("报名", text(a, R.id.buttom));
		call("/activity/activityEnroll?activityId=1&userId=2");
		click(a, R.id.buttom);
		waitServed("/activity/activityEnroll", 2);
		assertEquals("报名人数已满", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, openEvent().findViewById(R.id.buttom).getVisibility());
	}

	@Test
	public void theEventsVideosSortBySubmitOrVotesAndSearch() throws Exception {
		for (int id = 1; id <= 3; id++) {
			video(id).put("activityTag", TAG);
		}
		// Only video 1 gets votes, 5 of them. The default submit order puts "雪山徒步" first, and
		// sorting by votes must put video 1 ("家常红烧肉") first with "5票".
		video(1).put("voteCount", 5);
		ActivitiesDetailsActivity a = openEvent();
		waitServed("/video/getVideosByActivityTag2", 1);
		assertEquals(3, rows(a, R.id.gridView).getCount());
		assertEquals("雪山徒步", text(row(a, R.id.gridView, 0), R.id.view_title));

		click(a, R.id.voteCount);
		waitServed("/video/getVideosByActivityTag2", 2);
		View first = row(a, R.id.gridView, 0);
		assertEquals("家常红烧肉", text(first, R.id.view_title));
		assertEquals("5票", text(first, R.id.voteCount));

		// the search box of the list's header (the common header has a search icon of its own)
		((EditText) ((View) a.findViewById(R.id.searchBtn).getParent()).findViewById(R.id.search)).setText("街边");
		click(a, R.id.searchBtn);
		// The search sends a third request to the same path, narrowed to the one matching video.
		waitServed("/video/getVideosByActivityTag2", 3);
		assertEquals(1, rows(a, R.id.gridView).getCount());
		assertEquals("街边小吃", text(row(a, R.id.gridView, 0), R.id.view_title));
	}

	@Test
	public void aVideoGetsOneVotePerUser() throws Exception {
		// Tagging only video 2 makes it row 0.
		video(2).put("activityTag", TAG);
		ActivitiesDetailsActivity a = openEvent();
		waitServed("/video/getVideosByActivityTag2", 1);
		row(a, R.id.gridView, 0).findViewById(R.id.votebtn).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

		login(1);
		// After login the same button votes. The row's count becomes "1票", a second vote is
		// refused with its toast, and the store's voteCount stays 1.
		row(a, R.id.gridView, 0).findViewById(R.id.votebtn).performClick();
		waitServed("/activity/vote", 1);
		assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1票", text(row(a, R.id.gridView, 0), R.id.voteCount));
		row(a, R.id.gridView, 0).findViewById(R.id.votebtn).performClick();
		waitServed("/activity/vote", 2);
		assertEquals("您已为该视频投过票", ShadowToast.getTextOfLatestToast());
		assertEquals(1, video(2).get("voteCount"));
	}

	@Test
	public void theVoteLinkVotesUntilVotingEnds() throws Exception {
		video(1).put("activityTag", TAG);
		// the link reaches the app through the package manager, as a browser's tap does
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("czwindows://share?type=3&id=1&id0=1&title=家常红烧肉"));
		// resolveActivity checks that the manifest routes the link to TabActivity. TabActivity
		// must then start VoteActivity with the link's data.
		assertEquals(TabActivity.class.getName(),
				context().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		Intent next = nextStarted(start(TabActivity.class, link));
		assertEquals(VoteActivity.class.getName(), next.getComponent().getClassName());
		VoteActivity v = start(VoteActivity.class, next);
		assertEquals("家常红烧肉", text(v, R.id.title));

		click(v, R.id.vote);
		assertEquals(LoginActivity.class.getName(), nextStarted(v).getComponent().getClassName());
		login(2);
		// While endVote is true the request is still sent (served count 1) but is answered
		// "投票已结束". Clearing the flag lets the second request succeed, disable the button and raise
		// voteCount to 1.
		event().put("endVote", true);
		click(v, R.id.vote);
		waitServed("/activity/vote", 1);
		assertEquals("投票已结束", ShadowToast.getTextOfLatestToast());
		event().put("endVote", false);
		click(v, R.id.vote);
		waitServed("/activity/vote", 2);
		assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
		assertFalse(v.findViewById(R.id.vote).isEnabled());
		assertEquals(1, video(1).get("voteCount"));
	}

	@Test
	public void anEnrolledUserUploadsToTheEventEvenAfterItEnded() throws Exception {
		event().put("status", 0);
		call("/activity/activityEnroll?activityId=1&userId=1");
		// The user enrols while the status is 0, and the status then moves to 3. The enrolled user
		// must still see an upload button that opens SelectVideoTypeActivity with the event's tag.
		event().put("status", 3);
		login(1);
		ActivitiesDetailsActivity a = openEvent();
		Button b = (Button) a.findViewById(R.id.buttom);
		assertEquals(View.VISIBLE, b.getVisibility());
		assertEquals("上传活动视频", b.getText().toString());
		click(a, R.id.buttom);
		Intent next = nextStarted(a);
		assertEquals(SelectVideoTypeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(TAG, next.getStringExtra("activityTag"));
	}

	@Test
	public void sharingShowsTheEventsLink() throws Exception {
		login(1);
		ActivitiesDetailsActivity a = openEvent();
		// Waits until the event's cover image is in the ImageLoader disk cache before sharing.
		waitFor(() -> ImageLoader.getInstance().getDiskCache()
				.get("http://www.video-portal.example:80/czsc/rest/upload/event/1.png") != null);
		click(a, R.id.share);
		// The dialog's text is gathered with allText, and both the invitation sentence and the
		// share path are looked for in it.
		String shown = allText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("“家乡美食短片大赛”活动开始啦"));
		assertTrue(shown, shown.contains("/czsc/rest/activity/activityShare2/e1"));
	}

	@Test
	public void shareBeforeTheDetailsArriveWaitsForThem() throws Exception {
		login(1);
		ActivitiesDetailsActivity a;
		ActivitiesDetailsActivity_old o;
		// Holding the store's monitor keeps both screens' details requests unanswered while share
		// is tapped on each. After release, two getActivityById requests are expected. The newer
		// screen's link then uses the path form "activityShare2/e1", and the older one uses the
		// query form "identifier=e1".
		synchronized (store) { // the server answers once the store is free: the details have not come yet
			a = start(ActivitiesDetailsActivity.class, new Intent(context(), ActivitiesDetailsActivity.class).putExtra("id", 1));
			click(a, R.id.share);
			o = start(ActivitiesDetailsActivity_old.class, new Intent(context(), ActivitiesDetailsActivity_old.class).putExtra("id", 1));
			click(o, R.id.share);
		}
		waitServed("/activity/getActivityById/1", 2);
		click(a, R.id.share);
		assertTrue(allText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("activityShare2/e1"));
		click(o, R.id.share);
		assertTrue(allText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("activityShare?identifier=e1"));
	}

	private static String allText(View v) {
		// TextView covers its subclasses such as Button and EditText. A TextView's own text ends
		// with a newline and its children are not visited.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		// Groups recurse depth first in child order, and any other view adds nothing. For example,
		// a layout holding TextViews "a" and "b" yields "a\nb\n".
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(allText(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	@Test
	public void myEventsListsWhatIEnrolledIn() throws Exception {
		event().put("status", 0);
		// User 1 is enrolled through the server directly, so the list must hold that one event.
		// Its row button reads "我要报名", and a tap opens the details with id 1.
		call("/activity/activityEnroll?activityId=1&userId=1");
		login(1);
		MyEnrollActivity m = start(MyEnrollActivity.class);
		waitServed("/activity/listMyEnrollActivitys", 1);
		assertEquals(1, rows(m, R.id.my_participation_listView).getCount());
		View row = row(m, R.id.my_participation_listView, 0);
		assertEquals("【线下】家乡美食短片大赛", text(row, R.id.activities_name));
		assertEquals("我要报名", text(row, R.id.activities_button));
		row.performClick();
		Intent next = nextStarted(m);
		assertEquals(ActivitiesDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("id", -1));
	}

	@Test
	public void theOlderEventScreenShowsVideosTakesCommentsAndPraise() throws Exception {
		video(1).put("activityTag", TAG);
		login(1);
		Intent i = new Intent(context(), ActivitiesDetailsActivity_old.class).putExtra("id", 1);
		ActivitiesDetailsActivity_old a = start(ActivitiesDetailsActivity_old.class, i);
		waitServed("/activity/getActivityById/1", 1);
		// The older screen loads both the details and the tagged videos, each through its own
		// request.
		waitServed("/video/getVideosByActivityTag", 1);
		assertEquals("【线下】家乡美食短片大赛", text(a, R.id.activities_name));
		assertEquals("家常红烧肉", text(row(a, R.id.gridView, 0), R.id.video_title));

		click(a, R.id.comment);
		click(a, R.id.commentBtn);
		((EditText) a.findViewById(R.id.comment_info1)).setText("期待");
		// Posting the comment sends listComments again. The new comment must then lead the list,
		// with the "发表成功" toast.
		click(a, R.id.go_comment);
		waitServed("/comment/listComments", 1);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertEquals("期待", text(row(a, R.id.comment_listView, 0), R.id.comment_info));

		// Praise sends addPraise, shows "（1）" and leaves exactly one praise record in the store.
		click(a, R.id.praise_img);
		waitServed("/comment/addPraise", 1);
		assertEquals("（1）", text(a, R.id.praise_num));
		assertEquals(1, store.praises.size());

		// a touch outside the comment box while no view has the focus closes the box
		if (a.getCurrentFocus() != null) {
			a.getCurrentFocus().clearFocus();
		}
		// The touch at (5, 5) is dispatched to the activity, not to a view, so it reaches the
		// activity's dispatchTouchEvent handling.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.GONE, a.findViewById(R.id.commentRelativeLayout).getVisibility());
	}
}
