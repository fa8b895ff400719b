/*
 * Robolectric tests that drive the column screens against a stub server whose records live in
 * `store`. Each test seeds `store` or the local ColumnDao table, starts an activity through the
 * AppTestBase helpers, and waits for adapter counts or served request paths. It then taps views
 * and checks the intents those taps start, read back with nextStarted, along with the toasts,
 * broadcasts and stored records that result. The three private helpers read adapters directly
 * instead of relying on a laid-out window.
 */
package com.velnofen.czwindows.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.velnofen.czwindows.AppTestBase;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.BrowseVideoActivity;
import com.velnofen.czwindows.activity.ColumnActivity;
import com.velnofen.czwindows.activity.EditUesrColumnActiivity;
import com.velnofen.czwindows.activity.RecommendActivity;
import com.velnofen.czwindows.activity.TopicDetailsActivity;
import com.velnofen.czwindows.bean.ColumnData;
import com.velnofen.czwindows.bean.Topic;
import com.velnofen.czwindows.db.dao.ColumnDao;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.view.DragGridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.Json;
import stub.Store;

/** The column tab, choosing my columns, browsing a column, topics and the referral code. */
public class ColumnTest extends AppTestBase {

	/**
	 * Casts the view with that id to AdapterView, so an id naming any other kind of view throws
	 * ClassCastException. Callers read counts and items from the adapter with no layout pass.
	 */
	private static ListAdapter adapter(android.app.Activity a, int id) {
		return (ListAdapter) ((AdapterView<?>) a.findViewById(id)).getAdapter();
	}

	/** The item's own view, tapped (the adapters put the click on it). */
	private static Intent tap(android.app.Activity a, int gridId, int position) {
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(gridId);
		// Builds the item view fresh, with a null convertView, and clicks that view instead of
		// calling performItemClick, because the click listener sits on the item view. nextStarted
		// is read right after, so the click must start its activity synchronously.
		grid.getAdapter().getView(position, null, grid).performClick();
		return nextStarted(a);
	}

	/** A view in a list's header (headers join the window only when the list is laid out). */
	private static View inHeader(android.app.Activity a, int listId, int id) {
		android.widget.ListView list = (android.widget.ListView) a.findViewById(listId);
		// In a ListView with headers, the wrapped adapter puts the headers at positions 0 to
		// getHeaderViewsCount() - 1, so this loop only visits header views. The result is null
		// when no header contains the id.
		for (int i = 0; i < list.getHeaderViewsCount(); i++) {
			View v = list.getAdapter().getView(i, null, list).findViewById(id);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void theColumnTabShowsTheCacheThenTheServersColumnsTopicsAndHotUsers() throws Exception {
		// Emptying the table first leaves the single saved row as the whole cache; the check of
		// grid item 0 right after create() depends on that.
		ColumnDao.getInstance().truncateTable();
		ColumnData cached = new ColumnData();
		cached.id = 9;
		cached.name = "旧栏目";
		cached.type = "0";
		ColumnDao.getInstance().saveAll(Collections.singletonList(cached));
		// The server column has type "1" while the cached one has type "0". The DAO checks below
		// read the two types separately.
		store.columns.add(Store.rec("id", 300, "name", "精选", "ico", "/upload/column/300.png", "type", "1"));
		store.cares.add(Store.rec("userId", 1, "careUserId", 2));

		// created: the cache shows before onResume asks the server
		org.robolectric.android.controller.ActivityController<ColumnActivity> c =
				org.robolectric.Robolectric.buildActivity(ColumnActivity.class).create();
		// Only create() has run at this point, so the grid's first item can only come from the DAO
		// cache. The server is asked later, once start and resume run.
		ColumnActivity a = c.get();
		assertEquals("旧栏目", ((ColumnData) adapter(a, R.id.column_gridview).getItem(0)).name);
		c.start().resume().visible();
		// Waits for all three server results together: five columns in the grid, one in my grid,
		// and the hot-user name1 view filled. The name and tag checks that follow need all of
		// them.
		waitFor(() -> adapter(a, R.id.column_gridview).getCount() == 5 && adapter(a, R.id.column_mygridview).getCount() == 1
				&& text(a, R.id.name1).length() > 0);
		assertEquals("阿花", text(a, R.id.name0));
		assertEquals("# 家乡味道 #", text(a, R.id.tag0));
		// The cache is checked apart from the grid. Six type "0" rows are expected against five
		// grid items, and the type "1" server column is stored under its own type.
		assertEquals(6, ColumnDao.getInstance().list("type = 0").size());
		assertEquals("精选", ColumnDao.getInstance().list("type = 1").get(0).name);

		// Position 4 is the fifth and last grid item. It must pass id 200 and its name as extras
		// to BrowseVideoActivity.
		Intent browse = tap(a, R.id.column_gridview, 4);
		assertEquals(BrowseVideoActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals(200, browse.getIntExtra("id", -1));
		assertEquals("纪录片", browse.getStringExtra("name"));
		((View) a.findViewById(R.id.tag1).getParent()).performClick();
		// The topic and user entries take their clicks on the parent of the tag1 and name0 views,
		// so the test clicks the parent. The Topic comes back as a Serializable extra.
		assertEquals("城市夜景", ((Topic) nextStarted(a).getSerializableExtra("topic")).tag);
		((View) a.findViewById(R.id.name0).getParent()).performClick();
		// User id 2 is the careUserId of the care record seeded above.
		assertEquals(2, nextStarted(a).getIntExtra("userId", -1));
		// No login happens in this test, so tapping the photo is expected to open LoginActivity.
		click(a, R.id.photo);
		assertEquals("com.velnofen.czwindows.activity.LoginActivity", nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void moreInTheColumnTabOpensTheEventsTab() throws Exception {
		// TabActivity is started as a separate activity because the assertion reads its tab host.
		// Clicking more in ColumnActivity must switch that host to index 3.
		com.velnofen.czwindows.tabhost.TabActivity tabs = start(com.velnofen.czwindows.tabhost.TabActivity.class);
		ColumnActivity a = start(ColumnActivity.class);
		click(a, R.id.more);
		assertEquals(3, tabs.getTabHost().getCurrentTab());
	}

	@Test
	public void chooseAndOrderMyColumnsThenSave() throws Exception {
		login(1);
		store.userColumns.add(Store.rec("userId", 1, "columnId", 2));
		store.userColumns.add(Store.rec("userId", 1, "columnId", 200));
		EditUesrColumnActiivity a = start(EditUesrColumnActiivity.class);
		// The offered grid fills only after the user-column reply arrives; settle lets the other
		// grid catch up before both counts are read.
		waitFor(() -> adapter(a, R.id.column_edit_gv_gvcolumn).getCount() > 0);
		settle();
		// mine (above 127 too) are not offered again
		assertEquals(3, adapter(a, R.id.column_edit_grid_gv).getCount());
		assertEquals(3, adapter(a, R.id.column_edit_gv_gvcolumn).getCount());

		AdapterView<?> others = (AdapterView<?>) a.findViewById(R.id.column_edit_gv_gvcolumn);
		// performItemClick passes a null view, so the listener must work from the position alone.
		others.performItemClick(null, 1, 1); // 旅行 moves up
		DragGridView mine = (DragGridView) a.findViewById(R.id.column_edit_grid_gv);
		settle();
		// long-press 旅行 (3rd) and drag it onto 美食 (1st after 推荐)
		mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getChildAt(3), 3, 3);
		// The drag is driven by calling the long-click listener directly and then feeding MOVE and
		// UP events to DragGridView.onTouchEvent. The coordinates sit 2 px inside the target child
		// so they hit-test onto position 1.
		View target = mine.getChildAt(1);
		mine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, target.getLeft() + 2, target.getTop() + 2, 0));
		mine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, target.getLeft() + 2, target.getTop() + 2, 0));
		// the fixed 推荐 stays first
		mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getChildAt(1), 1, 1);
		// The point (2, 2) falls in the top-left cell, where the fixed first column sits.
		mine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, 2, 0));
		mine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, 2, 0));
		mine.performItemClick(null, 3, 3); // 纪录片 goes back down

		// Save is followed by waiting for the "保存成功" toast, because the upload finishes
		// asynchronously.
		click(a, R.id.save);
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		List<Object> saved = new ArrayList<Object>();
		for (Map<String, Object> c : store.userColumns) {
			saved.add(c.get("columnId"));
		}
		// After the save the store holds exactly [3, 2]. The earlier rows are replaced, column 200
		// is gone after being sent back down, and the dragged column 3 comes ahead of 2.
		assertEquals(java.util.Arrays.asList(3, 2), saved);
		// The save also broadcasts EDIT_COLUMN, and it must be the first broadcast the application
		// sent in this test.
		assertEquals("android.intent.action.EDIT_COLUMN",
				shadowOf(a.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void browseTheNewestVideosTenAtATime() throws Exception {
		// Each new video is i seconds later than the one before, so "新片5" is the newest and is
		// expected first.
		for (int i = 0; i < 6; i++) {
			store.videos.add(Store.rec("id", 50 + i, "title", "新片" + i, "type", 0, "cover", "/c.png",
					"releaseDate", Store.date(i * 1000L)));
		}
		BrowseVideoActivity a = start(BrowseVideoActivity.class,
				new Intent(context(), BrowseVideoActivity.class).putExtra("name", "最新"));
		waitServed("/video/getNewestVideos", 1);
		assertEquals("最新", text(a, R.id.coulum_name));
		AdapterView<?> grid = (AdapterView<?>) inHeader(a, R.id.listView, R.id.gridView);
		// The grid sits in a list header, so it is found with inHeader. The first page holds ten
		// items; startLoadMore must bring the total to twelve, the remaining two of the
		// newest-videos set.
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("新片5", ((com.velnofen.czwindows.bean.Video) grid.getAdapter().getItem(0)).title);
		((com.velnofen.czwindows.view.list.XListView) a.findViewById(R.id.listView)).startLoadMore();
		waitFor(() -> grid.getAdapter().getCount() == 12);

		grid.performItemClick(null, 7, 7); // 清晨钢琴, an audio
		Intent next = nextStarted(a);
		assertEquals("com.velnofen.czwindows.activity.AudioDetailsActivity", next.getComponent().getClassName());
		// The expected id 5 shows that the audio item opens AudioDetailsActivity with its own id.
		assertEquals(5, next.getIntExtra("id", -1));
	}

	@Test
	public void aTopicShowsItsVideosByTimeOrHeatAndAsksGuestsToLogIn() throws Exception {
		// Tagging the first two store videos gives the topic query exactly two results.
		store.videos.get(0).put("activityTag", "家乡味道");
		store.videos.get(1).put("activityTag", "家乡味道");
		// A single praise on video 1 is what separates the heat order from the time order. "街边小吃"
		// leads by time and "家常红烧肉" leads by heat.
		store.praises.add(Store.rec("userId", 2, "objectId", 1, "objectType", 0));
		// The Topic is built by writing the store map to JSON and reading it back with GSONUtils,
		// so its fields take the same form as a parsed server reply.
		Topic topic = GSONUtils.fromJson(Json.write(store.topics.get(0)), Topic.class);
		TopicDetailsActivity a = start(TopicDetailsActivity.class,
				new Intent(context(), TopicDetailsActivity.class).putExtra("topic", topic));
		waitServed("/video/getVideosByActivityTag", 1);
		assertEquals("话题 #家乡味道#", text(a, R.id.header_htv_subtitle));
		AdapterView<?> grid = (AdapterView<?>) inHeader(a, R.id.contentView, R.id.gridView);
		assertEquals("街边小吃", ((com.velnofen.czwindows.bean.Video) grid.getAdapter().getItem(0)).title);
		// The hot sort switch lives in a list header; its click must send a second
		// getVideosByActivityTag request.
		inHeader(a, R.id.contentView, R.id.hot).performClick();
		waitServed("/video/getVideosByActivityTag", 2);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("家常红烧肉", ((com.velnofen.czwindows.bean.Video) grid.getAdapter().getItem(0)).title);

		// The bottom button is visible to guests as well. A guest's tap leads to login, while a
		// logged-in user's tap opens SelectVideoTypeActivity with the topic's tag as the
		// activityTag extra.
		assertEquals(View.VISIBLE, a.findViewById(R.id.buttom).getVisibility());
		click(a, R.id.buttom);
		assertEquals("com.velnofen.czwindows.activity.LoginActivity", nextStarted(a).getComponent().getClassName());
		login(1);
		click(a, R.id.buttom);
		Intent up = nextStarted(a);
		assertEquals("com.velnofen.czwindows.activity.SelectVideoTypeActivity", up.getComponent().getClassName());
		assertEquals("家乡味道", up.getStringExtra("activityTag"));
		click(a, R.id.share);
		// Share opens an AlertDialog whose title repeats the topic's subtitle.
		assertEquals("话题 #家乡味道#", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void aReferralCodeIsAnotherUsersPhoneAndIsEnteredOnce() throws Exception {
		login(2);
		RecommendActivity a = start(RecommendActivity.class);
		click(a, R.id.sure); // empty: nothing is sent
		settle();
		assertFalse(server().served.contains("/recommend/doRecommend"));
		// Two refused codes are tried in turn: one that matches no user, and one equal to the
		// logged-in user's own number, as its expected message says. Each must toast its message
		// and leave the screen open.
		for (String[] c : new String[][] { { "13900000000", "推荐码不存在" }, { "13800000002", "不能填写自己的推荐码" } }) {
			((EditText) a.findViewById(R.id.code)).setText(c[0]);
			click(a, R.id.sure);
			// c is a fresh variable on each pass of the loop, so the lambda captures the current
			// pair.
			waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(a.isFinishing());
		}
		((EditText) a.findViewById(R.id.code)).setText("13800000001");
		click(a, R.id.sure);
		// A valid code finishes the activity, and the toast is read only after that.
		waitFor(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// A second screen for the same user submits the same valid code. The server must refuse
		// it, and the screen must stay open.
		RecommendActivity again = start(RecommendActivity.class);
		((EditText) again.findViewById(R.id.code)).setText("13800000001");
		click(again, R.id.sure);
		waitFor(() -> "您已经填写过推荐码".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!again.isFinishing());
	}

	@Test
	public void withNoColumnsOfMineAllColumnsAreOfferedToChoose() throws Exception {
		login(1);
		// With isDefault cleared on every column, the user has no columns of their own. All five
		// are offered, and my grid holds one item.
		for (Map<String, Object> c : store.columns) {
			c.put("isDefault", false);
		}
		EditUesrColumnActiivity a = start(EditUesrColumnActiivity.class);
		waitServed("/uesrColumn/listUesrColumn", 1);
		waitFor(() -> adapter(a, R.id.column_edit_gv_gvcolumn).getCount() == 5);
		assertEquals(1, adapter(a, R.id.column_edit_grid_gv).getCount());
	}
}
