// Stand-in for the AliVC live player SDK (com.alivc.player.MediaPlayer), which is not on Maven
// Central: only the listener interfaces the app implements.
package com.alivc.player;

/** 播放器回调接口（替身） */
public interface MediaPlayer {

	interface MediaPlayerErrorListener {
		void onError(int what, int extra);
	}

	interface MediaPlayerCompletedListener {
		void onCompleted();
	}

	interface MediaPlayerStopedListener {
		void onStopped();
	}

	interface MediaPlayerBufferingUpdateListener {
		void onBufferingUpdateListener(int percent);
	}
}
