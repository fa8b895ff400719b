/*
 * Plays one live stream and shows its details. Each onResume fetches the live detail for the id
 * from the "identifier" extra and fills in the summary. A detail with status "1" gets a new
 * SurfaceView, and that surface's creation callback builds the AliVcMediaPlayer and starts the
 * stream. Status "2" shows the end banner instead. The lifecycle callbacks, the connectivity
 * receiver and the error and completion listeners all share mPlayer, mPosition and the pause and
 * stop flags. Orientation changes resize the video container, fitting the video's aspect ratio
 * once a player exists.
 */
package com.velnofen.czwindows.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.alivc.player.NDKCallback;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.bean.LiveListItem;
import com.velnofen.czwindows.bean.LiveMessage;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.util.PixelUtil;
import com.velnofen.czwindows.view.ScreenSwitchUtils;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LiveVideoActivity extends BaseActivity {
	public static final String TAG = "PlayerActivity";
	/**
	 * The CMD values chain from TEST, so CMD_START is 1 and CMD_SEEK is 6. The STATUS values start
	 * again at 1 (STATUS_START) and run to 4 (STATUS_RESUME), so a CMD number and a STATUS number
	 * can be equal and must not be mixed.
	 */
	public static final int TEST = 0;
	// 开始播放
	public static final int CMD_START = TEST + 1;
	// 停止播放
	public static final int CMD_STOP = CMD_START + 1;
	// 暂停播放
	public static final int CMD_PAUSE = CMD_STOP + 1;
	// 继续播放
	public static final int CMD_RESUME = CMD_PAUSE + 1;
	// 音量控制
	public static final int CMD_VOLUME = CMD_RESUME + 1;
	// 快进/快退seek
	public static final int CMD_SEEK = CMD_VOLUME + 1;
	// 当前的播放状态
	public static final int STATUS_START = 1;
	// 播放停止 prepare/reset/end
	public static final int STATUS_STOP = STATUS_START + 1;
	// 播放暂停
	public static final int STATUS_PAUSE = STATUS_STOP + 1;
	// 播放继续
	public static final int STATUS_RESUME = STATUS_PAUSE + 1;
	private String liveTime;
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String url;
	private GestureDetector mGestureDetector;
	/**
	 * Receives STATUS_START, STATUS_PAUSE or STATUS_STOP from startToPlay, pause and stop; the int
	 * it returns is ignored by every caller here.
	 */
	public interface StatusListener {
		int notifyStatus(int status);
	}

	// 视频播放引擎
	private AliVcMediaPlayer mPlayer = null;
	// 视频显示界面
	private SurfaceHolder mSurfaceHolder = null;
	private SurfaceView mSurfaceView = null;
	// 下部提示栏
	private TextView mTipView = null;
	// 错误信息display
	private TextView mErrInfoView = null;
	// 硬解/软解提示
	private TextView mDecoderTypeView = null;
	private LinearLayout mTipLayout = null;
	private boolean mEnableUpdateProgress = true;
	private int mLastPercent = -1;
	// 当前播放视频的序号
	private int mPlayingIndex = -1;
	private ArrayList<VideoInfo> videos;
	private StringBuilder msURI = new StringBuilder("");
	private int id;
	private String videoId;
	private Integer liveVideoId;
	/**
	 * Order matters here: the window format and the screen-switch helper are set up before the
	 * layout is inflated, and the views are looked up before listeners and error views use them.
	 * The wake lock taken here is held from creation on, until onDestroy releases it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置透明度，触发surfaceview界面的显示
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		instance = ScreenSwitchUtils.init(getApplicationContext());
		setContentView(R.layout.activity_livevideo);
		// The extra is read as a Serializable and parsed through its string form, so an Integer
		// extra and a numeric String extra both work. A non-numeric value throws
		// NumberFormatException, and a missing extra gives -1, which still goes into the request
		// and share paths.
		id = getIntent().hasExtra("identifier") ? Integer.parseInt(String.valueOf(getIntent().getSerializableExtra("identifier"))) : -1;
		initBack();
		InitView();
		widgetListener();
		// 注册connection状态监听
		IntentFilter intentFilter = new IntentFilter();
		// This action string is the connectivity-change broadcast; the matching unregisterReceiver
		// call is in onDestroy.
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(connectionReceiver, intentFilter);
		mPlayingIndex = -1;
		// 申请休眠锁
		acquireWakeLock();
		// 初始化错误信息和解码提示控件
		init();
		// The two tabs swap which of liveContent and commentContent is visible; any other checked
		// id leaves both unchanged.
		RadioGroup switchTag = (RadioGroup) findViewById(R.id.switchTag);
		switchTag
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.liveTag:
							liveContent.setVisibility(View.VISIBLE);
							commentContent.setVisibility(View.GONE);
							break;
						case R.id.commentTag:
							liveContent.setVisibility(View.GONE);
							commentContent.setVisibility(View.VISIBLE);
							break;
						}
					}
				});
	}

	/**
	 * Starts as an empty item so that reads of its fields before the first response do not hit
	 * null; each successful response replaces it with the server body.
	 */
	private LiveListItem liveVideoData = new LiveListItem();
	private TextView Close_Tv, title_Tv1;
	private ImageView Meun, meun;
	private RelativeLayout header_layout, commentContent, title_layout,
			titlebottom_layout, frameContainer;
	private ScrollView summary_scrollview;
	private LinearLayout header_layout_leftview_container;
	private LinearLayout layout_right, liveContent;
	private ImageView ShareImv, search;
	private ImageView pause;
	private ScreenSwitchUtils instance;
	/**
	 * vWidth and vHeight hold the last video size read in VideoScale. defaultHeigth is the
	 * container height in portrait.
	 */
	private int vHeight, vWidth, defaultHeigth;
	private LinearLayout liveEnd_lyout;
	private TextView title_Tv, liveEnd_Tv, summary_Tv;

	private void InitView() {
		liveContent = (LinearLayout) findViewById(R.id.liveContent);
		commentContent = (RelativeLayout) findViewById(R.id.commentContent);
		// 200 dp converted by PixelUtil; used as the portrait height of the video container both
		// here and in VideoScale.
		defaultHeigth = PixelUtil.dp2px(200.0F, this);
		frameContainer = (RelativeLayout) findViewById(R.id.surface);
		header_layout_leftview_container = (LinearLayout) findViewById(R.id.header_layout_leftview_container);
		header_layout = (RelativeLayout) findViewById(R.id.header_layout);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		summary_scrollview = (ScrollView) findViewById(R.id.summary_scrollview);
		liveEnd_lyout = (LinearLayout) findViewById(R.id.liveEnd_lyout);
		summary_Tv = (TextView) findViewById(R.id.summary_Tv);
		liveEnd_Tv = (TextView) findViewById(R.id.liveEnd_Tv);
		meun = (ImageView) findViewById(R.id.meun);
		layout_right = (LinearLayout) findViewById(R.id.header_layout_rightview_container);
		layout_right.setVisibility(View.VISIBLE);
		search = (ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		meun.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs from onResume, so each return to the foreground fetches the detail again and, for
	 * status "1", builds a fresh surface.
	 */
	protected void getLiveVideoData() {
		url = "http://www.app-host.example:80/czsc/rest/live/liveDetail/" + id;
		RequestParams params = new RequestParams();
		// onStart shows the shared progress dialog and onFinish dismisses it, so the dialog covers
		// the whole request whether it succeeds or fails.
		HttpUtil.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.i(TAG, responseString);
				LogUtil.e(TAG, url);
				TypeToken<LiveMessage<LiveListItem>> token = new TypeToken<LiveMessage<LiveListItem>>() {
				};
				LiveMessage<LiveListItem> dataPackage = GSONUtils.fromJson(
						responseString, token);
				// If the server reports failure or sends no body, its customMessage is shown as a
				// toast and the screen is left as it was.
				if (dataPackage.state && dataPackage.body != null) {
					liveVideoData = new LiveListItem();
					liveVideoData = dataPackage.body;
					// videoId is only overwritten by a non-empty value, so an empty one keeps
					// whatever an earlier response set. Both the end banner and the detail screen
					// depend on it.
					if (liveVideoData.videoId != null
							&& !"".equals(liveVideoData.videoId))
						videoId = liveVideoData.videoId + "";

					// The leading spaces indent the first line of the summary text.
					String summarystr = "        " + liveVideoData.summary;
					summary_Tv.setText(summarystr);
					// status is turned into a string before it is compared, so the check works
					// whether the field is numeric or text. "1" builds the surface, which leads to
					// playback. "2" shows the end layout only when there is a video id. Any other
					// value changes nothing.
					if ("1".equals(liveVideoData.status + "")) {
						initSurface();
					} else if ("2".equals(liveVideoData.status + "")) {
						if (videoId != null && !"".equals(videoId))
							liveEnd_lyout.setVisibility(View.VISIBLE);
					}
				} else {
					AppToast.toastShortMessage(mContext,
							dataPackage.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, url, throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onStart() {
				dialog.show();
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		});
	}

	/**
	 * These three ids are exactly the ones onClick below switches on.
	 */
	protected void widgetListener() {
		addOnClickListener(R.id.header_layout_leftview_container,
				R.id.header_layout_rightview_container, R.id.liveEnd_Tv);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.header_layout_leftview_container: // 关闭
			finish();
			break;
		case R.id.header_layout_rightview_container: // 分享
			showShareAndReport();
			break;
		// Opens the video detail screen. The identifier extra is only added when videoId is
		// non-empty, so without it the detail screen starts with no extra.
		case R.id.liveEnd_Tv:
			Intent intent = new Intent(mContext, VideoDetailsActivity.class);
			if (videoId != null && !"".equals(videoId)) {
				intent.putExtra("identifier", videoId);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The share target uses the same id as the detail request. The custom logo adds a report entry
	 * that opens ReportActivity with this id and objectType 0.
	 */
	private void showShareAndReport() {
		String url_fx1 = "http://www.app-host.example:80/czsc/rest/live/liveShare/" + id;
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接，QQ和QQ空间等使用
		oks.setTitleUrl(url_fx1);
		oks.setUrl(url_fx1);
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(url_fx1);
		// 添加自定义图标
		Bitmap enableLogo = BitmapFactory.decodeResource(getResources(),
				R.drawable.warning);
		Bitmap disableLogo = BitmapFactory.decodeResource(getResources(),
				R.drawable.click);
		oks.setCustomerLogo(enableLogo, disableLogo, "举报",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ReportActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("objectType", 0);
						startActivity(intent);
					}
				});
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Shown by the connectivity receiver after it has torn the player down. Confirm calls
	 * initSurface, whose surface callback creates a new player that seeks to the saved mPosition.
	 * Exit finishes the activity.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认继续播放吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						initSurface();
					}
				});
		builder.setNegativeButton("退出",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();

	}

	private StatusListener mStatusListener = null;

	void setStatusListener(StatusListener listener) {
		mStatusListener = listener;
	}

	/**
	 * Ignores what and extra and reads the code from the player instead. Each listed code shows a
	 * red message through report_error, and every one except 400 and 509 also resets the player. A
	 * code that is not listed shows nothing.
	 */
	private class VideoErrorListener implements
			MediaPlayer.MediaPlayerErrorListener {
		@Override
		public void onError(int what, int extra) {
			if (null != mPlayer) {
				int errorCode = mPlayer.getErrorCode();
				switch (errorCode) {
				case 400:
					report_error("illegal call", true);
					break;
				case 401:
					report_error("视频资源或者网络不可用", true);
					mPlayer.reset();
					break;
				case 402:
					report_error("no priority", true);
					mPlayer.reset();
					break;
				case 501:
					report_error("unknown error", true);
					mPlayer.reset();
					break;
				case 502:
					report_error("no input file", true);
					mPlayer.reset();
					break;
				case 503:
					report_error("no surface", true);
					mPlayer.reset();
					break;
				case 504:
					report_error("视频资源或者网络不可用", true);
					mPlayer.reset();
					break;
				case 505:
					report_error("no codec", true);
					mPlayer.reset();
					break;
				case 509:
					report_error("auth failed", true);
					break;
				case 510:
					report_error("资源访问失败,请重试", true);
					mPlayer.reset();
					break;
				case 511:
					report_error("缓冲超时,请确认网络连接正常后重试", true);
					mPlayer.reset();
					break;
				}
			}
		}
	}

	/**
	 * When the stream ends, the end banner appears under the same condition as the status "2"
	 * path: only if a video id is known.
	 */
	private class VideoCompletelistener implements
			MediaPlayer.MediaPlayerCompletedListener {
		@Override
		public void onCompleted() {
			Log.d("PlayerActivity", "onCompleted.");
			if (videoId != null && !"".equals(videoId))
				liveEnd_lyout.setVisibility(View.VISIBLE);
		}
	}

	private class VideoStoppedListener implements
			MediaPlayer.MediaPlayerStopedListener {
		@Override
		public void onStopped() {
			Log.d("PlayerActivity", "onVideoStopped.");
		}
	}

	private class VideoBufferUpdatelistener implements
			MediaPlayer.MediaPlayerBufferingUpdateListener {
		@Override
		public void onBufferingUpdateListener(int percent) {

		}
	}

	private PlayerControl mPlayerControl = null;

	private PowerManager.WakeLock mWakeLock = null;

	/**
	 * The lock is created once and then acquired. A PowerManager wake lock counts references by
	 * default, so each call adds a hold; onCreate is the only caller here. SCREEN_BRIGHT_WAKE_LOCK
	 * keeps the screen on at full brightness.
	 */
	private void acquireWakeLock() {
		if (null == mWakeLock) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"SmsSyncService.sync() wakelock.");
		}
		if (null != mWakeLock) {
			mWakeLock.acquire();
		}
	}

	/**
	 * Called from onDestroy. Setting the field to null means a later acquireWakeLock would create
	 * a new lock.
	 */
	private void releaseWakeLock() {
		mWakeLock.release();
		mWakeLock = null;
	}

	/**
	 * Remembers that Wi-Fi has been seen connected, so that the receiver only reacts to a change
	 * from Wi-Fi to mobile and not to a session that started on mobile.
	 */
	private boolean isLastWifiConnected = false;

	private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mobNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// 设备没有移动或wifi网络时无需处理切换
			if (mobNetInfo == null || wifiNetInfo == null) {
				return;
			}
			Log.d("PlayerActivity",
					"mobile " + mobNetInfo.isConnected() + " wifi "
							+ wifiNetInfo.isConnected());
			// Trace: Wi-Fi connects, so the flag becomes true. Later a broadcast shows mobile up
			// and Wi-Fi down, so the flag goes false and the branch below runs once. Further
			// mobile-only broadcasts do nothing, because the flag stays false until Wi-Fi returns.
			if (!isLastWifiConnected && wifiNetInfo.isConnected()) {
				isLastWifiConnected = true;
			}

			if (isLastWifiConnected && mobNetInfo.isConnected()
					&& !wifiNetInfo.isConnected()) {
				isLastWifiConnected = false;

				// The position is saved before the player is destroyed so that startToPlay can
				// seek back to it. mPlayer is set to null so that the next surfaceCreated builds a
				// new player instead of reattaching this one.
				if (mPlayer != null) {
					mPosition = mPlayer.getCurrentPosition();
					mPlayer.releaseVideoSurface();
					mPlayer.stop();
					mPlayer.destroy();
					mPlayer = null;
				}
				dialog();
			}

		}
	};

	/**
	 * buttonLayout is shown if either flag is true and hidden only when both are false.
	 */
	private void show_pause_ui(boolean bShowPauseBtn, boolean bShowReplayBtn) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.buttonLayout);
		if (bShowPauseBtn || bShowReplayBtn) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * All callers pass true, which shows the view and sets the text. With false, a hidden view is
	 * left alone, and a visible view is hidden but still gets the text.
	 */
	private void report_error(String err, boolean bshow) {
		if (mErrInfoView.getVisibility() != View.GONE || bshow) {
			mErrInfoView.setVisibility(bshow ? View.VISIBLE : View.GONE);
			mErrInfoView.setText(err);
			mErrInfoView.setTextColor(Color.RED);
		}
	}

	/**
	 * Replaces whatever the container holds with a new SurfaceView. Playback does not start here;
	 * it starts when the holder callback added below receives surfaceCreated. A touch requests
	 * landscape from any other orientation and portrait from landscape, and returns false so the
	 * touch is not consumed.
	 */
	private boolean initSurface() {
		mSurfaceView = new SurfaceView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		mSurfaceView.setLayoutParams(params);
		frameContainer.removeAllViews();
		frameContainer.addView(mSurfaceView);
		mSurfaceView.setZOrderOnTop(false);
		mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横竖屏切换
				} else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				return false;
			}
		});
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(mSurfaceHolderCB);
		return true;
	}

	/**
	 * Must run before any player error or the delayed decoder label, because both write to these
	 * views.
	 */
	private boolean init() {
		mErrInfoView = (TextView) findViewById(R.id.error_info);
		mDecoderTypeView = (TextView) findViewById(R.id.decoder_type);
		return true;
	}

	/**
	 * The player is only built when none exists. Its listeners are wired first, and it seeks to
	 * mPosition when that is non-zero, which is the point saved by the connectivity receiver or by
	 * onDestroy. prepareAndPlay then always runs, whether the player is new or reused.
	 */
	private boolean startToPlay() {
		Log.d("PlayerActivity", "start play.");
		if (mPlayer == null) {
			mPlayer = new AliVcMediaPlayer(this, mSurfaceView);

			mPlayer.setErrorListener(new VideoErrorListener());
			mPlayer.setCompletedListener(new VideoCompletelistener());
			mPlayer.setBufferingUpdateListener(new VideoBufferUpdatelistener());
			mPlayer.setStopedListener(new VideoStoppedListener());
			mPlayer.setDefaultDecoder(1);
			mPlayer.enableNativeLog();

			if (mPosition != 0) {
				mPlayer.seekTo(mPosition);
			}
		}
		// A null or empty url is passed to the player as a null String.
		if (!"".equals(liveVideoData.url) && liveVideoData.url != null)
			mPlayer.prepareAndPlay(liveVideoData.url + "");
		else
			mPlayer.prepareAndPlay((String) null);

		if (mStatusListener != null) {
			mStatusListener.notifyStatus(STATUS_START);
		}

		// The Handler is created on the thread running the surface callback, and five seconds
		// later it labels the decoder: 0 from NDKCallback shows "HardDeCoder", and any other value
		// shows "SoftDecoder".
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mDecoderTypeView.setText(NDKCallback.getDecoderType() == 0 ? "HardDeCoder"
						: "SoftDecoder");
			}
		}, 5000);

		return true;
	}

	private void pause() {
		if (mPlayer != null) {
			mPlayer.pause();
			isPausePlayer = true;
			if (mStatusListener != null) {
				mStatusListener.notifyStatus(STATUS_PAUSE);
			}
			show_pause_ui(true, false);
		}
	}

	/**
	 * The listener hears STATUS_STOP after the player has stopped but before it is destroyed. The
	 * field is then nulled so that no later call reaches the destroyed player.
	 */
	private void stop() {
		Log.d(TAG, "AudioRender: stop play");
		if (mPlayer != null) {
			mPlayer.stop();
			if (mStatusListener != null) {
				mStatusListener.notifyStatus(STATUS_STOP);
			}
			mPlayer.destroy();
			mPlayer = null;
		}
	}

	/**
	 * surfaceDestroyed only detaches the surface and keeps the player. When a surface is created
	 * again, surfaceCreated reattaches it to that player instead of starting a new one; with no
	 * player, it calls startToPlay.
	 */
	private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
			holder.setKeepScreenOn(true);
			Log.d("PlayerActivity", "AlivcPlayer onSurfaceCreated.");
			if (mPlayer != null) {
				mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
			} else {
				startToPlay();
			}
			if (mPlayerControl != null) {
				mPlayerControl.start();
			}
			Log.d("PlayerActivity", "AlivcPlayeron SurfaceCreated over.");
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w,
				int h) {
			Log.d("PlayerActivity",
					"onSurfaceChanged is valid ? "
							+ holder.getSurface().isValid());
			if (mPlayer != null) {
				mPlayer.setSurfaceChanged();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d("PlayerActivity", "onSurfaceDestroy.");
			if (mPlayer != null) {
				mPlayer.releaseVideoSurface();
			}
		}
	};

	private long hours, minutes, seconds, days, hours1;

	@Override
	protected void onDestroy() {
		Log.e(TAG, "AudioRender: onDestroy.");

		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
		}
		// The position is read before stop(), because stop() destroys the player and nulls the
		// field.
		if (mPlayer != null) {
			mPosition = mPlayer.getCurrentPosition();
			stop();
			if (mPlayerControl != null) {
				mPlayerControl.stop();
			}
		}
		releaseWakeLock();

		super.onDestroy();
	}

	/**
	 * The position read from the player and handed back to seekTo when a new player is built. 0
	 * means playback starts from the beginning.
	 */
	private int mPosition = 0;
	private int mVolumn = 50;

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume");
		getLiveVideoData();
		// Only a pause made by onPause is undone here. Once back has set isStopPlayer, the player
		// is not resumed.
		if (mPlayer != null && !isStopPlayer && isPausePlayer) {
			isPausePlayer = false;
			mPlayer.play();
			Log.d("PlayerActivity", "onResume");
			show_pause_ui(false, false);
		}

		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.e(TAG, "onStart.");
		super.onStart();
		instance.start(this);
		// isCurrentRunningForeground is set in onStop, so here it reflects whether the app process
		// was in the foreground when the activity last stopped.
		if (!isCurrentRunningForeground) {
			Log.d(TAG, "onStart");
		}
	}

	private boolean isStopPlayer = false;
	private boolean isPausePlayer = false;

	@Override
	protected void onPause() {
		Log.e(TAG, "onPause.");
		super.onPause();

		// Returns early after back (isStopPlayer) or when already paused, so the player is paused
		// at most once and isPausePlayer tells onResume to call play.
		if (isStopPlayer || isPausePlayer) {
			return;
		}
		if (null != mPlayer) {
			mPlayer.pause();
			isPausePlayer = true;
		}
	}

	private boolean isCurrentRunningForeground = true;

	@Override
	protected void onStop() {
		Log.e(TAG, "onStop.");
		super.onStop();
		instance.stop();
		isCurrentRunningForeground = isRunningForeground();
		if (!isCurrentRunningForeground) {
			Log.d(TAG, ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets isStopPlayer so that onPause skips pausing and onResume skips resuming. In
		// landscape it also requests portrait. In every case the key event is passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isStopPlayer = true;
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 横竖屏切换
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Scans the running processes for one at foreground importance whose name matches this app's
	 * process name; any other match, or no match, returns false.
	 */
	public boolean isRunningForeground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager
				.getRunningAppProcesses();
		// 枚举进程
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
			if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				if (appProcessInfo.processName
						.equals(getApplicationInfo().processName)) {
					Log.d(TAG, "EntryActivity isRunningForeGround");
					return true;
				}
			}
		}
		Log.d(TAG, "EntryActivity isRunningBackGround");
		return false;
	}

	// 横竖屏切换的时候触发
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// With a player, VideoScale fits the video to the screen after a short delay. Without one,
		// a bare SurfaceView replaces the container content and only the layout is switched.
		// Landscape goes full screen with the header, title and summary hidden and the container
		// at the display size. Portrait shows those views again and sizes the container to the
		// display width by defaultHeigth.
		if (mPlayer != null) {
			VideoScale();
		} else {
			mSurfaceView = new SurfaceView(this);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			mSurfaceView.setLayoutParams(params);
			frameContainer.removeAllViews();
			frameContainer.addView(mSurfaceView);
			mSurfaceView.setZOrderOnTop(false);
			mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横竖屏切换
					} else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					return false;
				}
			});
			// 横竖屏切换
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// 隐藏状态栏
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				header_layout.setVisibility(View.GONE);
				title_layout.setVisibility(View.GONE);
				summary_scrollview.setVisibility(View.GONE);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int mSurfaceViewWidth = dm.widthPixels;
				int mSurfaceViewHeight = dm.heightPixels;
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);

				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				frameContainer.setLayoutParams(new RelativeLayout.LayoutParams(
						mSurfaceViewWidth, mSurfaceViewHeight));
				mSurfaceView.setLayoutParams(lp);
				mSurfaceView.getHolder().setFixedSize(lp.width, lp.height);

			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				header_layout.setVisibility(View.VISIBLE);
				title_layout.setVisibility(View.VISIBLE);
				summary_scrollview.setVisibility(View.VISIBLE);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int mSurfaceViewWidth = dm.widthPixels;
				int mSurfaceViewHeight = dm.heightPixels;
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				mSurfaceView.setLayoutParams(lp);
				mSurfaceView.getHolder().setFixedSize(lp.width, lp.height);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				frameContainer.setLayoutParams(new RelativeLayout.LayoutParams(
						mSurfaceViewWidth, defaultHeigth));
				mSurfaceView.setLayoutParams(lp);
				mSurfaceView.getHolder().setFixedSize(lp.width, lp.height);

			}
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * After 100 ms, reads the video size from the player and fits it inside the container, keeping
	 * its aspect ratio. Landscape example: a 1920x1080 display and a 640x480 video give a ratio of
	 * 1.333, below the screen's 1.778, so the height is 1080 and the width is (int)(1.333 x 1080)
	 * = 1440. In portrait the container height is defaultHeigth instead of the display height.
	 */
	private void VideoScale() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				vWidth = mPlayer.getVideoWidth();
				vHeight = mPlayer.getVideoHeight();
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// 隐藏状态栏
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					header_layout.setVisibility(View.GONE);
					title_layout.setVisibility(View.GONE);
					summary_scrollview.setVisibility(View.GONE);
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int mSurfaceViewWidth = dm.widthPixels;
					int mSurfaceViewHeight = dm.heightPixels;
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);// 根据视频尺寸设置视频显示的尺寸
					// When the player reports no size yet, the ratio step is skipped and the
					// surface keeps MATCH_PARENT in both directions.
					if (vWidth != 0 && vHeight != 0) {
						float videoproportion = (float) vWidth
								/ (float) vHeight;
						float screenproportion = (float) mSurfaceViewWidth
								/ (float) mSurfaceViewHeight;
						if (videoproportion > screenproportion) {
							lp.width = mSurfaceViewWidth;
							lp.height = (int) (lp.width / videoproportion);
						} else {
							lp.height = mSurfaceViewHeight;
							lp.width = (int) (videoproportion * lp.height);
						}
					}
					System.out.println("vHeight" + vHeight + "vWidth" + vWidth);
					System.out.println("width" + lp.width + "height"
							+ lp.height);
					System.out.println("mSurfaceViewHeight"
							+ mSurfaceViewHeight + "mSurfaceViewWidth"
							+ mSurfaceViewWidth);
					// Centering places a surface narrower or shorter than its container in the
					// middle of the full-size container.
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);// 设置居中显示
					frameContainer
							.setLayoutParams(new RelativeLayout.LayoutParams(
									mSurfaceViewWidth, mSurfaceViewHeight));
					mSurfaceView.setLayoutParams(lp);
					mSurfaceView.getHolder().setFixedSize(lp.width, lp.height);

				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					header_layout.setVisibility(View.VISIBLE);
					title_layout.setVisibility(View.VISIBLE);
					summary_scrollview.setVisibility(View.VISIBLE);
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int mSurfaceViewWidth = dm.widthPixels;
					int mSurfaceViewHeight = dm.heightPixels;
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);// 根据视频尺寸设置视频显示的尺寸
					// Portrait example: a 1080-pixel-wide display with defaultHeigth 600 gives a
					// container ratio of 1.8. A 1920x1080 video has a ratio of 1.778, which is not
					// larger, so its height is 600 and its width is (int)(1.778 x 600) = 1066.
					if (vWidth != 0 && vHeight != 0) {
						float videoproportion = (float) vWidth
								/ (float) vHeight;
						float screenproportion = (float) mSurfaceViewWidth
								/ (float) defaultHeigth;
						if (videoproportion > screenproportion) {
							lp.width = mSurfaceViewWidth;
							lp.height = (int) (lp.width / videoproportion);
						} else {
							lp.height = defaultHeigth;
							lp.width = (int) (videoproportion * lp.height);
						}
					}
					System.out.println("vWidth=" + vWidth + "vHeight="
							+ vHeight + "mSurfaceViewHeight="
							+ mSurfaceViewHeight + "mSurfaceViewWidth="
							+ mSurfaceViewWidth);
					System.out.println("lp.height=" + lp.height + "lp.width="
							+ lp.width);
					mSurfaceView.setLayoutParams(lp);
					mSurfaceView.getHolder().setFixedSize(lp.width, lp.height);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);// 设置居中显示
					frameContainer
							.setLayoutParams(new RelativeLayout.LayoutParams(
									mSurfaceViewWidth, defaultHeigth));
					mSurfaceView.setLayoutParams(lp);
					mSurfaceView.getHolder().setFixedSize(lp.width, lp.height);

				}
			}
		}, 100);
	}
}
