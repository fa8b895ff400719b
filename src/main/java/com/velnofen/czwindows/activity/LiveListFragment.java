/*
 * Shows live entries in a fragment list with pull-to-refresh and load-more both enabled, fetching
 * 10 entries per request. loadData takes a mode. Mode 0 replaces the adapter contents and ends the
 * refresh animation. Mode 1 appends and ends the load-more footer. loadfinish is false while a
 * request runs. While it is false, onRefresh and onLoadMore stop the matching animation instead of
 * starting another request.
 */
package com.velnofen.czwindows.activity;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.adapter.LiveListAdapter;
import com.velnofen.czwindows.bean.LiveListItem;
import com.velnofen.czwindows.bean.LiveMessage;
import com.velnofen.czwindows.fragment.BaseFragment;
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

public class LiveListFragment extends BaseFragment implements XListViewEvent.IXListViewListener {
	private static final String TAG = "LiveListActivity";
	private XListView listView;
	private LiveListAdapter liveListAdapter;
	private List<LiveListItem> list;
	private boolean loadfinish = true;
	/**
	 * Starts at -1, so the first setId call with any other value counts as a change.
	 */
	private int id = -1;

	@Override
	protected int setContentView() {
		return R.layout.activity_live_list;
	}

	@Override
	protected void initView() {
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setRefreshTime();
		listView.setXListViewListener(this, 0);
		// 加载数据
		list = new ArrayList<LiveListItem>();
		liveListAdapter = new LiveListAdapter(mContext, list);
		listView.setAdapter(liveListAdapter);
		// 下拉刷新
		listView.pullRefreshing();
		listView.setOnItemClickListener(this);
	}

	/**
	 * Acts only when the id changes. The null checks allow a call before initView has created the
	 * adapter and list.
	 */
	public void setId(int id) {
		if (this.id != id) {
			this.id = id;
			if (liveListAdapter != null) {
				liveListAdapter.clear();
			}
			if (listView != null) {
				listView.startLoadMore();
			}
		}
	}

	private void loadData(final int model) {
		RequestParams params = new RequestParams();
		// The offset is the current item count. On refresh the adapter was just cleared, so the
		// offset is 0.
		params.put("start", liveListAdapter.getCount());
		params.put("limit", 10);
		HttpUtil.get("http://www.shop.example:80/czsc/rest/live/listLive", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {

				TypeToken<LiveMessage<List<LiveListItem>>> token = new TypeToken<LiveMessage<List<LiveListItem>>>() {
				};

				LiveMessage<List<LiveListItem>> dataPackage = GSONUtils.fromJson(data, token);
				// A successful response with an empty body falls into the else branch. There it
				// shows the fallback message, or the server's message when one is present.
				if (dataPackage.state && dataPackage.body != null && dataPackage.body.size() != 0) {
					if (CollectionUtils.isNotEmpty(dataPackage.body)) {
						// Mode 0 replaces the list with the new page; mode 1 appends it. Any other
						// mode ignores the data.
						switch (model) {
						case 0:
							liveListAdapter.setList(dataPackage.body);
							break;
						case 1:
							liveListAdapter.addAll(dataPackage.body);
							break;
						default:
							break;
						}
					}
				} else {
					if (dataPackage.customMessage == null) {
						AppToast.toastShortMessage(mContext, "没有更多数据");
					} else {
						AppToast.toastShortMessage(mContext, dataPackage.customMessage);
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, "http://www.shop.example:80/czsc/rest/live/listLive", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onStart() {
				loadfinish = false;
			}

			@Override
			public void onFinish() {
				// This runs after both success and failure, so whichever animation was started is
				// always stopped before loadfinish is set again.
				switch (model) {
				case 0:
					listView.stopRefresh();
					break;
				case 1:
					listView.stopLoadMore();
					break;
				default:
					break;
				}
				loadfinish = true;
			}
		});
	}

	@Override
	public void onRefresh(int id) {
		if (loadfinish) {
			liveListAdapter.clear();
			loadData(0);
		} else {
			// When busy, the pull is stopped at once so the refresh header does not keep spinning.
			listView.stopRefresh();
		}

	}

	@Override
	public void onLoadMore(int id) {
		if (loadfinish) {
			loadData(1);
		} else {
			// As with refresh, a load-more gesture made during a running request just closes the
			// footer.
			listView.stopLoadMore();
		}
	}
}
