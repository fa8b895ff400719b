/*
 * Both start and stop have empty bodies, so calling either has no effect.
 */
package com.velnofen.czwindows.activity;

/** 直播播放控制：随播放画面开始和结束 */
public class PlayerControl {

	public void start() {
	}

	public void stop() {
	}
}
