/*
 * Shows a settings screen where a logged-in user edits nickname, sex and birthday, changes the
 * avatar, and toggles two stored switches, while a guest sees only the switches and general
 * entries. initView decides which sections are visible and, for a logged-in user, initData fills
 * the fields from getUser_2() and builds the birthday picker. The avatar flow chains through
 * onActivityResult: a camera shot or gallery pick is sent to a crop activity, whose output file is
 * then uploaded by loadChangeHeader. Successful profile or avatar updates are written back into
 * the user object and saved as JSON under "user" in the "CZ_Windows" preferences.
 */
package com.velnofen.czwindows.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.constant.Utils;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

/**
 * Also acts as the change listener for both toggle buttons, so their state is saved the moment it
 * flips.
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private TextView finish;
	private TextView tc;
	private static final String TAG = "SettingActivity";
	private View password_change;
	private ImageView meun;
	private ImageView search;
	private View setA;
	private View setC;
	private TextView username_text;
	private String username;
	private ImageView bind_phone_button;
	private String bind_phone;
	private EditText nick_name;
	private String nick_text;
	/* 用来标识请求gallery的activity */
	private static final int PHOTO_PICKED_WITH_DATA = 2;
	/* 用来标识请求照相功能的activity */
	private static final int CAMERA_WITH_DATA = 1;
	private TextView sex_text;
	private String sexLabel = "";
	/**
	 * Stays null until the user's stored sex or a picker result sets it, and the save button
	 * refuses to submit while it is null; 0, 1 and 2 map to the three labels set in initData and
	 * onActivityResult.
	 */
	private Integer sex;
	private ImageView header;
	private RelativeLayout sex_layout;
	private TextView birthday_text;
	private DatePickerDialog date_dialog;
	private Calendar calendar;
	private String birthday;
	private ToggleButton set_wifi_button;
	private ToggleButton set_shengliuliang_button;
	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
	/* 头像文件 */
	private String tempFilePath = tempFileDic + "graw_temp.jpg";
	/**
	 * Camera output target: the capture intent writes the full photo here, and the
	 * CAMERA_WITH_DATA result then crops from this same URI.
	 */
	private Uri temp_uri = Uri.parse("file://" + tempFilePath);
	/**
	 * Path of the cropped JPEG, assigned in startPhotoZoom before the crop starts and read later
	 * by loadChangeHeader as the file to upload.
	 */
	private String image_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initHeaderTitle(getString(R.string.set));
		initView();
		addOnClickListener(R.id.header_layout, R.id.sex_layout, R.id.birthday_layout, R.id.finish,
				R.id.bind_phone_button, R.id.tc, R.id.about, R.id.password_change);
		// Assigned after initView, which is fine because only dateListener uses it, and that runs
		// only once a date is chosen.
		calendar = Calendar.getInstance();
		initBack();
	}

	/******************************
	 * view初始化
	 */
	private void initView() {
		finish = (TextView) findViewById(R.id.finish);
		tc = (TextView) findViewById(R.id.tc);
		setA = (LinearLayout) findViewById(R.id.setA);
		setC = findViewById(R.id.setC);
		username_text = (TextView) findViewById(R.id.username_text);
		bind_phone_button = (ImageView) findViewById(R.id.bind_phone_button);
		bind_phone_button.setOnClickListener(this);
		nick_name = (EditText) findViewById(R.id.nick_name);
		sex_text = (TextView) findViewById(R.id.sex_text);
		header = (ImageView) findViewById(R.id.header);
		birthday_text = (TextView) findViewById(R.id.birthday_text);
		sex_layout = (RelativeLayout) findViewById(R.id.sex_layout);
		password_change = findViewById(R.id.password_change);
		// A null user means nobody is logged in, so the profile, logout, password and save
		// sections stay hidden and initData is skipped; date_dialog is then never built.
		if (getUser_2() == null) {
			setA.setVisibility(View.GONE);
			tc.setVisibility(View.GONE);
			password_change.setVisibility(View.GONE);
			finish.setVisibility(View.GONE);
			setC.setVisibility(View.GONE);
		} else {
			setA.setVisibility(View.VISIBLE);
			tc.setVisibility(View.VISIBLE);
			password_change.setVisibility(View.VISIBLE);
			finish.setVisibility(View.VISIBLE);
			setC.setVisibility(View.VISIBLE);
			initData();
		}

		set_wifi_button = (ToggleButton) findViewById(R.id.set_wifi_button);
		set_shengliuliang_button = (ToggleButton) findViewById(R.id.set_shengliuliang_button);
		set_wifi_button.setOnCheckedChangeListener(this);
		set_shengliuliang_button.setOnCheckedChangeListener(this);
		// Both switches default to on when nothing is stored; setChecked runs after the listeners
		// are attached, so a changed state is written straight back through onCheckedChanged.
		boolean isCheck = Utils.get("open", true);
		boolean isShengLiuLiang = Utils.get("shengliuliang", true);
		set_wifi_button.setChecked(isCheck);
		set_shengliuliang_button.setChecked(isShengLiuLiang);
	}

	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DATE, dayOfMonth);
			// 展示当前选择日期
			birthday_text.setText(sDateFormat.format(calendar.getTime()));
			// Only the picked value is kept here; it is not sent until the save button calls
			// changeUser.
			birthday = sDateFormat.format(calendar.getTime());
			date_dialog.dismiss();
		}
	};

	/***************************
	 * 初始装载数据
	 */
	private void initData() {
		if (getUser_2().sex == null) {
			sex_text.setText("");
		} else if (getUser_2().sex == 2) {
			sex_text.setText("保密");
			sex = 2;
		} else {
			sex = getUser_2().sex;
			if (sex == 0) {
				sexLabel = "女";
				sex_text.setText("女");
			} else if (sex == 1) {
				sexLabel = "男";
				sex_text.setText("男");
			}
		}

		if (getUser_2().tel == null || getUser_2().tel.equals("")) {
			username_text.setText("未填写");
		} else {
			username_text.setText(getUser_2().tel);
		}
		if (getUser_2().nicName == null || getUser_2().nicName.equals("")) {
			nick_name.setText("");
		} else {
			nick_name.setText(getUser_2().nicName);
			nick_text = getUser_2().nicName;
		}
		if (getUser_2().birthday == null || getUser_2().birthday.equals("")) {
			birthday_text.setText("未填写");
			// With no stored birthday the picker opens on the fixed year, month index and day
			// passed here, with months counted from zero.
			date_dialog = new DatePickerDialog(SettingActivity.this, AlertDialog.THEME_HOLO_LIGHT, dateListener, 1, 2, 5);
		} else {
			// Assumes the stored birthday has at least ten characters, taking the date part, e.g.
			// "1990-05-12 08:00:00" gives "1990-05-12"; a shorter value would throw here.
			birthday_text.setText(getUser_2().birthday.substring(0, 10));
			birthday = getUser_2().birthday.substring(0, 10);
			SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();

			try {
				Date sdate = simpl.parse(birthday);
				cal.setTime(sdate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			date_dialog = new DatePickerDialog(SettingActivity.this, AlertDialog.THEME_HOLO_LIGHT, dateListener, cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		}

		bind_phone = getUser_2().tel;

	}

	/**
	 * 修改用户信息
	 */
	private void changeUser() {
		// Sends all four profile fields as query parameters in one GET; birthday is null if the
		// user never had one and never picked one.
		final String url = "http://www.server.example:80/czsc/rest/user/changeUserInfor1";
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		params.put("nicName", nick_text);
		params.put("sex", sex);
		params.put("birthday", birthday);
		HttpUtil.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<?>> token = new TypeToken<Message<?>>() {
				};
				Message<?> dataPackage = GSONUtils.fromJson(data, token);
				// Only a true state updates the in-memory user and the saved copy, so a rejected
				// change leaves both as before and shows the server's message.
				if (dataPackage.state) {
					getUser_2().nicName = nick_text;
					getUser_2().sex = sex;
					getUser_2().birthday = birthday;
					SharedPreferences sp = getSharedPreferences("CZ_Windows", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("user", GSONUtils.toJson(getUser_2()));
					editor.commit();
					AppToast.toastShortMessage(mContext, "修改成功");
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, url, throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onStart() {
				// dialog is shown for the whole request and hidden in onFinish, which runs after
				// success or failure alike.
				dialog.show();
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_layout:
			// Both storage and camera permission are needed, because the photo and the crop output
			// are files; without them the request goes out with code 0 and the flow resumes in
			// doNext.
			if (PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					&& PermissionUtils.hasPermission(Manifest.permission.CAMERA)) {
				File file = new File(tempFileDic);
				if (!file.exists()) {
					file.mkdirs();
				}
				showPopupWindow();
			} else {
				TabActivity.requestPermissionsMain(this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA },
						WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
			}

			break;
		case R.id.finish:
			// The trimmed nickname is stored in the field before validation, so changeUser sends
			// exactly this value.
			nick_text = nick_name.getText().toString().trim();

			if (TextUtils.isEmpty(nick_text)) {
				AppToast.toastShortMessage(mContext, "请输入昵称");
			} else if (sex == null) {
				AppToast.toastShortMessage(mContext, "请选择性别");
			} else {
				changeUser();
			}
			break;
		case R.id.bind_phone_button:
			Intent bindIntent = new Intent(mContext, BingTelFirstActivity.class);
			startActivity(bindIntent);
			break;
		case R.id.sex_layout:
			Intent sexIntent = new Intent(mContext, PopSexActivity.class);
			// 1001 is the request code handled in onActivityResult, where the picker's "range"
			// extra becomes the new sex.
			startActivityForResult(sexIntent, 1001);
			break;
		case R.id.birthday_layout:
			// date_dialog is only built in initData, so this relies on the logged-in branch having
			// run.
			date_dialog.show();
			break;
		case R.id.about:
			Intent aboutIntent = new Intent(mContext, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.password_change:
			Intent changePassIntent = new Intent(mContext, ChangePassActivity.class);
			startActivity(changePassIntent);
			break;
		case R.id.tc:
			// The session is cleared locally first, then the broadcast tells other screens
			// listening for this action to log out as well, and this screen closes.
			load_out();
			// 发送广播让应用其它页面立即退出登录
			Intent intent = new Intent("android.intent.action.EXIT_LOGIN");
			sendBroadcast(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 所有的回调处理都在这里
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 如果是拍照
		case CAMERA_WITH_DATA:
			if (resultCode == Activity.RESULT_OK) {
				startPhotoZoom(temp_uri);
			}
			break;
		// 如果是直接从相册获取
		case PHOTO_PICKED_WITH_DATA:
			// 当用户取消选择的时候，data会返回一个null，然后会抛NullPointerException异常
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri uri = data.getData();
				if (null != uri) {
					startPhotoZoom(uri);
				}
			}
			break;
		// Request code 3 is the crop started in startPhotoZoom; the cropped file is already at
		// image_path, so upload starts from there.
		case 3:
			if (resultCode == Activity.RESULT_OK && data != null) {
				loadChangeHeader();
			}
			break;
		case 1001:
			if (data != null) {
				// If the extra is missing, sex becomes -1, which matches no label yet is non-null
				// and so passes the save check.
				sex = data.getIntExtra("range", -1);
				if (sex == 1) {
					sex_text.setText("男");
				}
				if (sex == 0) {
					sex_text.setText("女");
				}
				if (sex == 2) {
					sex_text.setText("保密");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.set_wifi_button:
			// Both branches store the same isChecked value, so the stored flag always mirrors the
			// switch.
			if (isChecked) {
				Utils.set("open", isChecked);
			} else {
				Utils.set("open", isChecked);
			}
			break;
		case R.id.set_shengliuliang_button:
			if (isChecked) {
				Utils.set("shengliuliang", isChecked);
			} else {
				Utils.set("shengliuliang", isChecked);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		doNext(requestCode, grantResults);
	}

	private void doNext(int requestCode, int[] grantResults) {
		switch (requestCode) {
		case WRITE_EXTERNAL_STORAGE_REQUEST_CODE: {
			// Any denied entry stops here; an empty result array skips the loop and goes on to
			// open the popup.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					return;
				}
			}
			// Creates the temporary photo directory before the camera can write temp_uri into it.
			File file = new File(tempFileDic);
			if (!file.exists()) {
				file.mkdirs();
			}
			showPopupWindow();
			break;
		}
		default:
			break;
		}
	}

	/**************************************
	 * 图片修改popwindow
	 */
	private void showPopupWindow() {
		// The popup is anchored on the avatar view and only starts activities; every result comes
		// back through onActivityResult.
		PhotoPopupWindows popupWindows = new PhotoPopupWindows(mContext, header);
		popupWindows.setCameraOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调用系统的拍照功能
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, temp_uri);
				startActivityForResult(intent, CAMERA_WITH_DATA);
			}
		});

		popupWindows.setChooseOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调用系统的图库功能
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			}
		});

	}

	/**************************
	 * 头像修改
	 */
	private void loadChangeHeader() {
		String url = "http://www.server.example:80/czsc/rest/user/changeHeader";
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		// Uploads the file at image_path with the user id; this only runs after a crop succeeded,
		// so image_path has been set.
		HttpUtil.upLoad(url, image_path, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<String>> token = new TypeToken<Message<String>>() {
				};
				Message<String> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					AppToast.toastLongMessage(mContext, "头像修改成功");
					// The body is a server-relative path; it is stored on user and prefixed with
					// the base URL to build the image address.
					user.header = dataPackage.body;
					SharedPreferences sp = getSharedPreferences("CZ_Windows", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("user", GSONUtils.toJson(user));
					editor.commit();
					try {
						// Seeds the image loader's disk cache with the local cropped file under
						// the new image URL, so the following display can use the cached copy; a
						// failure here is only logged and the display still runs.
						FileInputStream in = new FileInputStream(image_path);
						ImageLoader
								.getInstance()
								.getDiskCache()
								.save("http://www.server.example:80/czsc/rest" + dataPackage.body,
										in, null);
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					ImageLoader.getInstance().displayImage("http://www.server.example:80/czsc/rest" + dataPackage.body, header,
							ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(5.0F)));
				} else {
					AppToast.toastLongMessage(mContext, dataPackage.customMessage);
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

	/*********************************
	 * 重新调整图片
	 */
	@SuppressLint("SimpleDateFormat")
	private void startPhotoZoom(Uri uri) {
		try {
			// The timestamp names the output file, e.g. a call at 2:05:09 gives a 14-digit name
			// ending in "020509" plus ".JPEG"; hh is the 12-hour clock, so morning and afternoon
			// calls can share a name.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
			String address = sDateFormat.format(new java.util.Date());
			if (!PhotoFileUtils.isFileExist("")) {
				PhotoFileUtils.createSDDir("");
			}
			image_path = PhotoFileUtils.SDPATH + address + ".JPEG";
			Uri imageUri = Uri.parse("file:///" + image_path);

			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// Requests a square crop scaled to 480 by 480 pixels and written to imageUri as JPEG;
			// return-data false means the result intent carries no bitmap and the file is read
			// instead.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 480);
			intent.putExtra("outputY", 480);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", false);
			intent.putExtra("return-data", false);
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			startActivityForResult(intent, 3);
		} catch (IOException e) {
			// If the directory step throws, no crop is started, so no result with code 3 follows
			// and no upload happens.
			e.printStackTrace();
		}
	}

}
