// Stand-in for the AliVC live player SDK (com.alivc.player.AliVcMediaPlayer), which is not on Maven
// Central: only the members the app calls. It decodes nothing: it keeps the state a player would be in
// and reports it to the listeners the app sets, on the main thread as the SDK does: prepareAndPlay of a
// url buffers to 100 % and plays (the position runs with the clock), of no url fails with 502
// ("no input file"), a call in the wrong state fails with 400 ("illegal call"), stop reports stopped.
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;

/** 直播播放器（替身：不解码，只报告状态） */
public class AliVcMediaPlayer {

	private static final int IDLE = 0, PLAYING = 1, PAUSED = 2, STOPPED = 3, DESTROYED = 4;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer.MediaPlayerErrorListener errorListener;
	private MediaPlayer.MediaPlayerCompletedListener completedListener;
	private MediaPlayer.MediaPlayerBufferingUpdateListener bufferingListener;
	private MediaPlayer.MediaPlayerStopedListener stopedListener;
	private int state = IDLE;
	private int errorCode;
	private String url;
	private Surface surface;
	/** 已播放的毫秒数（暂停前累计）与本次开始播放的时刻 */
	private long played, playingSince;

	public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
		this.surface = surfaceView.getHolder().getSurface();
	}

	public void setErrorListener(MediaPlayer.MediaPlayerErrorListener l) {
		errorListener = l;
	}

	public void setCompletedListener(MediaPlayer.MediaPlayerCompletedListener l) {
		completedListener = l;
	}

	public void setBufferingUpdateListener(MediaPlayer.MediaPlayerBufferingUpdateListener l) {
		bufferingListener = l;
	}

	public void setStopedListener(MediaPlayer.MediaPlayerStopedListener l) {
		stopedListener = l;
	}

	/** 0 硬解，1 软解 */
	public void setDefaultDecoder(int type) {
		NDKCallback.decoderType = type;
	}

	public void enableNativeLog() {
	}

	/** 打开地址并播放：没有地址时报错 502 */
	public void prepareAndPlay(String url) {
		if (state == DESTROYED) {
			fail(400);
			return;
		}
		this.url = url;
		if (url == null || url.length() == 0) {
			state = IDLE;
			fail(502);
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (bufferingListener != null) {
					bufferingListener.onBufferingUpdateListener(100);
				}
			}
		});
		state = PLAYING;
		playingSince = SystemClock.uptimeMillis();
	}

	public void play() {
		if (state != PAUSED) {
			fail(400);
			return;
		}
		state = PLAYING;
		playingSince = SystemClock.uptimeMillis();
	}

	public void pause() {
		if (state == PLAYING) {
			played += SystemClock.uptimeMillis() - playingSince;
			state = PAUSED;
		}
	}

	public void stop() {
		if (state == PLAYING || state == PAUSED) {
			played = getCurrentPosition();
			state = STOPPED;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (stopedListener != null) {
						stopedListener.onStopped();
					}
				}
			});
		}
	}

	public void reset() {
		state = IDLE;
		played = 0;
		url = null;
	}

	public void destroy() {
		state = DESTROYED;
		handler.removeCallbacksAndMessages(null);
	}

	/** 直播没有时长，跳转只改变已播放的位置 */
	public void seekTo(int position) {
		played = position;
		playingSince = SystemClock.uptimeMillis();
	}

	public int getCurrentPosition() {
		return (int) (state == PLAYING ? played + SystemClock.uptimeMillis() - playingSince : played);
	}

	public int getErrorCode() {
		return errorCode;
	}

	/** 不解码，画面尺寸未知 */
	public int getVideoWidth() {
		return 0;
	}

	public int getVideoHeight() {
		return 0;
	}

	public void setVideoSurface(Surface surface) {
		this.surface = surface;
	}

	public void releaseVideoSurface() {
		surface = null;
	}

	public void setSurfaceChanged() {
	}

	private void fail(final int code) {
		errorCode = code;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (errorListener != null) {
					errorListener.onError(code, 0);
				}
			}
		});
	}
}
