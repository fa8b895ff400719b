/*
 * Lists the users following the signed-in user, paging ten at a time from the fans endpoint into a
 * MyFansAdapter. Unlike the other list screens here, both pull-to-refresh and pull-up load are
 * enabled. A refresh clears the adapter first, so the next request's offset drops to 0 and the
 * first page is fetched again; a load-more keeps the rows and asks for the next page. Both paths
 * share loadfinish, which the handler clears on start and sets on finish, so neither starts while
 * a request is running.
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
import com.velnofen.czwindows.adapter.MyFansAdapter;
import com.velnofen.czwindows.bean.Fans;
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

public class MyFansActivity extends BaseActivity implements XListViewEvent.IXListViewListener{
     private XListView listView;
     private List<Fans> list;
     private MyFansAdapter adapter;
     private boolean loadfinish=true;
     private static final String TAG="MyFansActivity";
	    @Override
     protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fans);
		initHeaderTitle(getString(R.string.my_fans));
		initBack();
		initView();
	}
	private void initView() {
        listView=(XListView) findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Pauses image loading only during a fling, not during a normal scroll.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView.setRefreshTime();
        listView.setXListViewListener(this, 0);
        list=new ArrayList<Fans>();
        adapter=new MyFansAdapter(this, list);
        listView.setAdapter(adapter);
        listView.startLoadMore();
        }
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("userId",getUser_2().id);
		// The offset comes from the adapter's count: 0 right after a refresh cleared it, 10 after
		// the first page, and so on.
		params.put("start",adapter.getCount());
		params.put("limit",10);
				HttpUtil.get("http://www.app-host.example:80/czsc/rest/care/listMyFance", params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						LogUtil.i(TAG, responseString);
							TypeToken<Message<List<Fans>>> typeToken = new TypeToken<Message<List<Fans>>>() {
							};
							Message<List<Fans>> message = GSONUtils.fromJson(responseString,
									typeToken);
							if (message.state) {
								// An empty page leaves the list unchanged and ends the load
								// without a message.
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
						LogUtil.e(TAG, "http://www.app-host.example:80/czsc/rest/care/listMyFance", throwable);
						AppToast.toastShortMessage(mContext,
								"\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\uff01");
					}
					@Override
					public void onStart() {
						loadfinish=false;
					}
					@Override
					public void onFinish() {
						loadfinish=true;
						// Both indicators are stopped because the same request serves refresh and
						// load-more.
						listView.stopLoadMore();
						listView.stopRefresh();
					}
				});
	}
	@Override
	public void onRefresh(int id) {
		if(loadfinish){
			// Clearing before the call makes loadData ask from offset 0; if a request is already
			// in flight the whole refresh is skipped and the list is not cleared.
			adapter.clear();
			loadData();
		}
		
	}
	@Override
	public void onLoadMore(int id) {
		if(loadfinish){
			loadData();
	    }

	}

}
