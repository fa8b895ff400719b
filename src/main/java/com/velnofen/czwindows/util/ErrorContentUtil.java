/*
 * Switches a screen between loading, failed and loaded states by toggling four views found in the
 * given activity. Construction looks the views up, runs the reload callback once, wires the retry
 * button to run it again, and then shows the loading state.
 */
package com.velnofen.czwindows.util;

import android.app.Activity;
import android.view.View;

import com.velnofen.czwindows.R;

public class ErrorContentUtil {

	private View loading, content, progressBar, error;
	
	public ErrorContentUtil(Activity activity, int idContent ,final ReloadCallBack reloadCallBack) {
		this.init(activity, idContent,reloadCallBack);
	}

	private void init(Activity activity, int contentId ,final ReloadCallBack reloadCallBack) {
		this.loading = activity.findViewById(R.id.errorLoading);
		this.content = activity.findViewById(contentId);
		this.progressBar = activity.findViewById(R.id.errieProgressBar);
		this.error = activity.findViewById(R.id.errorShow);

		reloadCallBack.reloadCallBack();

		error.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reloadCallBack.reloadCallBack();
			}
		});

		// Runs after the first reload call returns, so any state that call set synchronously is
		// replaced by the loading state.
		start();
	}

	public void start() {
		progressBar.setVisibility(View.VISIBLE);
		error.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		content.setVisibility(View.GONE);
	}

	/**
	 * Keeps the loading container visible and swaps its spinner for the error view; retry does not
	 * call start by itself.
	 */
	public void fail() {
		progressBar.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);
	}

	public void success() {
		loading.setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);
	}
	
	public static interface ReloadCallBack {
		public void reloadCallBack();
	}
}
