/*
 * Drives the audio details screen against a real MusicService built by Robolectric, and the live
 * screen against the stub store. Each audio test must call bindMusicService first. It records the
 * service's shadow MediaPlayer in player, registers one-minute media for audios 4 and 5, and
 * routes bindService to this service's binder; the @After method destroys the service again. Tests
 * then poll with waitFor until the service's currentMusicUrl and the screen's texts agree. They
 * move the main looper's clock forward for timers and fire the prepared callback by hand.
 */
package com.velnofen.czwindows.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.velnofen.czwindows.AppTestBase;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.AudioDetailsActivity;
import com.velnofen.czwindows.activity.CommentActivity;
import com.velnofen.czwindows.activity.LiveVideoActivity;
import com.velnofen.czwindows.activity.VideoDetailsActivity;
import com.velnofen.czwindows.bean.Video;
import com.velnofen.czwindows.service.MusicService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stub.Store;

/** Listening to audio through MusicService, and watching a live. */
public class AudioLiveTest extends AppTestBase {

	/**
	 * Set only by bindMusicService; stays null in the live tests, which is why stopService checks
	 * it before destroying.
	 */
	private ServiceController<MusicService> service;
	/**
	 * The shadow of the last MediaPlayer created since the create listener was set; a newer player
	 * replaces the older one here.
	 */
	private ShadowMediaPlayer player;

	/** The system's part of bindService: the app's MusicService, created and bound. */
	private MusicService bindMusicService() {
		// Registered before the service is created so that any player it builds from then on is
		// caught.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
		service = Robolectric.buildService(MusicService.class).create();
		// Ids 4 and 5 are the two audios the tests move between with next and previous.
		for (int id : new int[] { 4, 5 }) {
			// one minute long; prepared when the test says so
			// the server gives the file's whole address on the host the screen asked
			for (String host : new String[] { "media.example", "media.example:80" }) {
				// The shadow player looks media up by its exact data source, so each id is
				// registered under both URL forms; 60_000 ms is what the screen shows as 01:00.
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + host + "/czsc/rest/upload/video/" + id + ".mp4"),
						new ShadowMediaPlayer.MediaInfo(60_000, -1));
			}
		}
		// From here any bindService for MusicService's component receives this binder, so the
		// screen controls this very instance.
		shadowOf((Application) context()).setComponentNameAndServiceForBindService(
				new ComponentName(context(), MusicService.class), service.get().onBind(new Intent()));
		return service.get();
	}

	/**
	 * Matching on the suffix makes both host forms count, e.g. ".../czsc/rest/upload/video/4.mp4"
	 * for file "/upload/video/4.mp4"; false while the service has no URL yet.
	 */
	private static boolean playing(MusicService music, String file) {
		return music.currentMusicUrl != null && music.currentMusicUrl.endsWith("/czsc/rest" + file);
	}

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * Callers set the target class; the id picks the audio and its media file.
	 */
	private static Intent audio(int id) {
		return new Intent().putExtra("id", id).putExtra("title", "音频");
	}

	@Test
	public void anAudioPlaysReportsItsProgressPausesSeeksAndMovesThroughThePlayList() throws Exception {
		MusicService music = bindMusicService();
		AudioDetailsActivity a = start(AudioDetailsActivity.class, audio(4).setClass(context(), AudioDetailsActivity.class));
		// The service URL and the author come from separate loads, so the test waits for both.
		waitFor(() -> playing(music, "/upload/video/4.mp4") && text(a, R.id.authorName).equals("阿花"));
		assertEquals("晚风吉他曲", text(a, R.id.header_htv_subtitle));
		// prepared, then five seconds of playing, reported by the service's one-second timer
		waitFor(() -> player.getState() == ShadowMediaPlayer.State.PREPARING && player.getOnPreparedListener() != null);
		// The test fires the prepared callback itself, because the registered media never prepares
		// by itself.
		player.invokePreparedListener();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// (the rotating cover's animation frames move the clock on a little more)
		waitFor(() -> text(a, R.id.updatetime).compareTo("00:05") >= 0 && text(a, R.id.totaltime).equals("01:00"));
		// pause, seek to the middle, play on from there
		click(a, R.id.pause);
		// isPlaying is a static flag of the screen, read straight after the click.
		assertFalse(AudioDetailsActivity.isPlaying);
		((SeekBar) a.findViewById(R.id.seekbar)).setProgress(50);
		// The same button toggles, so this second click resumes playback from the new position.
		click(a, R.id.pause);
		// The test expects progress 50 to put the clock at about half of 01:00, so the text reads
		// 00:3x.
		waitFor(() -> text(a, R.id.updatetime).startsWith("00:3"));
		// the next audio comes from the play list; there is none after it
		click(a, R.id.next);
		waitFor(() -> playing(music, "/upload/video/5.mp4") && text(a, R.id.header_htv_subtitle).equals("清晨钢琴"));
		click(a, R.id.next);
		// Counting two requests ensures the reply to the second next has arrived before the
		// disabled button is checked.
		waitServed("/video/getAudioPlayList", 2);
		assertFalse(a.findViewById(R.id.next).isClickable());
		assertTrue(playing(music, "/upload/video/5.mp4"));
		click(a, R.id.previous);
		waitFor(() -> playing(music, "/upload/video/4.mp4"));
		// logged in, it is shared and its comments open on their own screen
		login(1);
		click(a, R.id.share);
		assertTrue(VideoTest.allText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("晚风吉他曲"));
		click(a, R.id.comment);
		Intent comments = nextStarted(a);
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		// The comment screen gets the whole Video as a serializable extra, carrying id 4.
		assertEquals(Integer.valueOf(4), ((Video) comments.getSerializableExtra("video")).id);
	}

	@Test
	public void anotherAudioAskedForWhileOnePlaysIsTheOneThatPlays() throws Exception {
		MusicService music = bindMusicService();
		// Built with a controller so that a second intent can be delivered to the same activity.
		ActivityController<AudioDetailsActivity> c = Robolectric
				.buildActivity(AudioDetailsActivity.class, audio(5).setClass(context(), AudioDetailsActivity.class)).setup();
		waitFor(() -> playing(music, "/upload/video/5.mp4"));
		// nothing after the last audio: next is off
		click(c.get(), R.id.next);
		waitServed("/video/getAudioPlayList", 1);
		assertFalse(c.get().findViewById(R.id.next).isClickable());
		// Delivered to the running activity, not a new one, while audio 5 is loaded.
		c.newIntent(audio(4).setClass(context(), AudioDetailsActivity.class));
		waitFor(() -> playing(music, "/upload/video/4.mp4"));
		// Lets any late callbacks from audio 5 run, then checks that audio 4 is still the one
		// playing.
		settle();
		assertTrue(playing(music, "/upload/video/4.mp4"));
		assertEquals("晚风吉他曲", text(c.get(), R.id.header_htv_subtitle));
		// the new audio's list starts afresh: one follows it
		assertTrue(c.get().findViewById(R.id.next).isClickable());
		click(c.get(), R.id.next);
		waitFor(() -> playing(music, "/upload/video/5.mp4"));
	}

	@Test
	public void aStoppedServicePlaysTheNextAudioItIsSent() throws Exception {
		MusicService music = bindMusicService();
		// as on a phone, a released player refuses every call
		player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Sends messages to the service as a bound client would.
		Messenger messenger = new Messenger(music.onBind(new Intent()));
		messenger.send(Message.obtain(null, MusicService.MSG_STOP));
		Message play = Message.obtain(null, MusicService.MSG_PLAY);
		play.getData().putString("currentMusicUrl", "http://media.example/czsc/rest/upload/video/4.mp4");
		messenger.send(play);
		// Passes once the last created player is preparing, which shows the play message after the
		// stop was acted on.
		waitFor(() -> player.getState() == ShadowMediaPlayer.State.PREPARING);
	}

	@Test
	public void aLivePlaysItsStreamAndAnEndedLiveOffersItsRecording() throws Exception {
		// Status 2 with a null url and videoId "v6" is an ended live whose recording is video
		// "v6".
		store.lives.add(Store.rec("id", 2, "userId", 2, "title", "古城直播", "url", null, "status", 2, "summary", "已结束",
				"videoId", "v6"));
		LiveVideoActivity a = start(LiveVideoActivity.class, new Intent(context(), LiveVideoActivity.class).putExtra("identifier", "1"));
		waitFor(() -> text(a, R.id.summary_Tv).contains("夜市现场"));
		// The screen adds its SurfaceView as the first child of this container.
		SurfaceView surface = (SurfaceView) ((ViewGroup) a.findViewById(R.id.surface)).getChildAt(0);
		// The fake holder never creates a surface by itself, so the callbacks are run by hand to
		// let the player start.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("SoftDecoder", text(a, R.id.decoder_type));
		assertEquals(View.GONE, a.findViewById(R.id.error_info).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.liveEnd_lyout).getVisibility());

		LiveVideoActivity ended = start(LiveVideoActivity.class,
				new Intent(context(), LiveVideoActivity.class).putExtra("identifier", "2"));
		waitFor(() -> ended.findViewById(R.id.liveEnd_lyout).getVisibility() == View.VISIBLE);
		click(ended, R.id.liveEnd_Tv);
		Intent recording = nextStarted(ended);
		assertEquals(VideoDetailsActivity.class.getName(), recording.getComponent().getClassName());
		assertEquals("v6", recording.getStringExtra("identifier"));
		// For an ended live the container is left without any surface view.
		assertTrue(((ViewGroup) ended.findViewById(R.id.surface)).getChildCount() == 0);
	}

	@Test
	public void theLiveScreenKeepsTheScreenOnlyUntilItCloses() throws Exception {
		ActivityController<LiveVideoActivity> c = Robolectric
				.buildActivity(LiveVideoActivity.class, new Intent(context(), LiveVideoActivity.class).putExtra("identifier", "1")).setup();
		// The most recent wake lock is the one the screen acquired during setup.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// After the full teardown the same lock must no longer be held.
		c.pause().stop().destroy();
		assertFalse(lock.isHeld());
	}
}
