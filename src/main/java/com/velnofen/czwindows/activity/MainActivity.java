/*
 * Shows the signed-in user's columns as tabs in a pager, with the tab list fetched from the
 * server. The screen loads the list when it is created and again whenever a login, logout or
 * column-edit broadcast arrives. loadData replaces the adapter's pages, refreshes the tab strip
 * and jumps back to the first tab. The edit button sends anonymous users to login before editing.
 * Pressing back twice within two seconds clears the cache folder and kills the process.
 */
package com.velnofen.czwindows.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.TabAdapter;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.PUserColumn;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.CollectionUtils;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.LogUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MainActivity extends BaseActivity {
	protected static final String TAG = "MainActivity";

	/**
	 * Set in onResume and cleared in onPause, so other code can check whether this screen is
	 * visible.
	 */
	public static boolean isForeground = false;

	private TabPageIndicator mPageIndicator;
	private ViewPager mViewPager;
	private TabAdapter fragPagerAdapter;

	/**
	 * This starts as the adapter's empty list; server results replace the adapter's contents
	 * through setList, not through this field.
	 */
	private List<PUserColumn> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		addOnClickListener(R.id.edit);

		mPageIndicator = (TabPageIndicator) findViewById(R.id.page_indicator);
		mViewPager = (ViewPager) findViewById(R.id.view_pager_main);

		list = new ArrayList<PUserColumn>();
		fragPagerAdapter = new TabAdapter(getSupportFragmentManager(), list);

		mViewPager.setAdapter(fragPagerAdapter);
		mPageIndicator.setViewPager(mViewPager, 0);
		// Keeps up to five pages on each side of the current one alive, so nearby tabs are not
		// rebuilt when switching.
		mViewPager.setOffscreenPageLimit(5);

		loadData();

		// onDestroy unregisters this receiver, so it must be registered here in onCreate or that
		// call fails.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				if ("android.intent.action.LOGIN".equals(intent.getAction())
						|| "android.intent.action.EXIT_LOGIN".equals(intent.getAction())
						|| "android.intent.action.EDIT_COLUMN".equals(intent.getAction())) {
					loadData();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.LOGIN");
		filter.addAction("android.intent.action.EXIT_LOGIN");
		filter.addAction("android.intent.action.EDIT_COLUMN");
		registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver;

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit:
			// A null user means nobody is signed in, so editing columns goes through login first.
			if (getUser_2() == null) {
				startAnimActivity(LoginActivity.class);
			} else {
				startAnimActivity(EditUesrColumnActiivity.class);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		// Anonymous requests simply omit userId.
		if (getUser_2() != null) {
			params.put("userId", getUser_2().id);
		}
		HttpUtil.get("http://api.example:80/czsc/rest/uesrColumn/listUesrColumn", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<List<PUserColumn>>> token = new TypeToken<Message<List<PUserColumn>>>() {
				};
				Message<List<PUserColumn>> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					// A successful but empty body leaves the existing tabs as they are.
					if (CollectionUtils.isNotEmpty(dataPackage.body)) {
						fragPagerAdapter.setList(dataPackage.body);
						// The indicator is notified after setList so its titles match the new
						// pages, then it is reset to the first tab.
						mPageIndicator.notifyDataSetChanged();
						mPageIndicator.setCurrentItem(0);
					}
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onStart() {
				// The shared dialog stays up for the whole request; onFinish dismisses it after
				// both success and failure.
				dialog.show();
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		});
	}

	private static long firstTime;

	@Override
	public void onBackPressed() {
		// Presses at 1000 ms and 2500 ms exit because 3000 > 2500; presses at 1000 ms and 3500 ms
		// only show the toast. firstTime is updated after every press, so each press restarts the
		// two-second window.
		if ((firstTime + 2000) > System.currentTimeMillis()) {
			clearCacheFolder(mContext.getCacheDir(), System.currentTimeMillis());
			android.os.Process.killProcess(android.os.Process.myPid()); // 获取PID
			System.exit(0); // 常规java、c#的标准退出法
		} else {
			AppToast.toastShortMessage(this, "再按一次退出程序");
		}
		firstTime = System.currentTimeMillis();
	}
}
