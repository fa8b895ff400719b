/*
 * Shows the home page of the user whose id arrives as "userId" (0 if missing): a profile header, a
 * paged grid of that user's works, and follow and private-message buttons. init builds the list
 * and header, creates the adapter, starts the first page load, and then requests the profile. The
 * follow and message click handlers are attached only after the profile arrives, so pageUser is
 * already set when the message handler reads it. When someone is logged in, the follow state is
 * queried and shown on the follow button, and doCare updates that label from the server's reply.
 * Paging works as in the topic page: start equals the adapter count, limit is 10, and the
 * loadfinish flag blocks overlapping requests.
 */
package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.VideoAdapter;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.User;
import com.velnofen.czwindows.bean.Video;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.CollectionUtils;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.util.PixelUtil;
import com.velnofen.czwindows.view.MyGridView;
import com.velnofen.czwindows.view.list.XListView;
import com.velnofen.czwindows.view.list.XListViewEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UserHomePageActivity extends BaseActivity implements XListViewEvent.IXListViewListener, AdapterView.OnItemClickListener {

	private static final String TAG = "UserHomePageActivity";

	//服务接口地址
	private static final String SERVER_ADDRESS = "http://www.app-server.example:80/czsc/rest";
	
	private XListView contanerListView;

	//头部内容
	private TextView nicName;
	private ImageView userHeader;
	private Button sex;
	private Button careBtn;
	/**
	 * The id of the user being viewed, sent as careUserId in follow requests.
	 */
	private Integer userId;
	//作品展示控件
	private MyGridView gridView;

	//数据适配器
	private VideoAdapter adapter;
	
	//数据加载状态（true:加载结束；false未开始或加载中）
	private boolean loadfinish = true;

	//列表头部内容组件
	private View header;
	
	/**
	 * Filled only by a successful profile response; it stays null until then.
	 */
	protected User pageUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_home_page);
		
		userId = getIntent().getIntExtra("userId", 0);
		
		initBack();
		init();
	}

	private void loadVideo() {
		//获取视频列表
		String url = SERVER_ADDRESS + "/video/getUserVideos";
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		// Example: after two full pages the adapter holds 20 works, so the next request asks from
		// 20.
		params.put("start", adapter.getCount());
		params.put("limit", 10);
		
		HttpUtil.get(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				
				TypeToken<Message<List<Video>>> typeToken = new com.google.gson.reflect.TypeToken<Message<List<Video>>>() {};
				Message<List<Video>> dataPackage = GSONUtils.fromJson(response, typeToken);

				if (dataPackage.state) {
					// An empty or missing body leaves the grid unchanged.
					if(CollectionUtils.isNotEmpty(dataPackage.body)){
						adapter.addAll(dataPackage.body);
					}
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.e(TAG, url, throwable);
				AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onStart() {
				// onStart and onFinish bracket the request, so onLoadMore stays blocked until it
				// succeeds or fails.
				loadfinish = false;
			}

			@Override
			public void onFinish() {
				loadfinish = true;
				contanerListView.stopLoadMore();
			}
		});

	}

	private void init(){
		// Must run first: it creates the header that the grid setup and the lookups below search
		// in.
		initContanerListView();
		initVideoGridview();
		
		careBtn = (Button) header.findViewById(R.id.care);
		userHeader = (ImageView) header.findViewById(R.id.header);
		nicName = (TextView) header.findViewById(R.id.nicName);
		sex = (Button) header.findViewById(R.id.sex);
		
		// Runs after the first page load has started, so the profile and the works are requested
		// side by side.
		getUserInforById();
	}
	
	/**
	 * 初始化视频展示列表
	 */
	private void initVideoGridview() {

		List<Video> videos = new ArrayList<Video>();
		gridView = (MyGridView) header.findViewById(R.id.gridView);
		gridView.setFocusable(false);

		adapter = new VideoAdapter(this, videos);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(adapter);
		contanerListView.startLoadMore();
	}

	/**
	 * 作品列表初始化
	 */
	private void initContanerListView() {
		contanerListView = (XListView) findViewById(R.id.contentView);
		
		//设置个人主页header
		header = inflateView(R.layout.user_home_page_body);
		contanerListView.addHeaderView(header);
		
		//初始化作品列表
		contanerListView.setPullLoadEnable(true);
		contanerListView.setPullRefreshEnable(false);
		contanerListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		contanerListView.setRefreshTime();
		contanerListView.setXListViewListener(this, 2);
		contanerListView.setAdapter(null);
		contanerListView.setFocusable(true);
	}

	@Override
	public void onRefresh(int id) {
		
	}

	@Override
	public void onLoadMore(int id) {
		if(loadfinish){
			loadVideo();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Video video = adapter.getItem(position);
		// Type 1 opens the audio details screen; any other type opens video details.
		if(video.type == 1){//音频详情
			intent.setClass(mContext, AudioDetailsActivity.class);
		}else{
			intent.setClass(mContext, VideoDetailsActivity.class);
		}
		
		intent.putExtra("title", video.title);
		intent.putExtra("id", video.id);
		startActivity(intent);		
	}



	@Override
	public void onClick(View clickview) {
		
		switch (clickview.getId()) {
		case R.id.care://关注
			doCare();
			break;
		case R.id.send://发送私信
			Intent intent = new Intent(mContext, PersonalLetterDetailActivity.class);
			// Safe to read pageUser here because this handler is registered only after the profile
			// has loaded.
			intent.putExtra("sendUserId", pageUser.id);
			intent.putExtra("sendUserNicName", pageUser.nicName);
			intent.putExtra("sendUserHeader", pageUser.header);
			startActivity(intent);
			break;
		}
		
	}
	
	private void doCare() {
		User u = getUser_2();
		//未登录时跳转登录页
		if(u == null){
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			return;
		}
		
		String url = SERVER_ADDRESS + "/care/doCare";
		RequestParams params = new RequestParams();
		// userId is the current user and careUserId the user being viewed.
		params.put("userId", u.id);
		params.put("careUserId", userId);

		HttpUtil.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {

				TypeToken<Message<Boolean>> typeToken = new com.google.gson.reflect.TypeToken<Message<Boolean>>() {};
				Message<Boolean> dataPackage = GSONUtils.fromJson(response, typeToken);

				if (dataPackage.state) {
					// The label comes from the server's boolean, not from flipping the current
					// text, so it always matches what the server stored.
					careBtn.setText(dataPackage.body ? "已关注" : "关注");
					
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				// On failure the button keeps its old label.
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}
		});
	}

	private void getUserInforById() {
		//获取用户信息
		String url = SERVER_ADDRESS + "/user/getUserInforById";
		RequestParams params = new RequestParams();
		params.put("id", userId);

		HttpUtil.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {

				TypeToken<Message<User>> typeToken = new com.google.gson.reflect.TypeToken<Message<User>>() {};
				Message<User> dataPackage = GSONUtils.fromJson(response, typeToken);

				if (dataPackage.state) {
					pageUser = dataPackage.body;
					
					initHeaderTitle(pageUser.nicName + "的首页");
					ImageLoader.getInstance().displayImage(SERVER_ADDRESS + pageUser.header, userHeader, ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(47)));
					nicName.setText(pageUser.nicName);
					
					// Registered here so the buttons do nothing until pageUser is known.
					addOnClickListener(R.id.care,R.id.send);
					// A sex of null or 2 hides the badge; 0 shows ♀ and any other value shows ♂.
					if(pageUser.sex == null || pageUser.sex == 2){
						sex.setVisibility(View.GONE);
					}else{
						sex.setText(pageUser.sex == 0 ? "♀" :"♂");
					}
					// The follow check reads the current user's id, so it runs only when someone
					// is logged in.
					if(getUser_2() != null){
						hasCare();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}
		});
		
	}

	private void hasCare() {
		//查询是否已关注
		String url = SERVER_ADDRESS + "/care/hasCare";
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		params.put("careUserId", userId);

		HttpUtil.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {

				TypeToken<Message<Boolean>> typeToken = new com.google.gson.reflect.TypeToken<Message<Boolean>>() {};
				Message<Boolean> dataPackage = GSONUtils.fromJson(response, typeToken);

				if (dataPackage.state) {
					careBtn.setText(dataPackage.body ? "已关注" : "关注");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				
			}
		});
		
	}

}
