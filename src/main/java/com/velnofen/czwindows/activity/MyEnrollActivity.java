/*
 * Lists the activities the signed-in user has enrolled in, paging ten at a time from the
 * enrolled-activities endpoint into a MyParticipationAdapter. Only the pull-up load is enabled,
 * and each load goes through onLoadMore, which calls loadMyActivity only when loadFinsh shows no
 * request is running. The request offset is the adapter's current count, so each successful page
 * is appended after the rows already shown. A false server state shows the server's message, while
 * a network failure shows a fixed long toast.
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
import com.velnofen.czwindows.adapter.MyParticipationAdapter;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.MyActivityInfo;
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

public class MyEnrollActivity extends BaseActivity implements XListViewEvent.IXListViewListener{
	private XListView listView;
	private MyParticipationAdapter adapter;
	private List<MyActivityInfo> msgList;
	
	private static final String TAG="MyEnrollActivity";
	/**
	 * Set false in the handler's onStart and back to true in onFinish, so overlapping page
	 * requests are not started.
	 */
	boolean loadFinsh=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_participation);
		initHeaderTitle(getString(R.string.my_activity));
		initBack();
		initListView();
	}

	private void initListView() {
		listView = (XListView) findViewById(R.id.my_participation_listView);
		msgList = new ArrayList<MyActivityInfo>();
		adapter = new MyParticipationAdapter(this, msgList);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this, 1);
		listView.setAdapter(adapter);
		listView.setRefreshTime();
		// Image loading keeps running during a normal scroll and pauses only while the list is
		// flung.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		listView.startLoadMore();
		adapter.addAll(msgList);
	}
	private void loadMyActivity() {
		RequestParams params = new RequestParams();
		params.put("userId",getUser_2().id);
		// With 30 rows shown, this asks for rows from 30 onward, at most 10 of them.
		params.put("start",adapter.getCount());
		params.put("limit",10);
		HttpUtil.get("http://www.app-host.example:80/czsc/rest/activity/listMyEnrollActivitys", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(TAG, responseString);
					TypeToken<Message<List<MyActivityInfo>>> typeToken = new TypeToken<Message<List<MyActivityInfo>>>() {
					};
					Message<List<MyActivityInfo>> message = GSONUtils.fromJson(responseString,
							typeToken);
					if (message.state) {
						// An empty page adds nothing and shows nothing; the footer is still
						// stopped in onFinish.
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
				LogUtil.e(TAG, "http://www.app-host.example:80/czsc/rest/activity/listMyEnrollActivitys", throwable);
				AppToast.toastLongMessage(mContext,
						"\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\uff01");
			}
			@Override
			public void onStart() {
				loadFinsh=false;
			}
			@Override
			public void onFinish() {
				// Called whether the request succeeded or failed, so the load-more footer is
				// always stopped.
				listView.stopLoadMore();
                loadFinsh=true;
			}
		});
	}
	/**
	 * Nothing to do here: pull-to-refresh is turned off in initListView.
	 */
	@Override
	public void onRefresh(int id) {
		
	}
	@Override
	public void onLoadMore(int id) {
		if(loadFinsh){
		loadMyActivity();
		}
	}

}
