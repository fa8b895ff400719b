/*
 * Shows one audio item's details and plays it through a bound music service, with the two sides
 * talking by Messenger messages. onCreate seeds a one-entry play list from the launching intent
 * and binds the service. Once connected, the activity registers its own Messenger, then loadData
 * fetches the item and setData sends the play request and fills the views. Previous and next move
 * curPlayIndex through playList, and at either end getAudioPlayList fetches up to 10 neighbouring
 * items in that direction. The handler receives progress, buffering and completion messages, and
 * completion advances to the next item.
 */
package com.velnofen.czwindows.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.bean.Video;
import com.velnofen.czwindows.service.MusicService;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.CollectionUtils;
import com.velnofen.czwindows.util.DateUtil;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.util.PixelUtil;
import com.velnofen.czwindows.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class AudioDetailsActivity extends BaseActivity {

	private SeekBar seekbar;
	/**
	 * Static, so it is shared by every instance of this screen. setData sets it to true after
	 * sending the play request, and the pause button flips it.
	 */
	public static boolean isPlaying = false;
	/**
	 * Holds the seekbar position last set from service progress. The seekbar listener compares
	 * against it to tell its own updates apart from user seeks.
	 */
	protected int progress;
	private TextView detail;
	private TextView authorName;
	private TextView uploadDate;
	private ImageView pause;
	private ImageView imageView;
	private Animation operatingAnim;
	private ImageView authorHearder;
	private CheckBox care;
	private View next;
	private View previous;
	private TextView totaltime;
	private TextView updatetime;
	private CheckBox collect;
	private Intent serviceIntent;
	protected String path;
	private TextView mPmnHeaderHtvSubtitle;
	private RadioButton praise;
	private RadioButton comment;
	/**
	 * Set only in onServiceConnected. Every send to the service goes through it.
	 */
	protected Messenger mServiceMessenger;
	/**
	 * Wraps mHandler and travels to the service in replyTo, so the service's messages arrive in
	 * mHandler.
	 */
	protected Messenger mActivityMessenger;
	private Video video;
	private String title;
	/**
	 * Window of neighbouring items around the one chosen, in play order. It grows at the front or
	 * back as getAudioPlayList pages in more items.
	 */
	private List<Video> playList = new ArrayList<Video>();
	private int curPlayIndex = 0;
	/**
	 * hasNext and hasPrevious are cleared once a fetch in that direction returns fewer than 10
	 * items. setData then disables the button at that end of the list.
	 */
	private boolean hasNext = true;
	private boolean hasPrevious = true;

	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {


		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mServiceMessenger = new Messenger(service);
			// 绑定成功后把本 Activity 的 Messenger 交给 Service，再加载数据
			Message message = Message.obtain();
			message.replyTo = mActivityMessenger;
			message.what = -1;
			try {
				mServiceMessenger.send(message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			// Playback starts only here at startup, because setData sends MSG_PLAY through
			// mServiceMessenger, which exists only after the connection is made.
			loadData();
		}

	};
	
	private static final String TAG = "AudioDetailsActivity";




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_details);
		 // mHandler is a field initializer, so it is already built when onCreate runs.
		 mActivityMessenger = new Messenger(mHandler);
		serviceIntent = new Intent(this, MusicService.class);
		bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
		String identifier = getIntent().getStringExtra("identifier");
		// The id falls back to -1 when the extra is missing. Until loadData replaces it, this
		// entry carries only id, title and identifier and has no playback URL.
		int id = getIntent().getIntExtra("id", -1);
		title = getIntent().getStringExtra("title");
		video = new Video();
		video.id = id;
		video.title = title;
		video.identifier = identifier;
		playList.add(video);
		initView();
		mPmnHeaderHtvSubtitle.setText(title);
		addOnClickListener(R.id.comment, R.id.share,
				R.id.header_layout_rightview_container, R.id.previous,
				R.id.pause, R.id.next);
		// previous and next are looked up here, not in initView. onNewIntent, setData and the
		// playlist callbacks toggle their clickability.
		previous = findViewById(R.id.previous);
		next = findViewById(R.id.next);
	
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new launch replaces the whole window with the newly chosen item, and both end flags
		// are reset.
		playList.clear();
		String identifier = intent.getStringExtra("identifier");
		int id = intent.getIntExtra("id", -1);
		title = intent.getStringExtra("title");
		video = new Video();
		video.id = id;
		video.title = title;
		video.identifier = identifier;
		playList.add(video);
		mPmnHeaderHtvSubtitle.setText(title);
		curPlayIndex = -1;// next 从新列表的第一首（所选音频）开始
		hasNext = true;
		hasPrevious = true;
		// Re-enables next, which the old list may have disabled at its end.
		next.setClickable(true);
		// Runs the next branch: -1 < size-1 (0), so the index becomes 0. The new entry has no URL
		// yet, so loadData fetches it and setData starts playback.
		next.performClick();
	}

	private void initView() {
		initBack();
		mPmnHeaderHtvSubtitle = (TextView) findViewById(R.id.header_htv_subtitle);
		praise = (RadioButton) findViewById(R.id.praise);
		comment = (RadioButton) findViewById(R.id.comment);
		care = (CheckBox) findViewById(R.id.care);
		collect = (CheckBox) findViewById(R.id.collect);
		detail = (TextView) findViewById(R.id.detail);
		authorName = (TextView) findViewById(R.id.authorName);
		authorHearder = (ImageView) findViewById(R.id.authorHearder);
		uploadDate = (TextView) findViewById(R.id.uploadDate);
		updatetime = (TextView) findViewById(R.id.updatetime);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		pause = (ImageView) findViewById(R.id.pause);
		imageView = (ImageView) findViewById(R.id.imageView);
		operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		// The linear interpolator keeps the animation on imageView at a constant speed. Pause
		// clears it and play restarts it.
		operatingAnim.setInterpolator(lin);
		imageView.startAnimation(operatingAnim);

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int newProgress,
					boolean fromUser) {
				// This fires both for drags and for the handler's setProgress calls. The handler
				// keeps progress equal to the value it sets, so its own updates differ by 0 and
				// are ignored. A jump of 2 or more is sent as a seek in seekbar units: with
				// progress 40, a drag to 41 is ignored, while 55 is sent.
				if ((Math.abs(newProgress - progress)) >= 2) {
					seekBar.setProgress(newProgress);
					// 滚动到某个进度
					Message message = Message.obtain();
					message.what = MusicService.MSG_SEEK;
					Bundle data = new Bundle();
					data.putInt("newProgress", newProgress);
					message.setData(data);
					try {
						mServiceMessenger.send(message);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
		totaltime = (TextView) findViewById(R.id.totaltime);
		findViewById(R.id.header_layout_rightview_container).setVisibility(
				View.VISIBLE);
		findViewById(R.id.search).setVisibility(View.GONE);

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MusicService.MSG_PROGRESS_ACTION:// 播放进度
				progress = msg.getData().getInt("progress");
				int playedMusicTime = msg.getData().getInt("playedTime");
				updatetime.setText(formatTime(playedMusicTime));
				int durationMusic = msg.getData().getInt("duration");
				// The progress value read above is replaced by one computed from time. Played and
				// duration are in milliseconds, scaled to the seekbar max: max 100, 30000 of
				// 120000 ms gives 25.
				progress = (seekbar.getMax() * playedMusicTime) / durationMusic;
				totaltime.setText(formatDuration(durationMusic));
				seekbar.setProgress(progress);
				break;
			case MusicService.MSG_BUFFERING_UPDATE_PROGRESS:// 缓冲进度
				int percent = msg.getData().getInt("percent");
				// The percent (0 to 100) is scaled to the seekbar max: 40 percent of max 100 gives
				// a secondary progress of 40.
				seekbar.setSecondaryProgress(seekbar.getMax() * percent / 100);
				break;
			case MusicService.MSG_AUDIO_COMPLETION:// 播放完毕
				// Behaves exactly like tapping next, including fetching a further page when at the
				// end of the list.
				next.performClick();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_layout_rightview_container:
			dig();
			break;
		case R.id.share:
			// With no user from getUser_2, actions that need an account open the login screen
			// instead.
			if (getUser_2() == null) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				showShare();
			}
			break;
		case R.id.authorHearder:
			Intent intent = new Intent();
			intent.putExtra("userId", video.author);
			intent.setClass(mContext, UserHomePageActivity.class);
			startActivity(intent);
			break;
		case R.id.collect:
			if (getUser_2() == null) {
				startAnimActivity(LoginActivity.class);
				// A CheckBox has already toggled itself before its click handler runs. So the box
				// is reset here, and isChecked() below already reads the new state.
				collect.setChecked(false);
			} else {
				collct(collect.isChecked());
			}
			break;
		case R.id.care:
			if (getUser_2() == null) {
				startAnimActivity(LoginActivity.class);
				care.setChecked(false);
			} else {
				care(care.isChecked());
			}
			break;
		case R.id.comment:
			if (getUser_2() == null) {
				startAnimActivity(LoginActivity.class);
			} else {
				Intent intent2 = new Intent(mContext, CommentActivity.class);
				intent2.putExtra("video", video);
				startActivity(intent2);
			}
			break;
		case R.id.previous:
			updatetime.setText("00:00");
			totaltime.setText("00:00");
			// If an earlier item is already in the window, play it. A cached URL plays directly;
			// otherwise loadData fetches the item. At index 0, earlier items are requested with
			// direction 0, counting from the current video's id.
			if (curPlayIndex > 0) {
				curPlayIndex--;
				video = playList.get(curPlayIndex);
				path = video.android_url_b == null ? video.android_url_s
						: video.android_url_b;
				if (path != null) {
					setData();
				} else {
					loadData();
				}
			} else {
				getAudioPlayList(video.id, 0);
			}
			// After moving back, a later item always exists, so next is made clickable again.
			next.setClickable(true);
			break;
		case R.id.pause:
			// The animation and button icon follow the state, and the service is only told to
			// pause or resume. The track is never reloaded.
			if (isPlaying) {
				isPlaying = false;
				imageView.clearAnimation();
				pause.setImageResource(R.drawable.play);
				// 暂停播放
				Message message = Message.obtain();
				message.what = MusicService.MSG_PAUSE;
				try {
					mServiceMessenger.send(message);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				isPlaying = true;
				imageView.startAnimation(operatingAnim);
				pause.setImageResource(R.drawable.pause1);
				// 恢复播放
				Message message = Message.obtain();
				message.what = MusicService.MSG_CONTINUEPLAYING;
				try {
					mServiceMessenger.send(message);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.next:
			updatetime.setText("00:00");
			totaltime.setText("00:00");
			// Both progress bars are cleared so the previous track's values do not show while the
			// next one loads.
			seekbar.setProgress(0);
			seekbar.setSecondaryProgress(0);
			// Mirrors previous. Within the window it advances one entry; at the last entry it
			// requests later items with direction 1.
			if (curPlayIndex < playList.size() - 1) {
				curPlayIndex += 1;
				video = playList.get(curPlayIndex);
				path = video.android_url_b == null ? video.android_url_s
						: video.android_url_b;
				if (path != null) {
					setData();
				} else {
					loadData();
				}
			} else {
				getAudioPlayList(video.id, 1);
			}
			previous.setClickable(true);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinds before super.onDestroy, since this activity owns the binding made in onCreate.
		unbindService(conn);
		super.onDestroy();
	}

	private void loadData() {
		// Loads the entry at curPlayIndex, so callers set the index first. The identifier is used
		// when non-empty; otherwise the numeric id is used. A userId is added only when there is a
		// user.
		video = playList.get(curPlayIndex);
		String url = null;
		if (StringUtils.isNotEmpty(video.identifier)) {
			url = "http://media.example:80/czsc/rest"
					+ "/video/getVideoByIdentifier2/" + video.identifier + "/"
					+ 0;
		} else {
			url = "http://media.example:80/czsc/rest" + "/video/getVideoById2/"
					+ video.id + "/" + 0;
		}
		RequestParams params = new RequestParams();
		if (getUser_2() != null) {
			params.put("userId", getUser_2().id);
		}
		HttpUtil.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<com.velnofen.czwindows.bean.Message<Video>> token = new TypeToken<com.velnofen.czwindows.bean.Message<Video>>() {
				};
				com.velnofen.czwindows.bean.Message<Video> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					if (dataPackage.body != null) {
						video = dataPackage.body;
						// Writing the full item back into the list lets later previous/next moves
						// find its URL and call setData without fetching again.
						playList.set(curPlayIndex, video);
						setData();
					}
				} else {
					// When the state is false, the server's customMessage is shown. Network
					// failures are ignored, so nothing plays.
					AppToast.toastShortMessage(mContext,
							dataPackage.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {

			}

		});
	}

	private void setData() {
		
		// The listener is removed before setChecked, so the programmatic change cannot send a
		// praise request.
		praise.setOnCheckedChangeListener(null);
		

		if (video.hasPraise != null && video.hasPraise == 1) {
			praise.setChecked(true);
		} else {
			praise.setChecked(false);
			// A listener is attached only when not yet praised, so an already-praised item cannot
			// send another praise. Unchecking does nothing.
			praise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (getUser_2() == null) {
							Intent intent = new Intent(mContext, LoginActivity.class);
							startActivity(intent);
							buttonView.setChecked(false);
						}else if (isChecked) {
							loadAddPaise();
						}
				}
			});
		}
		mPmnHeaderHtvSubtitle.setText(video.title);
		// The android_url_b URL is preferred, with android_url_s as the fallback.
		path = video.android_url_b == null ? video.android_url_s
				: video.android_url_b;
		// 设置音乐路径
		Message message = Message.obtain();
		message.what = MusicService.MSG_PLAY;
		Bundle data = new Bundle();
		data.putString("currentMusicUrl", path);
		message.setData(data);
		try {
			mServiceMessenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		isPlaying = true;

		if (video.nicName != null) {
			authorName.setText(video.nicName);
		} else {
			authorName.setText("作者未署名");
		}

		// The null listener means this only pulls the cover into the image cache. showShare later
		// reads that cached file as the share image.
		ImageLoader.getInstance().loadImage(
				"http://media.example:80/czsc/rest" + video.cover,
				ImageLoadOptions.getDefaultOptions(), null);
		ImageLoader.getInstance().displayImage(
				"http://media.example:80/czsc/rest" + video.authorHeader, authorHearder,
				ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(35)));
		authorHearder.setOnClickListener(mContext);
		if (StringUtils.isNotEmpty(video.summary)) {
			detail.setText(video.summary);
		} else {
			detail.setText("");
		}
		if (video.releaseDate != null) {
			// Releases within 7 days also show the time of day; older ones show the date only.
			if (DateUtil.getIntervalDays(video.releaseDate, new Date()) <= 7) {
				uploadDate.setText(DateUtil.toString(video.releaseDate,
						"yyyy-MM-dd HH:mm")
						+ "发布");
			} else {
				uploadDate.setText(DateUtil.toString(video.releaseDate,
						"yyyy-MM-dd") + "发布");
			}

		} else {
			uploadDate.setText("");
		}

		if (video.praiseCount != null) {
			praise.setText("( " + video.praiseCount + " )");
		} else {
			praise.setText("( " + 0 + " )");
		}
		if (video.commentCount != null) {
			comment.setText("( " + video.commentCount + " )");
		} else {
			comment.setText("( " + 0 + " )");
		}

		care.setOnClickListener(mContext);
		collect.setOnClickListener(mContext);

		// After 200 ms, the view history is recorded and the user's collect and care states are
		// fetched. The runnable reads the video field when it runs, not when it is posted.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				addViewHistory(video.id);
				if (getUser_2() != null) {
					hasCollectVideo();
					hasCare();
				}
			}
		}, 200);
		
		
		// Buttons are disabled only at a list end that is known to be final, that is, after a
		// short page in that direction.
		if(curPlayIndex==0 && !hasPrevious){
			previous.setClickable(false);
		}
		if(curPlayIndex==playList.size() - 1 && !hasNext){
			next.setClickable(false);
		}
		
	}

	private void loadAddPaise() {
		RequestParams params = new RequestParams();
		params.put("objectId", video.id);
		// objectType 0 is sent with the praise, collect, report and has-collect requests made from
		// this screen.
		params.put("objectType", 0);
		params.put("userId", getUser_2().id);
		HttpUtil.get("http://media.example:80/czsc/rest" + "/comment/addPraise", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						AppToast.toastShortMessage(mContext,
								"网络连接失败，请检查当前网络！");
						praise.setChecked(false);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i("TAG", data);
						TypeToken<com.velnofen.czwindows.bean.Message<?>> token = new TypeToken<com.velnofen.czwindows.bean.Message<?>>() {
						};
						com.velnofen.czwindows.bean.Message<?> dataPackage = GSONUtils.fromJson(data, token);
						if (dataPackage.state) {
							// The local copy is updated so the count shows without a refetch. A
							// null count counts as 0, so the first praise shows 1.
							video.hasPraise = 1;
							video.praiseCount = video.praiseCount == null ? 1
									: video.praiseCount + 1;
							praise.setText("( " + video.praiseCount + " )");
							praise.setChecked(true);
						} else {
							AppToast.toastShortMessage(mContext,
									dataPackage.customMessage);
							// On failure or a false state the box is unchecked, and the listener
							// is still attached so the user can try again.
							praise.setChecked(false);
						}
					}
					
					@Override
					public void onStart() {
						// The dialog comes from the base class and is shown only while the request
						// is running.
						dialog.show();
					}
					@Override
					public void onFinish() {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Fire-and-forget: both results are ignored. Without a user nothing is sent.
	 */
	private void addViewHistory(Integer id) {
		if (getUser_2() != null) {
			RequestParams params = new RequestParams();
			params.put("userId", getUser_2().id);
			params.put("videoId", id);
			HttpUtil.get("http://media.example:80/czsc/rest" + "/video/addViewHistory",
					params, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {

						}
					});
		}
	}

	private void hasCare() {
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		// Asks whether the user follows the video's author. The care box is set only when the
		// state is true.
		params.put("careUserId", video.author);
		HttpUtil.get("http://media.example:80/czsc/rest" + "/care/hasCare", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<com.velnofen.czwindows.bean.Message<Boolean>> token = new TypeToken<com.velnofen.czwindows.bean.Message<Boolean>>() {
						};
						com.velnofen.czwindows.bean.Message<Boolean> dataPackage = GSONUtils.fromJson(data,
								token);
						if (dataPackage.state) {
							care.setChecked(dataPackage.body);
						}

					}

				});
	}

	/**
	 * Sets the collect box from the server's answer for this video. A false state or a failure
	 * leaves the box as it was.
	 */
	private void hasCollectVideo() {
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		params.put("objectId", video.id);
		params.put("objectType", 0);
		HttpUtil.get("http://media.example:80/czsc/rest" + "/collect/hasCollect", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<com.velnofen.czwindows.bean.Message<Boolean>> token = new TypeToken<com.velnofen.czwindows.bean.Message<Boolean>>() {
						};
						com.velnofen.czwindows.bean.Message<Boolean> dataPackage = GSONUtils.fromJson(data,
								token);
						if (dataPackage.state) {
							collect.setChecked(dataPackage.body);
						}

					}

				});
	}

	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.share));
		// The title link, main link and site link all point to the same share page keyed by the
		// item's identifier.
		oks.setTitleUrl("http://media.example:80/czsc/rest" + "/video/videoShare?identifier="
				+ video.identifier);
		oks.setText(video.title);
		oks.setImageUrl("http://media.example:80/czsc/rest" + video.cover);
		// Reads the cover from the disk cache that setData's loadImage call fills.
		File file = ImageLoader.getInstance().getDiskCache()
				.get("http://media.example:80/czsc/rest" + video.cover);
		oks.setImagePath(file.getPath());

		oks.setUrl("http://media.example:80/czsc/rest" + "/video/videoShare?identifier="
				+ video.identifier);

		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://media.example:80/czsc/rest" + "/video/videoShare?identifier="
				+ video.identifier);
		oks.show(this);
	}

	/**
	 * Opens the report dialog. Cancel closes it, and Report opens ReportActivity with this item's
	 * id and objectType 0.
	 */
	private void dig() {
		final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
		dialog.setContentView(R.layout.report);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		TextView know = (TextView) dialogWindow.findViewById(R.id.cancel);
		know.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}

		});
		TextView repot = (TextView) dialogWindow.findViewById(R.id.Report);
		repot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ReportActivity.class);
				intent.putExtra("id", video.id);
				intent.putExtra("objectType", 0);
				startActivity(intent);
			}
		});
	}

	/**
	 * isChecked is the box's state after the toggle. On success the box takes the server's
	 * returned boolean; on failure or a false state it reverts to !isChecked.
	 */
	private void care(final Boolean isChecked) {
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		params.put("careUserId", video.author);
		HttpUtil.get("http://media.example:80/czsc/rest" + "/care/doCare", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						AudioDetailsActivity.this.care.setChecked(!isChecked);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<com.velnofen.czwindows.bean.Message<Boolean>> token = new TypeToken<com.velnofen.czwindows.bean.Message<Boolean>>() {
						};
						com.velnofen.czwindows.bean.Message<Boolean> dataPackage = GSONUtils.fromJson(data,
								token);
						if (dataPackage.state) {
							AudioDetailsActivity.this.care
									.setChecked(dataPackage.body);
						} else {
							AudioDetailsActivity.this.care
									.setChecked(!isChecked);
						}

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
	 * The new checked state chooses between add and delete. On success the box keeps it; otherwise
	 * it reverts.
	 */
	private void collct(final Boolean isChecked) {
		String url = null;
		if (isChecked) {
			url = "http://media.example:80/czsc/rest" + "/collect/addCollect";
		} else {
			url = "http://media.example:80/czsc/rest" + "/collect/delCollect";
		}
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		params.put("objectId", video.id);
		params.put("objectType", 0);
		HttpUtil.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				AudioDetailsActivity.this.collect.setChecked(!isChecked);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<com.velnofen.czwindows.bean.Message<?>> token = new TypeToken<com.velnofen.czwindows.bean.Message<?>>() {
				};
				com.velnofen.czwindows.bean.Message<?> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					collect.setChecked(isChecked);
				} else {
					collect.setChecked(!isChecked);
				}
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
	 * Pages up to 10 items around beginId: direction 0 gets earlier items and 1 gets later ones.
	 * Failures are ignored, so the index stays where it was.
	 */
	private void getAudioPlayList(Integer beginId, final int direction) {
		String url = null;
		url = "http://media.example:80/czsc/rest" + "/video/getAudioPlayList";
		RequestParams params = new RequestParams();
		params.put("beginId", beginId);
		params.put("direction", direction);
		params.put("limit", 10);
		HttpUtil.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<com.velnofen.czwindows.bean.Message<List<Video>>> token = new TypeToken<com.velnofen.czwindows.bean.Message<List<Video>>>() {
				};
				com.velnofen.czwindows.bean.Message<List<Video>> dataPackage = GSONUtils
						.fromJson(data, token);
				if (dataPackage.state) {
					if (direction == 0) {// 往前读取
						if (CollectionUtils.isNotEmpty(dataPackage.body)) {
							playList.addAll(0, dataPackage.body);
							// The new items sit before the old first entry, so the last new one is
							// the item just before it. With 10 returned, [A] becomes [x1..x10, A]
							// and index 9 plays x10.
							curPlayIndex = dataPackage.body.size()-1;
							loadData();
						}
						// Any page shorter than 10, including an empty one, means the start of the
						// list has been reached.
						if(dataPackage.body == null || dataPackage.body.size()!=10){
							hasPrevious = false;
							previous.setClickable(false);
						}
					} else {
						if (CollectionUtils.isNotEmpty(dataPackage.body)) {// 往后读取
							playList.addAll(dataPackage.body);
							// The old last entry is still at curPlayIndex, so one step forward
							// lands on the first appended item.
							curPlayIndex++;
							loadData();
						}else{
							AudioDetailsActivity.this.next.setClickable(false);
						}
						// A short page marks the end, so next stays disabled once that last page
						// has played through.
						if(dataPackage.body == null || dataPackage.body.size()!=10){
							hasNext = false;
							AudioDetailsActivity.this.next.setClickable(false);
						}
					}
				}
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

	private String formatDuration(long dur) {
		// Turns milliseconds into mm:ss, padding each part to two digits. Minutes are not capped
		// at 60: 3725000 ms is 3725 s, which gives "62:05".
		long totalSecond = dur / 1000;
		String minute = totalSecond / 60 + "";
		if (minute.length() < 2) {
			minute = "0" + minute;
		}
		String second = (totalSecond % 60) + "";
		if (second.length() < 2) {
			second = "0" + second;
		}
		return minute + ":" + second;
	}

	/**
	 * The same mm:ss formatting as formatDuration, for an int time in milliseconds: 65000 gives
	 * "01:05".
	 */
	protected String formatTime(int time) {
		int allsecond = time / 1000;
		String minute = allsecond / 60 + "";
		if (minute.length() < 2) {
			minute = "0" + minute;
		}
		String second = (allsecond % 60) + "";
		if (second.length() < 2) {
			second = "0" + second;
		}
		return minute + ":" + second;
	}
	
	

}
