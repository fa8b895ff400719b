/*
 * Shows the signed-in user's viewing history as a video grid placed in the header of a
 * pull-to-load list, fetched ten items at a time from the history endpoint. The grid's
 * GridviewVideoAdapter holds every item; the list view provides only the load-more gesture, and
 * onLoadMore starts loadhistory when loadfinish shows no request is running. The edit button,
 * registered through addOnClickListener, flips isShowDelete and hands it to the adapter so the
 * grid can show or hide its delete controls.
 */
package com.velnofen.czwindows.activity;

import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.GridviewVideoAdapter;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.NewestData;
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

public class MyHistoryActivity extends BaseActivity implements XListViewEvent.IXListViewListener {
	private MyGridView gridView;
	private GridviewVideoAdapter adapter;
	private XListView listView;
	private List<NewestData> msgList;
private static final String TAG="MyHistoryActivity";
private boolean loadfinish=true;
/**
 * Mirrors the adapter's delete mode; starts off and is inverted on each edit tap.
 */
private boolean isShowDelete = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_history);
		// Registers the edit button so its taps reach onClick below.
		addOnClickListener(R.id.edit);
		initHeaderTitle(getString(R.string.my_history_1));
		initBack();
		Gridview();
	}

	private void Gridview() {
		listView = (XListView) findViewById(R.id.listView);
		listView.setAdapter(null);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this, 1);
		View view = inflateView(R.layout.browse_video_grid);
		gridView = (MyGridView) view.findViewById(R.id.gridView);
		// Keeps the grid from taking focus inside the list header.
		gridView.setFocusable(false);
		msgList = new ArrayList<NewestData>();
		adapter = new GridviewVideoAdapter(this, msgList);
		gridView.setAdapter(adapter);
		listView.addHeaderView(view);
		listView.startLoadMore();
	}
	private void loadhistory() {
		RequestParams params = new RequestParams();
		params.put("userId",getUser_2().id);
		// The offset equals the items already in the grid, for example 10 after the first page has
		// arrived.
		params.put("start",adapter.getCount());
		params.put("limit",10);
		HttpUtil.get("http://www.app-host.example:80/czsc/rest/video/getHistoryVideosByUserId", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(TAG, responseString);
					TypeToken<Message<List<NewestData>>> typeToken = new TypeToken<Message<List<NewestData>>>() {
					};
					Message<List<NewestData>> message = GSONUtils.fromJson(responseString,
							typeToken);
					if (message.state) {
						// An empty page ends the load without a toast and without changing the
						// grid.
						if(!CollectionUtils.isNotEmpty(message.body)) {
							return;
						}
						adapter.addAll(message.body);
					} else {
						AppToast.toastShortMessage(mContext, message.customMessage);
					}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://www.app-host.example:80/czsc/rest/video/getHistoryVideosByUserId", throwable);
				AppToast.toastLongMessage(mContext,
						"\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\uff01");
			}

			@Override
			public void onStart() {
				loadfinish=false;
			}

			@Override
			public void onFinish() {
				// Runs after success and failure alike, re-enabling onLoadMore and stopping the
				// footer.
				loadfinish=true;
				listView.stopLoadMore();
			}
		});
	}
	@Override
	public void onRefresh(int id) {
		
	}

	@Override
	public void onLoadMore(int id) {
		if(loadfinish){
			loadhistory();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit:
			// Each tap inverts the flag, off to on or on to off, and the adapter is then told the
			// new state.
			if (isShowDelete) {
				isShowDelete = false;
			} else {
				isShowDelete = true;

			}
			adapter.setIsShowDelete(isShowDelete);
			break;

		default:
			break;
		} 
		
	}

}
