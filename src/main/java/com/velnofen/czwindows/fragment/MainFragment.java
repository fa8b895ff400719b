/*
 * Shows the recommended home feed in a pull-to-refresh list. A pull or load-more gesture calls
 * loadData, which asks the server for up to 10 HomePage items starting at the adapter's current
 * count, then either replaces or extends the adapter's list. The loadfinish flag is cleared in
 * onStart and set again in onFinish, so a second request cannot start while one is running.
 * Tapping a row opens a live, audio, video, web or activity screen, chosen by the item's
 * objectType and its nested type fields.
 */
package com.velnofen.czwindows.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.ActivitiesDetailsActivity;
import com.velnofen.czwindows.activity.AudioDetailsActivity;
import com.velnofen.czwindows.activity.LiveVideoActivity;
import com.velnofen.czwindows.activity.VideoDetailsActivity;
import com.velnofen.czwindows.activity.WebviewActivity;
import com.velnofen.czwindows.adapter.PLA_MainAdapter;
import com.velnofen.czwindows.bean.HomePage;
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

/** 首页“推荐”：直播、推广、视频混排 */
public class MainFragment extends BaseFragment implements XListViewEvent.IXListViewListener {
	private static final String TAG = "MainFragment";
	private XListView listView;
	private PLA_MainAdapter adapter;
	/**
	 * True when no request is in flight; onRefresh and onLoadMore do nothing while it is false.
	 */
	private boolean loadfinish = true;

	@Override
	protected int setContentView() {
		return R.layout.main_fragment;
	}

	@Override
	protected void initView() {
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setRefreshTime();
		listView.setXListViewListener(this, 0);
		adapter = new PLA_MainAdapter(mContext, new ArrayList<HomePage>());
		listView.setAdapter(adapter);
		listView.pullRefreshing();
		listView.setOnItemClickListener(this);
	}

	/**
	 * model 0 means refresh and model 1 means load more; it picks setList or addAll, and it picks
	 * which list animation onFinish stops.
	 */
	private void loadData(final int model) {
		RequestParams params = new RequestParams();
		// The offset is the number of rows already shown: 0 after a refresh clears the adapter,
		// and 20 after two full pages, so the next request sends start=20, limit=10.
		params.put("start", adapter.getCount());
		params.put("limit", 10);
		HttpUtil.get("http://www.czwindows.example:80/czsc/rest/homePage/listHomePage", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<List<HomePage>>> token = new TypeToken<Message<List<HomePage>>>() {
				};
				Message<List<HomePage>> dataPackage = GSONUtils.fromJson(data, token);
				// A false state, or an empty or missing body, leaves the list unchanged and shows
				// the server's customMessage, or a no-more-data text when that is null.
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
				LogUtil.e(TAG, "http://www.czwindows.example:80/czsc/rest/homePage/listHomePage", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onStart() {
				loadfinish = false;
			}

			@Override
			public void onFinish() {
				// Runs after success and after failure, so the header or footer animation stops
				// and loadfinish is released in both cases.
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
		if (loadfinish) {
			// Clearing first makes the offset in loadData 0.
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

	/** 直播进直播页，视频按类型进音频或视频详情，推广按其 type 跳转（同推送） */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object o = parent.getItemAtPosition(position);
		if (!(o instanceof HomePage)) {
			return; // 下拉头、加载更多
		}
		HomePage item = (HomePage) o;
		Intent intent = null;
		// objectType 0 is a live item, 2 a video and 1 a promotion. The video branch sends id and
		// title; the promotion branches send only recommend.content, under the key identifier. A
		// promotion type outside 0 to 3, or any other objectType, leaves intent null, and nothing
		// opens.
		if (item.objectType == 0) {
			intent = new Intent(mContext, LiveVideoActivity.class);
			intent.putExtra("identifier", item.live.id);
		} else if (item.objectType == 2) {
			intent = new Intent(mContext, item.video.type == 1 ? AudioDetailsActivity.class : VideoDetailsActivity.class);
			intent.putExtra("id", item.video.id);
			intent.putExtra("title", item.video.title);
		} else if (item.objectType == 1) {
			switch (item.recommend.type) {
			case 0:
				intent = new Intent(mContext, WebviewActivity.class);
				intent.putExtra("url", item.recommend.content);
				break;
			case 1:
				intent = new Intent(mContext, item.recommend.videoType == 1 ? AudioDetailsActivity.class : VideoDetailsActivity.class);
				intent.putExtra("identifier", item.recommend.content);
				break;
			case 2:
				intent = new Intent(mContext, ActivitiesDetailsActivity.class);
				intent.putExtra("identifier", item.recommend.content);
				break;
			case 3:
				intent = new Intent(mContext, LiveVideoActivity.class);
				intent.putExtra("identifier", item.recommend.content);
				break;
			}
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
