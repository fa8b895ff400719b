/*
 * Shows the user agreement: the HTML held in the xieyis string resource is rendered in a WebView,
 * under a header titled from the xieyi string, with the "finish" text hidden.
 */
package com.velnofen.czwindows.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;

/**
 * 用户协议
 */
public class XieYiActivity extends BaseActivity {
	private TextView finish;
	private WebView webXieYi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xieyi);
		initBack();
		initHeaderTitle(getString(R.string.xieyi));
		finish = (TextView) findViewById(R.id.finish);
		finish.setVisibility(View.GONE);
		webXieYi = (WebView) findViewById(R.id.webXieYi);
		// The resource text is treated as text/html in UTF-8. With a null base URL, Android loads
		// it with an about:blank origin.
		webXieYi.loadDataWithBaseURL(null, getString(R.string.xieyis), "text/html", "utf-8", null);
	}
}
