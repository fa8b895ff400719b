/*
 * Lets a user describe a local video file given by the launching intent, preview it, and on
 * release save a FileInfor record locally. onCreate reads the path and an optional tag from the
 * intent, binds the views, fetches tag suggestions over HTTP and builds a tag list whose clicks
 * append titles to the tag field. It then sets up one shared MediaPlayer: the surface callback or
 * the play buttons prepare it on a background thread, and the prepared listener sizes the surface
 * and starts it. A runnable sends mHandler a message once a second to refresh the seek bar and
 * time labels, and the control bar hides after a few ticks with no click.
 */
package com.velnofen.czwindows.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.bean.FileInfor;
import com.velnofen.czwindows.bean.Tag;
import com.velnofen.czwindows.constant.Constant;
import com.velnofen.czwindows.db.dao.FileInforDao;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.util.PixelUtil;
import com.velnofen.czwindows.util.StringUtils;
import com.velnofen.czwindows.widget.TagListView;
import com.velnofen.czwindows.widget.TagView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑视频信息
 * 
 */
@SuppressLint({ "ClickableViewAccessibility", "HandlerLeak" })
public class EditVideoActivity extends BaseActivity {

	
	private static final String TAG = "EditVideoActivity";
	// Set only when releasing, to the JPEG written from a frame of the video; stored as the
	// record's cover.
	private String coverPath;

	// Local file path from the "path" extra, used as data source both for release and for
	// playback; null when the intent has no extras.
	private String path;
	// Optional text from the "activityTag" extra that prefills the tag field when not empty.
	private String activityTag;

	private EditText summaryView;
	private EditText titleView;
	private EditText tag_View;

	// 标签获取
	private final List<Tag> mTags = new ArrayList<Tag>();
	private TagListView mTagListView; // for checked Tag or unChecked Tag
	// Reused on each loop pass while parsing tags; the click listener's own parameter hides this
	// field.
	private Tag tag;

	// 播放相关
	private RelativeLayout surfaceRelativeLayout;// surfaceView的父容器，可修改视频容器大小，方便调整视频横竖屏
	private RelativeLayout relativeLayoutBottom;// 底部栏，点击surfaceview可以显示、隐藏，播放，暂停等按钮
	private RelativeLayout relativeLayoutTop;// 顶部栏，点击退出全屏
	private SurfaceView surfaceView; // 视频显示区域
	private SeekBar seekbar; // 视频播放进度条
	private ProgressBar progressBar;// 加载进度条，播放视频然后可以看到
	private ImageView issrt; // 控制视频的播放和暂停
	private TextView upTime;// 已播放时间
	private TextView totalTime;// 视频总时间
	private ImageView full;// 全屏按钮图标
	private ImageView play1;
	private ImageView backbtn;
	private View title;
	private View bottomLayout;
	private int defaultHeigth;// 默认视频播放大小高度
	private int vWidth;// 视频本身宽度
	private int vHeight;// 视频本身高度

	private MediaPlayer mediaPlayer; // 视频播放类
	// Playback offset in milliseconds to resume from: saved when the surface is destroyed, reset
	// to 0 on completion, passed to play().
	private int position;
	private PlayClickListener playClickListener;// 播放按钮监听
	// The one runnable reposted each second to drive the progress display.
	private upDateSeekBar update;
	// True while the player still has to be prepared from scratch through play(); cleared once
	// playback is started.
	private Boolean iStart = true;
	// Marks a pause from the controls; resuming through start() only happens while it is true.
	private Boolean pause = true;
	private boolean isFULL = false;// 是否为全屏模式
	// Cleared by mHandler once mediaPlayer is null, which stops the update loop from reposting.
	private boolean keepUpdating = true;
	// Counts handler ticks since the last control click; every PlayClickListener click resets it.
	private int timeout = 0;// 隐藏控制栏时间
	// Holds the tag field text so the cursor can be moved after a tag is appended.
	private CharSequence sequence;

	// Order matters: initGetData must run before findViews, which reads activityTag, and
	// initPlayerView needs the views found earlier.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_video);

		// 初始化返回按钮
		initBack();
		initGetData();
		findViews();
		widgetListener();
		initPlayerView();
	}

	// Besides binding views, starts the tag request; its success callback builds the tag list.
	protected void findViews() {
		titleView = (EditText) findViewById(R.id.edit_title_info);
		summaryView = (EditText) findViewById(R.id.edit_introduce_info);
		tag_View = (EditText) findViewById(R.id.edit_label_info);
		title = findViewById(R.id.title);
		bottomLayout = findViewById(R.id.bottomLayout);

		if (activityTag != null) {
			if (!activityTag.equals("")) {
				tag_View.setText(activityTag);
			}
		}
		getKeyWords();
	}

	// Both fields stay null when the activity is started without extras.
	protected void initGetData() {
		if (getIntent().getExtras() != null) {
			path = getIntent().getExtras().getString("path");
			activityTag = getIntent().getExtras().getString("activityTag");
		}
	}

	/**
	 * 控制监听
	 */
	protected void widgetListener() {
		// The cancel and release buttons are handled in onClick below.
		addOnClickListener(R.id.cancle_button, R.id.release_button);
	}

	/**
	 * 获取标签
	 */
	private void getKeyWords() {

		// Asynchronous GET; the progress dialog is shown on start and dismissed on finish,
		// whatever the outcome.
		HttpUtil.get("http://api.example:80/czsc/rest/video/getActivityTags",
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						LogUtil.i(TAG, responseString);
						// Each element of the "body" array becomes a checked Tag whose id is its
						// index; any parse error is ignored and the tags parsed so far are kept.
						// mTags is not cleared here, and the request runs once per onCreate.
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							JSONArray jsonArray = jsonObject.getJSONArray("body");

							for (int i = 0; i < jsonArray.length(); i++) {
								tag = new Tag();
								tag.setId(i);
								tag.setChecked(true);
								tag.setTitle(jsonArray.optString(i));
								mTags.add(tag);
							}

						} catch (Exception e) {

						}
						// Called even when parsing fails, so the list may be shown empty.
						initView();
					}

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onFinish() {
						dialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						// On failure only a log and a toast follow; initView is not called, so no
						// tag list is set up.
						LogUtil.e(TAG, "http://api.example:80/czsc/rest/video/getActivityTags", throwable);
						AppToast.toastShortMessage(mContext,
								"网络连接失败，请检查当前网络！");

					}
				});
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// 标签流布局
		mTagListView = (TagListView) findViewById(R.id.a_tagview);
		mTagListView.setTags(mTags);
		mTagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {

			@Override
			public void onTagClick(TagView tagView, Tag tag) {

				// Text that does not end in a comma gets a comma and the title appended, text that
				// does gets the title alone. For example, "a" and "a," both become "a,b".
				String text = tag_View.getText().toString();
				if (StringUtils.isNotEmpty(text)) {
					int index = text.lastIndexOf(",");
					if (index != text.length() - 1) {
						tag_View.setText(text + "," + tag.getTitle());
					} else {
						tag_View.setText(text + tag.getTitle());
					}
				} else {
					tag_View.setText(tag.getTitle());
				}

				// After setText the cursor would not be at the end; moving it there lets typing
				// continue after the appended tag.
				sequence = tag_View.getText();
				if (sequence instanceof Spannable) {
					Spannable spanText = (Spannable) sequence;
					Selection.setSelection(spanText, sequence.length());
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancle_button:
			finish();
			break;

		case R.id.release_button:
			// Without a logged-in user the login screen opens and this screen stays, keeping the
			// entered text.
			if (getUser_2() == null) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				// An empty title blocks saving; summary and tags are optional.
				if (TextUtils.isEmpty(titleView.getText().toString())) {
					AppToast.toastShortMessage(mContext, "标题不能为空");
				} else {
					FileInfor info = new FileInfor();
					info.ID = UUID.randomUUID().toString();
					info.fileSrcPath = path;
					info.userId = getUser_2().id;
					// Size in bytes; File.length gives 0 if the file does not exist.
					info.fileSize = new File(path).length();
					info.title = titleView.getText().toString();

					if (StringUtils.isNotEmpty(summaryView.getText()
							.toString())) {
						info.summary = summaryView.getText().toString();
					}

					if (StringUtils
							.isNotEmpty(tag_View.getText().toString())) {
						// Full-width commas are turned into ASCII commas so every tag is split by
						// the same separator.
						info.tag = tag_View.getText().toString()
								.replace("，", ",");
					}

					// A separate local player, prepared synchronously only to read the duration;
					// milliseconds become whole seconds, e.g. 125400 ms gives 125. On failure the
					// duration keeps its default.
					MediaPlayer mediaPlayer = new MediaPlayer();
					try {
						mediaPlayer.setDataSource(path);
						mediaPlayer.prepare();
						info.duration = mediaPlayer.getDuration() / 1000L;
						mediaPlayer.release();

					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						MediaMetadataRetriever mmr = new MediaMetadataRetriever();
						mmr.setDataSource(path);

						Bitmap bitmap = mmr.getFrameAtTime();
						// The name uses the current time in milliseconds, so each release writes a
						// new file.
						coverPath = Constant.VIDEO_CACHE_DIR+ System.currentTimeMillis() + ".jpg";

						FileOutputStream fos = new FileOutputStream(coverPath);
						// JPEG at quality 80; if any step throws, cover stays unset and the record
						// is still saved.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
						fos.close();

						info.cover = coverPath;
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Copies the activity count into user and stores it as JSON under "user" in
					// the "CZ_Windows" preferences; commit writes synchronously.
					user.activityCount = getUser_2().activityCount;
					SharedPreferences preferences = getSharedPreferences(
							"CZ_Windows", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("user", GSONUtils.toJson(user));
					editor.commit();

					// The record is saved before the video list opens, and this screen is finished
					// so back does not return to it.
					FileInforDao.getInstance().save(info);
					Intent intent = new Intent(mContext, MyVideoActivity.class);
					startActivity(intent);
					finish();
				}
			}

			break;
		default:
			break;
		}
	}

	// Creates the shared player used by every callback below and wires all controls to one
	// PlayClickListener; defaultHeigth is 200 dp in pixels.
	private void initPlayerView() {
		playClickListener = new PlayClickListener();
		update = new upDateSeekBar();
		mediaPlayer = new MediaPlayer();
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		issrt = (ImageView) findViewById(R.id.issrt);
		issrt.setOnClickListener(playClickListener);
		surfaceView = (SurfaceView) findViewById(R.id.surface);
		surfaceRelativeLayout = (RelativeLayout) findViewById(R.id.surfaceRelativeLayout);
		defaultHeigth = PixelUtil.dp2px(200, this);
		relativeLayoutBottom = (RelativeLayout) findViewById(R.id.btm);
		relativeLayoutTop = (RelativeLayout) findViewById(R.id.layoutTop);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(playClickListener);
		full = (ImageView) findViewById(R.id.full);
		full.setOnClickListener(playClickListener);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		upTime = (TextView) findViewById(R.id.updatetime);
		totalTime = (TextView) findViewById(R.id.totaltime);

		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new surfaceCallBack());
		surfaceView.getHolder().setType(
				SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.setOnClickListener(playClickListener);

		play1 = (ImageView) findViewById(R.id.play1);
		play1.setOnClickListener(playClickListener);

		seekbar.setOnSeekBarChangeListener(new surfaceSeekBar());

		// On completion the player is rewound and paused, the offset and labels reset, and pause
		// set true, so the next play click resumes with start() since iStart stays false.
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						issrt.setImageResource(R.drawable.play);
						pause = true;
						mediaPlayer.seekTo(0);
						seekbar.setProgress(0);
						mediaPlayer.pause();
						position = 0;
						play1.setVisibility(View.VISIBLE);
						upTime.setText(String.format("%02d:%02d:%02d", 0, 0, 0));
					}
				});
		// The secondary progress is filled fully.
		seekbar.setSecondaryProgress(seekbar.getMax());
	}

	@Override
	protected void onDestroy() {
		// Setting mediaPlayer to null here is what makes mHandler clear keepUpdating and stop rescheduling
		// the seek bar update.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			iStart = true;
		}
		super.onDestroy();
	}

	// prepare() blocks, so it runs on a new thread; position is copied into that thread and later
	// into the prepared listener.
	private void play(int position) {
		new mediaThread(position).start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// 屏幕方向变化时重新调整视频尺寸
		VideoScale();
		super.onConfigurationChanged(newConfig);
	}

	private void VideoScale() {

		// The 100 ms delay is presumably meant to let the display metrics report the new
		// orientation before they are read.
		new Handler().postDelayed(new Runnable() {

					@SuppressLint("NewApi")
					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						// Before the player is prepared both sizes are 0, and the early return
						// avoids dividing by zero.
						vWidth = mediaPlayer.getVideoWidth();
						vHeight = mediaPlayer.getVideoHeight();
						// 视频尺寸未知时无法计算宽高比
						if (vWidth == 0 || vHeight == 0) {
							return;
						}

						// Landscape is treated as full screen: window flag set, title, form and
						// control bars hidden, full icon switched.
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
							getWindow().setFlags(
									WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);
							title.setVisibility(View.GONE);
							bottomLayout.setVisibility(View.GONE);
							relativeLayoutBottom.setVisibility(View.GONE);
							full.setImageResource(R.drawable.full_no);

							DisplayMetrics dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(
									dm);
							int mSurfaceViewWidth = dm.widthPixels;// 获取屏幕分辨率宽度
							int mSurfaceViewHeight = dm.heightPixels;

							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.MATCH_PARENT);
							// Landscape view. For example, with a 640x480 video on a 1920x1080
							// screen, the video's ratio is the smaller, so the height is 1080 and
							// the width 1080*640/480 = 1440.
							if ((float) vWidth / vHeight < (float) mSurfaceViewWidth
									/ mSurfaceViewHeight) {// 视频自身宽高比小于屏幕的宽高比
								lp.height = mSurfaceViewHeight;
								lp.width = (lp.height
										* vWidth / vHeight);
							} else {
								lp.width = mSurfaceViewWidth;
								lp.height = (lp.width
										* vHeight / vWidth);
							}
							System.out.println("vHeight" + vHeight + "vWidth" + vWidth);
							System.out.println("width" + lp.width + "height" + lp.height);
							System.out.println("mSurfaceViewHeight"+mSurfaceViewHeight+"mSurfaceViewWidth"+mSurfaceViewWidth);
							lp.addRule(RelativeLayout.CENTER_IN_PARENT);
							// The container fills the whole screen and the surface, sized by
							// ratio, is centered inside it.
							surfaceRelativeLayout
									.setLayoutParams(new LinearLayout.LayoutParams(
											mSurfaceViewWidth,
											mSurfaceViewHeight));// 设置内部结构全屏
							surfaceView.setLayoutParams(lp);
							// The surface buffer is fixed to the laid-out size so frames are not
							// stretched.
							surfaceView.getHolder().setFixedSize(lp.width,
									lp.height);

						} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
							
							title.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							relativeLayoutBottom.setVisibility(View.GONE);
							
							full.setImageResource(R.drawable.full);

							DisplayMetrics dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(
									dm);
							int mSurfaceViewWidth = dm.widthPixels;// 获取屏幕分辨率宽度
							int mSurfaceViewHeight = dm.heightPixels;
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.MATCH_PARENT);
							
							// Portrait view, measured against the fixed 200dp height. For example,
							// with width 1080 and defaultHeigth 600 px, a 1280x720 video gives
							// height 600 and width 600*1280/720 = 1066.
							if ((float) vWidth / vHeight < (float) mSurfaceViewWidth
									/ defaultHeigth) {
								lp.height = defaultHeigth;
								lp.width = (lp.height
										* vWidth / vHeight);
							} else {

								lp.width = mSurfaceViewWidth;
								lp.height = lp.width
										* vHeight / vWidth;
							}
							
							System.out.println("vWidth=" + vWidth + "vHeight=" + vHeight + "mSurfaceViewHeight=" + mSurfaceViewHeight + "mSurfaceViewWidth=" + mSurfaceViewWidth);
							System.out.println("lp.height=" + lp.height + "lp.width=" + lp.width);

							surfaceView.setLayoutParams(lp);
							surfaceView.getHolder().setFixedSize(lp.width,
									lp.height);// 固定Surface缓冲区大小

							// The centering rule is added after lp was first applied, so lp is
							// applied again below with the rule in effect.
							lp.addRule(RelativeLayout.CENTER_IN_PARENT);
							surfaceRelativeLayout
									.setLayoutParams(new LinearLayout.LayoutParams(
											mSurfaceViewWidth,
											defaultHeigth));
							
							surfaceView.setLayoutParams(lp);
							surfaceView.getHolder().setFixedSize(lp.width,
									lp.height);// 固定Surface缓冲区大小

						}

					}
				}, 100);
	}

	// In full mode back leaves full screen by requesting portrait and clearing isFULL instead of
	// closing the screen.
	@Override
	public void onBackPressed() {
		if (isFULL) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			isFULL = isFULL ? false : true;
		} else {
			super.onBackPressed();
		}

	}

	// One listener for the surface, both play buttons, back and full; any click ends by resetting
	// timeout so auto-hiding starts over.
	public class PlayClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// A tap on the video toggles the control bar; the top bar follows only in full mode.
			case R.id.surface:
				if (relativeLayoutBottom.getVisibility() == View.VISIBLE) {// 若屏幕当前显示视频控制
					relativeLayoutBottom.setVisibility(View.GONE);
					if (isFULL) {// 全屏模式下同时隐藏顶部栏
						relativeLayoutTop.setVisibility(View.GONE);
					}
				} else {// 用户点击屏幕，显示视频控制
					relativeLayoutBottom.setVisibility(View.VISIBLE);
					if (isFULL) {
						relativeLayoutTop.setVisibility(View.VISIBLE);
					}
				}
				break;
			case R.id.play1:
			case R.id.issrt:
				// First start prepares the player on a thread and starts the update loop; later
				// clicks toggle pause and resume on the prepared player.
				if (iStart) {
					play(position);
					issrt.setImageResource(R.drawable.pause);
					iStart = false;
					play1.setVisibility(View.GONE);
					new Thread(update).start();
				} else {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						issrt.setImageResource(R.drawable.play);
						play1.setVisibility(View.VISIBLE);
						pause = true;
					} else {
						if (pause) {
							issrt.setImageResource(R.drawable.pause);
							play1.setVisibility(View.GONE);
							mediaPlayer.start();
							pause = false;
						}
					}
				}
				break;
			case R.id.backbtn:
				if (isFULL) {// 全屏模式
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					isFULL = isFULL ? false : true;
				}
				break;
			// Requests the opposite orientation, then flips isFULL; the layout itself changes in
			// VideoScale on the configuration change.
			case R.id.full:
				if (!isFULL) {// 非全屏，点击进入全屏
					// 设置切换为横屏
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				} else {// 全屏，点击切换为非全屏
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
				isFULL = isFULL ? false : true;
				break;
			default:
				break;
			}
			timeout = 0;
		}
	}

	// Keeps its own copy of the offset taken when play() was called, so later changes to the field
	// do not affect this start.
	private final class PreparedListener implements MediaPlayer.OnPreparedListener {
		private int position;

		public PreparedListener(int position) {
			this.position = position;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			System.out.println("mediaPlayer onPrepared");
			// Sizes the surface, starts, then seeks when resuming, e.g. a saved 42000 resumes at
			// 42 s; from 0 no seek is made.
			VideoScale();
			mediaPlayer.start();
			progressBar.setVisibility(View.GONE);
			if (position > 0) {
				mediaPlayer.seekTo(position);
			}
		}
	}

	// Runs the blocking setup off the main thread; reset returns the player to its idle state so a
	// new data source can be set after a stop or completion.
	private class mediaThread extends Thread {
		int position = 0;

		public mediaThread(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				mediaPlayer.setDisplay(surfaceView.getHolder());
				mediaPlayer.setOnPreparedListener(new PreparedListener(position));
				mediaPlayer.prepare();// 准备完成后回调PreparedListener的onPrepared，在子线程执行以免阻塞界面
				System.out.println("mediaPlayer prepare");

			} catch (Exception e) {
			}
		}
	}

	// surfaceCreated starts playback by itself whenever iStart is true, on first show and after
	// the surface was torn down while playing.
	private final class surfaceCallBack implements SurfaceHolder.Callback {// 回调接口
		@Override
		public void surfaceCreated(SurfaceHolder holder) {// 设置surfaceView显示视频时执行
			if (iStart) {
				play(position);
				issrt.setImageResource(R.drawable.pause);
				iStart = false;
				new Thread(update).start();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {// 退到后台执行
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					position = mediaPlayer.getCurrentPosition();
					mediaPlayer.stop();
					iStart = true;
				}
			}
		}

	}

	// Only the end of a drag acts; progress events while dragging are ignored.
	private final class surfaceSeekBar implements
			SeekBar.OnSeekBarChangeListener {// 进度条拖动状态切换
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Maps the bar position to milliseconds, e.g. max 100, progress 25, duration 200000
			// gives 50000.
			int value = seekbar.getProgress() * mediaPlayer.getDuration()
					/ seekbar.getMax();
			mediaPlayer.seekTo(value);
			// While playing the loading bar shows after a seek; the next handler tick that sees
			// playback hides it again.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}



	// Each run sends one message and reposts itself while keepUpdating is true.
	class upDateSeekBar implements Runnable {// 跟新滚动条信息

		@Override
		public void run() {
			// The first run happens on its own thread and later runs are posted to mHandler every
			// 1000 ms. The loop ends once the handler has seen mediaPlayer as null, which makes
			// keepUpdating false.
			mHandler.sendMessage(Message.obtain());
			if (keepUpdating) {
				mHandler.postDelayed(update, 1000);
			}
		}

	}

	// Created on the main thread, so all view updates here run on the UI thread.
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mediaPlayer == null) {
				keepUpdating = false;
			} else if (mediaPlayer.isPlaying()) {
				keepUpdating = true;
				// Times are in milliseconds; the bar is scaled, e.g. 30000 of 120000 with max 100
				// gives 25.
				int position = mediaPlayer.getCurrentPosition();
				int mMax = mediaPlayer.getDuration();
				int sMax = seekbar.getMax();
				seekbar.setProgress(position * sMax / mMax);
				// Splits whole seconds into hh:mm:ss, e.g. 3725000 ms is 3725 s, shown as
				// 01:02:05.
				int time = position / 1000;
				int hour = time / 3600;// 小时
				int minute = time / 60 % 60;// 分钟
				int second = time % 60;// 秒
				upTime.setText(String.format("%02d:%02d:%02d", hour, minute,
						second));// 格式化时间
				time = mMax / 1000;
				hour = time / 3600;// 小时
				minute = time / 60 % 60;// 分钟
				second = time % 60;// 秒
				totalTime.setText(String.format("%02d:%02d:%02d", hour, minute,
						second));// 格式化时间
				progressBar.setVisibility(View.GONE);
			}
			// The counter rises on every tick, playing or not; the sixth tick after a click sees
			// 5, resets it and hides the control bar.
			if (timeout == 5) {// 每秒一次，计满5次后隐藏控制栏
				timeout = 0;
				if (relativeLayoutBottom.getVisibility() == View.VISIBLE) {
					relativeLayoutBottom.setVisibility(View.GONE);
				}
			} else {
				timeout++;
			}

		}
	};



}
