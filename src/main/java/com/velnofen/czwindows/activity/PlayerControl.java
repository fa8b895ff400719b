package com.velnofen.czwindows.activity;

import com.velnofen.czwindows.util.LogUtil;

/** 直播播放控制：随播放画面开始和结束 */
public class PlayerControl {

	private static final String TAG = "PlayerControl";

	public void start() {
		LogUtil.i(TAG, "start");
	}

	public void stop() {
		LogUtil.i(TAG, "stop");
	}
}
