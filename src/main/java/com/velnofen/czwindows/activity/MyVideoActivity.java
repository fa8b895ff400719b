/*
 * Shows the user's works in two grids: local video records stored in FileInforDao for this user,
 * and videos the server already holds, fetched by loadVideo. The header's right button toggles
 * delete buttons on the local grid. Tapping an uploaded video opens audio or video details
 * depending on its type. When the screen is destroyed, each local item that has a task gets that
 * task stopped.
 */
package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.GridviewVideoFileAdapter;
import com.velnofen.czwindows.adapter.VideoAdapter;
import com.velnofen.czwindows.bean.FileInfor;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.Video;
import com.velnofen.czwindows.db.dao.FileInforDao;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.CollectionUtils;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的作品：已上传的视频，和正在上传的本地视频
 */
public class MyVideoActivity extends BaseActivity {

	private static final String TAG = "MyVideoActivity";

	// 已上传的视频
	private VideoAdapter videoAdapter;
	// 未上传完的视频，绑定时开始上传
	private GridviewVideoFileAdapter fileAdapter;
	/**
	 * Flipped on each tap of the header's right button and then passed to fileAdapter, so the
	 * delete buttons alternate between shown and hidden.
	 */
	private boolean isShowDelete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_video);

		initBack();
		addOnClickListener(R.id.header_layout_rightview_container);

		// Requires a logged-in user, since getUser_2().id is read directly. The id is turned into
		// a string to fill the "userId=?" argument.
		List<FileInfor> files = FileInforDao.getInstance().list("userId=?", "" + getUser_2().id);
		fileAdapter = new GridviewVideoFileAdapter(this, files);
		((MyGridView) findViewById(R.id.no_uploaded)).setAdapter(fileAdapter);

		videoAdapter = new VideoAdapter(this, new ArrayList<Video>());
		MyGridView uploaded = (MyGridView) findViewById(R.id.uploaded);
		uploaded.setAdapter(videoAdapter);
		uploaded.setOnItemClickListener(this);
		loadVideo();
	}

	/**
	 * 获取已上传的视频（上传完成后 UploadTask 再次获取）
	 */
	public void loadVideo() {
		final String url = "http://www.app-server.example:80/czsc/rest/video/getUserVideos";
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);

		HttpUtil.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				TypeToken<Message<List<Video>>> typeToken = new TypeToken<Message<List<Video>>>() {};
				Message<List<Video>> dataPackage = GSONUtils.fromJson(response, typeToken);
				if (dataPackage.state) {
					if (CollectionUtils.isNotEmpty(dataPackage.body)) {
						// setList replaces the grid's contents with the server list. An empty or
						// missing body leaves the previous contents in place.
						videoAdapter.setList(dataPackage.body);
					}
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.e(TAG, url, throwable);
				// Network failures use a long toast, while server-side refusals above use a short
				// one.
				AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// super.onClick is not called here; BaseActivity's version is empty, so no behaviour is
		// skipped.
		switch (v.getId()) {
		case R.id.header_layout_rightview_container:
			// 编辑：显示或隐藏删除按钮
			isShowDelete = !isShowDelete;
			fileAdapter.setIsShowDelete(isShowDelete);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Video video = videoAdapter.getItem(position);
		// Type 1 opens AudioDetailsActivity; every other type value opens VideoDetailsActivity.
		// Both screens receive the title and id extras.
		Intent intent = new Intent(mContext, video.type == 1 ? AudioDetailsActivity.class : VideoDetailsActivity.class);
		intent.putExtra("title", video.title);
		intent.putExtra("id", video.id);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// 离开时停止上传，再次进入时从服务器已接收的位置继续
		for (FileInfor item : fileAdapter.list) {
			// Only items that hold a task are stopped; items with a null task are skipped.
			if (item.task != null) {
				item.task.stop();
			}
		}
		super.onDestroy();
	}
}
