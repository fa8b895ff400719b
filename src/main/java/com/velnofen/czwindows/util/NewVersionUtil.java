/*
 * Checks the server for a newer build of the app and, if the user agrees, downloads and installs
 * it. getNewVersion compares the server's version code with the installed one and shows a notice
 * dialog unless that version was ignored before. Choosing update opens a progress dialog and
 * starts a background thread that writes the package to the external download folder. The thread
 * reports progress and completion through mHandler, and installApk launches the system installer
 * only after the file's package name and signatures match the installed app.
 */
package com.velnofen.czwindows.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.bean.LiveMessage;
import com.velnofen.czwindows.bean.VersionData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.Header;

public class NewVersionUtil {
	/* 常量表示正在下载 */
	private static final int DOWNLOAD = 1;
	/* 常量表示下载完成 */
	private static final int DOWNLOAD_FINISH = 2;
	/* 下载下来的apk的存储路径 */
	private String mSavePath;

	/* 文件名字 */
	private String downloadName;
	/* 服务器主机 */
	private String downloadUrl;

	/**
	 * Installed version code, filled by getVersionCode; it stays 0 if the lookup fails.
	 */
	private int versionCode;
	private ProgressBar mProgress;
	/* 显示更新包进度条 */
	private Dialog mdialog;
	private Button update_buttom;
	private Button ignore_buttom;
	private Button cancle;
	private Activity context;
	private TextView canceldown;
	/**
	 * Set when the user taps cancel in the progress dialog; the download loop checks it after each
	 * write and stops without signalling completion.
	 */
	private boolean cancelUpdate = false;
	private final static String TAG = "NewVersionUtil";
	/**
	 * Percent done, written by the download thread and shown by mHandler.
	 */
	public int progress;
	protected String code;
	protected String version_before;
	public static boolean isRemind = false;
	private TextView remind_update_title;
	private String downloadsummary;

	public NewVersionUtil(Activity context) {
		this.context = context;
	}

	/**
	 * A Handler built without a Looper binds to the constructing thread's looper, so this object
	 * must be created on the main thread for the progress bar and installer calls to run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				installApk();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 安装apk
	 */
	private void installApk() {
		// The path is rebuilt from the same fields the download thread used, so mSavePath and
		// downloadName must not change between download and install.
		File apkfile = new File(mSavePath, downloadName);
		if (!apkfile.exists()) {
			return;
		}
		// Stops with only a log entry if the archive's name or signatures differ from the
		// installed app's, so no installer screen appears.
		if (!isSignedLikeInstalledApp(context, apkfile)) {
			LogUtil.e(TAG, "downloaded package does not match the installed application");
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
		context.startActivity(i);
	}

	@SuppressWarnings("deprecation")
	public static boolean isSignedLikeInstalledApp(Context context, File apkFile) {
		PackageManager pm = context.getPackageManager();
		// getPackageArchiveInfo returns null when the file cannot be parsed as a package; that
		// case, an unsigned archive or a different package name all give false.
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !"com.velnofen.czwindows".equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo("com.velnofen.czwindows", PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element in order, so both
			// must hold the same certificates in the same order.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void getNewVersion() {
		
		// The result comes back on a callback; failures only log and show a toast.
		HttpUtil.get("http://www.api.example:80/czsc/rest/version/getNewVersion", new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://www.api.example:80/czsc/rest/version/getNewVersion", throwable);
				AppToast.toastShortMessage(context, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<LiveMessage<VersionData>> token = new TypeToken<LiveMessage<VersionData>>() {
				};
				// Gson fills the generic wrapper through the TypeToken; a false state means the
				// server reported failure and leads to the same toast as a network error.
				LiveMessage<VersionData> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					if (dataPackage.body != null && !"".equals(dataPackage.body)) {
						getVersionCode();
						if ("".equals(versionCode)) {
							return;
						}
						if (dataPackage.body.code != null && !"".equals(dataPackage.body.code)) {
							code = dataPackage.body.code;
							
							// code must be a decimal integer, or parseInt throws inside the
							// callback. With server code "12" and installed 11 the dialog path
							// runs; equal or lower codes do nothing.
							int version_lastest = Integer.parseInt(code);
							int version_before = versionCode;
							if (version_lastest > version_before) {
								if (dataPackage.body.url != null && !"".equals(dataPackage.body.url)) {
									downloadUrl = dataPackage.body.url;
								}
								if (dataPackage.body.name != null && !"".equals(dataPackage.body.name)) {
									// only the file name: the package stays in the download folder
									String name = new File(dataPackage.body.name).getName();
									// For example "../x.apk" becomes "x.apk"; an empty, "." or
									// ".." result is rejected and the previous name is kept.
									if (!"".equals(name) && !".".equals(name) && !"..".equals(name)) {
										downloadName = name;
									}
								}
								if (dataPackage.body.summary != null && !"".equals(dataPackage.body.summary)) {
									downloadsummary = dataPackage.body.summary;
								}
								// The preference file is named after the version code, so ignoring
								// one version is remembered only for that code and a higher code
								// prompts again.
								SharedPreferences pref = context
										.getSharedPreferences(code, Context.MODE_PRIVATE);

								if (!pref.getBoolean("isRemind", isRemind)) {
									showNoticeDialog();
								}
							}
						}
					}
				} else {
					AppToast.toastShortMessage(context, "网络连接失败，请检查当前网络！");
				}
			}
		});
	}

	/**
	 * 显示下载进度对话框
	 */
	private void showDownloadDialog() {
		mdialog = new Dialog(context);
		mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = context.getLayoutInflater().inflate(R.layout.softupdate_progress, null);
		mdialog.setContentView(view);
		// 给下载对话框增加进度条
		mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
		canceldown = (TextView) view.findViewById(R.id.canceldown);
		canceldown.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mdialog.dismiss();
				// Cancelling ends the loop without DOWNLOAD_FINISH, so the installer never starts
				// for that download.
				cancelUpdate = true;

			}
		});

		Window dialogWindow = mdialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);
		mdialog.show();
		// 进行文件下载
		downloadApk();
	}

	/**
	 * 下载apk，放在线程中
	 */
	private void downloadApk() {
		new downloadApkThread().start();
	}

	/**
	 * 下载文件的线程
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {

				// 判断SD卡是否挂载
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获取SD卡路径
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					// mSavePath is set here on the download thread and read later by installApk on
					// the main thread.
					mSavePath = sdpath + "download";
					URL url = new URL(downloadUrl);
					// 建立链接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, downloadName);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						// read returns the bytes received, or -1 at end of stream. Progress is the
						// running total over the content length: 500,000 of 2,000,000 bytes gives
						// 25.
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						// A non-positive read marks the end, and the finish message triggers
						// installApk on the handler's thread.
						if (numread <= 0) {
							// 下载完成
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

	private void getVersionCode() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo("com.velnofen.czwindows",0);
			// versionCode is the integer build number that is compared against the server's code.
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示更新提示对话框
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	private void showNoticeDialog() {
		final Dialog  dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = context.getLayoutInflater().inflate(R.layout.update_dialog,null);
		dialog.setContentView(view);
		remind_update_title = (TextView) view
				.findViewById(R.id.remind_update_title);
		// The server summary replaces the layout's default title text only when it is present.
		if (downloadsummary != null && !"".equals(downloadsummary)) {
			remind_update_title.setText(downloadsummary);
		}
		update_buttom = (Button) view.findViewById(R.id.update_buttom);
		update_buttom.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Update closes the notice and opens the progress dialog, which starts the
				// download at once.
				showDownloadDialog();
			}
		});
		ignore_buttom = (Button) view.findViewById(R.id.ignore_buttom);
		ignore_buttom.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SharedPreferences pref = context.getSharedPreferences(
						code, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				// Ignore stores true in the preference file named by this version's code, which
				// suppresses the notice for that code; commit writes it before returning.
				editor.putBoolean("isRemind", true);
				editor.commit();

			}
		});
		cancle = (Button) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog, so the notice shows again at the next check.
				dialog.dismiss();
			}

		});
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);
		dialog.show();
	}
}
