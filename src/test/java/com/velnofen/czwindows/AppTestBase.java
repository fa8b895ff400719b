package com.velnofen.czwindows;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velnofen.czwindows.bean.User;
import com.velnofen.czwindows.util.GSONUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.Callable;

import stub.Store;
import stub.StubServer;

/** Runs the app under Robolectric against the server stand-in, which starts once for all tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private StubServer server;

	/** The server's state; each test starts from a fresh seed. */
	protected Store store;
	/** The server stand-in itself (what it served so far). */
	protected StubServer server() {
		return server;
	}

	@Before
	public void startServer() throws Exception {
		// the last test's server is closed first: it may come from another Robolectric sandbox (another
		// class loader), so it is kept in the system properties as a plain AutoCloseable
		Object last = System.getProperties().get("stub.server");
		if (last != null) {
			((AutoCloseable) last).close();
		}
		server = StubServer.start(System.getProperty("stub.addr", "127.0.0.1"));
		System.getProperties().put("stub.server", server);
		store = server.store;
		// the app keeps the logged-in user in statics, which outlive one test in this JVM
		java.lang.reflect.Field f = com.velnofen.czwindows.activity.base.BaseActivity.class.getDeclaredField("user");
		f.setAccessible(true);
		f.set(null, null);
		com.velnofen.czwindows.tabhost.TabActivity.user = null;
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts an Activity as the app does: its Intent and extras, then created, started and resumed. */
	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent(context(), cls) : intent);
		return c.setup().get();
	}

	/** Starts the app from its launcher entry, as the phone does, and returns that first Activity. */
	protected Activity launch() throws Exception {
		Intent i = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
	}

	/** Waits until the server has served that path (after /czsc/rest) as often as n. */
	protected void waitServed(final String path, final int n) throws Exception {
		waitFor(() -> java.util.Collections.frequency(new java.util.ArrayList<String>(server.served), path) >= n);
		settle();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, null);
	}

	/** Logs in as the seed's user with that id, as LoginActivity stores it. */
	protected User login(int id) {
		Map<String, Object> u = store.user(id);
		User user = GSONUtils.fromJson(stub.Json.write(u), User.class);
		context().getSharedPreferences("CZ_Windows", 0).edit().putString("user", GSONUtils.toJson(user)).commit();
		return user;
	}

	/**
	 * Runs the main looper until the condition holds (HTTP replies arrive on other threads). The
	 * looper's clock goes on as the real one does, so what a reply posts for later runs too.
	 */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Lets pending requests finish: the main looper runs until nothing has come for a moment. */
	protected void settle() throws Exception {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(40));
			Thread.sleep(40);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows of a list or grid, without an XListView's own header and footer. */
	protected static ListAdapter rows(AbsListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	protected static View row(AbsListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The Activity that a started next, or null. */
	protected static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
