/*
 * Base class for the app's screens. onCreate sets mContext, an inflater and a progress dialog, so
 * subclasses must call super.onCreate before using any of them. The logged-in user is cached in a
 * static field shared by every screen and loaded lazily from preferences, and logout clears it.
 * Header helpers look up fixed view ids, so they require the subclass layout to contain those
 * header views. addOnClickListener routes clicks to the overridable onClick.
 */
package com.velnofen.czwindows.activity.base;

import java.io.File;
import java.text.SimpleDateFormat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.SearchActivity;
import com.velnofen.czwindows.bean.User;
import com.velnofen.czwindows.tabhost.TabActivity;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.widget.MyProgressDialog;

/** 所有界面的基类 */
public class BaseActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "BaseActivity";

	/**
	 * Holds this activity so that anonymous listeners and callbacks in subclasses can use it as
	 * their Context.
	 */
	protected BaseActivity mContext;
	/** 网络请求时的加载框 */
	protected MyProgressDialog dialog;
	/** 当前登录的用户（所有界面共用） */
	protected static User user;
	/** 拍照临时文件目录 */
	protected String tempFileDic = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/czwindows/temp/";
	protected SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mInflater = LayoutInflater.from(this);
		dialog = new MyProgressDialog(this);
	}

	/** 登录的用户，未登录返回 null */
	public User getUser_2() {
		// When the cache is null, the JSON stored under "user" in the CZ_Windows preferences is
		// parsed into it. If parsing yields null, the read is repeated on the next call until a
		// user is stored.
		if (user == null) {
			SharedPreferences settings = getSharedPreferences("CZ_Windows",
					Context.MODE_PRIVATE);
			user = GSONUtils.fromJson(settings.getString("user", null),
					User.class);
		}
		return user;
	}

	/** 退出登录 */
	protected void load_out() {
		SharedPreferences settings = getSharedPreferences("CZ_Windows",
				Context.MODE_PRIVATE);
		// Removes both the user and state keys, then clears the static cache here and
		// TabActivity's copy. If the fields were not cleared, getUser_2 would keep returning the
		// old user from memory.
		settings.edit().remove("user").remove("state").commit();
		user = null;
		TabActivity.user = null;
		LogUtil.i(TAG, "load_out");
	}

	/** 顶部返回 */
	protected void initBack() {
		findViewById(R.id.header_layout_leftview_container).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/** 顶部标题 */
	protected void initHeaderTitle(String title) {
		((TextView) findViewById(R.id.header_htv_subtitle)).setText(title);
	}

	/** 顶部搜索 */
	protected void initSearch() {
		findViewById(R.id.search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, SearchActivity.class));
					}
				});
	}

	/**
	 * Every id must exist in the current layout. Clicks go to this activity's onClick, which
	 * subclasses override with a switch on the view id.
	 */
	protected void addOnClickListener(int... ids) {
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	protected void startAnimActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
		// The fade animations replace the default transition for this start only.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	protected View inflateView(int layoutId) {
		// Inflating with no parent means the root layout params in the XML are not applied.
		return mInflater.inflate(layoutId, null);
	}

	/** 隐藏软键盘 */
	protected void hideSoftInputView() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to pass, so the call is skipped.
		if (getCurrentFocus() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 删除目录中 beforeTime 之前修改的文件，返回删除的个数 */
	protected int clearCacheFolder(File dir, long beforeTime) {
		// Subfolders are emptied first, then the folder itself is tried if it is old enough.
		// File.delete fails on a non-empty directory, so only successful deletes are counted. For
		// example, an old folder holding two old files counts 2 for the files, then 1 more once it
		// is empty and removed.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			for (File child : dir.listFiles()) {
				if (child.isDirectory()) {
					deletedFiles += clearCacheFolder(child, beforeTime);
				}
				if (child.lastModified() < beforeTime && child.delete()) {
					deletedFiles++;
				}
			}
		}
		return deletedFiles;
	}

	/**
	 * Empty defaults, so subclasses override only the callbacks they register for.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
