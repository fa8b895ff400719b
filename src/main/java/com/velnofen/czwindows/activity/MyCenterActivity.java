/*
 * Runs the personal center screen, which shows either a login prompt or the logged-in user's
 * profile, counts, sign-in state and unread notice badge. On every resume, initData re-sends the
 * stored credentials to refresh the user and saves the result to SharedPreferences. One second
 * later it queries the sign-in state and the unread count. Changing the avatar runs through a
 * chain of steps: tap, permission check, popup, camera (request 1) or gallery (2), then crop (3)
 * into image_path, then upload in loadChangeHeader. The sign-in button calls sign_in through
 * onCheckedChanged only while hsSignIn has attached this activity as its listener.
 */
package com.velnofen.czwindows.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.User;
import com.velnofen.czwindows.tabhost.TabActivity;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.util.PermissionUtils;
import com.velnofen.czwindows.util.PhotoFileUtils;
import com.velnofen.czwindows.util.PixelUtil;
import com.velnofen.czwindows.view.PhotoPopupWindows;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * 我的主页
 */
public class MyCenterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	
	private static final String TAG = "MyCenterActivity";
	/**
	 * Used both when asking for storage and camera permissions and when matching the result in
	 * doNext, so the two must stay equal.
	 */
	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
	/**
	 * The camera writes its full-size photo to this path, and the same file is then handed to the
	 * crop step.
	 */
	private String tempFilePath = tempFileDic + "graw_temp.jpg";
	/**
	 * File URI form of tempFilePath, passed as EXTRA_OUTPUT to the camera and later to
	 * startPhotoZoom.
	 */
	private Uri temp_uri = Uri.parse("file://" + tempFilePath);
	/**
	 * Time of the last back press in milliseconds. It starts at 0, so the first press always shows
	 * the toast, because 0 + 2000 is far below the current time.
	 */
	private static long firstTime;
	
	private LinearLayout unLofinLayout, lofinLayout;
	private RelativeLayout butLayout1, butLayout3, butLayout4, butLayout5;
	private TextView user_name, video_num, care_num, fans_num, integral_num, noticeCount;
	private ImageView user_img;
	private RadioButton sign_in_button;
	/**
	 * Set by startPhotoZoom to the crop output file and read by loadChangeHeader for the upload
	 * and the cache copy.
	 */
	private String image_path;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycenter);
		initView();
		// These ids are the ones that onClick switches on.
		addOnClickListener(R.id.butLayout1, R.id.butLayout3,
				R.id.butLayout4, R.id.butLayout5, R.id.butLayout6,
				R.id.butLayout7, R.id.count_layout1, R.id.count_layout2,
				R.id.count_layout3, R.id.count_layout4, R.id.user_img,
				R.id.login, R.id.search,R.id.photo);
	}
	
	private void initView() {
		unLofinLayout = (LinearLayout) findViewById(R.id.unLofinLayout);
		lofinLayout = (LinearLayout) findViewById(R.id.lofinLayout);
		butLayout1 = (RelativeLayout) findViewById(R.id.butLayout1);
		butLayout3 = (RelativeLayout) findViewById(R.id.butLayout3);
		butLayout4 = (RelativeLayout) findViewById(R.id.butLayout4);
		butLayout5 = (RelativeLayout) findViewById(R.id.butLayout5);
		user_name = (TextView) findViewById(R.id.textView1);
		user_img = (ImageView) findViewById(R.id.user_img);
		sign_in_button = (RadioButton) findViewById(R.id.sign_in_button);
		video_num = (TextView) findViewById(R.id.video_num);
		care_num = (TextView) findViewById(R.id.care_num);
		fans_num = (TextView) findViewById(R.id.fans_num);
		integral_num = (TextView) findViewById(R.id.integral_num);
		noticeCount = (TextView) findViewById(R.id.noticeCount);
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from login, logout or settings redraws the view for
		// the current user.
		initData();
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		// Shared by the login and count cases; the search, photo and butLayout7 cases build their
		// own intents.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.search:
			Intent intent1 = new Intent();
			intent1.setClass(mContext, SearchActivity.class);
			startActivity(intent1);
			break;
		case R.id.photo:
			// Without a stored user, the upload entry sends the user to login instead.
			if(getUser_2() != null){
				Intent intent2 = new Intent(mContext, SelectVideoTypeActivity.class);
				startActivity(intent2);
			}else{
				Intent intent3 = new Intent(mContext, LoginActivity.class);
				startActivity(intent3);
			}
			break;
		case R.id.user_img:
			// Storage and camera permission are both required before the popup. Otherwise the
			// request is made and the flow resumes in doNext.
			if (PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE") && PermissionUtils.hasPermission("android.permission.CAMERA")) {
				File file = new File(tempFileDic);
				// The temp directory must exist before the camera can write tempFilePath into it.
				if (!file.exists()) {
					file.mkdirs();
				}
				showPopupWindow();
			} else {
				TabActivity.requestPermissionsMain(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
			}
			break;
		case R.id.login:
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.count_layout1:
			intent.setClass(mContext, MyVideoActivity.class);
			startActivity(intent);
			break;
		case R.id.count_layout2:
			intent.setClass(mContext, MyCareActivity.class);
			startActivity(intent);
			break;
		case R.id.count_layout3:
			intent.setClass(mContext, MyFansActivity.class);
			startActivity(intent);
			break;
		case R.id.count_layout4:
			intent.setClass(mContext, MyIntegralActivity.class);
			startActivity(intent);
			break;
		case R.id.butLayout1:
			startAnimActivity(MyNoticeActivity.class);
			break;
		case R.id.butLayout3:
			startAnimActivity(MyCollectActivity.class);
			break;
		case R.id.butLayout4:
			showShare();
			break;
		case R.id.butLayout5:
			startAnimActivity(RecommendActivity.class);
			break;
		case R.id.butLayout6:
			startAnimActivity(SettingActivity.class);
			break;
		case R.id.butLayout7:
			Intent intents = new Intent(mContext, AboutActivity.class);
			startActivity(intents);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		doNext(requestCode, grantResults);
	}
	
	/**
	 * 处理权限申请结果，全部授予后弹出选图窗口
	 *
	 * @param requestCode
	 * @param grantResults
	 */
	private void doNext(int requestCode, int[] grantResults) {
		switch (requestCode) {
		case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
			// Any denied permission ends the flow with no message. An empty result array passes
			// this loop and still shows the popup.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					return;
				}
			}
			
			File file = new File(tempFileDic);
			if (!file.exists()) {
				file.mkdirs();
			}
			showPopupWindow();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加载有关个人中心内容
	 */
	private void initData() {
		// The logged-in branch refreshes the profile and shows the extra menu rows. Among them is
		// butLayout4, whose sharing needs a user id.
		if (getUser_2() != null) {
			geuUserInfor();
			unLofinLayout.setVisibility(View.GONE);
			lofinLayout.setVisibility(View.VISIBLE);
			butLayout1.setVisibility(View.VISIBLE);
			butLayout3.setVisibility(View.VISIBLE);
			butLayout4.setVisibility(View.VISIBLE);
			butLayout5.setVisibility(View.VISIBLE);
			// Both calls run one second after geuUserInfor is started, whether or not its response
			// has arrived yet.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hsSignIn();
					unReadNoticeAllCount();
				}
			}, 1000);
		} else {
			unLofinLayout.setVisibility(View.VISIBLE);
			lofinLayout.setVisibility(View.GONE);
			butLayout1.setVisibility(View.GONE);
			butLayout3.setVisibility(View.GONE);
			butLayout4.setVisibility(View.GONE);
			butLayout5.setVisibility(View.GONE);
			// Counts reset to "0" so the figures of a previous user do not stay on screen after
			// logout.
			video_num.setText("0");
			care_num.setText("0");
			fans_num.setText("0");
			integral_num.setText("0");
		}
	}
	
	/**
	 * 获取用户未读的消息数量
	 */
	protected void unReadNoticeAllCount() {
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		HttpUtil.get("http://www.app-host.example:80/czsc/rest/notice/unReadNoticeAllCount", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<Integer>> token = new TypeToken<Message<Integer>>() {
				};
				Message<Integer> dataPackage = GSONUtils.fromJson(data, token);
				// The badge changes only when state is true. For example, a body of 5 shows "5",
				// and a body of 0 hides it. A false state leaves the badge as it was.
				if (dataPackage.state) {
					if (dataPackage.body > 0) {
						noticeCount.setText("" + String.valueOf(dataPackage.body));
						noticeCount.setVisibility(View.VISIBLE);
					} else {
						noticeCount.setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, "http://www.app-host.example:80/czsc/rest/notice/unReadNoticeAllCount", throwable);
			}
			
		});
		
	}
	
	/**
	 * 修改头像
	 */
	private void loadChangeHeader() {
		String url = "http://www.app-host.example:80/czsc/rest/user/changeHeader";
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		// Uploads the cropped file at image_path, which startPhotoZoom must have set before the
		// crop result arrives.
		HttpUtil.upLoad(url, image_path, params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				// The dialog shown here is dismissed in onFinish, which runs after either success
				// or failure.
				dialog.show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<String>> token = new TypeToken<Message<String>>() {
				};
				Message<String> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					AppToast.toastLongMessage(mContext, "头像修改成功");
					//修改内存中user、sp中存的值，修改缓存
					user.header = dataPackage.body;
					SharedPreferences sp = getSharedPreferences("CZ_Windows", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("user", GSONUtils.toJson(user));
					editor.commit();
					try {
						// Copies the local cropped file into the disk cache under the new image
						// URL, so displayImage below can find it there. A failure is only printed.
						ImageLoader.getInstance().getDiskCache().save("http://www.app-host.example:80/czsc/rest" + dataPackage.body, new FileInputStream(image_path), null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					ImageLoader.getInstance().displayImage("http://www.app-host.example:80/czsc/rest" + dataPackage.body, user_img, ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(35)));
				} else {
					AppToast.toastLongMessage(mContext, dataPackage.customMessage);
				}
			}
			
			@Override
			public void onFinish() {
				dialog.dismiss();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
			}
			
		});
	}
	
	/**
	 * 获取用户信息
	 */
	private void geuUserInfor() {
		String url = "";
		RequestParams params = new RequestParams();
		// A non-null loginType marks a third-party login, which re-authenticates with loginType
		// and openId. Other users are re-authenticated with tel and password.
		if (getUser_2().loginType != null) {
			url = "http://www.app-host.example:80/czsc/rest/user/loginByOther";
			params.put("loginType", getUser_2().loginType);
			params.put("openId", getUser_2().openId);
		} else {
			url = "http://www.app-host.example:80/czsc/rest/user/login";
			params.put("tel", getUser_2().tel);
			params.put("password", getUser_2().password);
		}
		HttpUtil.get(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				dialog.show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<User>> token = new TypeToken<Message<User>>() {
				};
				Message<User> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					// The server's user replaces the in-memory one and is saved with state 2 in
					// the same "CZ_Windows" preferences.
					user = dataPackage.body;
					
					SharedPreferences sp = getSharedPreferences("CZ_Windows", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("user", GSONUtils.toJson(user));//记录当前登录用户
					editor.putInt("state", 2);
					editor.commit();

					ImageLoader.getInstance().displayImage("http://www.app-host.example:80/czsc/rest" + getUser_2().header, user_img, ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(35)));//加载头像
					user_name.setText(getUser_2().nicName);//加载昵称
					
					// Each count falls back to "0" when the server omits it.
					if (getUser_2().videoCount == null) {
						video_num.setText("0");
					} else {
						video_num.setText("" + getUser_2().videoCount);
					}
					if (getUser_2().careCount == null) {
						care_num.setText("0");
					} else {
						care_num.setText("" + getUser_2().careCount);
					}
					if (getUser_2().fansCount == null) {
						fans_num.setText("0");
					} else {
						fans_num.setText("" + getUser_2().fansCount);
					}
					if (getUser_2().integral == null) {
						integral_num.setText("0");
					} else {
						integral_num.setText("" + getUser_2().integral);
					}
				}
			}
			
			@Override
			public void onFinish() {
				dialog.dismiss();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
			}
		});
	}
	
	/**
	 * 签到
	 */
	private void sign_in() {
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		HttpUtil.get("http://www.app-host.example:80/czsc/rest/user/signIn", params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				dialog.show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				TypeToken<Message<User>> token = new TypeToken<Message<User>>() {
				};
				Message<User> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					// The display shows the old local integral plus one, for example null gives
					// "1" and 7 gives "8". The local value is then replaced by the server's
					// integral.
					integral_num.setText(String.valueOf((getUser_2().integral == null ? 0 : getUser_2().integral) + 1));
					getUser_2().integral = dataPackage.body.integral;
				} else {
					// Unchecking fires onCheckedChanged with false, which does nothing, so the
					// button is ready for another attempt.
					sign_in_button.setChecked(false);
				}
				AppToast.toastShortMessage(mContext, dataPackage.customMessage);
			}
			
			@Override
			public void onFinish() {
				dialog.dismiss();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, "http://www.app-host.example:80/czsc/rest/user/signIn", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
				sign_in_button.setChecked(false);
			}
			
		});
	}
	
	/**
	 * 是否已经签到
	 */
	private void hsSignIn() {
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		HttpUtil.get("http://www.app-host.example:80/czsc/rest/user/hasSignIn", params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				dialog.show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG + "~~~", data);
				TypeToken<Message<Boolean>> token = new TypeToken<Message<Boolean>>() {
				};
				Message<Boolean> dataPackage = GSONUtils.fromJson(data, token);
				// Already signed in: the button stays checked and the listener is removed, so
				// further taps do not call sign_in. Not signed in: it is unchecked, and checking
				// it calls sign_in.
				if (dataPackage.state && dataPackage.body) {
					sign_in_button.setChecked(true);
					sign_in_button.setOnCheckedChangeListener(null);
				} else {
					sign_in_button.setChecked(false);
					sign_in_button.setOnCheckedChangeListener(MyCenterActivity.this);
				}
			}
			
			@Override
			public void onFinish() {
				dialog.dismiss();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, "http://www.app-host.example:80/czsc/rest/user/hasSignIn", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
				// On failure the listener is attached without changing the checked state, so the
				// user can still try to sign in.
				sign_in_button.setOnCheckedChangeListener(MyCenterActivity.this);
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1, 2 and 3 match the startActivityForResult calls in showPopupWindow and
		// startPhotoZoom.
		switch (requestCode) {
		case 2:// 相册
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					startPhotoZoom(uri); // 开始对图片进行裁剪处理
				}
			}
			break;
		case 1:// 拍照
			// No result data is needed, because the camera already wrote its image to temp_uri.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(temp_uri);
			}
			break;
		case 3:// 裁剪结果
			if (resultCode == RESULT_OK && data != null) {
				// The crop wrote its output to image_path, which loadChangeHeader now uploads.
				loadChangeHeader();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 裁剪图片
	 *
	 * @param uri
	 */
	@SuppressLint("SimpleDateFormat")
	private void startPhotoZoom(Uri uri) {
		try {
			
			// The crop file is named from the current time, giving 14 digits plus ".JPEG". Here
			// "hh" is the 12-hour field.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
			String address = sDateFormat.format(new Date());
			// Creates the PhotoFileUtils directory before the crop tool is asked to write into it.
			if (!PhotoFileUtils.isFileExist("")) {
				PhotoFileUtils.createSDDir("");
			}
			image_path = PhotoFileUtils.SDPATH + address + ".JPEG";
			Uri imageUri = Uri.parse("file:///" + image_path);
			// 裁剪图片意图
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// Asks for a square 1:1 crop scaled to 480 by 480 pixels.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 480);
			intent.putExtra("outputY", 480);
			intent.putExtra("output", imageUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", false);
			// With return-data false, the crop result goes to the output file rather than into the
			// result intent.
			intent.putExtra("return-data", false);
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);

			startActivityForResult(intent, 3);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void showPopupWindow() {
		// The popup is anchored to user_img. Each of its two choices starts a different request
		// code handled in onActivityResult.
		PhotoPopupWindows popupWindows = new PhotoPopupWindows(mContext, user_img);
		// 拍照监听拍照
		popupWindows.setCameraOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The full-size photo goes to temp_uri, and code 1 then crops it from there.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, temp_uri);
				startActivityForResult(intent, 1);
			}
		});
		// 相册选择图片监听
		popupWindows.setChooseOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks an image from the external media store; code 2 crops the returned URI.
				Intent intent = new Intent("android.intent.action.PICK", null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 2);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit. For example, with firstTime 10000, a press at 11500
		// passes the check (12000 > 11500) and clears the cache, then ends the process. A press at
		// 12500 only shows the toast.
		if ((firstTime + 2000) > System.currentTimeMillis()) {
			clearCacheFolder(mContext.getCacheDir(), System.currentTimeMillis());// 清除缓存
			android.os.Process.killProcess(android.os.Process.myPid()); //结束进程
			System.exit(0);   //返回值为0代表正常退出
		} else {
			AppToast.toastShortMessage(this, "再按一次退出程序");
		}
		
		// Updated on every press, so each press starts a new 2-second window.
		firstTime = System.currentTimeMillis();
	}
	
	/**
	 * 分享
	 */
	private void showShare() {
		// 下载图片
		ImageLoader.getInstance().loadImage("http://www.app-host.example/czsc/images/ic_launcher.png", ImageLoadOptions.getDefaultOptions(), null);
		// ShareSDK is initialised before OnekeyShare is built and shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 标题
		oks.setTitle(getString(R.string.app_name));
		// 标题的网络链接
		oks.setTitleUrl("http://www.app-host.example:80/czsc/rest/recommend/share/" + getUser_2().id);
		// 分享文本
		oks.setText("发现一个有趣的视频APP，快去下载和我一起玩吧！\nhttp://www.app-host.example:80/czsc/rest/recommend/share/" + getUser_2().id);
		// 网络图片的url
		oks.setImageUrl("http://www.app-host.example/czsc/images/ic_launcher.png");
		// 本地图片
		oks.setImagePath(ImageLoader.getInstance().getDiskCache().get("http://www.app-host.example/czsc/images/ic_launcher.png").getPath());
		// Every share link carries the current user's id, so this path needs a logged-in user.
		oks.setUrl("http://www.app-host.example:80/czsc/rest/recommend/share/" + getUser_2().id);
		// 网站名称
		oks.setSite(getString(R.string.app_name));
		// 网站地址
		oks.setSiteUrl("http://www.app-host.example:80/czsc/rest/recommend/share/" + getUser_2().id);
		// 启动分享界面
		oks.show(this);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a change to checked starts sign_in. Unchecks made by the code after a failure are
		// ignored.
		if (isChecked) {
			sign_in();
		}
	}
}
