/*
 * Runs the home screen: a pull-to-refresh list whose header holds an ad carousel and a grid of
 * columns, plus an in-app update flow. onCreate builds the views in a fixed order and shows cached
 * ads at once. After a one-second delay it requests columns, ads and per-column videos; each
 * response is parsed through a TypeToken into a LiveMessage, and when its state is true and its
 * body non-empty it goes to the adapters and into the database or SharedPreferences for the next
 * launch. The update check compares the server's version code with the installed one and may show
 * a prompt; on consent a background thread downloads the package while mHandler relays progress
 * and completion to the main thread, which starts installation. The loadfinish flag stops
 * pull-to-refresh from overlapping a running video request, and a second back press within two
 * seconds ends the process.
 */
package com.velnofen.czwindows.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.GetvideoBycolumnAdapter;
import com.velnofen.czwindows.adapter.GridviewColumnAdapter;
import com.velnofen.czwindows.bean.AdDate;
import com.velnofen.czwindows.bean.ColumnData;
import com.velnofen.czwindows.bean.ColumnData1;
import com.velnofen.czwindows.bean.HotPushData;
import com.velnofen.czwindows.bean.LiveMessage;
import com.velnofen.czwindows.bean.NewestData;
import com.velnofen.czwindows.bean.VersionData;
import com.velnofen.czwindows.db.dao.Column1Dao;
import com.velnofen.czwindows.db.dao.HotPushDao;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.CollectionUtils;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.util.NewVersionUtil;
import com.velnofen.czwindows.view.MyGridView;
import com.velnofen.czwindows.view.list.XListView;
import com.velnofen.czwindows.view.list.XListViewEvent;
import com.velnofen.czwindows.view.viewpager.ViewPagerAdapter;
import com.velnofen.czwindows.view.viewpager.ViewPagerProduce;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Main1Activity extends BaseActivity implements
		XListViewEvent.IXListViewListener {
	private static final String TAG = "MainActivity";
	public static final String MESSAGE_RECEIVED_ACTION = "com.velnofen.czwindows.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	// listview form layout
	private XListView contanerListView;

	// column data form layout
	private ViewPager pager = null;
	/**
	 * Inflated once in initView; the ad pager, its indicator layout and the column grid are all
	 * looked up inside it, so initView must run before initColumnGridview.
	 */
	private View header;// header View for listview

	// top form layout
	private LinearLayout layout;
	// center form layout
	private MyGridView gridView;

	// contains column list
	private List<ColumnData> msgList;
	private GridviewColumnAdapter adapter;
	// special column video list adapter
	private GetvideoBycolumnAdapter columnVideoAdapter;
	private List<NewestData> list2;
	private List<HotPushData> list;
	private ImageView[] inImageViews;
	private TextView[] inTextViews;
	/**
	 * False from the start of a getAllColumnVideo request until its onFinish, which runs after
	 * success and failure alike; onRefresh starts a new request only while this is true.
	 */
	private boolean loadfinish = true;

	/**
	 * Time in milliseconds of the last back press; it is static and starts at zero, so the first
	 * press in a process falls outside the two-second window.
	 */
	private static long firstTime;
	/**
	 * Set true in onResume and false in onPause; public and static so other code can read whether
	 * this screen is showing.
	 */
	public static boolean isForeground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initSearch();
		// initView must come first: it inflates header, which initColumnGridview searches, and
		// finds contanerListView, which initListView gives its adapter.
		initView();
		initColumnGridview();
		initListView();
		// The three network requests start one second after creation, once the views built above
		// exist; their callbacks replace what showSavedAds and the database-backed grid showed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
				loadAdDate();
				getAllColumnVideo();
			}
		}, 1000);
		// Cached ads from the last successful loadAdDate appear right away, before the delayed
		// request returns.
		showSavedAds();
		getNewVersion();
	}

	// 获取新版本号
	private void getNewVersion() {
		// Asks the server for the newest version; when its numeric code is higher than the
		// installed versionCode, it stores the download URL, file name and summary in fields and
		// shows the prompt unless the user ignored that version.
		HttpUtil.get("http://api.videoportal.example:80/czsc/rest/version/getNewVersion",
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.e(TAG, "http://api.videoportal.example:80/czsc/rest/version/getNewVersion",
								throwable);
						AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<LiveMessage<VersionData>> token = new TypeToken<LiveMessage<VersionData>>() {
						};
						LiveMessage<VersionData> dataPackage = GSONUtils
								.fromJson(data, token);
						// A false state shows the network toast; a true state with a null body
						// does nothing.
						if (dataPackage.state) {
							if (dataPackage.body != null && !"".equals(dataPackage.body)) {
								// Fills versionCode from the installed package just before the
								// comparison; if the lookup fails, the field keeps its previous
								// value, which is zero on first use.
								getVersionCode(Main1Activity.this);
								if (!"".equals(versionCode)
										&& dataPackage.body.code != null
										&& !"".equals(dataPackage.body.code)) {
									code = dataPackage.body.code;// 获取服务器中客户端的版本号
									// Example: a server code of "12" against installed 11 gives 12
									// > 11 and takes the prompt path; "11" against 11 does
									// nothing.
									int version_lastest = Integer.parseInt(code);
									int version_before = versionCode;
									if (version_lastest > version_before) {
										if (dataPackage.body.url != null
												&& !"".equals(dataPackage.body.url)) {
											downloadUrl = dataPackage.body.url;// 下载地址
										}
										if (dataPackage.body.name != null
												&& !"".equals(dataPackage.body.name)) {
											// Only the last path segment of the server's name is
											// kept, so "a/b/app.apk" becomes "app.apk"; an empty
											// name, "." and ".." are rejected and downloadName
											// keeps its old value, so the download thread and
											// installApk use a name without a directory part.
											String name = new File(dataPackage.body.name).getName();
											if (!"".equals(name) && !".".equals(name)
													&& !"..".equals(name)) {
												downloadName = name;// 文件名
											}
										}
										if (dataPackage.body.summary != null
												&& !"".equals(dataPackage.body.summary)) {
											downloadsummary = dataPackage.body.summary;// 更新信息
										}
										// 提示新版本，用于弹出更新提示
										SharedPreferences pref = getSharedPreferences(
												code, MODE_PRIVATE);
										// The prefs file is named after the server's version code.
										// Ignoring version 12 writes isRemind only into the file
										// for 12, so a later code 13 reads a different file and
										// prompts again. The static isRemind, false, is only the
										// default when the key is missing.
										if (!pref.getBoolean("isRemind", isRemind)) {
											// 显示提示更新对话框
											showNoticeDialog();
										}
									}
								}

							}
						} else {
							AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
						}

					}
				});
	}

	// 获取软件版本号

	private void getVersionCode(Context context) {
		// Looks up this app's own package and copies its versionCode into the field that
		// getNewVersion compares against.
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo("com.velnofen.czwindows", 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The installed package's versionCode, filled by getVersionCode right before it is compared
	 * with the server's code.
	 */
	private int versionCode;
	/**
	 * Set from the version response and read by the download thread and installApk; each field
	 * keeps its old value when the server sends null or an empty string.
	 */
	protected String downloadUrl;
	protected String downloadName;// 文件名
	private String downloadsummary;// 更新内容

	protected String version_before;
	/**
	 * The download directory on external storage, set by the download thread and read again by
	 * installApk to find the finished file.
	 */
	public String mSavePath;
	/**
	 * Percentage written by the download thread and read by mHandler when a DOWNLOAD message
	 * arrives.
	 */
	public int progress;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private Dialog mdialog;
	private ProgressBar mProgress;
	private AlertDialog mDownloadDialog;
	private Button cancle;
	private TextView canceldown;
	private TextView remind_update_title;
	private Button update_buttom;
	private Button ignore_buttom;

	public static boolean isRemind = false;// 是否提示新版本标志，默认false
	protected String code;
	/**
	 * Created as a field while the activity is constructed on the main thread, so its messages are
	 * handled there; the download thread only sends DOWNLOAD or DOWNLOAD_FINISH and leaves the
	 * progress bar and installation to this handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// 更新进度
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Set by the cancel text in the download dialog; the download loop checks it after each
	 * written chunk and then stops without sending DOWNLOAD_FINISH, so a cancelled download does
	 * not lead to installation.
	 */
	private boolean cancelUpdate = false;

	/**
	 * Builds the update prompt from a custom layout with three outcomes: update dismisses it and
	 * opens the download dialog; ignore stores isRemind=true under the current version code so
	 * that version is not offered again; cancel only dismisses it, so the prompt returns on the
	 * next check.
	 */
	@SuppressLint({"NewApi", "InflateParams"})
	private void showNoticeDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = getLayoutInflater().inflate(R.layout.update_dialog, null);
		dialog.setContentView(view);

		remind_update_title = (TextView) view.findViewById(R.id.remind_update_title);
		// Without a summary from the server, the layout's own title text stays.
		if (downloadsummary != null && !"".equals(downloadsummary)) {
			remind_update_title.setText(downloadsummary);
		}

		update_buttom = (Button) view.findViewById(R.id.update_buttom);
		update_buttom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});

		ignore_buttom = (Button) view.findViewById(R.id.ignore_buttom);
		ignore_buttom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				SharedPreferences pref = getSharedPreferences(code,
						MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("isRemind", true);
				editor.commit();
			}
		});

		cancle = (Button) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		// 获取屏幕尺寸
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		// 设置尺寸为屏幕的50%，根据实际情况进行调整
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Example: on a 1920 by 1080 display the dialog is 960 pixels high and 864 wide; the int
		// casts drop any fraction.
		p.height = (int) (d.getHeight() * 0.5);
		p.width = (int) (d.getWidth() * 0.8);
		dialogWindow.setAttributes(p);
		dialog.show();
	}

	/**
	 * Shows the progress dialog and then starts the download; mProgress must be found before
	 * downloadApk runs, because the handler updates it on the first DOWNLOAD message.
	 */
	private void showDownloadDialog() {
		mdialog = new Dialog(this);
		mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = getLayoutInflater().inflate(R.layout.softupdate_progress,
				null);
		mdialog.setContentView(view);

		// 样式文件中的ProgressBar，当前下载的进度
		mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
		canceldown = (TextView) view.findViewById(R.id.canceldown);
		canceldown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mdialog.dismiss();
				// 设置取消状态
				cancelUpdate = true;
			}
		});

		Window mdialogWindow = mdialog.getWindow();
		WindowManager.LayoutParams lp = mdialogWindow.getAttributes();
		mdialogWindow.setGravity(Gravity.CENTER);
		mdialogWindow.setAttributes(lp);
		// 获取屏幕尺寸
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		// 设置尺寸，根据实际情况进行调整
		WindowManager.LayoutParams p = mdialogWindow.getAttributes();
		// At 30% height, a 1920-pixel display gives a 576-pixel dialog.
		p.height = (int) (d.getHeight() * 0.3);
		p.width = (int) (d.getWidth() * 0.8);
		mdialogWindow.setAttributes(p);
		mdialog.show();
		// 下载文件
		downloadApk();
	}

	// 下载apk
	private void downloadApk() {
		// Each call starts a new thread, so the download never runs on the main thread.
		new downloadApkThread().start();
	}

	// 下载线程
	private class downloadApkThread extends Thread {
		/**
		 * Streams downloadUrl into downloadName inside mSavePath in 1024-byte chunks. Nothing is
		 * downloaded when external storage is not mounted, and URL or I/O errors are printed;
		 * after either path the dialog is dismissed.
		 */
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 获取存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					mSavePath = sdpath + "download";
					URL url = new URL(downloadUrl);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates just the final download directory under the storage root.
						file.mkdir();
					}
					File apkFile = new File(mSavePath, downloadName);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						// Example: with a length of 2,048,000 and a count of 512,000 the bar shows
						// 25; the float division keeps the fraction until the final cast.
						count += numread;
						// 计算进度条的当前位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度条
						mHandler.sendEmptyMessage(DOWNLOAD);
						// read returns -1 at the end of the stream; that is the normal completion
						// signal that leads to installApk through the handler.
						if (numread <= 0) {
							// 下载完成通知安装
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 取消下载对话框显示
			mdialog.dismiss();
		}
	};

	// 下载完成后自动安装apk
	private void installApk() {
		// Runs on the main thread through mHandler and returns without a message when the file is
		// missing.
		File apkfile = new File(mSavePath, downloadName);
		if (!apkfile.exists()) {
			return;
		}
		// Installation goes ahead only when NewVersionUtil.isSignedLikeInstalledApp returns true
		// for the downloaded file.
		if (!NewVersionUtil.isSignedLikeInstalledApp(this, apkfile)) {
			return;
		}
		// ACTION_VIEW with a file URI and the package-archive MIME type hands the downloaded file
		// to the system's package installer.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isForeground = true;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 1000);
		super.onResume();
	}

	@Override
	public void onRefresh(int id) {
		// Pull-to-refresh reloads only the column videos; a pull during a running request is
		// ignored, and the header stays open until that request's onFinish calls stopRefresh.
		if (loadfinish) {
			getAllColumnVideo();
		}

	}

	/**
	 * Left empty because initView disables pull-to-load, so the list offers no load-more gesture.
	 */
	@Override
	public void onLoadMore(int id) {
	}

	/**
	 * 初始化相关控件
	 */
	private void initView() {
		// 实例化活动内容容器
		contanerListView = (XListView) findViewById(R.id.contentView);
		// 为列表添加头部轮波视图
		header = inflateView(R.layout.main_header);
		contanerListView.addHeaderView(header);

		// 实例ViewPager控件,用于轮播图片
		pager = (ViewPager) header.findViewById(R.id.viewPager);
		layout = (LinearLayout) header.findViewById(R.id.paint);
		// Only pull-down refresh is enabled; it reaches onRefresh through the listener registered
		// with id 1 below.
		contanerListView.setPullLoadEnable(false);
		contanerListView.setPullRefreshEnable(true);
		// PauseOnScrollListener with false then true keeps image loading going during normal
		// scrolling and pauses it during flings.
		contanerListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true));
		contanerListView.setRefreshTime();
		contanerListView.setAdapter(columnVideoAdapter);
		contanerListView.setXListViewListener(this, 1);
	}


	/**
	 * GridView表格属性初始化
	 */
	private void initColumnGridview() {
		// The grid lives in the list header, so it scrolls with the list and can only be found
		// after initView has inflated header.
		gridView = (MyGridView) header
				.findViewById(R.id.column_mygridview);
		gridView.setFocusable(true);

		msgList = new ArrayList<ColumnData>();
		msgList.addAll(Column1Dao.getInstance().list());
		ColumnData data = new ColumnData();
		data.name = "最新";
		// Example: stored columns [A, B] become [A, 最新, B, 更多]; with no stored columns the list is
		// [最新, 更多], since index 1 does not exist in an empty list.
		if (msgList.size() > 0) {
			msgList.add(1, data);
		} else {
			msgList.add(data);
		}
		data = new ColumnData();
		data.name = "更多";
		msgList.add(data);
		adapter = new GridviewColumnAdapter(this, msgList);
		gridView.setAdapter(adapter);
	}

	/**
	 * 加载listview数据
	 */
	private void initListView() {
		// msgList now points to a fresh empty list, and the video adapter is built with it; the
		// grid adapter was already created from the previous list in initColumnGridview.
		msgList = new ArrayList<ColumnData>();
		columnVideoAdapter = new GetvideoBycolumnAdapter(this, msgList);
		contanerListView.setAdapter(columnVideoAdapter);
	}

	/**
	 * 加载栏目数据
	 */
	private void loadData() {
		// Fetches the column list; the dialog shown in onStart is dismissed in onFinish, which
		// runs after success or failure.
		HttpUtil.get("http://api.videoportal.example:80/czsc/rest/column/listColumns", new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				dialog.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG + "栏目", "http://api.videoportal.example:80/czsc/rest/column/listColumns", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<LiveMessage<List<ColumnData1>>> token = new TypeToken<LiveMessage<List<ColumnData1>>>() {
				};
				LiveMessage<List<ColumnData1>> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					msgList = new ArrayList<ColumnData>();
					// The non-empty check guarantees index 1 is a valid insert position, so adding
					// 最新 after the first column stays in range; a one-element body gives [A, 最新,
					// 更多].
					if (CollectionUtils.isNotEmpty(dataPackage.body)) {
						msgList.clear();
						msgList.addAll(dataPackage.body);
						ColumnData data1 = new ColumnData();
						data1.name = "最新";
						msgList.add(1, data1);

						data1 = new ColumnData();
						data1.name = "更多";
						msgList.add(data1);
						adapter.setList(msgList);
						// The table is emptied and refilled only after a non-empty response, so a
						// failed or empty response leaves the stored columns that
						// initColumnGridview reads on the next launch.
						Column1Dao.getInstance().truncateTable();
						Column1Dao.getInstance().saveAll(dataPackage.body);
					}
				} else {
					AppToast.toastShortMessage(mContext,
							dataPackage.customMessage);
				}
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Fetches every column with its videos, feeds the list adapter, rebuilds the grid entries from
	 * the same columns and caches the raw JSON under column_video/videos.
	 */
	private void getAllColumnVideo() {
		HttpUtil.get("http://api.videoportal.example:80/czsc/rest/video/getAllColumnVideo2", new TextHttpResponseHandler() {

			private List<ColumnData> ColumnDatalist;

			@Override
			public void onStart() {
				// Cleared here and set back in onFinish; together with the check in onRefresh this
				// prevents overlapping refreshes.
				loadfinish = false;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.videoportal.example:80/czsc/rest/video/getAllColumnVideo2", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<LiveMessage<List<ColumnData>>> token = new TypeToken<LiveMessage<List<ColumnData>>>() {
				};
				LiveMessage<List<ColumnData>> dataPackage = GSONUtils
						.fromJson(data, token);
				if (dataPackage.state) {
					if (CollectionUtils.isNotEmpty(dataPackage.body)) {
						SharedPreferences pref = getSharedPreferences(
								"column_video", MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						editor.putString("videos",
								GSONUtils.toJson(dataPackage.body));
						editor.commit();
						// Both adapters are refreshed from the same body: the list shows it as it
						// is, and the grid gets a copy with 最新 and 更多 inserted.
						columnVideoAdapter.setList(dataPackage.body);
						msgList.clear();
						msgList.addAll(dataPackage.body);
						ColumnData data1 = new ColumnData();
						data1.name = "最新";
						msgList.add(1, data1);

						data1 = new ColumnData();
						data1.name = "更多";
						msgList.add(data1);
						adapter.setList(msgList);
					} else {
						AppToast.toastShortMessage(mContext,
								dataPackage.customMessage);
					}
				} else {
					AppToast.toastShortMessage(mContext,
							dataPackage.customMessage);
				}
			}

			@Override
			public void onFinish() {
				// onFinish runs after success and failure alike, so the refresh header closes and
				// loadfinish is restored in both cases.
				contanerListView.stopRefresh();
				loadfinish = true;
			}

		});
	}

	/**
	 * Rebuilds the carousel from the JSON that loadAdDate last saved under viewpager/pager, so ads
	 * show before the network answers.
	 */
	private void showSavedAds(){
		SharedPreferences preferences = getSharedPreferences("viewpager", MODE_PRIVATE);
		TypeToken<List<AdDate>> token = new TypeToken<List<AdDate>>() {
		};
		List<AdDate> ads = GSONUtils.fromJson(preferences.getString("pager", null),token);

		// The key is missing until a first successful ad load, so ads is null-checked and the
		// carousel stays empty in that case.
		if(ads!=null){
			new ViewPagerProduce<AdDate>(pager, layout, mContext,ads, 2,
					new ViewPagerAdapter.ViewPagerChild<AdDate>() {
						@Override
						public View crateView(final AdDate o,final Context context) {
							ImageView imageView = new ImageView(context);
							ViewGroup.LayoutParams viewPagerImageViewParams = new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
							imageView.setLayoutParams(viewPagerImageViewParams);
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

							// Each cover path is appended to the API base address;
							// DiskCacheStrategy.SOURCE caches the original downloaded image rather
							// than resized copies.
							Glide.with(Main1Activity.this).load("http://api.videoportal.example:80/czsc/rest" + o.cover).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);

							imageView
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Cached ads open their url field in WebviewActivity
											// whatever their type, unlike the fresh ads built in
											// loadAdDate.
											Intent intent = new Intent(mContext,
													WebviewActivity.class);
											intent.putExtra("url", o.url);
											startActivity(intent);
										}
									});
							return imageView;
						}
					});
		}
	}
	/**
	 * 轮播图片
	 */
	private void loadAdDate() {
		// Fetches the current ads, saves them for showSavedAds and rebuilds the carousel with
		// type-dependent tap targets.
		HttpUtil.get("http://api.videoportal.example:80/czsc/rest/advertPush/getAdvertPushs2", new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.videoportal.example:80/czsc/rest/advertPush/getAdvertPushs2", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<LiveMessage<List<AdDate>>> token = new TypeToken<LiveMessage<List<AdDate>>>() {
				};

				LiveMessage<List<AdDate>> dataPackage = GSONUtils.fromJson(
						data, token);
				// Saving the body here is what lets showSavedAds show these ads on the next
				// launch.
				SharedPreferences preferences = getSharedPreferences("viewpager", MODE_PRIVATE);
				if (dataPackage.state) {
					if (CollectionUtils.isNotEmpty(dataPackage.body)) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("pager",GSONUtils.toJson(dataPackage.body));
						editor.commit();
						// Old pages and indicator views are removed first, so the new
						// ViewPagerProduce does not add to the ones built by showSavedAds.
						pager.removeAllViews();
						layout.removeAllViews();
						new ViewPagerProduce<AdDate>(pager, layout, mContext,
								dataPackage.body, 2,
								new ViewPagerAdapter.ViewPagerChild<AdDate>() {
									@Override
									public View crateView(final AdDate o,final Context context) {
										ImageView imageView = new ImageView(
												context);
										ViewGroup.LayoutParams viewPagerImageViewParams = new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT,
												ViewGroup.LayoutParams.MATCH_PARENT);
										imageView
												.setLayoutParams(viewPagerImageViewParams);
										imageView
												.setScaleType(ImageView.ScaleType.CENTER_CROP);

										Glide.with(Main1Activity.this).load("http://api.videoportal.example:80/czsc/rest" + o.cover).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
										imageView
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														Intent intent = null;
														// With a null type a tap does nothing, since
														// switching on it would unbox null.
														if(!"".equals(o.type) && o.type != null){
															// content carries the page address for type 0 and
															// the identifier for types 1 to 3.
															switch (o.type) {
															case 0:
																	// 跳转到网页
																	intent = new Intent(
																			mContext,
																			WebviewActivity.class);
																	intent.putExtra(
																			"url",
																			o.content);
																	break;
																case 1:
																	// 跳转到视频详情
																	intent = new Intent(
																			mContext,
																			VideoDetailsActivity.class);
																	intent.putExtra(
																			"identifier",
																			o.content);
																	break;
																case 2:
																	// 跳转到活动详情
																	intent = new Intent(
																			mContext,
																			ActivitiesDetailsActivity.class);
																	intent.putExtra(
																			"identifier",
																			o.content);
																	break;
																case 3:
																	// 跳转到直播详情
																	intent = new Intent(
																			mContext,
																			LiveVideoActivity.class);
																	intent.putExtra(
																			"identifier",
																			o.content);
																	break;
																default:
																	break;
																}
																// unknown types have no target screen
																if (intent != null) {
																	startActivity(intent);
																}
														}
														
													}
												});
										return imageView;
									}

								});

					} else {
						AppToast.toastShortMessage(mContext,
								dataPackage.customMessage);
					}
				} else {
					AppToast.toastShortMessage(mContext,
							dataPackage.customMessage);
				}
			}
		});
	}

	/**
	 * 加载首页热点推荐
	 */
	private void loadhotpush() {
		// Fetches hot recommendations, replaces the HotPushDao table with a non-empty result and
		// fills the hot-push views through setHotPushData.
		HttpUtil.get("http://api.videoportal.example:80/czsc/rest/hotPush/listHotPushs", new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://api.videoportal.example:80/czsc/rest/hotPush/listHotPushs", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<LiveMessage<List<HotPushData>>> token = new TypeToken<LiveMessage<List<HotPushData>>>() {
				};
				LiveMessage<List<HotPushData>> dataPackage = GSONUtils
						.fromJson(data, token);
				if (dataPackage.state) {
					if (CollectionUtils.isNotEmpty(dataPackage.body)) {
						list = dataPackage.body;
						HotPushDao.getInstance().truncateTable();
						HotPushDao.getInstance().saveAll(list);
						setHotPushData(list);
					} else {
						AppToast.toastShortMessage(mContext,
								dataPackage.customMessage);
					}
				} else {
					AppToast.toastShortMessage(mContext,
							dataPackage.customMessage);
				}
			}
		});
	}

	/**
	 * Binds list item i to inImageViews[i] and inTextViews[i], so both arrays must hold at least
	 * list.size() views; n is a final copy of i because the click listener needs an effectively
	 * final index.
	 */
	private void setHotPushData(final List<HotPushData> list) {
		if (CollectionUtils.isNotEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				final int n = i;
				ImageLoader.getInstance().displayImage(
						"http://api.videoportal.example:80/czsc/rest" + list.get(n).cover,
						inImageViews[i],
						ImageLoadOptions.getDefaultOptions(R.drawable.bf));
				inImageViews[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Type 0 opens activity details and type 1 video details; identifier and
						// title are passed along in every case.
						if (list.get(n).type == 0) {
							intent.setClass(mContext,
									ActivitiesDetailsActivity.class);
						} else if (list.get(n).type == 1) {
							intent.setClass(mContext,
									VideoDetailsActivity.class);
						}
						intent.putExtra("identifier", list.get(n).identifier);
						intent.putExtra("title", list.get(n).title);
						startActivity(intent);
					}
				});
				inTextViews[i].setText(list.get(i).title);
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Example: a press at 10,000 ms stores firstTime; a second press at 11,500 finds 12,000
		// greater and exits, while one at 12,500 only shows the toast and restarts the window.
		if (this.firstTime + 2000 > System.currentTimeMillis()) {
			// The cache directory and the current time go to clearCacheFolder before the process
			// is killed.
			clearCacheFolder(mContext.getCacheDir(), System.currentTimeMillis());
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} else {
			AppToast.toastShortMessage(this, "再按一次退出程序");
		}
		// Updated after both branches, so each press starts a new two-second window.
		this.firstTime = System.currentTimeMillis();
	}

}
