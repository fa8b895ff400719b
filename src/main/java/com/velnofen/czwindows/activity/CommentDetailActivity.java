/*
 * Lists the signed-in user's own comments, paging in the same way as the video comment screen. The
 * adapter's count is sent as the start offset with a page size of ten, and the results are
 * appended. The loadfinish flag drops refresh or load-more requests while one is outstanding, and
 * refresh clears the adapter first so the fetch restarts at offset zero.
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
import com.velnofen.czwindows.adapter.CommentDetailAdapter;
import com.velnofen.czwindows.bean.CommentDetail;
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

public class CommentDetailActivity extends BaseActivity implements XListViewEvent.IXListViewListener{
	private static final String TAG = "CommentDetailActivity";
	private XListView listView;
	/**
	 * The starting list handed to the adapter; paging then reads the size through
	 * adapter.getCount().
	 */
	private List<CommentDetail> list;
	private boolean loadfinish = true;
	private CommentDetailAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_detail);
		initHeaderTitle(getString(R.string.my_comment));
		initBack();
		initView();
	}
	
	private void initView()
	{
		listView =  (XListView)findViewById(R.id.listView);
	    listView.setPullLoadEnable(true);
	    listView.setPullRefreshEnable(true);
	    // 滚动时暂停图片加载
	    listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
	    // 设置最新刷新时间
	    listView.setRefreshTime();
	    listView.setXListViewListener(this,0);
	    list = new ArrayList<CommentDetail>();
	    adapter = new CommentDetailAdapter(this, list);
	    listView.setAdapter(adapter);
	    // The first load runs through the list's load-more path against an empty adapter, so it
	    // starts at offset 0.
	    listView.startLoadMore();
	}
	
	private void loadData() {
		RequestParams params=new RequestParams();
		// getUser_2() is dereferenced without a null check, so the user must be signed in before
		// this screen opens.
		params.put("userId", getUser_2().id);
		params.put("start", adapter.getCount());
		params.put("limit", 10);
		HttpUtil.get("http://www.czsc.example:80/czsc/rest/comment/listMyComments2", params, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				TypeToken<Message<List<CommentDetail>>> token=new TypeToken<Message<List<CommentDetail>>>(){};
				Message<List<CommentDetail>> dataPackage=GSONUtils.fromJson(data, token);
				// When state is false, the server's customMessage is shown as a toast; an empty
				// body just adds nothing.
				if(dataPackage.state)
				{
					if(CollectionUtils.isNotEmpty(dataPackage.body))
						adapter.addAll(dataPackage.body);
				}
				else
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://www.czsc.example:80/czsc/rest/comment/listMyComments2", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}
			@Override
			public void onStart() {
				loadfinish = false;
			}
			@Override
			public void onFinish() {
				// Runs after success or failure, clearing the busy flag and stopping both list
				// indicators.
				loadfinish = true;
				listView.stopLoadMore();
				listView.stopRefresh();
			}			
		});
	}
	@Override
	public void onRefresh(int id) {
		// Pulling to refresh does nothing while a load is running; otherwise the list is emptied
		// and fetched again from offset zero.
		if(loadfinish)
		{
		adapter.clear();
		loadData();
		}
	}

	@Override
	public void onLoadMore(int id) {
		if(loadfinish)
		loadData();	
	}
	
	

}
