/*
 * Shows one video's detail page: it fetches the video record, plays it in a SurfaceView through
 * MediaPlayer, and under the player lists paged comments, related videos and praise, collect,
 * follow and share actions. onCreate builds the views, the player and the comment list. loadData
 * stores the record in `video`, fills the header, starts playback when on Wi-Fi or the "open"
 * setting allows, and starts a 1 s network checker. Most requests and handlers read `video`, so
 * they must run only after that success. Playback state lives in shared flags (iStart, pause,
 * isPrepare, netCheckPause, videoDestoryFlag, runFlag, position). Click handlers, surface
 * callbacks and the polling runnables read and change these flags, and every poller sends its tick
 * through mHandler.
 */
package com.velnofen.czwindows.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.VideoDetailCommentAdapter;
import com.velnofen.czwindows.bean.CommentData;
import com.velnofen.czwindows.bean.NewestData;
import com.velnofen.czwindows.bean.Video;
import com.velnofen.czwindows.constant.Utils;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.CollectionUtils;
import com.velnofen.czwindows.util.DateUtil;
import com.velnofen.czwindows.util.ErrorContentUtil;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.util.PixelUtil;
import com.velnofen.czwindows.util.StringUtils;
import com.velnofen.czwindows.view.list.XListView;
import com.velnofen.czwindows.view.list.XListViewEvent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * 视频详情界面
 * 
 */
@SuppressLint("HandlerLeak")
public class VideoDetailsActivity extends BaseActivity implements XListViewEvent.IXListViewListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
		VideoDetailCommentAdapter.ReplayClickListener {

	/**
	 * Tag passed to LogUtil by the request callbacks in this class.
	 */
	private static final String TAG = "VideoDetailsActivity";
	/**
	 * Null until loadData succeeds, which is its only writer. Comment, praise, collect, care,
	 * share and related-video code read its id, author, identifier and cover fields, and onResume
	 * checks it for null before reloading comments.
	 */
	protected Video video;
	/**
	 * Read from the "id" Intent extra, with -1 when absent. A value of -1 makes loadData build its
	 * URL from identifier instead.
	 */
	private Integer id;
	private String identifier;
	/**
	 * Wraps bottomLayout. loadData calls start, success and fail on it, and its reload callback
	 * runs loadData again.
	 */
	private ErrorContentUtil errorContent;
	/**
	 * Praise toggle in the list header. Its text holds the praise count in the form "( n )".
	 */
	private RadioButton praise;
	private View commentRelativeLayout;
	private CheckBox care, collect;
	private TextView v_title;
	private TextView detail;
	private CheckBox zhankaiCheckBox;

	private RadioGroup new_hot_radio;
	private ImageView search;
	private ImageView meun;
	private ImageView comment_img;
	private ImageView comment_area;
	private ImageView authorHearder;
	private TextView tag;
	private TextView authorName;
	private TextView uploadDate;
	private EditText comment_info;
	private ImageView go_comment;

	private TextView mPmnHeaderHtvSubtitle;
	private XListView bottomLayout;
	private View title;
	/**
	 * Playback offset in milliseconds that play() hands to the prepare thread. surfaceDestroyed
	 * saves the current position here and completion resets it to 0, so a recreated surface
	 * resumes where it stopped.
	 */
	private int position;
	/**
	 * Filled from the MediaPlayer inside VideoScale. When width or height is 0, the surface keeps
	 * MATCH_PARENT params instead of a computed size.
	 */
	private int vWidth;
	private int vHeight;
	private ProgressBar progressBar;
	private ImageView issrt;
	private RelativeLayout relativeLayoutBottom;
	private RelativeLayout relativeLayoutTop;
	private ImageView backbtn;
	private ImageView full;
	private TextView upTime;
	private TextView totalTime;
	private SeekBar seekbar;
	private MediaPlayer mediaPlayer;// 媒体播放器
	private SurfaceView surfaceView;// 显示视频的控件
	private ImageView play1;
	private InputMethodManager imm;
	/* 屏幕状态监听 */
	private ScreenObserver mScreenObserver;
	private RelativeLayout surfaceRelativeLayout;
	/* 评论排序类型 */
	private final int NEW_COMMENT = 0;
	/**
	 * Values sent as the "orderTpye" parameter. MY_COMMENT also makes onLoadMore call my_comments
	 * instead of newOrhot_comments.
	 */
	private final int HOT_COMMENT = 1;
	private final int MY_COMMENT = 2;
	/**
	 * False from a comment page request's onStart until its onFinish. onLoadMore does nothing
	 * while it is false, so two pages cannot be requested with the same start offset.
	 */
	private boolean loadfinish = true;
	private int orderTpye = NEW_COMMENT;
	/**
	 * Height of the player area in portrait, set to 200dp converted to pixels in initPlayerView.
	 * VideoScale fits the video into this height.
	 */
	private int defaultHeigth;
	/* 标志变量 */
	private Boolean iStart = true;
	/**
	 * True while a prepared player is held paused by the user, by completion or by the screen
	 * checker. The resume paths call mediaPlayer.start() only in this state. iStart (declared
	 * above) is true when the player needs a fresh prepare, and start, the play buttons and
	 * CheckNetwork call play() only then.
	 */
	private Boolean pause = false;
	private boolean isFULL = false;// 全屏标志
	/**
	 * Decides whether upDateSeekBar posts itself again. The handler sets it false once mediaPlayer
	 * is null, which ends that loop after onDestroy.
	 */
	private boolean flag = true;// 进度条线程标志
	/**
	 * Set in onPrepared. surfaceDestroyed reads the position and stops the player only when it is
	 * true, because those calls belong to a prepared player.
	 */
	private boolean isPrepare = false;// 准备开始播放标志
	/**
	 * Marks a pause caused by CheckNetwork losing the connection, so that only this pause is
	 * undone automatically when the network returns.
	 */
	private boolean netCheckPause = false;// 网络断开暂停视频标志
	private PlayClickListener playClickListener;
	/* 进度条 */
	private upDateSeekBar update;
	/**
	 * Both CheckNetwork and CheckScreen post themselves again only while this is true.
	 * surfaceDestroyed and onDestroy clear it to end both loops, and start and surfaceCreated set
	 * it again.
	 */
	private boolean runFlag = true;// 判断循环运行
	// 每执行循环编号
	private int lastPosition = 0;
	private int TimeCount = 1;
	private CheckNetwork checkNet;
	private CheckScreen checkscn;

	/**
	 * Handles one kind of message. Every sender (upDateSeekBar, CheckNetwork and CheckScreen) runs
	 * this same tick, which updates the seek bar and times, detects stalls, and counts toward
	 * hiding the controls.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mediaPlayer == null) {
				flag = false;
			} else {
				if (mediaPlayer.isPlaying()) {
					flag = true;
					// Progress is a plain proportion. For example, position 30000 of duration
					// 120000 on a bar with max 100 gives 30000*100/120000 = 25.
					int position = mediaPlayer.getCurrentPosition();
					int mMax = mediaPlayer.getDuration();
					int sMax = seekbar.getMax();
					// 设置进度条的同步
					seekbar.setProgress(position * sMax / mMax);
					// 设置当前时间显示
					int currentSeconds = position / 1000;
					int currentHour = currentSeconds / 3600;
					int currentMinute = (currentSeconds / 60) % 60;
					int currentSecond = currentSeconds % 60;
					upTime.setText(String.format("%02d:%02d:%02d", currentHour, currentMinute, currentSecond));
					// 设置总时间的显示
					int totalSeconds = mMax / 1000;
					int totalHour = totalSeconds / 3600;
					int totalMinute = (totalSeconds / 60) % 60;
					int totalSecond = totalSeconds % 60;
					totalTime.setText(String.format("%02d:%02d:%02d", totalHour, totalMinute, totalSecond));
					// If the position has not moved since the last snapshot, playback is treated
					// as buffering and the spinner is shown.
					if (position == lastPosition) {
						progressBar.setVisibility(View.VISIBLE);
					} else {
						progressBar.setVisibility(View.GONE);
					}
					// The count starts at 1 and the snapshot is taken when it reaches 4, that is
					// every three playing ticks. It then goes back to 1.
					TimeCount++;
					if (TimeCount % 4 == 0) {
						lastPosition = position;
						TimeCount = 1;
					}
				}
			}
			// Counts handled messages from all senders, not seconds, so the bottom bar hides after
			// 25 ticks of any kind. PlayClickListener resets this count to 0 on each click.
			if (timeout == 25) {
				timeout = 0;
				if (relativeLayoutBottom.getVisibility() == View.VISIBLE) {
					relativeLayoutBottom.setVisibility(View.GONE);
				}
			} else {
				timeout++;
			}
		}
	};

	/**
	 * Builds the page. find() must come before the subtitle is set and before the list setup, and
	 * initPlayerView creates the mediaPlayer and runnables that loadData later uses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_details);
		identifier = getIntent().getStringExtra("identifier");
		// -1 is the marker for "no id", and loadData checks for it.
		id = getIntent().getIntExtra("id", -1);
		String title = getIntent().getStringExtra("title");
		find();
		mPmnHeaderHtvSubtitle.setText(title);
		// The ids listed here are the ones handled in onClick below.
		addOnClickListener(R.id.go_comment, R.id.commentBtn, R.id.share, R.id.header_layout_rightview_container);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initBack();
		initPlayerView();
		initListView2();
		errorContent = new ErrorContentUtil(mContext, R.id.bottomLayout, new ErrorContentUtil.ReloadCallBack() {
			@Override
			public void reloadCallBack() {
				loadData();
			}
		});
	}

	/**
	 * listView and bottomLayout point to the same XListView, assigned together in find().
	 */
	private XListView listView;
	private View header;
	private LinearLayout layout_right;

	/**
	 * Looks up views. Some come from the header inflated into the list, others from the activity
	 * layout. It also wires the radio group and the expand checkbox.
	 */
	private void find() {
		listView = bottomLayout = (XListView) findViewById(R.id.bottomLayout);
		header = inflateView(R.layout.video_details_header);
		// The header is added here, before initListView2 calls setAdapter, because older list
		// views accept header views only before an adapter is set.
		listView.addHeaderView(header);
		praise = (RadioButton) header.findViewById(R.id.praise);// 点赞
		care = (CheckBox) header.findViewById(R.id.care);// 关注
		collect = (CheckBox) header.findViewById(R.id.collect);// 收藏
		v_title = (TextView) header.findViewById(R.id.v_title);// 标题
		detail = (TextView) header.findViewById(R.id.detail);// 详情
		comment_area = (ImageView) header.findViewById(R.id.comment_area);// 发表区
		comment_img = (ImageView) findViewById(R.id.comment_img);// 发表区
		authorHearder = (ImageView) findViewById(R.id.authorHearder);// 作者头像
		mPmnHeaderHtvSubtitle = (TextView) findViewById(R.id.header_htv_subtitle);// 顶部的title
		tag = (TextView) findViewById(R.id.tag);// tag
		authorName = (TextView) header.findViewById(R.id.authorName);// 作者姓名
		uploadDate = (TextView) header.findViewById(R.id.uploadDate);// 上传日期
		comment_info = (EditText) findViewById(R.id.comment_info); // 评论内容
		go_comment = (ImageView) findViewById(R.id.go_comment);
		go_comment.setOnClickListener(this);
		new_hot_radio = (RadioGroup) header.findViewById(R.id.new_hot_radio);
		new_hot_radio.setOnCheckedChangeListener(this);
		title = findViewById(R.id.title);
		commentRelativeLayout = findViewById(R.id.commentRelativeLayout);// 评论框

		search = (ImageView) findViewById(R.id.search);// 顶部坐上
		meun = (ImageView) findViewById(R.id.meun);// 顶部右上
		search.setVisibility(View.GONE);
		meun.setVisibility(View.VISIBLE);
		layout_right = (LinearLayout) findViewById(R.id.header_layout_rightview_container);
		layout_right.setVisibility(View.VISIBLE);

		// Shows the logged-in user's avatar next to the comment input. With no user, the view
		// keeps its default image.
		if (getUser_2() != null) {
			ImageLoader.getInstance().displayImage("http://video.example:80/czsc/rest" + getUser_2().header,
					comment_img, // 头像
					ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(35.0F)));
		}

		zhankaiCheckBox = (CheckBox) header.findViewById(R.id.zhankaiCheckBox);// 展开checkbox
		// The summary text is shown only while this checkbox is checked.
		zhankaiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // 勾选后监听
				// 判断是否勾选展开
				if (isChecked) {
					detail.setVisibility(View.VISIBLE);
				} else {
					detail.setVisibility(View.GONE);
				}

			}
		});

		videoContainer = (LinearLayout) findViewById(R.id.videoContainer);
	}

	private LinearLayout videoContainer;

	/**
	 * Requests the first four videos of the current video's column. It removes the current video
	 * if the list holds it and inflates at most three items into videoContainer. For example, [A,
	 * current, B, C] becomes A, B, C, and [A, B, C, D] shows A, B, C.
	 */
	private void loadAboutVideos() {
		RequestParams params = new RequestParams();
		params.put("columnId", video.columnId);
		params.put("start", 0);
		params.put("limit", 4);
		HttpUtil.get("http://video.example:80/czsc/rest/video/getVideosByColumn", params,
				new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://video.example:80/czsc/rest/video/getVideosByColumn", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				TypeToken<com.velnofen.czwindows.bean.Message<List<NewestData>>> token = new TypeToken<com.velnofen.czwindows.bean.Message<List<NewestData>>>() {
				};
				com.velnofen.czwindows.bean.Message<List<NewestData>> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					if (CollectionUtils.isNotEmpty(dataPackage.body)) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
						// Removing during the for-each loop is followed at once by break, so the
						// iterator is never advanced after the list has changed.
						for (NewestData t : dataPackage.body) {
							if (t.id.equals(video.id)) {
								dataPackage.body.remove(t);
								break;
							}
						}
						for (int i = 0; i < 3 && i < dataPackage.body.size(); i++) {
							final NewestData temp = dataPackage.body.get(i);
							View view = inflateView(R.layout.video_details_video_item);
							ImageView cover = (ImageView) view.findViewById(R.id.cover);
							TextView title = (TextView) view.findViewById(R.id.title);
							TextView uploadDate = (TextView) view.findViewById(R.id.uploadDate);
							ImageLoader.getInstance().displayImage("http://video.example:80/czsc/rest" + temp.cover,
									cover, ImageLoadOptions.getDefaultOptions(R.drawable.bf));
							title.setText(temp.title);
							uploadDate.setText(sdf.format(temp.uploadDate));
							// Opens a new detail page with only id and title, so that page's
							// loadData uses the id-based URL.
							view.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext, VideoDetailsActivity.class);
									intent.putExtra("id", temp.id);
									intent.putExtra("title", temp.title);
									mContext.startActivity(intent);
								}
							});
							videoContainer.addView(view);
						}
					}
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
				}
			}
		});
	}

	// 初始化评论列表
	private VideoDetailCommentAdapter adapter;

	/**
	 * 初始化ListView
	 */
	private void initListView2() {
		// Creates a fresh, empty adapter on each call (from onCreate and from every onResume). It
		// passes the user id, or 0 when logged out, the id extra and this class as the reply
		// listener. Page offsets come from adapter.getCount(), so a new adapter starts loading
		// again at 0.
		listView.setFocusable(false);
		List<CommentData> mList = new ArrayList<CommentData>();
		adapter = new VideoDetailCommentAdapter(mContext, mList, getUser_2() != null ? getUser_2().id : 0, id, this);
		listView.setPullLoadEnable(true);
		// Only load-more is used; onRefresh is empty.
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this, 0);// 为lsitView设置事件监听器
		// The image loader keeps loading while scrolling and pauses only during a fling.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		listView.setRefreshTime();// 设置当前系统时间为刷新时间
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 响应单击事件
	 * **/
	@Override
	public void onClick(View v) {
		// The comment, share, commentBtn, collect and care cases send a logged-out user to
		// LoginActivity instead of doing the action.
		switch (v.getId()) {

		case R.id.go_comment:
			if (getUser_2() == null) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				// An empty input shows a toast and sends no request.
				if (TextUtils.isEmpty(comment_info.getText())) {
					AppToast.toastShortMessage(mContext, "发表内容不能为空");
				} else {
					comment();
				}
			}
			break;
		// Both share entries land here. showShare adds the report button only for the header
		// container id.
		case R.id.header_layout_rightview_container:// 分享
		case R.id.share:
			if (getUser_2() == null) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				showShare(v.getId());
			}
			break;
		// This listener is attached only inside loadData's success path, so video is set when this
		// case runs.
		case R.id.authorHearder: // 跳转到点击作者的主页面
			Intent intent = new Intent();
			intent.putExtra("userId", video.author);
			intent.setClass(mContext, UserHomePageActivity.class);
			startActivity(intent);
			break;

		// The checkbox has already toggled when the click arrives, so isChecked is the state the
		// user asked for. collct then adds or removes the collect entry and corrects the box from
		// the response.
		case R.id.collect: // 收藏视频

			if (getUser_2() == null) {
				startAnimActivity(LoginActivity.class);
				// Undoes the toggle, because nothing was sent.
				collect.setChecked(false);
				return;
			}

			collct(collect.isChecked());
			break;
		// Opens the comment box for a top-level comment. Clearing item means comment() sends no
		// parentId.
		case R.id.commentBtn: // 回复和评论

			if (getUser_2() == null) {
				Intent intent2 = new Intent(mContext, LoginActivity.class);
				startActivity(intent2);
			} else {
				// 显示评论框
				commentRelativeLayout.setVisibility(View.VISIBLE);
				comment_info.requestFocus();
				imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
				item = null;
			}
			break;
		case R.id.care:
			if (getUser_2() == null) {
				startAnimActivity(LoginActivity.class);
				care.setChecked(false);
				return;
			}
			care(care.isChecked());
			break;

		default:
			break;
		}
	}

	/**
	 * 分享，从右上角进入时附带举报入口
	 */
	private void showShare(int id) {
		// Builds the share dialog. The title URL, url and site URL all carry video.identifier, and
		// a custom report entry is added when opened from the header button.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		if (id == R.id.header_layout_rightview_container) {
			Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.click);
			Bitmap disableLogo = null;
			oks.setCustomerLogo(enableLogo, disableLogo, "举报", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext, ReportActivity.class);
					// objectType 0 is the same value every video request in this class sends to
					// the comment, praise and collect endpoints.
					intent.putExtra("id", video.id);
					intent.putExtra("objectType", 0);
					startActivity(intent);
				}
			});
		}

		// 禁用SSO
		oks.disableSSOWhenAuthorize();
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(getString(R.string.share));
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://video.example:80/czsc/rest/video/videoShare?identifier=" + video.identifier);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(video.title);
		// 分享网络图片
		oks.setImageUrl("http://video.example:80/czsc/rest" + video.cover);
		// imagePath是图片的本地路径
		File imageFile = ImageLoader.getInstance().getDiskCache().get("http://video.example:80/czsc/rest" + video.cover);
		// The disk cache may hold no file for the cover. In that case only the network image URL
		// is given.
		if (imageFile != null) {
			oks.setImagePath(imageFile.getPath());
		}
		// url在微信、Facebook等平台中使用
		oks.setUrl("http://video.example:80/czsc/rest/video/videoShare?identifier=" + video.identifier);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://video.example:80/czsc/rest/video/videoShare?identifier=" + video.identifier);
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * The comment being replied to. replayClick sets it and commentBtn clears it, and comment()
	 * sends its id as parentId when it is not null.
	 */
	private CommentData item;

	/**
	 * Called from the comment adapter. It opens the input box and the keyboard, and remembers
	 * which comment the reply targets.
	 */
	@Override
	public void replayClick(CommentData item) {
		commentRelativeLayout.setVisibility(View.VISIBLE);
		comment_info.requestFocus();
		imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
		this.item = item;
	}

	/****************************************************************/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN outside the comment box, it hides the keyboard and the box, then
		// dispatches normally. Other actions go to the window first and fall back to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = commentRelativeLayout;
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(comment_info.getWindowToken(), 0);
					commentRelativeLayout.setVisibility(View.GONE);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Hit test in window coordinates. It returns false for a tap strictly inside the view and true
	 * otherwise, and false when the view is null. For example, with the box at top 1500 and height
	 * 200, y=1600 keeps it and y=1400 hides it. A tap exactly on an edge counts as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null) {
			int[] leftTop = { 0, 0 };

			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private int sentComments;

	/**
	 * 评论
	 */
	private void comment() {

		// Posts the input as a comment on the current video, as a reply when item is set. The
		// shared dialog is shown while the request runs.
		RequestParams params = new RequestParams();
		params.put("objectId", video.id);
		params.put("objectType", 0);
		params.put("userId", getUser_2().id);
		params.put("content", comment_info.getText().toString());
		if (item != null) {
			params.put("parentId", item.id);
		}
		HttpUtil.get("http://video.example:80/czsc/rest/comment/sendComment", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				LogUtil.e(TAG, "http://video.example:80/czsc/rest/comment/sendComment");
				TypeToken<com.velnofen.czwindows.bean.Message<?>> token = new TypeToken<com.velnofen.czwindows.bean.Message<?>>() {
				};
				com.velnofen.czwindows.bean.Message<?> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					AppToast.toastShortMessage(mContext, "发表成功");
					comment_info.setText("");
					System.out.println(getUser_2().vedioCommentCount + "  ...lalalal");
					// The list is cleared so the reload starts at offset 0 and the new comment can
					// appear in it.
					adapter.clear();
					// Resyncs the order type with the checked radio button. For "my" with no user,
					// it opens login and keeps the previous order type.
					switch (new_hot_radio.getCheckedRadioButtonId()) {
					case R.id.activities_new:
						orderTpye = NEW_COMMENT;
						break;
					case R.id.activities_hot:
						orderTpye = HOT_COMMENT;
						break;
					case R.id.participation_my:
						if (getUser_2() == null) {
							Intent intent = new Intent(mContext, LoginActivity.class);
							startActivity(intent);
						} else {
							orderTpye = MY_COMMENT;// 我的评论
						}
						break;

					default:
						break;
					}
					listView.startLoadMore();
					sentComments++;
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, "http://video.example:80/czsc/rest/comment/sendComment", throwable);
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
	 * 加载数据
	 */
	private void loadData() {
		// Fetches the video record, by identifier when id is -1 and otherwise by id. It adds
		// userId when someone is logged in.
		String url;
		if (id == -1) {
			url = "http://video.example:80/czsc/rest/video/getVideoByIdentifier2/" + identifier + "/0";
		} else {
			url = "http://video.example:80/czsc/rest/video/getVideoById2/" + id + "/0";
		}

		RequestParams params = new RequestParams();
		if (getUser_2() != null) {
			params.put("userId", getUser_2().id);
		}
		HttpUtil.get(url, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);// 日志显示返回的内容
						TypeToken<com.velnofen.czwindows.bean.Message<Video>> token = new TypeToken<com.velnofen.czwindows.bean.Message<Video>>() {
						};
						final com.velnofen.czwindows.bean.Message<Video> dataPackage = GSONUtils.fromJson(data, token);// 请求返回的内容用通用的gson方法处理，返回一个类
						// When the response arrives, errorContent.success runs even if state is
						// false. In that case the message is toasted and the page is not filled.
						if (dataPackage.state) {// 状态
							LogUtil.d(data);// 日志显示请求返回的内容
							if (dataPackage.body != null) {
								video = dataPackage.body; // 用以保存当前的视频
								if (getUser_2() != null) {
									// 头像(用户的头像）
									ImageLoader.getInstance().displayImage(
											"http://video.example:80/czsc/rest" + getUser_2().header, comment_area,
											ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(35.0F)));
								}

								// If the video is already praised, the toggle is checked and gets
								// no listener. Otherwise checking it calls loadAddPaise, or
								// redirects to login and unchecks.
								if (video.hasPraise != null && video.hasPraise == 1) { // 点赞（获取数据，改变布局）
									praise.setChecked(true);
								} else {
									praise.setChecked(false);
									praise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

										@Override
										public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
											if ((getUser_2() == null)) { // 跳转到登录界面
												Intent intent = new Intent(mContext, LoginActivity.class);
												startActivity(intent);
												buttonView.setChecked(false);
											} else if (isChecked) {
												loadAddPaise();
											}

										}
									});

								}
								mPmnHeaderHtvSubtitle.setText(video.title);
								v_title.setText(video.title);
								// Prefers android_url_b and falls back to android_url_s only when
								// android_url_b is null.
								path = dataPackage.body.android_url_b == null ? dataPackage.body.android_url_s
										: dataPackage.body.android_url_b;
								// 判断网络
								if (Utils.isWifi(mContext) || Utils.get("open", true)) {
									start();
								} else {
									AppToast.toastShortMessage(mContext, "当前网络不是WIFI环境，如需使用请在关于龙眼中设置");
								}
								// Waits 500 ms on this thread before the network checker is
								// posted.
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// 开始监测网络
								mHandler.post(checkNet);

								if (video.nicName != null) {
									authorName.setText(dataPackage.body.nicName);
								} else {
									authorName.setText("匿名");
								}
								// 预加载封面图片
								ImageLoader.getInstance().loadImage("http://video.example:80/czsc/rest" + video.cover,
										ImageLoadOptions.getDefaultOptions(), null);

								// 作者头像authorHearder
								ImageLoader.getInstance().displayImage(
										"http://video.example:80/czsc/rest" + video.authorHeader, authorHearder,
										ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(35.0F)));
								authorHearder.setOnClickListener(VideoDetailsActivity.this);

								// Builds the tag line. For example, activityTag "A" and tag "x,y"
								// give "#A#\t\t#x#\t\t#y#", and with no activityTag the result is
								// "#x#\t\t#y#". If both are empty, the tag view's visibility is
								// left unchanged.
								StringBuffer sb = new StringBuffer();
								if (StringUtils.isNotEmpty(dataPackage.body.activityTag)) {
									sb.append("#").append(dataPackage.body.activityTag).append("#");
								}
								if (StringUtils.isNotEmpty(dataPackage.body.tag)) {
									if (StringUtils.isNotEmpty(sb.toString())) {
										sb.append("\t\t#").append(dataPackage.body.tag.replace(",", "#\t\t#"))
												.append("#");
									} else {
										sb.append("#").append(dataPackage.body.tag.replace(",", "#\t\t#")).append("#");
									}
								}
								if (StringUtils.isNotEmpty(sb.toString())) {
									tag.setText(sb.toString());
									tag.setVisibility(View.VISIBLE);
								}

								if (StringUtils.isNotEmpty(dataPackage.body.summary)) {
									detail.setText(dataPackage.body.summary);// 显示详情内容
									zhankaiCheckBox.setVisibility(View.VISIBLE);// 显示展开checkbox
								} else {
									detail.setText("");
									zhankaiCheckBox.setVisibility(View.GONE);// 隐藏展开checkbox
								}

								if (video.releaseDate != null) { // 7天以内显示到分钟

									// When DateUtil reports an interval of 7 days or less, the
									// time to the minute is shown. Older dates show only the day.
									if (DateUtil.getIntervalDays(dataPackage.body.releaseDate, new Date()) <= 7) {
										uploadDate.setText(
												DateUtil.toString(dataPackage.body.releaseDate, "yyyy-MM-dd HH:mm")
														+ "发布");
									} else { // 其余只显示日期
										uploadDate.setText(
												DateUtil.toString(dataPackage.body.releaseDate, "yyyy-MM-dd") + "发布");
									}
								} else {
									uploadDate.setText("");
								}
								// 返回数据：点赞与点赞数
								if (video.praiseCount != null) {
									praise.setText("( " + video.praiseCount + " )");
								} else {
									praise.setText("( " + 0 + " )");
								}
								loadAboutVideos();
								// 如果作者等于本人，则隐藏关注按钮
								if (getUser_2() != null && getUser_2().id.equals(video.author)) {
									care.setVisibility(View.GONE);
								} else {
									care.setOnClickListener(mContext);
								}
								collect.setOnClickListener(mContext); // 收藏点击事件
								// After 200 ms, records the view in the user's history, starts
								// loading comments and, for a logged-in user, asks the server for
								// the collect and follow states.
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										addViewHistory(dataPackage.body.id);
										listView.startLoadMore();
										if (getUser_2() != null) {// 请求网络是否被收藏；视频是否被关注
											hasCollectVideo();
											hasCare();
										}
									}
								}, 200);
							}
						} else {
							AppToast.toastShortMessage(mContext, dataPackage.customMessage);
						}
						errorContent.success();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
						// Transport failure: the error view is shown and the network warning
						// toasted.
						errorContent.fail();
						networkWarnning(); // 提醒网络设置

					}

					@Override
					public void onStart() {
						errorContent.start();
					}

				});
	}

	/**
	 * 添加播放记录
	 * 
	 * @param id
	 */
	private void addViewHistory(Integer id) {
		// Fire-and-forget: both callbacks are empty, so a failed history record is not shown to
		// the user.
		if (getUser_2() != null) {
			RequestParams params = new RequestParams();
			params.put("userId", getUser_2().id);
			params.put("videoId", id);
			HttpUtil.get("http://video.example:80/czsc/rest/video/addViewHistory", params,
					new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {

				}
			});

		}
	}

	/**
	 * 点赞
	 */
	private void loadAddPaise() {
		// Sends one praise for the current video. On success the local count goes up by one,
		// starting from 1 when null, so 5 becomes 6. On failure or a false state the toggle is
		// unchecked again.
		RequestParams params = new RequestParams();
		params.put("objectId", video.id);
		params.put("objectType", 0);
		params.put("userId", getUser_2().id);
		HttpUtil.get("http://video.example:80/czsc/rest/comment/addPraise", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
				praise.setChecked(false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i("TAG", data);
				TypeToken<com.velnofen.czwindows.bean.Message<?>> token = new TypeToken<com.velnofen.czwindows.bean.Message<?>>() {
				};
				com.velnofen.czwindows.bean.Message<?> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					// 返回数据：点赞与点赞数
					video.hasPraise = 1;
					video.praiseCount = video.praiseCount == null ? 1 : video.praiseCount + 1;
					praise.setText("( " + video.praiseCount + " )");
					praise.setChecked(true);
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
					praise.setChecked(false);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * 切换最新最热监听
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Clears the list and sets the order type, then starts loading again from offset 0. "My
		// comments" with no user opens login and returns early, keeping the old list and order.
		switch (checkedId) {
		case R.id.activities_new: // 最新评论
			adapter.clear();
			orderTpye = NEW_COMMENT;
			break;
		case R.id.activities_hot: // 最热评论
			adapter.clear();
			orderTpye = HOT_COMMENT;
			break;
		case R.id.participation_my: // 我的评论
			if (getUser_2() == null) { // 没有登录显示登录界面
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				return;
			}
			adapter.clear(); // 清除原来已有的
			orderTpye = MY_COMMENT;// 我的评论
			break;
		default:
			break;
		}
		listView.startLoadMore();
	}

	// 最新和最热评论
	private void newOrhot_comments() {
		// Loads one page of 10 newest or hottest comments. start is the number already loaded, so
		// after two full pages it is 20. An empty or failed page leaves the list as it is, and
		// onFinish stops the footer and allows the next load.
		RequestParams params = new RequestParams();
		params.put("objectId", video.id);
		params.put("objectType", 0);
		params.put("orderTpye", orderTpye);
		params.put("start", adapter.getCount());
		params.put("limit", 10);
		if (getUser_2() != null) {
			params.put("userId", getUser_2().id);
		}
		HttpUtil.get("http://video.example:80/czsc/rest/comment/listComments", params, new TextHttpResponseHandler() {
			// 每页10条数据的评论列表
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<com.velnofen.czwindows.bean.Message<List<CommentData>>> token = new TypeToken<com.velnofen.czwindows.bean.Message<List<CommentData>>>() {
				};
				com.velnofen.czwindows.bean.Message<List<CommentData>> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					if (CollectionUtils.isNotEmpty(dataPackage.body)) {
						adapter.addAll(dataPackage.body);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, "http://video.example:80/czsc/rest/comment/listComments", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onStart() {
				loadfinish = false;
			}

			@Override
			public void onFinish() {
				listView.stopLoadMore();
				loadfinish = true;
			}
		});
	}

	/**
	 * 加载我的评论
	 */
	private void my_comments() {
		// Same paging as newOrhot_comments, for the user's own comments. It reads getUser_2().id,
		// so it needs a logged-in user, and MY_COMMENT is only set while one exists.
		RequestParams params = new RequestParams();
		params.put("objectId", video.id);
		params.put("objectType", 0);
		params.put("userId", getUser_2().id);
		params.put("start", adapter.getCount());
		params.put("limit", 10);
		HttpUtil.get("http://video.example:80/czsc/rest/comment/listMyComments", params,
				new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<com.velnofen.czwindows.bean.Message<List<CommentData>>> token = new TypeToken<com.velnofen.czwindows.bean.Message<List<CommentData>>>() {
				};
				com.velnofen.czwindows.bean.Message<List<CommentData>> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					if (CollectionUtils.isNotEmpty(dataPackage.body)) {
						adapter.addAll(dataPackage.body);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, "http://video.example:80/czsc/rest/comment/listMyComments", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onStart() {
				loadfinish = false;
			}

			@Override
			public void onFinish() {
				listView.stopLoadMore();
				loadfinish = true;
			}
		});
	}

	/****************************************************************/
	/**
	 * 初始化媒体控制面板
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void initPlayerView() {
		// Creates the runnables and the MediaPlayer and wires the player views, surface callback,
		// seek bar, screen observer, completion and buffering listeners. This must run before
		// loadData calls start().
		playClickListener = new PlayClickListener();
		update = new upDateSeekBar();
		checkNet = new CheckNetwork();
		checkscn = new CheckScreen();
		mediaPlayer = new MediaPlayer();
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		issrt = (ImageView) findViewById(R.id.issrt);
		issrt.setOnClickListener(playClickListener);
		surfaceView = (SurfaceView) findViewById(R.id.surface);
		surfaceRelativeLayout = (RelativeLayout) findViewById(R.id.surfaceRelativeLayout);
		// 把自定义的变宽通过单位转换关系成为可以设置的属性
		defaultHeigth = PixelUtil.dp2px(200.0F, this);
		relativeLayoutBottom = (RelativeLayout) findViewById(R.id.btm);
		relativeLayoutTop = (RelativeLayout) findViewById(R.id.layoutTop);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(playClickListener);
		full = (ImageView) findViewById(R.id.full);
		full.setOnClickListener(playClickListener);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		upTime = (TextView) findViewById(R.id.updatetime);
		totalTime = (TextView) findViewById(R.id.totaltime);
		surfaceView.getHolder().setKeepScreenOn(true);// 保持屏幕常亮
		surfaceView.getHolder().addCallback(new surfaceCallBack());// 为SurfaceView添加状态监听
		// This buffer type is needed by older platform releases for MediaPlayer output to a
		// SurfaceView and is ignored by newer ones.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.setOnClickListener(playClickListener);
		play1 = (ImageView) findViewById(R.id.play1);
		play1.setOnClickListener(playClickListener);
		seekbar.setOnSeekBarChangeListener(new surfaceSeekBar());
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
			@Override
			public void onScreenOn() {
				doSomethingOnScreenOn();
			}

			@Override
			public void onScreenOff() {
				doSomethingOnScreenOff();
			}
		});
		// On completion, rewinds to 0 and holds the player paused: pause=true and iStart=false, so
		// the next tap resumes with start() instead of preparing again.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				issrt.setImageResource(R.drawable.play2);
				play1.setVisibility(View.VISIBLE);
				seekbar.setProgress(0);
				mediaPlayer.pause();
				mediaPlayer.seekTo(0);
				pause = true;
				iStart = false;
				position = 0;
				upTime.setText(String.format("%02d:%02d:%02d", 0, 0, 0));
			}
		});

		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// Mirrors the buffered percent onto the secondary track. For example, 40 percent
				// on a max of 100 gives 40.
				seekbar.setSecondaryProgress(seekbar.getMax() * percent / 100);
			}
		});
	}

	/**
	 * Written by the ScreenObserver callbacks and polled by CheckScreen. screenCtrl is true only
	 * while CheckScreen itself caused the pause, so a pause made by the user is never undone by
	 * the screen turning back on.
	 */
	private boolean screenState = true;
	private boolean screenCtrl = false;
	private int timeout = 0;

	/**
	 * 当屏幕解锁时调用
	 */
	private void doSomethingOnScreenOn() {
		screenState = true;
	}

	/**
	 * 当屏幕加锁时调用
	 */
	private void doSomethingOnScreenOff() {
		screenState = false;
	}

	/**
	 * 开始
	 */
	private void start() {
		// Resets the player and restarts the checkers' flag. It prepares only when iStart is true,
		// and it starts the seek-bar loop. With no network it only warns and leaves iStart true,
		// so CheckNetwork can start playback when the connection returns.
		mediaPlayer.reset();// 因为IDLE->Initialized状态 ，所以要先reset();重置
		runFlag = true;
		if (isNetworkAvailable(mContext)) {
			if (iStart) {
				progressBar.setVisibility(View.VISIBLE);
				play1.setVisibility(View.GONE);
				play(position);
				issrt.setImageResource(R.drawable.pause);
				iStart = false;
				new Thread(update).start();
			}
		} else {
			networkWarnning();
		}

	}

	/**
	 * Releases the player and nulls it, which makes the next handler tick clear flag and stop the
	 * seek-bar loop. Clearing runFlag ends the network and screen loops.
	 */
	@Override
	protected void onDestroy() {
		System.out.println("mediaPlayer onDestroy");
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			iStart = true;
			pause = false;
		}
		runFlag = false;
		mScreenObserver.stopScreenStateUpdate();
		super.onDestroy();
	}

	/**
	 * 播放方法
	 * 
	 * @param position
	 */
	private void play(int position) {
		// Resets the stall counters, then prepares on a background thread, because
		// MediaPlayer.prepare() blocks until the source is ready.
		TimeCount = 1;
		lastPosition = 0;
		new mediaThread(position).start();
	}

	/**
	 * 无网络提醒
	 */
	private void networkWarnning() {
		// Hides the spinner and the play overlay and shows a toast. CheckNetwork calls this on
		// every pass while offline.
		progressBar.setVisibility(View.GONE);
		play1.setVisibility(View.GONE);
		AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
	}

	/**
	 * 取消无网络提醒
	 */
	private void delnetworkWarnning() {
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true as soon as any network reports CONNECTED. A null manager or a null info
		// array gives false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Resizes the player for the new orientation before passing the change to the parent class.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		VideoScale(); // 切换横屏和竖屏重新设置播放器大小
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * SurfaceView大小调整
	 */
	private void VideoScale() {
		// After 100 ms, reads the video size and lays out the surface. In landscape it goes full
		// screen and hides the title, list and controls. In portrait the area is the screen width
		// by defaultHeigth. Either way the video is fitted inside the area with its aspect ratio
		// kept and is centered.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				vWidth = mediaPlayer.getVideoWidth();
				vHeight = mediaPlayer.getVideoHeight();
				// 如果是横屏
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					title.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					relativeLayoutBottom.setVisibility(View.GONE);
					relativeLayoutTop.setVisibility(View.GONE);
					full.setImageResource(R.drawable.full_no);
					// 获取屏幕分辨率
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int mSurfaceViewWidth = dm.widthPixels;
					int mSurfaceViewHeight = dm.heightPixels;
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					// 如果获取到分辨率
					if (vWidth != 0 && vHeight != 0) {
						// 获取实际视频分辨率，算出宽高比例
						float videoProportion = (float) vWidth / (float) vHeight;
						// 屏幕的宽高比
						int screenWidth = mSurfaceViewWidth;
						int screenHeight = mSurfaceViewHeight;
						float screenProportion = (float) screenWidth / (float) screenHeight;
						// 根据宽高比，重置surfaceView大小
						if (videoProportion > screenProportion) {
							// A wider video fills the width. For example, 1920x1080 (1.78) on a
							// 1440x720 screen (2.0) would take the else branch; a 2.35 video on
							// that screen gets width 1440 and height 1440/2.35 = 612.
							lp.width = screenWidth;
							lp.height = (int) (screenWidth / videoProportion);
						} else {
							// A narrower video fills the height. For example, 640x480 (1.33) on
							// 1920x1080 gives width 1.333*1080 = 1440 and height 1080.
							lp.width = (int) (videoProportion * screenHeight);
							lp.height = screenHeight;
						}
					}
					System.out.println("vHeight" + vHeight + "vWidth" + vWidth); // 屏幕视频分辨率
					System.out.println("width" + lp.width + "height" + lp.height);
					System.out.println("mSurfaceViewHeight" + mSurfaceViewHeight + "mSurfaceViewWidth"
							+ mSurfaceViewWidth);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					surfaceRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(mSurfaceViewWidth,
							mSurfaceViewHeight));
					surfaceView.setLayoutParams(lp);
					surfaceView.getHolder().setFixedSize(lp.width, lp.height);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 如果是竖屏
					title.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);
					relativeLayoutBottom.setVisibility(View.GONE);
					relativeLayoutTop.setVisibility(View.GONE);
					full.setImageResource(R.drawable.full);
					// 获取屏幕分辨率
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int mSurfaceViewWidth = dm.widthPixels;
					int mSurfaceViewHeight = dm.heightPixels;
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					// 如果获取到分辨率
					if (vWidth != 0 && vHeight != 0) {
						// 获取实际视频分辨率，算出宽高比例
						float videoProportion = (float) vWidth / (float) vHeight;
						// 屏幕的宽高比
						int screenWidth = mSurfaceViewWidth;
						int screenHeight = defaultHeigth;
						float screenProportion = (float) screenWidth / (float) screenHeight;
						// 根据宽高比，重置surfaceView大小
						if (videoProportion > screenProportion) {
							// In portrait the area height is defaultHeigth. For example, 1280x720
							// (1.78) on a width of 1080 and a height of 600 (ratio 1.8) gives
							// width 1.778*600 = 1066 and height 600.
							lp.width = screenWidth;
							lp.height = (int) (screenWidth / videoProportion);
						} else {
							lp.width = (int) (videoProportion * screenHeight);
							lp.height = screenHeight;
						}
					}
					System.out.println("vWidth=" + vWidth + "vHeight=" + vHeight + "mSurfaceViewHeight="
							+ mSurfaceViewHeight + "mSurfaceViewWidth=" + mSurfaceViewWidth); // 屏幕视频分辨率
					System.out.println("lp.height=" + lp.height + "lp.width=" + lp.width);

					surfaceView.setLayoutParams(lp);
					surfaceView.getHolder().setFixedSize(lp.width, lp.height);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					surfaceRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(mSurfaceViewWidth,
							defaultHeigth));
					surfaceView.setLayoutParams(lp);
					surfaceView.getHolder().setFixedSize(lp.width, lp.height);
				}
			}
		}, 100);
	}

	/**
	 * 返回键：全屏时先退出全屏
	 */
	@Override
	public void onBackPressed() {
		// While in full mode, back returns to portrait and leaves full mode instead of closing the
		// page.
		if (isFULL) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			isFULL = isFULL ? false : true;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onRefresh(int id) {
	}

	/**
	 * 重新加载listView 评论
	 */
	@Override
	protected void onResume() {
		// Rebuilds the adapter on each resume and reloads comments from offset 0. This happens
		// only once video is loaded, which is not yet the case on the first resume.
		super.onResume();
		initListView2();
		if (video != null) listView.startLoadMore();// 回到本页时重新加载评论
	}

	/*
	 * 滚动加载更多
	 */
	@Override
	public void onLoadMore(int id) {
		// Ignored while a page is in flight. Otherwise the request goes by the current order type.
		if (loadfinish) {
			if (orderTpye == MY_COMMENT) {
				my_comments(); // 我的评论
			} else {
				newOrhot_comments(); // 最新最热评论
			}
		}
	}

	/**
	 * 收藏功能
	 * 
	 * @param isChecked
	 */
	private void collct(final Boolean isChecked) {
		// Adds or removes the collect entry for the video, chosen by isChecked. The box ends in
		// the requested state only when the response state is true, and returns to the opposite
		// state on failure or refusal.
		String url = isChecked ? "http://video.example:80/czsc/rest/collect/addCollect"
				: "http://video.example:80/czsc/rest/collect/delCollect";

		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		params.put("objectId", video.id);
		params.put("objectType", 0);
		HttpUtil.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				collect.setChecked(!isChecked);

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
	 * 关注功能
	 * 
	 * @param isChecked
	 */
	private void care(final Boolean isChecked) {

		// Sends one follow toggle. The server's Boolean body is taken as the final checked state,
		// isChecked is used only to revert on failure or refusal, and the server message is
		// toasted in both response cases.
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		params.put("careUserId", video.author);
		HttpUtil.get("http://video.example:80/czsc/rest/care/doCare", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				care.setChecked(!isChecked);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<com.velnofen.czwindows.bean.Message<Boolean>> token = new TypeToken<com.velnofen.czwindows.bean.Message<Boolean>>() {
				};
				com.velnofen.czwindows.bean.Message<Boolean> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					care.setChecked(dataPackage.body);
				} else {
					care.setChecked(!isChecked);
				}
				AppToast.toastShortMessage(mContext, dataPackage.customMessage);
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
	 * 是否关注
	 */
	private void hasCare() {

		// Sets the follow box from the server's answer. Failure and false state leave the box as
		// it is.
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		params.put("careUserId", video.author);
		HttpUtil.get("http://video.example:80/czsc/rest/care/hasCare", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<com.velnofen.czwindows.bean.Message<Boolean>> token = new TypeToken<com.velnofen.czwindows.bean.Message<Boolean>>() {
				};
				com.velnofen.czwindows.bean.Message<Boolean> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					care.setChecked(dataPackage.body);
				}

			}

		});
	}

	/**
	 * 是否收藏
	 */
	private void hasCollectVideo() {

		// Sets the collect box from the server's answer. Failure and false state leave the box as
		// it is.
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		params.put("objectId", video.id);
		params.put("objectType", 0);
		HttpUtil.get("http://video.example:80/czsc/rest/collect/hasCollect", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<com.velnofen.czwindows.bean.Message<Boolean>> token = new TypeToken<com.velnofen.czwindows.bean.Message<Boolean>>() {
				};
				com.velnofen.czwindows.bean.Message<Boolean> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					collect.setChecked(dataPackage.body);
				}

			}
		});
	}

	/**
	 * 点击暂停/开始事件处理 点击屏幕隐藏面板
	 */
	public class PlayClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.surface:
				if (isNetworkAvailable(VideoDetailsActivity.this)) {
					if (relativeLayoutBottom.getVisibility() == View.VISIBLE) {
						relativeLayoutBottom.setVisibility(View.GONE);
						if (isFULL) {
							relativeLayoutTop.setVisibility(View.GONE);
						}
					} else {
						relativeLayoutBottom.setVisibility(View.VISIBLE);
						if (isFULL) {
							relativeLayoutTop.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			case R.id.play1:
			case R.id.issrt:
				if (iStart) {
					progressBar.setVisibility(View.VISIBLE);
					play(position);
					issrt.setImageResource(R.drawable.pause);
					iStart = false;
					play1.setVisibility(View.GONE);
					new Thread(update).start();
				} else {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						issrt.setImageResource(R.drawable.play2);
						play1.setVisibility(View.VISIBLE);
						pause = true;
					} else if (pause) {
						issrt.setImageResource(R.drawable.pause);
						play1.setVisibility(View.GONE);
						mediaPlayer.start();
						pause = false;
					}
				}
				break;
			case R.id.backbtn:
				if (isFULL) {// 调用切换的方法
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					isFULL = isFULL ? false : true;
				}
				break;
			case R.id.full:
				if (isFULL) {
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				} else {
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
				isFULL = isFULL ? false : true;
				break;
			}
			timeout = 0;
		}
	}

	/**
	 * Carries the offset at which to resume. onPrepared does nothing if the surface was destroyed
	 * during prepare. Otherwise it scales the view, marks the player prepared, starts it, and
	 * seeks only for a positive offset.
	 */
	private final class PreparedListener implements MediaPlayer.OnPreparedListener {
		private int position;

		public PreparedListener(int position) {
			this.position = position;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			System.out.println("mediaPlayer onPrepared");
			if (!videoDestoryFlag) {
				VideoScale();// 设置屏幕大小
				isPrepare = true;
				mediaPlayer.start();
				progressBar.setVisibility(View.GONE);
				if (position > 0)
					mediaPlayer.seekTo(position);
			}
		}

	}

	/**
	 * 加载播放源地址
	 */
	public String path = null;

	/**
	 * 播放准备线程
	 */
	private class mediaThread extends Thread {
		int position = 0;

		public mediaThread(int position) {
			this.position = position;
		}

		/**
		 * Prepares the player off the UI thread. Any exception, including a null path, hides the
		 * spinner and shows a toast on the UI thread, and iStart stays false.
		 */
		@Override
		public void run() {
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				mediaPlayer.setDisplay(surfaceView.getHolder());
				mediaPlayer.setOnPreparedListener(new PreparedListener(position));
				mediaPlayer.prepare();
				System.out.println("mediaPlayer prepare");
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						AppToast.toastShortMessage(mContext, "加载视频失败，请检查网络链接！");
					}
				});
			}
		}
	}

	/**
	 * Set when the surface is destroyed and cleared when surfaceCreated restarts playback. It also
	 * makes a late onPrepared do nothing.
	 */
	private boolean videoDestoryFlag = false;

	/**
	 * 在其中填写确定进度条到时间的代码
	 */
	private final class surfaceSeekBar implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		/**
		 * Acts only when the thumb is released. While playing it seeks proportionally: progress 25
		 * of max 100 on 120000 ms gives 30000. While paused it resumes and then seeks. Otherwise
		 * it snaps the thumb back to 0.
		 */
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// 根据拖动的进度改变视频播放进度
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				int value = seekbar.getProgress() * mediaPlayer.getDuration() / seekbar.getMax();
				mediaPlayer.seekTo(value);
				progressBar.setVisibility(View.VISIBLE);
			} else if (pause) {
				int value = seekbar.getProgress() * mediaPlayer.getDuration() / seekbar.getMax();
				issrt.setImageResource(R.drawable.pause);
				play1.setVisibility(View.GONE);
				mediaPlayer.start();
				mediaPlayer.seekTo(value);
				pause = false;
			} else {
				seekbar.setProgress(0);
			}
		}
	}

	/**
	 * 获取surface主要是判断surface是不是创建、改变、销毁 创建时开始播放，销毁后停止
	 */
	private final class surfaceCallBack implements SurfaceHolder.Callback {
		/**
		 * Links playback to the surface's life. Destruction saves the position and marks the
		 * player for a fresh prepare, and a later creation restarts from that position.
		 */
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		/**
		 * A restart happens only if the surface was destroyed earlier; surfaceDestroyed has set
		 * iStart, so start() prepares again. Each creation also starts a CheckScreen loop.
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			System.out.println("mediaPlayer surfaceCreated");
			runFlag = true;
			if (videoDestoryFlag) {
				start();
				System.out.println("mediaPlayer call start()");
				videoDestoryFlag = false;
				// 开始监测网络
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.post(checkNet);
			}
			new Thread(checkscn).start();
		}

		/**
		 * Saves the position and stops the player only if it was prepared, then sets the flags so
		 * the next surface creation prepares again and both polling loops end.
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			System.out.println("mediaPlayer surfaceDestroyed");
			if (isPrepare) {

				position = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
				isPrepare = false;
			}
			iStart = true;
			videoDestoryFlag = true;
			pause = false;
			runFlag = false;
		}
	}

	/**
	 * 定时改变进度
	 */
	class upDateSeekBar implements Runnable {
		/**
		 * Sends a tick and posts itself again 1 s later, while flag is true. The handler keeps
		 * flag true during playback and sets it false once the player is null.
		 */
		@Override
		public void run() {
			mHandler.sendMessage(Message.obtain());
			if (flag) {
				mHandler.postDelayed(update, 1000);
			}
		}
	}

	/**
	 * 检查播放时是否断网
	 */
	class CheckNetwork implements Runnable {
		/**
		 * Every second while runFlag is true. Online, it resumes a pause it caused, shows the
		 * overlay for other pauses, or starts playback when iStart is set, path is known and Wi-Fi
		 * or the setting allows. Offline, it hides the bar, pauses a playing video marking
		 * netCheckPause, and warns.
		 */
		@Override
		public void run() {
			if (runFlag) {
				mHandler.sendMessage(Message.obtain());
				mHandler.postDelayed(checkNet, 1000);
				if (isNetworkAvailable(VideoDetailsActivity.this)) {
					delnetworkWarnning();
					if (netCheckPause) {
						issrt.setImageResource(R.drawable.pause);
						play1.setVisibility(View.GONE);
						mediaPlayer.start();
						netCheckPause = false;
						delnetworkWarnning();
					} else if (pause) {
						play1.setVisibility(View.VISIBLE);
					} else if (iStart && path != null && (Utils.isWifi(mContext) || Utils.get("open", true))) {
						System.out.println("(iStart && (path != null)");
						progressBar.setVisibility(View.VISIBLE);
						play1.setVisibility(View.GONE);
						play(position);
						issrt.setImageResource(R.drawable.pause);
						iStart = false;
						new Thread(update).start();
					}
				} else {
					relativeLayoutBottom.setVisibility(View.GONE);
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						issrt.setImageResource(R.drawable.play2);
						netCheckPause = true;
					}
					networkWarnning();
				}
			}
		}
	}

	/**
	 * 监听屏幕状态
	 */
	class CheckScreen implements Runnable {
		/**
		 * Every 200 ms while runFlag is true. With the screen off it pauses a playing video and
		 * sets screenCtrl. When the screen is back on it resumes only if that pause came from
		 * here.
		 */
		@Override
		public void run() {
			if (runFlag) {
				mHandler.sendMessage(Message.obtain());
				mHandler.postDelayed(checkscn, 200);
				if (screenState == false) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						issrt.setImageResource(R.drawable.play2);
						play1.setVisibility(View.VISIBLE);
						pause = true;
						screenCtrl = true;
					}
				} else {
					if (pause && screenCtrl) {
						issrt.setImageResource(R.drawable.pause);
						play1.setVisibility(View.GONE);
						mediaPlayer.start();
						pause = false;
						screenCtrl = false;
					}
				}
			}
		}
	}

}
