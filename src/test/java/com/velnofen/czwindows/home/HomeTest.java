/*
 * Robolectric tests for the home tab's page per column, the older home page, headlines, the web
 * page screen and the start page shown by the splash, all against the stub server's `store`. The
 * private helpers read the page indicator and the fragment shown for a tab. They tap rows the way
 * the list's item click does, offsetting by header count, and simulate "load more" and a pull-down
 * with raw touch events. Tests wait on row counts, tab titles or served request paths, then check
 * the intents that taps start through nextStarted.
 */
package com.velnofen.czwindows.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnofen.czwindows.AppTestBase;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.AdvertisementActivity;
import com.velnofen.czwindows.activity.AudioDetailsActivity;
import com.velnofen.czwindows.activity.EditUesrColumnActiivity;
import com.velnofen.czwindows.activity.HeadLineActivity;
import com.velnofen.czwindows.activity.HeadLineDetailActivity;
import com.velnofen.czwindows.activity.LiveVideoActivity;
import com.velnofen.czwindows.activity.LoginActivity;
import com.velnofen.czwindows.activity.Main1Activity;
import com.velnofen.czwindows.activity.MainActivity;
import com.velnofen.czwindows.activity.SearchActivity;
import com.velnofen.czwindows.activity.VideoDetailsActivity;
import com.velnofen.czwindows.activity.WebviewActivity;
import com.velnofen.czwindows.bean.HeadLine;
import com.velnofen.czwindows.bean.StartPageBean;
import com.velnofen.czwindows.db.dao.Column1Dao;
import com.velnofen.czwindows.tabhost.TabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stub.Store;

/** The home tab and its pages, the old home page, headlines, web pages and the splash's start page. */
public class HomeTest extends AppTestBase {

	/** The titles of the home tab's page indicator. */
	private static List<String> tabs(Activity a) {
		// The indicator's first child is taken as the strip of tab views, and every child of it is
		// cast to TextView.
		ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.page_indicator)).getChildAt(0);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			out.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		return out;
	}

	/** Taps the tab at that position and returns the list of the page it shows. */
	private ListView page(FragmentActivity a, int position) throws Exception {
		((ViewGroup) ((ViewGroup) a.findViewById(R.id.page_indicator)).getChildAt(0)).getChildAt(position).performClick();
		waitFor(() -> shown(a) != null);
		// The tab click is followed by a wait until some fragment is shown, because the page
		// appears asynchronously.
		return (ListView) shown(a).getView().findViewById(R.id.listView);
	}

	private static Fragment shown(FragmentActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// Fragments from the manager may be null, and a page counts only once it is
			// user-visible and has a view. The first such fragment in the manager's order is
			// returned.
			if (f != null && f.getUserVisibleHint() && f.getView() != null) {
				return f;
			}
		}
		return null;
	}

	private static String rowText(ListView list, int row, int id) {
		return text(row(list, row), id);
	}

	/** Taps a row as a person does (the list's item click). */
	private static Intent tapRow(Activity a, ListView list, int row) {
		// The row index counts data rows, while adapter positions include headers. With one
		// header, for example, row 2 becomes position 3.
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return nextStarted(a);
	}

	/** Taps "load more" at the list's end. */
	private static void loadMore(ListView list) {
		// The footer is assumed to be the adapter's last position.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** Pulls the list down from its top, as a finger does. */
	private static void pull(ListView list) {
		// A 2000 px drag down from the top-left point is followed by a release at the same point.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 2000, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 2000, 0));
	}

	private static String cls(Intent i) {
		return i.getComponent().getClassName();
	}

	@Test
	public void theHomeTabShowsTheDefaultColumnsThenMineAfterLoggingIn() throws Exception {
		MainActivity a = start(MainActivity.class);
		waitFor(() -> tabs(a).size() == 6);
		assertEquals(Arrays.asList("推荐", "直播", "美食", "旅行", "音乐", "纪录片"), tabs(a));
		// one page each
		assertEquals(6, a.getSupportFragmentManager().getFragments().stream().filter(f -> f != null).count());
		click(a, R.id.edit);
		assertEquals(LoginActivity.class.getName(), cls(nextStarted(a)));

		login(1);
		store.userColumns.add(Store.rec("userId", 1, "columnId", 200));
		store.userColumns.add(Store.rec("userId", 1, "columnId", 2));
		// The user columns are seeded as 200 then 2 before the LOGIN broadcast. The tabs must
		// become the fixed first column followed by those two, in that order.
		a.sendBroadcast(new Intent("android.intent.action.LOGIN"));
		waitFor(() -> tabs(a).equals(Arrays.asList("推荐", "纪录片", "美食")));
		ListView list = page(a, 1);
		// Page 1 is now the 纪录片 column, and it must show a single video.
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("古城纪事", rowText(list, 0, R.id.title));
		click(a, R.id.edit);
		assertEquals(EditUesrColumnActiivity.class.getName(), cls(nextStarted(a)));
		// one back press only warns (a second one within 2 s would end the process)
		a.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theRecommendedFeedMixesLivesPromotionsAndVideos() throws Exception {
		MainActivity a = start(MainActivity.class);
		waitFor(() -> tabs(a).size() == 6);
		ListView list = page(a, 0);
		// The recommended page must hold eight rows: a live first, a promotion second and videos
		// after them. Row 2 must open VideoDetailsActivity with id 6.
		waitFor(() -> rows(list).getCount() == 8);
		assertEquals("夜市直播", rowText(list, 0, R.id.title));
		assertEquals("直播", rowText(list, 0, R.id.type));
		assertEquals("推广", rowText(list, 1, R.id.type));
		assertEquals("古城纪事", rowText(list, 2, R.id.title));
		assertEquals(LiveVideoActivity.class.getName(), cls(tapRow(a, list, 0)));
		Intent video = tapRow(a, list, 2);
		assertEquals(VideoDetailsActivity.class.getName(), cls(video));
		assertEquals(6, video.getIntExtra("id", -1));
	}

	@Test
	public void aColumnPageLoadsItsVideosTenAtATime() throws Exception {
		// Adds eleven videos to column 3, dated a day back and spaced one second apart. With the
		// column's existing video that makes twelve: ten on the first page and two after loading
		// more. "山路10", the oldest, ends at row 11.
		for (int i = 0; i < 11; i++) {
			store.videos.add(Store.rec("id", 100 + i, "identifier", "v" + (100 + i), "title", "山路" + i, "columnId", 3,
					"type", 0, "releaseDate", Store.date(-86400_000L - i * 1000)));
		}
		MainActivity a = start(MainActivity.class);
		waitFor(() -> tabs(a).size() == 6);
		ListView list = page(a, 3);
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals("雪山徒步", rowText(list, 0, R.id.title));
		loadMore(list);
		waitFor(() -> rows(list).getCount() == 12);
		assertEquals("山路10", rowText(list, 11, R.id.title));
		Intent i = tapRow(a, list, 0);
		assertEquals(VideoDetailsActivity.class.getName(), cls(i));
		assertEquals(3, i.getIntExtra("id", -1));
		// an audio opens the audio screen
		ListView music = page(a, 4);
		// The music page holds two audios, and a tap must open AudioDetailsActivity with the title
		// extra.
		waitFor(() -> rows(music).getCount() == 2);
		Intent audio = tapRow(a, music, 0);
		assertEquals(AudioDetailsActivity.class.getName(), cls(audio));
		assertEquals("清晨钢琴", audio.getStringExtra("title"));
	}

	@Test
	public void theLivePageListsTheLivesAndOpensOne() throws Exception {
		// This second live has status 2 and is listed after the running one. The first row shows
		// the living mark and the second shows the review mark.
		store.lives.add(Store.rec("id", 2, "userId", 1, "userName", "小明", "title", "古城回看", "cover", "/upload/live/2.png",
				"status", 2, "summary", "古城", "startDate", Store.date(-86400_000L), "viewCount", 0));
		MainActivity a = start(MainActivity.class);
		waitFor(() -> tabs(a).size() == 6);
		ListView list = page(a, 1);
		waitFor(() -> rows(list).getCount() == 2);
		View first = row(list, 0);
		assertEquals("夜市直播", text(first, R.id.tv_title));
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_status_living).getVisibility());
		assertEquals(View.VISIBLE, rows(list).getView(1, null, list).findViewById(R.id.tv_status_review).getVisibility());
		first.findViewById(R.id.rl_card).performClick();
		Intent live = nextStarted(a);
		assertEquals(LiveVideoActivity.class.getName(), cls(live));

		// the live screen reads the "identifier" its starters put
		LiveVideoActivity l = start(LiveVideoActivity.class, live);
		waitFor(() -> text(l, R.id.summary_Tv).contains("夜市现场"));
	}

	@Test
	public void theOldHomePageShowsBannersColumnsAndVideosByColumn() throws Exception {
		// A store version code of "2" makes the page offer an update. Ignoring it stores isRemind
		// true in the preferences named after that code.
		store.version.put("code", "2");
		store.version.put("summary", "修复若干问题");
		Main1Activity a = start(Main1Activity.class);
		// a newer version is offered; "ignore" is remembered for that version
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.remind_update_title) != null);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("修复若干问题", ((TextView) update.findViewById(R.id.remind_update_title)).getText().toString());
		update.findViewById(R.id.ignore_buttom).performClick();
		assertTrue(a.getSharedPreferences("2", 0).getBoolean("isRemind", false));
		// Idling the main looper for a second lets the page's delayed work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView list = (ListView) a.findViewById(R.id.contentView);
		// Five column rows and five cached Column1Dao rows are both awaited.
		waitFor(() -> rows(list).getCount() == 5 && Column1Dao.getInstance().list().size() == 5);
		// Position 1 of the adapter is taken as the header holding the banner and the column grid.
		View header = list.getAdapter().getView(1, null, list);
		ViewPager banner = (ViewPager) header.findViewById(R.id.viewPager);
		waitFor(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
		assertEquals(2, banner.getAdapter().getCount());
		// the column grid: the columns with "最新" second and "更多" last
		ListAdapter grid = ((android.widget.GridView) header.findViewById(R.id.column_mygridview)).getAdapter();
		// There are seven tiles: the five columns plus "最新" and "更多".
		assertEquals(7, grid.getCount());
		View tile = grid.getView(1, null, null);
		assertEquals("最新", text(tile, R.id.name));
		// the first banner is a video
		banner.getChildAt(0).performClick();
		Intent i = nextStarted(a);
		assertEquals(VideoDetailsActivity.class.getName(), cls(i));
		assertEquals("v1", i.getStringExtra("identifier"));
		click(a, R.id.search);
		assertEquals(SearchActivity.class.getName(), cls(nextStarted(a)));
		// each pull refreshes the columns
		pull(list);
		waitServed("/video/getAllColumnVideo2", 2);
		pull(list);
		waitServed("/video/getAllColumnVideo2", 3);
	}

	@Test
	public void theOldHomePageInstallsNoUpdateThatIsNotThisAppSigned() throws Exception {
		// External storage is mounted so the update can be downloaded under download/.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		store.version.put("code", "2");
		Main1Activity a = start(Main1Activity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.update_buttom) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.update_buttom).performClick();
		File apk = new File(Environment.getExternalStorageDirectory(), "download/czwindows-1.0.apk");
		// The test waits for the 4096-byte file to be written, then expects that no activity is
		// started for it.
		waitFor(() -> apk.length() == 4096);
		settle();
		assertNull(nextStarted(a));
	}

	@Test
	public void theHeadlinesComeInGroupsAndOpenTheirDetail() throws Exception {
		HeadLineActivity a = start(HeadLineActivity.class);
		assertEquals("头条", text(a, R.id.header_htv_subtitle));
		ListView list = (ListView) a.findViewById(R.id.listView);
		// The headlines come in two groups. The tapped item opens HeadLineDetailActivity with id 5
		// and the HeadLine as a Serializable extra.
		waitFor(() -> rows(list).getCount() == 2);
		View group = row(list, 0);
		assertEquals("古城修缮完工", text(group, R.id.newTitle));
		group.findViewById(R.id.ly_newsItem).performClick();
		Intent i = nextStarted(a);
		assertEquals(HeadLineDetailActivity.class.getName(), cls(i));
		assertEquals(5, i.getIntExtra("id", -1));
		assertEquals("古城开放时间", ((HeadLine) i.getSerializableExtra("headLine")).title);
		// a pull while "load more" is on its way stops spinning when that load is done
		View spinner = list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_progressbar);
		// The second listHeadline request is counted while its answer is held back by the store
		// lock, so the pull happens during the load. After release and settle, the header spinner
		// must be gone.
		synchronized (store) {
			loadMore(list);
			waitFor(() -> java.util.Collections.frequency(server().served, "/headline/listHeadline") == 2);
			pull(list);
		}
		settle();
		assertEquals(View.GONE, spinner.getVisibility());
	}

	@Test
	public void readingAHeadlineICanCommentAndPraiseButNotSendNothing() throws Exception {
		login(1);
		HeadLine h = new HeadLine();
		h.id = 1;
		h.title = "城市夜市开张";
		h.userId = 2;
		h.username = "阿花";
		h.submitDate = new Date();
		Intent in = new Intent(context(), HeadLineDetailActivity.class).putExtra("id", 1).putExtra("headLine", h);
		HeadLineDetailActivity a = start(HeadLineDetailActivity.class, in);
		assertEquals("城市夜市开张", text(a, R.id.header_htv_subtitle));
		assertEquals("阿花", text(a, R.id.authorName));
		// the praise button is wired only when the praise state has come
		waitServed("/comment/hasPraise", 1);
		// Sending with an empty box must only toast "发表内容不能为空".
		click(a, R.id.commentBtn);
		click(a, R.id.go_comment);
		assertEquals("发表内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.comment_info)).setText("好消息");
		click(a, R.id.go_comment);
		waitFor(() -> Store.find(store.comments, "content", "好消息") != null);
		// A comment on a headline is stored with objectType 2, and so is its praise, which shows
		// as "( 1 )".
		assertEquals(2, ((Number) Store.find(store.comments, "content", "好消息").get("objectType")).intValue());
		click(a, R.id.praise);
		waitFor(() -> text(a, R.id.praise).equals("( 1 )"));
		assertTrue(Store.same(Store.find(store.praises, "userId", 1).get("objectType"), 2));
	}

	@Test
	public void aGuestReadsAHeadlineAndIsAskedToLogInToCommentOrCollect() throws Exception {
		HeadLine h = new HeadLine();
		h.id = 1;
		h.title = "城市夜市开张";
		h.userId = 2;
		Intent in = new Intent(context(), HeadLineDetailActivity.class).putExtra("id", 1).putExtra("headLine", h);
		HeadLineDetailActivity a = start(HeadLineDetailActivity.class, in);
		// As a guest, collecting and commenting both lead to login, and no comment reaches the
		// store.
		waitServed("/comment/listComments", 1);
		click(a, R.id.collect);
		assertEquals(LoginActivity.class.getName(), cls(nextStarted(a)));
		click(a, R.id.commentBtn);
		((EditText) a.findViewById(R.id.comment_info)).setText("好消息");
		click(a, R.id.go_comment);
		assertEquals(LoginActivity.class.getName(), cls(nextStarted(a)));
		assertNull(Store.find(store.comments, "content", "好消息"));
	}

	@Test
	public void aWebPageLoadsItsUrlAndGoesBack() throws Exception {
		String url = "http://www.czwindows.example/czsc/rest/headline/headlineDetail?id=1";
		WebviewActivity a = start(WebviewActivity.class, new Intent(context(), WebviewActivity.class).putExtra("url", url));
		// The shadow WebView records the URL from the "url" extra, and the header's left container
		// finishes the screen.
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		click(a, R.id.header_layout_leftview_container);
		assertTrue(a.isFinishing());
	}

	@Test
	public void theStartPageRoutesItsImageThroughTheTabsAndSkipOpensThem() throws Exception {
		StartPageBean b = new StartPageBean();
		b.imageUrl = "/upload/start/1.png";
		b.type = "1";
		b.content = "v1";
		AdvertisementActivity a = start(AdvertisementActivity.class,
				new Intent(context(), AdvertisementActivity.class).putExtra("startbean", b));
		// Tapping the image starts TabActivity with the bean's content and type as extras but
		// leaves this screen open. Skip starts TabActivity and finishes the screen.
		click(a, R.id.index_img);
		Intent i = nextStarted(a);
		assertEquals(TabActivity.class.getName(), cls(i));
		assertEquals("v1", i.getStringExtra("content"));
		assertEquals("1", i.getStringExtra("type"));
		assertFalse(a.isFinishing());
		click(a, R.id.counttime_layout);
		assertEquals(TabActivity.class.getName(), cls(nextStarted(a)));
		assertTrue(a.isFinishing());
	}

	@Test
	public void theOldHomePagesFirstColumnShowsItsLivesAndOpensAudioAsAudio() throws Exception {
		Main1Activity a = start(Main1Activity.class);
		ListView list = (ListView) a.findViewById(R.id.contentView);
		// Each column of the older page fills one of five rows.
		waitFor(() -> rows(list).getCount() == 5);
		View first = row(list, 0); // 直播: one live, no videos
		assertEquals("夜市直播", text(first, R.id.text_big));
		first.findViewById(R.id.img_big).performClick();
		assertEquals(LiveVideoActivity.class.getName(), cls(nextStarted(a)));

		// Clearing the lives and moving column index 3 to the front makes the music column the
		// first row. Its first audio must open AudioDetailsActivity.
		store.lives.clear();
		store.columns.add(0, store.columns.remove(3)); // 音乐 first: two audios
		Main1Activity b = start(Main1Activity.class);
		ListView list2 = (ListView) b.findViewById(R.id.contentView);
		waitFor(() -> rows(list2).getCount() == 5);
		View music = row(list2, 0);
		assertEquals("清晨钢琴", text(music, R.id.text_big));
		music.findViewById(R.id.img_big).performClick();
		assertEquals(AudioDetailsActivity.class.getName(), cls(nextStarted(b)));
	}
}
