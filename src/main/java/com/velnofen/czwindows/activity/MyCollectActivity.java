/*
 * Shows the signed-in user's collected items in a grid placed as the header of a pull-to-load
 * list, fetched ten at a time from the collect listing endpoint. The list view supplies only the
 * load-more gesture and footer; all items live in the grid's CollectAdapter. onLoadMore calls
 * listCollectVideos, whose handler clears loadfinish on start and sets it again on finish, so a
 * second pull while a page is in flight is ignored. The edit check box switches the adapter into
 * or out of delete mode.
 */
package com.velnofen.czwindows.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.CollectAdapter;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.MyCollect;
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

public class MyCollectActivity extends BaseActivity implements XListViewEvent.IXListViewListener {
	private static final String TAG = "MyCollectActivity";
	private MyGridView gridView;
	private CheckBox edit;
	private CollectAdapter adapter;
	private List<MyCollect> list;
	private XListView listView;
	/**
	 * True while no page request is in flight; onLoadMore only fetches when it is set.
	 */
	private boolean loadfinish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect);
		initHeaderTitle(getString(R.string.my_collect));
		initBack();
		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listView);
		listView.setAdapter(null);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this, 1);
		View view = inflateView(R.layout.collect_gridview);
		gridView = (MyGridView) view.findViewById(R.id.GridView_video_up);
		list = new ArrayList<>();
		adapter = new CollectAdapter(this, list);
		// The grid sits in the header, so the list view has no rows of its own and serves only for
		// pull-to-load.
		listView.addHeaderView(view);
		gridView.setAdapter(adapter);
		listView.startLoadMore();
		edit = (CheckBox) findViewById(R.id.edit);
		edit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				adapter.setIsShowDelete(isChecked);
			}
		});
	}

	private void listCollectVideos() {
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		// The offset is the number of items already shown, so after 20 items the next request asks
		// for start 20, limit 10; pages are appended, never replaced.
		params.put("start", adapter.getCount());
		params.put("limit", 10);
		HttpUtil.get("http://www.app-host.example:80/czsc/rest/collect/listCollect", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(TAG, responseString);
				TypeToken<Message<List<MyCollect>>> typeToken = new TypeToken<Message<List<MyCollect>>>() {
				};
				Message<List<MyCollect>> message = GSONUtils.fromJson(responseString,
						typeToken);
				if (message.state) {
					// An empty or missing page ends the load quietly, with no toast, and leaves
					// the current items as they are.
					if (!CollectionUtils.isNotEmpty(message.body)) {
						return;
					}
					adapter.addAll(message.body);
				} else {
					// A false state means the server turned the request down; its own message text
					// is shown.
					AppToast.toastShortMessage(mContext, message.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://www.app-host.example:80/czsc/rest/collect/listCollect", throwable);
				AppToast.toastShortMessage(mContext,
						"\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\uff01");
			}

			@Override
			public void onStart() {
				loadfinish = false;
			}

			@Override
			public void onFinish() {
				// Runs after success or failure alike, so the flag is always reset and the footer
				// stops.
				loadfinish = true;
				listView.stopLoadMore();
			}
		});
	}

	/**
	 * Left empty because pull-to-refresh is disabled in initView.
	 */
	@Override
	public void onRefresh(int id) {

	}

	@Override
	public void onLoadMore(int id) {
		if (loadfinish) {
			listCollectVideos();
		}
	}
}
