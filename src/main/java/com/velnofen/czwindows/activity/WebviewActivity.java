/*
 * Opens the page named by the "url" extra in a WebView with JavaScript enabled, under the shared
 * back button.
 */
package com.velnofen.czwindows.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;

/** 网页（推送、轮播图的 h5 链接），extra "url" */
@SuppressLint("SetJavaScriptEnabled")
public class WebviewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		initBack();
		WebView webView = (WebView) findViewById(R.id.webview);
		// The class-level SuppressLint annotation silences the lint warning about enabling
		// JavaScript here.
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
