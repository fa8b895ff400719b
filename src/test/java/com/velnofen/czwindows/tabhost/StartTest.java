/*
 * Drives the app's start through Robolectric, advancing the main looper's clock by hand so timing
 * checks depend on idleFor durations. The splash that launch() returns hands over to TabActivity
 * after its countdown. The tests check the five tab specs, the update dialog that appears only
 * when the store's version code changes, back pressed on the splash, share links with a bad and a
 * good id, and where a downloaded update file is saved. Intents that an Activity started are read
 * back through nextStarted.
 */
package com.velnofen.czwindows.tabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.velnofen.czwindows.AppTestBase;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.ActivitiesActivity;
import com.velnofen.czwindows.activity.AdvertisementActivity;
import com.velnofen.czwindows.activity.ColumnActivity;
import com.velnofen.czwindows.activity.MainActivity;
import com.velnofen.czwindows.activity.MyCenterActivity;
import com.velnofen.czwindows.activity.SelectVideoTypeActivity;
import com.velnofen.czwindows.activity.VideoDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

public class StartTest extends AppTestBase {

	@Test
	public void theSplashCountsDownThenOpensTheFiveTabs() throws Exception {
		Activity splash = launch();
		assertTrue(splash instanceof AdvertisementActivity);
		// At 2900 ms nothing has been started yet, and 200 ms more (3100 ms in all) must start
		// TabActivity, so the handover falls between those two times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(nextStarted(splash));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = nextStarted(splash);
		assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself as it hands over, so back from the tabs cannot return to it.
		assertTrue(splash.isFinishing());

		// Robolectric's TabHost keeps the tab specs (their indicator views and Intents) and draws no tab bar
		TabActivity tabs = start(TabActivity.class, next);
		// titles and screens are parallel arrays: each tab's tag is its title string, its
		// indicator's tab_item_tv shows that title, and its content Intent names the Activity at
		// the same index.
		int[] titles = { R.string.found, R.string.column, R.string.camera, R.string.activities, R.string.my_user };
		Class<?>[] screens = { MainActivity.class, ColumnActivity.class, SelectVideoTypeActivity.class,
				ActivitiesActivity.class, MyCenterActivity.class };
		for (int i = 0; i < titles.length; i++) {
			TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getSpecByTag(tabs.getString(titles[i]));
			TextView tv = (TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tab_item_tv);
			assertEquals(tabs.getString(titles[i]), tv.getText().toString());
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		// The first tab, found, is the one selected on start.
		assertEquals(tabs.getString(R.string.found), tabs.getTabHost().getCurrentTabTag());
	}

	@Test
	public void aNewerVersionOnTheServerOffersTheUpdateAndTheSameOneDoesNot() throws Exception {
		start(TabActivity.class);
		// With the store's version left as it is, the check is served once and no dialog appears.
		waitServed("/version/getNewVersion", 1);
		assertNull(ShadowDialog.getLatestDialog());

		// Code 2 makes the served version newer, so the second start, the version path's second
		// request, shows the update dialog with the summary as its title.
		store.version.put("code", "2");
		store.version.put("summary", "修复了播放问题");
		start(TabActivity.class);
		waitServed("/version/getNewVersion", 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("修复了播放问题", ((TextView) dialog.findViewById(R.id.remind_update_title)).getText().toString());
	}

	@Test
	public void backOnTheSplashStopsItsCountdown() throws Exception {
		ActivityController<AdvertisementActivity> c = Robolectric.buildActivity(AdvertisementActivity.class).setup();
		// Back is pressed halfway through the countdown, then the Activity is taken down to
		// destroy.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		c.get().onBackPressed();
		c.pause().stop().destroy();
		// Idling 3 s passes the point where the handover would have happened; nothing may be
		// started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(nextStarted(c.get()));
	}

	@Test
	public void aLinkWithABadIdOpensOnlyTheTabs() throws Exception {
		// An id that is not a number opens the tabs on their first tab and nothing more.
		Intent bad = new Intent(Intent.ACTION_VIEW, Uri.parse("czwindows://share?type=1&id=abc&title=x"));
		TabActivity tabs = start(TabActivity.class, bad);
		assertEquals(tabs.getString(R.string.found), tabs.getTabHost().getCurrentTabTag());
		TabActivity ok = start(TabActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("czwindows://share?type=1&id=3")));
		Intent video = nextStarted(ok);
		assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
		// A numeric id reaches VideoDetailsActivity as an int extra; -1 only marks a missing
		// extra.
		assertEquals(3, video.getIntExtra("id", -1));
	}

	@Test
	public void anUpdateNamedWithAFolderIsSavedInTheDownloadFolder() throws Exception {
		// External storage must be mounted for the download to be written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		store.version.put("code", "2");
		// The name carries a folder, but the file lands as download/czwindows-2.apk, keeping only
		// the name after the last slash.
		store.version.put("name", "apk/czwindows-2.apk");
		start(TabActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.update_buttom).performClick();
		File apk = new File(Environment.getExternalStorageDirectory(), "download/czwindows-2.apk");
		// Passes once the downloaded file holds 4096 bytes.
		waitFor(() -> apk.length() == 4096);
	}
}
