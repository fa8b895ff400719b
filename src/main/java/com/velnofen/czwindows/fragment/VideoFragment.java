/*
 * Lists the videos of one home-page column with pull-to-refresh and load-more paging. loadData
 * sends the column id, the adapter's current count as start and a page size of 10, then replaces
 * the rows on refresh or appends them on load-more. The loadfinish flag blocks overlapping
 * requests. setId lets an instance that is being reused switch columns: it clears the rows and
 * starts a new load.
 */
package com.velnofen.czwindows.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.AudioDetailsActivity;
import com.velnofen.czwindows.activity.VideoDetailsActivity;
import com.velnofen.czwindows.adapter.PLA_VideoAdapter;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.Video;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.CollectionUtils;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.view.list.XListView;
import com.velnofen.czwindows.view.list.XListViewEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/** 首页一个栏目的视频 */
public class VideoFragment extends BaseFragment implements XListViewEvent.IXListViewListener {
	private static final String TAG = "VideoFragment";
	private XListView listView;
	private PLA_VideoAdapter adapter;
	private boolean loadfinish = true;
	/**
	 * Sent to the server as columnId; it is -1 until setId is called.
	 */
	private int id = -1;

	@Override
	protected int setContentView() {
		return R.layout.video_fragment;
	}

	@Override
	protected void initView() {
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setRefreshTime();
		listView.setXListViewListener(this, 0);
		adapter = new PLA_VideoAdapter(mContext, new ArrayList<Video>());
		listView.setAdapter(adapter);
		listView.pullRefreshing();
		listView.setOnItemClickListener(this);
	}

	/** 栏目 id 变了就重新加载（页面会被复用） */
	public void setId(int id) {
		// Setting the same id again does nothing, so repeated calls do not reload. Before initView
		// runs, adapter and listView are null, so only the id is stored.
		if (this.id != id) {
			this.id = id;
			if (adapter != null) {
				adapter.clear();
			}
			if (listView != null) {
				listView.startLoadMore();
			}
		}
	}

	private void loadData(final int model) {
		RequestParams params = new RequestParams();
		params.put("columnId", id);
		// This is 0 after setId or onRefresh has cleared the adapter, and 10 after one full page.
		params.put("start", adapter.getCount());
		params.put("limit", 10);
		HttpUtil.get("http://www.czwindows.example:80/czsc/rest/video/getVideosByColumn", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<List<Video>>> token = new TypeToken<Message<List<Video>>>() {
				};
				Message<List<Video>> dataPackage = GSONUtils.fromJson(data, token);
				// An unsuccessful or empty reply keeps the current rows and shows customMessage,
				// or a no-more-data text when that is null.
				if (dataPackage.state && CollectionUtils.isNotEmpty(dataPackage.body)) {
					if (model == 0) {
						adapter.setList(dataPackage.body);
					} else {
						adapter.addAll(dataPackage.body);
					}
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.customMessage == null ? "没有更多数据" : dataPackage.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, "http://www.czwindows.example:80/czsc/rest/video/getVideosByColumn", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onStart() {
				loadfinish = false;
			}

			@Override
			public void onFinish() {
				if (model == 0) {
					listView.stopRefresh();
				} else {
					listView.stopLoadMore();
				}
				loadfinish = true;
			}
		});
	}

	@Override
	public void onRefresh(int id) {
		// The id parameter here is the one given to the list listener, not the column; loadData
		// reads the field instead.
		if (loadfinish) {
			adapter.clear();
			loadData(0);
		}
	}

	@Override
	public void onLoadMore(int id) {
		if (loadfinish) {
			loadData(1);
		}
	}

	/** 音频进音频详情，其余进视频详情 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object o = parent.getItemAtPosition(position);
		if (!(o instanceof Video)) {
			return; // 下拉头、加载更多
		}
		Video item = (Video) o;
		// type 1 marks audio; every other type, unknown ones included, opens the video details
		// screen.
		Intent intent = new Intent(mContext, item.type == 1 ? AudioDetailsActivity.class : VideoDetailsActivity.class);
		intent.putExtra("id", item.id);
		intent.putExtra("title", item.title);
		startActivity(intent);
	}
}
