/*
 * Shows the people the signed-in user follows in a paged list that supports pull-to-refresh and
 * load-more. Each request asks for 10 items and uses the adapter's current count as its start, so
 * each load appends the next page. A refresh clears the adapter first, which resets start to 0.
 * The loadfinish flag drops refresh or load-more calls while a request is in flight. onFinish
 * clears that flag and stops both list indicators.
 */
package com.velnofen.czwindows.activity;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.MyCareAdapter;
import com.velnofen.czwindows.bean.Care;
import com.velnofen.czwindows.bean.Message;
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
 * 我关注的人展示界面
 * 
 */
public class MyCareActivity extends BaseActivity implements XListViewEvent.IXListViewListener {
	private static final String TAG = "MyCareActivity";
	private MyCareAdapter adapter;
	private XListView listView;
	private List<Care> list;

	/**
	 * Goes false in onStart and back to true in onFinish, whether the request succeeds or fails.
	 */
	private boolean loadfinish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_care);

		initHeaderTitle(getString(R.string.my_care));
		initBack();

		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		listView.setRefreshTime();
		listView.setXListViewListener(this, 0);

		list = new ArrayList<Care>();
		adapter = new MyCareAdapter(this, list);
		listView.setAdapter(adapter);
		// loadData runs only from onRefresh or onLoadMore, so the first fetch depends on this
		// call.
		listView.startLoadMore();
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		// Requires a signed-in user, because getUser_2() is dereferenced without a check.
		params.put("userId", getUser_2().id);
		// After two full pages the adapter holds 20 items, so the next request sends start=20.
		params.put("start", adapter.getCount());
		params.put("limit", 10);
		HttpUtil.get("http://api.example:80/czsc/rest/care/listMyCare", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<List<Care>>> token = new TypeToken<Message<List<Care>>>() {
				};
				Message<List<Care>> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					// An empty page adds nothing, so the next load repeats the same start.
					if (CollectionUtils.isNotEmpty(dataPackage.body)) {
						adapter.addAll(dataPackage.body);
					}
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, "http://api.example:80/czsc/rest/care/listMyCare", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onStart() {
				loadfinish = false;
			}

			@Override
			public void onFinish() {
				loadfinish = true;
				// Both indicators are stopped because the same request serves both refresh and
				// load-more.
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		});
	}

	@Override
	public void onRefresh(int id) {
		// While a request is running, a refresh is ignored and the adapter is not cleared.
		if (loadfinish) {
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
