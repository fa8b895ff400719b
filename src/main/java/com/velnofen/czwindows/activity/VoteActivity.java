/*
 * Votes for one video in an activity. onCreate reads videoId, activityId and title from the
 * intent. The vote button sends a logged-out user to login and otherwise calls the static vote,
 * whose success callback marks the button as voted and disables it.
 */
package com.velnofen.czwindows.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.VoteData;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.LogUtil;

import org.apache.http.Header;

/**
 * 为活动中的一个视频投票（分享链接 type=3 打开）
 */
public class VoteActivity extends BaseActivity {

	private static final String TAG = "VoteActivity";
	private int videoId;
	private int activityId;
	private Button vote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote);
		// Missing extras default to -1, and that value is sent to the server as it is.
		videoId = getIntent().getIntExtra("videoId", -1);
		activityId = getIntent().getIntExtra("activityId", -1);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		vote = (Button) findViewById(R.id.vote);
		addOnClickListener(R.id.vote, R.id.back1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back1:
			finish();
			break;
		case R.id.vote:
			// getUser_2 falls back to stored preferences, so a user who logs in and comes back
			// here is found on the next tap.
			if (getUser_2() == null) {
				startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				vote();
			}
			break;
		}
	}

	private void vote() {
		// getUser_2 is non-null here because onClick checked it before calling this method.
		vote(mContext, activityId, videoId, getUser_2().id, new Runnable() {
			@Override
			public void run() {
				vote.setText("已投票");
				vote.setEnabled(false);
			}
		});
	}

	/**
	 * 为活动中的视频投票，成功后运行 voted（活动详情的视频列表也用它）
	 */
	public static void vote(final Context context, int activityId, int videoId, int userId, final Runnable voted) {
		RequestParams params = new RequestParams();
		params.put("activityId", activityId);
		params.put("videoId", videoId);
		params.put("userId", userId);
		HttpUtil.get("http://www.video-portal.example:80/czsc/rest/activity/vote", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				Message<VoteData> dataPackage = GSONUtils.fromJson(data, new TypeToken<Message<VoteData>>() {
				});
				// The callback runs only when state is true. customMessage is shown in both cases,
				// so the server's text reports both a success and a refusal.
				if (dataPackage.state) {
					voted.run();
				}
				AppToast.toastShortMessage(context, dataPackage.customMessage);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, "http://www.video-portal.example:80/czsc/rest/activity/vote", throwable);
				AppToast.toastShortMessage(context, "网络连接失败，请检查当前网络！");
			}
		});
	}
}
