/*
 * Shows one topic passed in the intent under "topic": a header with its cover image, a web page of
 * details that can be collapsed to 40dp or expanded, an upload button shown only when the topic
 * allows uploads, and a paged grid of works below. Paging is driven by the list's load-more event:
 * onLoadMore calls loadVideo only while no request is pending, and each request asks for 10 works
 * starting at the adapter's current count. Switching the order radio clears the adapter and starts
 * loading again. Each request remembers the order it was made with, so a page arriving for an old
 * order is dropped and a fresh load is started. Sharing and uploading send users who are not
 * logged in to the login screen.
 */
package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.VideoAdapter;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.Topic;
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

public class TopicDetailsActivity extends BaseActivity implements XListViewEvent.IXListViewListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	private static final String TAG = "TopicDetailsActivity";

	//服务接口地址
	private static final String SERVER_ADDRESS = "http://www.app-server.example:80/czsc/rest";

	//数据列表控件
	private XListView contanerListView;
	//作品排序方式选择控件
	private RadioGroup videoOrderRadioGroup;

	//数据适配器
	private VideoAdapter adapter;
	//数据加载状态（true:加载结束；false未开始或加载中）
	private boolean loadfinish = true;
	
	//列表头部内容组件
	private View header;
	//话题详细内容
	private WebView webViewDetail;
	//作品展示控件
	private MyGridView gridView;
	//作品排序方式(1:按提交时间排序；0:按热度排序)
	private int orderType = 1;
	//话题详情
	private Topic topic;
	//顶部宣传图片
	private ImageView cover;
	//上传按钮
	private Button buttom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_details);

		//页面数据初始化
		topic = (Topic)getIntent().getSerializableExtra("topic");
		// The topic must be in the intent, since the title here and every later request read its
		// fields.
		initHeaderTitle(String.format("话题 #%s#", topic.tag));
		
		//组件初始化
		find();
		// find() runs first because it assigns contanerListView and header, which the list and
		// grid setup below both use.
		addOnClickListener(R.id.share,R.id.buttom,R.id.share);
		initBack();
		initContanerListView();
		initVideoGridview();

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
		// The adapter has to exist before this first load, because loadVideo reads its count to
		// get the start offset.
		contanerListView.startLoadMore();
	}

	/**
	 * 话题作品列表初始化
	 */
	private void initContanerListView() {
		//初始化话题列表
		contanerListView.setPullLoadEnable(true);
		contanerListView.setPullRefreshEnable(false);
		// With pauseOnScroll false and pauseOnFling true, image loading pauses only during flings.
		contanerListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		contanerListView.setRefreshTime();
		contanerListView.setXListViewListener(this, 2);
		// No adapter is set on the list itself; the works appear in the grid held by the header
		// view.
		contanerListView.setAdapter(null);
		contanerListView.setFocusable(true);
	}


	/**
	 * 视频加载
	 */
	private void loadVideo(){

		//获取接口
		String url = SERVER_ADDRESS + "/video/getVideosByActivityTag";

		//加载参数
		RequestParams params = new RequestParams();

		//活动标识
		params.put("activityTag", topic.tag);
		//显示类型
		params.put("type", orderType);
		//开始idx
		params.put("start", adapter.getCount());
		//每页显示条数
		params.put("limit", 10);
		//请求时的排序，排序改变后到达的旧结果不再加入
		final int type = orderType;

		HttpUtil.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {

				TypeToken<Message<List<Video>>> typeToken = new TypeToken<Message<List<Video>>>() {};
				Message<List<Video>> dataPackage = GSONUtils.fromJson(response, typeToken);

				if (dataPackage.state) {
					// A page is added only if the order has not changed since the request and the
					// body has items; an empty page adds nothing.
					if(type == orderType && CollectionUtils.isNotEmpty(dataPackage.body)){
						adapter.addAll(dataPackage.body);
					}
				} else {
					// A false state shows the server's own message, and the adapter is left as it
					// was.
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
				loadfinish = false;
			}

			@Override
			public void onFinish() {
				loadfinish = true;
				contanerListView.stopLoadMore();
				// onLoadMore ignores calls while loadfinish is false, so a reload asked for by an
				// order change during this request would be lost; restarting here covers that
				// case.
				if (type != orderType) {
					contanerListView.startLoadMore();
				}
			}
		});
	}

	private void find() {
		//获取话题列表控件
		contanerListView = (XListView) findViewById(R.id.contentView);
		//设置作品列表header
		header = inflateView(R.layout.topic_detail_body);
		contanerListView.addHeaderView(header);
		//话题详情webview
		webViewDetail = (WebView) header.findViewById(R.id.webViewDetail);
		// Returning true consumes the long press, so the WebView's default long-press handling
		// does not run.
		webViewDetail.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		//活动项控件初始化
		activity_item = (RelativeLayout) findViewById(R.id.activity_item);
		activity_item.setOnClickListener(this);
		videoOrderRadioGroup = (RadioGroup) header.findViewById(R.id.videoOrderRadioGroup);
		videoOrderRadioGroup.setOnCheckedChangeListener(this);

		//活动详情展开控制
		CheckBox zhankaiCheckBox = (CheckBox) header.findViewById(R.id.zhankaiCheckBox);
		zhankaiCheckBox.setOnCheckedChangeListener(this);

		cover = (ImageView) findViewById(R.id.cover);
		buttom = (Button) findViewById(R.id.buttom);

		//设置封面图片
		ImageLoader.getInstance().displayImage(SERVER_ADDRESS + topic.cover, cover, ImageLoadOptions.getPhotoOptions());

		//加载话题详细内容
		webViewDetail.loadUrl(SERVER_ADDRESS + "/topic/topicDetail/"+topic.id);
		// Links inside the detail page open in this same WebView instead of leaving the app.
		webViewDetail.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});

		//上传按钮控制
		if(topic.alowUpload){
			buttom.setVisibility(View.VISIBLE);
		}else{
			buttom.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View clickview) {
		switch (clickview.getId()) {
			//去参加按钮
		case R.id.buttom:
			// Without a logged-in user the button opens login; otherwise the topic's tag is passed
			// on so the chosen upload belongs to this topic.
			if(getUser_2() == null){
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, SelectVideoTypeActivity.class);
				intent.putExtra("activityTag", topic.tag);
				startActivity(intent);
			}
			break;
		case R.id.share:
			//判断用户登录
			if(getUser_2() == null){
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}else{
				showShare();
			}
			break;
		}

	}

	/**
	 * 分享话题
	 */
	private void showShare() {

		String url = SERVER_ADDRESS + "/topic/topicShare/" + topic.id;

		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// 标题
		oks.setTitle(String.format("话题 #%s#", topic.tag));
		// 标题的网络链接
		oks.setTitleUrl(url);
		// 分享文本
		oks.setText("发现一个热门话题，快去看看吧\t" + url);
		// 图片的本地路径（取封面图片的磁盘缓存）
		oks.setImagePath(ImageLoader.getInstance().getDiskCache().get(SERVER_ADDRESS + topic.cover).getPath());
		// 分享链接
		oks.setUrl(url);

		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));

		// 启动分享GUI
		oks.show(this);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Both choices set the order and empty the adapter, so the next request starts again at 0;
		// other ids are ignored.
		switch (checkedId) {
			//按时间顺序显示
		case R.id.submitDate:
			orderType = 1;
			adapter.clear();
			contanerListView.startLoadMore();
			break;
			//按热度排序显示
		case R.id.hot:
			orderType = 0;
			adapter.clear();
			contanerListView.startLoadMore();
			break;

		}
	}

	@Override
	public void onRefresh(int id) {
	}

	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, and sets the list options again each time the screen
		// comes back.
		initContanerListView();
	}

	@Override
	public void onLoadMore(int id) {
		// Stops overlapping requests, which would otherwise read the same adapter count and load
		// the same page twice.
		if(loadfinish){
			loadVideo();
		}
	}

	private RelativeLayout activity_item;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		LinearLayout.LayoutParams layoutParams;
		// Checked means expanded: the detail view wraps its full content; unchecked clips it to a
		// 40dp strip.
		if (isChecked) {
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixelUtil.dp2px(40));
		}
		// Only the expand box changes the layout; the params built above are discarded for any
		// other button.
		switch (buttonView.getId()) {
		case R.id.zhankaiCheckBox:
			webViewDetail.setLayoutParams(layoutParams);
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(mContext, VideoDetailsActivity.class);
		// The grid's position indexes the adapter directly, since the grid has no header rows of
		// its own.
		Video video = adapter.getItem(position);
		
		intent.putExtra("title", video.title);
		intent.putExtra("id", video.id);
		mContext.startActivity(intent);
	}
}
