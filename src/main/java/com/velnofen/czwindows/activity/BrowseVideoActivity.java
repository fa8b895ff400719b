/*
 * Shows a paged grid of videos, either for the column whose id arrives in the intent or, when no
 * id is passed (-1), the newest videos overall. The grid is added as the header of a pull-to-load
 * list, so the list supplies only the load-more gesture and footer while the grid holds the items.
 * Each load-more asks the server for 10 more items, starting at the adapter's current count, and
 * adds what comes back. The loadfinish flag stops a new request while one is running. Tapping a
 * grid cell opens the audio or video details screen.
 */
package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.VideoAdapter;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.Video;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.CollectionUtils;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.view.MyGridView;
import com.velnofen.czwindows.view.list.XListView;
import com.velnofen.czwindows.view.list.XListViewEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BrowseVideoActivity extends BaseActivity implements XListViewEvent.IXListViewListener ,AdapterView.OnItemClickListener {

	private static final String TAG = "BrowseVideoActivity";
	private XListView listView;
	/**
	 * Column id from the intent; -1 means the caller passed none, and paging then uses the
	 * newest-videos query.
	 */
	private int id;
	private String name;
	private VideoAdapter adapter;
	/**
	 * Rebuilt on every column response and only used to carry that page into the adapter.
	 */
	private ArrayList<Video> allVideo;
	/**
	 * List handed to the adapter when it is created; later pages reach the adapter through its
	 * addAll.
	 */
	private List<Video> msgList;
	/**
	 * True while no request is running; each request's onStart clears it and its onFinish sets it
	 * back after success or failure.
	 */
	private boolean loadfinish=true;
	private MyGridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_video);
		// The default -1 marks a missing id and is checked in onLoadMore.
		id = getIntent().getIntExtra("id", -1);
		name = getIntent().getStringExtra("name");
		find();
		initBack();
		Gridview();
	}

	private void find(){
		TextView coulum_name = (TextView) findViewById(R.id.coulum_name);
		coulum_name.setText(name);
	}

	@Override
	public void onRefresh(int id) {

	}

	/**
	 * Called by the list when the user pulls to load more. It is ignored while loadfinish is
	 * false, which the request handlers keep false from onStart to onFinish.
	 */
	@Override
	public void onLoadMore(int id) {
		if (loadfinish) {
			if (this.id!=-1) {
				loadvideo();
			}else {
				loadNewestVideo();
			}
		}
	}

	/**
	 * Builds the list with loading on and refreshing off (onRefresh is empty), puts the grid in as
	 * its header, and then calls startLoadMore to begin with the first page.
	 */
	private void Gridview() {
		listView = (XListView) findViewById(R.id.listView);
		listView.setAdapter(null);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this,1);
		View layout = inflateView(R.layout.browse_video_grid);
		gridView = (MyGridView) layout.findViewById(R.id.gridView);
		// The grid is not focusable, so it does not take focus from the list that contains it.
		gridView.setFocusable(false);
		gridView.setOnItemClickListener(this);
		msgList = new ArrayList<Video>();
		adapter = new VideoAdapter(this, msgList);
		listView.addHeaderView(layout);
		gridView.setAdapter(adapter);
		listView.startLoadMore();
		listView.setOnItemClickListener(this);
	}

	private void loadNewestVideo() {
		RequestParams params=new RequestParams();
		// The offset is the number of items already shown. After two full pages the adapter holds
		// 20, so the next request asks for start 20 and limit 10.
		params.put("start", adapter.getCount());
		params.put("limit", 10);
		HttpUtil.get("http://www.app-server.example:80/czsc/rest/video/getNewestVideos", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://www.app-server.example:80/czsc/rest/video/getNewestVideos", throwable);
				AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<List<Video>>> token=new TypeToken<Message<List<Video>>>(){};
				Message<List<Video>> dataPackage=GSONUtils.fromJson(data, token);
				// A false state carries a server message, which is shown as a toast. An empty body
				// adds nothing, so the grid stays as it is.
				if (dataPackage.state) {
					if (CollectionUtils.isNotEmpty(dataPackage.body)) {
						adapter.addAll(dataPackage.body);
					}
				}else {
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
				}
			}

			@Override
			public void onStart() {
				loadfinish=false;
			}


			@Override
			public  void onFinish() {
				// Runs after success or failure, so the loading footer stops and further pulls are
				// allowed again in either case.
				loadfinish=true;
				listView.stopLoadMore();
			}

		});
	}

	/**
	 * 视频列表
	 */
	private void loadvideo(){
		RequestParams params=new RequestParams();
		// Same paging as loadNewestVideo, with the column id added to narrow the query.
		params.put("columnId", id);
		params.put("start", adapter.getCount());
		params.put("limit", 10);
		HttpUtil.get("http://www.app-server.example:80/czsc/rest/video/getVideosByColumn", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://www.app-server.example:80/czsc/rest/video/getVideosByColumn", throwable);
				AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<List<Video>>> token=new TypeToken<Message<List<Video>>>(){};
				Message<List<Video>> dataPackage=GSONUtils.fromJson(data, token);
				allVideo = new ArrayList<Video>();
				if (dataPackage.state) {
					if (CollectionUtils.isNotEmpty(dataPackage.body)) {
						allVideo.addAll(dataPackage.body);
						adapter.addAll(allVideo);
					}
				}else {
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
				}
			}

			@Override
			public void onStart() {
				loadfinish=false;
			}


			@Override
			public  void onFinish() {
				loadfinish=true;
				listView.stopLoadMore();
			}

		});
	}

	/**
	 * Type 1 opens the audio details and any other type opens the video details; both get the
	 * item's id and title. The grid has no header rows, so position maps straight to the adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// only the grid's cells are videos; the list's own rows (the header, the footer) are not
		if (parent != gridView) {
			return;
		}
		Intent intent=new Intent();
		Video item = adapter.getItem(position);
		if (item.type==1) {
			intent.setClass(mContext, AudioDetailsActivity.class);
		}else {
			intent.setClass(mContext, VideoDetailsActivity.class);
		}

		intent.putExtra("id",item.id);
		intent.putExtra("title", item.title);
		mContext.startActivity(intent);
	}

}
