/*
 * Shows a paged notice list in an XListView, plus a row that opens the private-letter list.
 * Pull-to-refresh and load-more both end in loadData, which asks the server for 10 notices
 * starting at the adapter's current count, so the paging offset comes from what is already shown.
 * The loadfinish flag is cleared in the request's onStart and set again in onFinish. While it is
 * false, onRefresh and onLoadMore start nothing, so only one request is in flight at a time.
 */
package com.velnofen.czwindows.activity;

import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.NoticeDetailAdapter;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.Notice;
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

/**
 * 我的消息：私信入口和通知列表
 */
public class MyNoticeActivity extends BaseActivity implements XListViewEvent.IXListViewListener {
	private static final String TAG = "MyNoticeActivity";
	private XListView listView;
	private NoticeDetailAdapter adapter;
	private boolean loadfinish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_notice);
		initHeaderTitle(getString(R.string.my_notice));
		initBack();
		addOnClickListener(R.id.relativeLayout1);

		listView = (XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// Per the library's constructor arguments (pauseOnScroll false, pauseOnFling true), image
		// loading pauses during flings but keeps going during slow scrolls.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		listView.setRefreshTime();
		listView.setXListViewListener(this, 0);
		adapter = new NoticeDetailAdapter(this, new ArrayList<Notice>());
		listView.setAdapter(adapter);
		listView.startLoadMore();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.relativeLayout1:
			startAnimActivity(PersonalLetterListActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 分页获取通知，取到的通知在服务端记为已读
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		// The offset is the number of notices already shown. For example, after two full pages it
		// is 20, so the next request asks for items 20 to 29. A refresh clears the adapter first,
		// so the offset goes back to 0.
		params.put("start", adapter.getCount());
		params.put("limit", 10);
		HttpUtil.get("http://www.app-host.example:80/czsc/rest/notice/listNotice", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<List<Notice>>> token = new TypeToken<Message<List<Notice>>>() {
				};
				Message<List<Notice>> dataPackage = GSONUtils.fromJson(data, token);
				// When state is true, a non-empty body is appended and an empty one leaves the
				// list as it was. When state is false, the server's customMessage is shown
				// instead.
				if (dataPackage.state) {
					if (CollectionUtils.isNotEmpty(dataPackage.body)) {
						adapter.addAll(dataPackage.body);
					}
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, "http://www.app-host.example:80/czsc/rest/notice/listNotice", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onStart() {
				loadfinish = false;
			}

			@Override
			public void onFinish() {
				// onFinish follows both success and failure, so the flag is reset and both the
				// load-more footer and the refresh header are stopped either way.
				loadfinish = true;
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		});
	}

	@Override
	public void onRefresh(int id) {
		if (loadfinish) {
			// Clearing first makes the offset 0, so the first page is fetched again. A pull during
			// a pending request is ignored, but that request's onFinish still stops the refresh
			// header.
			adapter.clear();
			loadData();
		}
	}

	@Override
	public void onLoadMore(int id) {
		if (loadfinish) {
			loadData();
		}
	}
}
