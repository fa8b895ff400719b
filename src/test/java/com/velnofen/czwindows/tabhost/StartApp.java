package com.velnofen.czwindows.tabhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnofen.czwindows.AppTestBase;
import com.velnofen.czwindows.util.PixelUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): launches the launcher Activity with the server stand-in running, lets the
 * splash count down into the tabs, opens the current tab's Activity with the tab's own Intent (the
 * host part that Robolectric's TabHost leaves out), prints what the screen shows and saves a
 * screenshot to target/start.png. Run by {@code mvn test -Dtest=StartApp}; not part of the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity splash = launch();
		System.out.println("== " + splash.getClass().getSimpleName());
		print(splash.getWindow().getDecorView(), "  ");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TabActivity tabs = start(TabActivity.class, nextStarted(splash));
		Activity tab = start(tabs.getTabItemIntent(tabs.getTabHost().getCurrentTab()));
		settle();
		System.out.println("== " + tabs.getClass().getSimpleName() + ", tab " + tabs.getTabHost().getCurrentTabTag()
				+ ": " + tab.getClass().getSimpleName());
		print(tab.getWindow().getDecorView(), "  ");
		// Robolectric's TabHost keeps each tab's indicator view but lays out no tab bar: the start does
		LinearLayout bar = new LinearLayout(tabs);
		System.out.print("  tabs:");
		for (int i = 0; i < tabs.getTabItemCount(); i++) {
			View indicator = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tabs.getTabItemId(i))).getIndicatorAsView();
			System.out.print(" [" + texts(indicator) + "]");
			if (indicator.getParent() != null) {
				((ViewGroup) indicator.getParent()).removeView(indicator);
			}
			bar.addView(indicator, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		System.out.println();
		File png = new File(System.getProperty("start.png", "target/start.png"));
		screenshot(tab.getWindow().getDecorView(), bar, png);
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private Activity start(android.content.Intent intent) throws Exception {
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Prints the texts that are on the screen, indented by depth. */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), v instanceof TextView ? indent : indent + " ");
			}
		}
	}

	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The tab's screen above the tab bar, as the phone shows them. */
	private static void screenshot(View content, View tabBar, File file) throws Exception {
		int w = content.getWidth();
		int tabH = PixelUtil.dp2px(56);
		tabBar.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(tabH, View.MeasureSpec.EXACTLY));
		tabBar.layout(0, 0, w, tabH);
		Bitmap bitmap = Bitmap.createBitmap(w, content.getHeight() + tabH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		content.draw(canvas);
		canvas.translate(0, content.getHeight());
		tabBar.draw(canvas);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
