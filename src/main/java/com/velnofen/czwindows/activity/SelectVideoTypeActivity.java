/*
 * Lets the user pick a video from the media store or record one, both under the same request code.
 * On a successful result the returned Uri is resolved to a file path. That path and the incoming
 * activityTag extra are then passed to EditVideoActivity, and this screen finishes.
 */
package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.util.LogUtil;

/**
 * 选择上传的视频：从手机中选择或拍摄，然后编辑视频信息
 */
public class SelectVideoTypeActivity extends BaseActivity {

	private static final String TAG = "SelectVideoTypeActivity";
	/** 选择或拍摄视频 */
	private static final int REQUEST_VIDEO = 1;

	private String activityTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_video_type);

		initBack();
		// activityTag is not used here; it is only handed on unchanged to the edit screen.
		activityTag = getIntent().getStringExtra("activityTag");
		addOnClickListener(R.id.select_buttom, R.id.take_buttom);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_buttom:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_VIDEO);
			break;
		case R.id.take_buttom:
			// 相机把视频存入媒体库，返回它的 Uri
			startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick returns without finishing, so the user can choose again.
		// Since only one request code is used, requestCode is not checked.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = getPath(data.getData());
		LogUtil.i(TAG, "path = " + path);

		Intent intent = new Intent(mContext, EditVideoActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("activityTag", activityTag);
		startActivity(intent);
		finish();
	}

	/**
	 * 媒体库中视频的本地路径
	 */
	private String getPath(Uri uri) {
		String path = null;
		// Only the DATA column is requested, so index 0 below is that column. If the cursor has no
		// first row, the method returns null.
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Video.Media.DATA }, null, null, null);
		if (cursor.moveToFirst()) {
			path = cursor.getString(0);
		}
		cursor.close();
		return path;
	}
}
