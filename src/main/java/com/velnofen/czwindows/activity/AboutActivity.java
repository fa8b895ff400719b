/*
 * Shows the about screen: the shared back handler and header title are set up, the layout's
 * "finish" text is hidden, and the version label is filled with "V" plus the installed versionName
 * read from the package manager.
 */
package com.velnofen.czwindows.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.util.LogUtil;

/**
 * 关于：应用图标、版本号和简介
 */
public class AboutActivity extends BaseActivity {
	private static final String TAG = "AboutActivity";
	private TextView finish;
	private TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initBack();
		initHeaderTitle(getString(R.string.about));
		finish = (TextView) findViewById(R.id.finish);
		finish.setVisibility(View.GONE);
		version = (TextView) findViewById(R.id.version);
		try {
			// If the package lookup throws, the label keeps its layout text and the error is only
			// logged.
			version.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, "versionName", e);
		}
	}
}
