/*
 * A bound service that streams one audio URL at a time and is driven by messages from a client
 * through a Messenger. The client first sends what -1 with replyTo set, so the service knows where
 * to send updates; play, pause, continue, stop and seek commands then arrive on MessengerHandler.
 * play() prepares the MediaPlayer on a worker thread and starts it once prepared, while a Timer
 * running ProgressTimerTask reports the position every second. Buffering and completion listeners
 * also send updates back through the same messenger. The shared musicPlayer and timer are replaced
 * with new instances after stop() and after each cancel in play() or continuePlaying().
 */
package com.velnofen.czwindows.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MusicService extends Service {
	/**
	 * Codes 0 to 5 and -1 arrive from the client as commands; 6 to 8 are what the service sends
	 * back as updates.
	 */
	public static final int MSG_PLAY = 0;
	public static final int MSG_PAUSE = 1;
	public static final int MSG_CONTINUEPLAYING = 2;
	public static final int MSG_CHANGESONG = 3;
	public static final int MSG_STOP = 4;
	public static final int MSG_SEEK = 5;
	public static final int MSG_BUFFERING_UPDATE_PROGRESS = 6;
	public static final int MSG_AUDIO_COMPLETION = 7;
	public static final int MSG_PROGRESS_ACTION = 8;

	/**
	 * Reset to 0 by play() and set to the current position in milliseconds by pause().
	 */
	public static int musicPosition = 0;
	/**
	 * Set only by the what -1 message; every progress, buffering and completion update is sent
	 * through it.
	 */
	public Messenger activityMessenger;
	public String currentMusicUrl;
	private MessengerHandler messengerHandler;
	private Timer timer;
	private MediaPlayer musicPlayer = new MediaPlayer();
	public static int MSG = 0;

	public MusicService() {
		messengerHandler = new MessengerHandler();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind wraps the same handler, so commands from any bound client are handled by the
		// one MessengerHandler.
		return new Messenger(messengerHandler).getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("MusicService", "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Runs on the Timer's thread every 1000 ms. pre holds the last reported position, so an update
	 * is sent only when playback has moved forward, and a paused or stalled player sends nothing.
	 */
	private class ProgressTimerTask extends TimerTask {
		int pre = 0;

		@Override
		public void run() {
			if (musicPlayer != null && musicPlayer.isPlaying()) {
				int playedTime = musicPlayer.getCurrentPosition(); // 当前播放的位置
				if (playedTime > pre) {
					pre = playedTime;
					int duration = musicPlayer.getDuration();
					Message message = Message.obtain();
					message.what = MSG_PROGRESS_ACTION;
					Bundle bundle = new Bundle();
					bundle.putInt("playedTime", playedTime);
					bundle.putInt("duration", duration);
					bundle.putInt("progress", playedTime / duration);
					message.setData(bundle);
					try {
						activityMessenger.send(message);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Created in the constructor, so handleMessage runs on the thread that created the service.
	 */
	@SuppressLint("HandlerLeak")
	private class MessengerHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PLAY:
				currentMusicUrl = msg.getData().getString("currentMusicUrl");
				play();
				break;
			case MSG_PAUSE:
				pause();
				break;
			case MSG_CONTINUEPLAYING:
				continuePlaying();
				break;
			case -1:// registers the messenger that receives playback updates
				activityMessenger = msg.replyTo;
				break;
			case MSG_STOP:
				stop();
				break;
			case MSG_SEEK:
				int newProgress = msg.getData().getInt("newProgress");
				// newProgress is a percentage: with a duration of 200000 ms and newProgress 25,
				// time is 200000 * 25 / 100 = 50000 ms. Multiplying before dividing keeps the
				// result from rounding down to 0.
				int time = musicPlayer.getDuration() * newProgress / 100;
				if (musicPlayer != null && musicPlayer.isPlaying()) {
					musicPlayer.seekTo(time);
				} else {
					// Seeking while paused or stopped also starts playback.
					musicPlayer.start();
					musicPlayer.seekTo(time);
				}
				break;
			default:
				break;
			}
		}
	}

	private void stop() {
		if (musicPlayer != null) {
			// The timer is cancelled here only while playing; pause() has already cancelled it
			// otherwise.
			if (musicPlayer.isPlaying()) {
				timer.cancel();
			}
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = new MediaPlayer();// a released player cannot be used again
		}
	}

	private void continuePlaying() {
		Log.d("MusicService", "continuePlaying");
		musicPlayer.start();
		// A cancelled java.util.Timer cannot schedule new tasks, so a fresh Timer is made each
		// time the progress reports restart.
		timer.cancel();
		timer = new Timer();
		timer.scheduleAtFixedRate(new ProgressTimerTask(), 0, 1000);
	}

	private void play() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Stops current playback before reset() so the next URL can be loaded into the
				// same player.
				if (musicPlayer.isPlaying() == true) {
					musicPlayer.stop();
				}
				try {
					musicPosition = 0;
					musicPlayer.reset();
					Log.d("MusicService", "play reset ");
					Log.d("MusicService", "play setDataSource ");
					musicPlayer.setDataSource(currentMusicUrl);
					musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					Log.d("MusicService", "play prepare ");
					// prepareAsync returns at once; playback begins in onPrepared below, after the
					// stream is ready.
					musicPlayer.prepareAsync();
					musicPlayer
							.setOnPreparedListener(new OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									Log.d("MusicService", "play start ");
									musicPlayer.start();
								}
							});
					musicPlayer
							.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
								// Only rising percentages are sent, so repeated or lower buffering
								// values produce no message.
								int pre = 0;

								@Override
								public void onBufferingUpdate(MediaPlayer mp,
										int percent) {
									if (percent > pre) {
										pre = percent;
										Message message = Message.obtain();
										message.what = MSG_BUFFERING_UPDATE_PROGRESS;
										Bundle bundle = new Bundle();
										bundle.putInt("percent", pre);
										message.setData(bundle);
										try {
											activityMessenger.send(message);
										} catch (RemoteException e) {
											e.printStackTrace();
										}
									}
								}
							});

					musicPlayer
							.setOnCompletionListener(new OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									// Ends the per-second progress reports before telling the
									// client the track is finished.
									timer.cancel();
									Message message = Message.obtain();
									message.what = MSG_AUDIO_COMPLETION;
									try {
										activityMessenger.send(message);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							});

				} catch (IOException e) {
					e.printStackTrace();
					// the toast has to be shown on the main thread
					messengerHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MusicService.this, "加载音乐失败，请检查网络链接！",
									Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// The timer restarts on the calling thread right away, without waiting for preparation;
		// ProgressTimerTask sends nothing until isPlaying() becomes true.
		timer.cancel();
		timer = new Timer();
		timer.scheduleAtFixedRate(new ProgressTimerTask(), 0, 1000);
	}

	private void pause() {
		Log.d("MusicService", "pause");
		musicPlayer.pause();
		// Read after pausing, so the stored position is where playback stopped.
		musicPosition = musicPlayer.getCurrentPosition();
		timer.cancel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("MusicService", "onDestroy");
		// Stops progress reports before the player is stopped and released.
		timer.cancel();
		if (musicPlayer != null) {
			musicPlayer.stop();
			musicPlayer.release();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("MusicService", "_onCreate");
		timer = new Timer();
	}
}
