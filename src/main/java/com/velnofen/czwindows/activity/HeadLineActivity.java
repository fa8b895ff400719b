/*
 * Shows a paged list of headline groups from the server, with pull-to-refresh and load-more. Each
 * item the server returns is a List<HeadLine>, so the adapter holds a list of lists. onRefresh
 * clears the adapter and calls loadData(0), while onLoadMore calls loadData(1). The adapter's
 * current count is sent as the start offset with a limit of 10. loadfinish is false while a
 * request is running, so a second pull in that time only stops its indicator and sends no
 * overlapping request.
 */
package com.velnofen.czwindows.activity;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.HeadLineItemAdapter;
import com.velnofen.czwindows.bean.HeadLine;
import com.velnofen.czwindows.bean.LiveMessage;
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

public class HeadLineActivity extends BaseActivity implements
		XListViewEvent.IXListViewListener {

	private XListView listView;
	private List<List<HeadLine>> list;
	private HeadLineItemAdapter adapter;
	private static final String TAG = "HeadLineActivity";
	/**
	 * Set to false in onStart and back to true in onFinish, so it is true only when no request is
	 * running.
	 */
	private boolean loadfinish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_line);
		initHeaderTitle(getString(R.string.headline));
		initBack();
		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setRefreshTime();
		// onRefresh and onLoadMore ignore this id.
		listView.setXListViewListener(this, 0);
		list = new ArrayList<List<HeadLine>>();
		adapter = new HeadLineItemAdapter(HeadLineActivity.this, list);
		listView.setAdapter(adapter);
		listView.pullRefreshing();
		listView.setOnItemClickListener(this);
	}

	/** model 0 replaces the list (refresh), model 1 appends to it (load more). */
	private void loadData(final int model) {
		RequestParams params = new RequestParams();
		// The offset counts groups in the adapter. After a refresh returns 10 groups, load-more
		// sends start=10 and limit=10; a refresh clears the adapter first, so it sends start=0.
		params.put("start", adapter.getCount());
		params.put("limit", 10);
		HttpUtil.get("http://www.czsc-server.example:80/czsc/rest/headline/listHeadline", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				TypeToken<LiveMessage<List<List<HeadLine>>>> token = new TypeToken<LiveMessage<List<List<HeadLine>>>>() {
				};
				LiveMessage<List<List<HeadLine>>> dataPackage = GSONUtils
						.fromJson(data, token);
				// A false state, a null body or an empty body goes to the else branch. There, a
				// null customMessage shows a "no more data" toast.
				if (dataPackage.state
						&& null != dataPackage.body && dataPackage.body.size() != 0) {
					if (CollectionUtils.isNotEmpty(dataPackage.body)) {
						switch (model) {
						case 0:
							adapter.setList(dataPackage.body);
							break;
						case 1:
							adapter.addAll(dataPackage.body);
							break;
						}
					}
				} else {
					if (null == dataPackage.customMessage) {
						AppToast.toastShortMessage(mContext, "没有更多数据");
					} else
						AppToast.toastShortMessage(mContext,
								dataPackage.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String data, Throwable throwable) {
				LogUtil.e(TAG, "http://www.czsc-server.example:80/czsc/rest/headline/listHeadline", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onStart() {
				loadfinish = false;
			}

			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, so the indicator for the active
				// mode is always stopped and loadfinish is reset.
				switch (model) {
				case 0:
					listView.stopRefresh();
					break;
				case 1:
					listView.stopLoadMore();
					break;
				}
				loadfinish = true;
			}
		});
	}

	@Override
	public void onRefresh(int id) {
		if (loadfinish) {
			// Clearing first makes adapter.getCount() return 0, so the refresh request starts at
			// offset 0.
			adapter.clear();
			loadData(0);
		} else {
			// Another request is still running, so only the pull indicator is stopped.
			listView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore(int id) {
		if (loadfinish) {
			loadData(1);
		} else {
			listView.stopLoadMore();
		}
	}
}
