/*
 * Shows one video's comments in a pull-to-refresh list and lets a signed-in user post a top-level
 * comment or a reply. The video arrives as a serializable intent extra. Pages of ten comments are
 * fetched with the adapter's current count as the offset and appended to the adapter, and the
 * loadfinish flag drops refresh and load-more requests while one is running. The input area
 * switches between a collapsed bar and an expanded editor: the comment button clears the reply
 * target and the adapter's reply callback sets it, so comment() sends a parentId only for replies.
 */
package com.velnofen.czwindows.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.VideoDetailCommentAdapter;
import com.velnofen.czwindows.bean.CommentData;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.Video;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.CollectionUtils;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.util.PixelUtil;
import com.velnofen.czwindows.view.list.XListView;
import com.velnofen.czwindows.view.list.XListViewEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CommentActivity extends BaseActivity implements XListViewEvent.IXListViewListener, VideoDetailCommentAdapter.ReplayClickListener{
	private static final String TAG = "CommentDetailActivity";
	/**
	 * Read from the "video" extra in onCreate, and initView dereferences it at once, so the
	 * activity needs that extra to start.
	 */
	private Video video;
	/**
	 * False from a list request's onStart until its onFinish, so refresh or load-more calls that
	 * arrive mid-request are dropped, not queued.
	 */
	private boolean loadfinish = true;
	private VideoDetailCommentAdapter adapter;
	private InputMethodManager imm;
	
	private XListView listView;
	
	private EditText comment_info;
	/**
	 * Comment being replied to, or null for a top-level comment; comment() reads it to decide
	 * whether to send parentId.
	 */
	private CommentData item;
	/**
	 * commentRelativeLayout is the expanded editor that holds the text field and
	 * commentRelativeLayout1 the collapsed bar; each switch shows one and hides the other.
	 */
	private View commentRelativeLayout,commentRelativeLayout1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		initHeaderTitle("所有评论");
		initBack();
		video = (Video) getIntent().getSerializableExtra("video");
	    imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
		initView();
	}
	
	private void initView()
	{
		addOnClickListener(R.id.go_comment,R.id.commentBtn);
		comment_info = ((EditText)findViewById(R.id.comment_info));
		commentRelativeLayout = findViewById(R.id.commentRelativeLayout);
		commentRelativeLayout1 = findViewById(R.id.commentRelativeLayout1);
		
		ImageView comment_area=(ImageView) findViewById(R.id.comment_area);
		ImageView comment_img=(ImageView) findViewById(R.id.comment_img);
		ImageView cover=(ImageView) findViewById(R.id.cover);
		// Avatars load only for a signed-in user; otherwise those views keep what the layout gives
		// them.
		if(getUser_2()!=null)
		{
			ImageLoader.getInstance().displayImage("http://www.czsc.example:80/czsc/rest"+getUser_2().header, comment_area,ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(35)));
			ImageLoader.getInstance().displayImage("http://www.czsc.example:80/czsc/rest"+getUser_2().header, comment_img,ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(35)));
		}
		ImageLoader.getInstance().displayImage("http://www.czsc.example:80/czsc/rest"+video.cover, cover, ImageLoadOptions.getDefaultOptions());
		TextView title=(TextView) findViewById(R.id.title);
		TextView authorName=(TextView) findViewById(R.id.authorName);
		title.setText(video.title);	
		authorName.setText(video.nicName);	
		
		listView =  (XListView)findViewById(R.id.listView);
	    listView.setPullLoadEnable(true);
	    listView.setPullRefreshEnable(true);
	    // 滚动时暂停图片加载
	    listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
	    // 设置最新刷新时间
	    listView.setRefreshTime();
	    listView.setXListViewListener(this,0);
	    List<CommentData> list = new ArrayList<CommentData>();
	    // The adapter gets the current user's id, or 0 when nobody is signed in, plus the video id
	    // and this activity as its reply listener.
	    adapter = new VideoDetailCommentAdapter(mContext, list,getUser_2()!=null?getUser_2().id:0,video.id,this);
	    listView.setAdapter(adapter);
	    // Starts the first load through the list view's load-more path; the adapter is still
	    // empty, so that page starts at offset 0.
	    listView.startLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_comment:
			// Anonymous users go to the login screen, and the break leaves the switch so nothing
			// is posted.
			if(getUser_2()==null)
			{
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				break;
			}
			// TextUtils.isEmpty only tests for null or zero length, so any text, even spaces, gets
			// through to comment().
			if(!TextUtils.isEmpty(comment_info.getText()))
			  comment();
			else
				AppToast.toastShortMessage(mContext, "发表内容不能为空");
			break;
		case R.id.commentBtn:
		{
			if(getUser_2()==null)
			{
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				break;
			}
			// Opening the editor from the comment button makes the next post a top-level comment,
			// which is why item is reset to null.
			commentRelativeLayout.setVisibility(View.VISIBLE);
			commentRelativeLayout1.setVisibility(View.GONE);
			comment_info.requestFocus();
			imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
			item=null;
			break;	
		}
		default:
			break;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// On each finger-down, a touch outside the expanded editor hides the keyboard and
		// collapses the bar, and the event is still passed on so the touched view reacts as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
		if (isShouldHideInput(commentRelativeLayout, ev)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm != null) { imm.hideSoftInputFromWindow(comment_info.getWindowToken(), 0);
			commentRelativeLayout.setVisibility(View.GONE);
			commentRelativeLayout1.setVisibility(View.VISIBLE);
			}}
		return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了 
		if (getWindow().superDispatchTouchEvent(ev)) { return true; }
		return onTouchEvent(ev);}


	/**
	* 判断点击位置是否在输入区域之外
	* @param v
	* @param event
	* @return
	*/
	public boolean isShouldHideInput(View v, MotionEvent event)
	{
		// The bounds come from getLocationInWindow and the view's size. For example, a view at (0,
		// 1700) sized 1080x150 spans y 1700 to 1850, so a touch at y 1200 counts as outside and
		// returns true. The comparisons are strict, so touches on the edge also count as outside.
		// A null view returns false.
		if (v != null) {
		int[] leftTop = { 0, 0 };
		//获取输入框当前的location位置
		v.getLocationInWindow(leftTop);
		int left = leftTop[0];
		int top = leftTop[1];
		int bottom = top + v.getHeight();
		int right = left + v.getWidth();
		if (event.getX() > left && event.getX() < right
		&& event.getY() > top && event.getY() < bottom) {
		
		return false;
		} else {
		return true;
		}
		}
		return false;
		}
	private void loadData() {
		RequestParams params=new RequestParams();
		params.put("objectId", video.id);
		params.put("objectType", 0);
		params.put("orderTpye", 0);
		// Offset paging: start is the number of comments already shown, so with 20 loaded the next
		// request asks for items 20 to 29.
		params.put("start", adapter.getCount());
		params.put("limit", 10);
		if(getUser_2()!=null)
		params.put("userId", getUser_2().id);
		HttpUtil.get("http://www.czsc.example:80/czsc/rest/comment/listComments", params, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<List<CommentData>>> token=new TypeToken<Message<List<CommentData>>>(){};
				Message<List<CommentData>> dataPackage=GSONUtils.fromJson(data, token);
				// A false state is ignored here, and an empty body leaves the list as it is, which
				// is how the end of the thread looks.
				if(dataPackage.state)
				{
					if(CollectionUtils.isNotEmpty(dataPackage.body))
						adapter.addAll(dataPackage.body);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://www.czsc.example:80/czsc/rest/comment/listComments", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}
			@Override
			public void onStart() {
				loadfinish = false;
			}
			@Override
			public void onFinish() {
				listView.stopLoadMore();
				listView.stopRefresh();
				loadfinish = true;
			}			
		});
	}
	@Override
	public void onRefresh(int id) {
		// Clearing first makes loadData's offset 0, so the fetched first page replaces the old
		// content.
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
	
	private void comment()
	{
		RequestParams params=new RequestParams();
		params.put("objectId", video.id);
		params.put("objectType", 0);
		// Only reached after onClick's sign-in check, so getUser_2() is non-null here.
		params.put("userId", getUser_2().id);
		params.put("content", comment_info.getText().toString());
		if(item!=null)
		params.put("parentId", item.id);
		HttpUtil.get("http://www.czsc.example:80/czsc/rest/comment/sendComment", params, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				LogUtil.e(TAG, "http://www.czsc.example:80/czsc/rest/comment/sendComment");
				TypeToken<Message<?>> token=new TypeToken<Message<?>>(){};
				Message<?> dataPackage=GSONUtils.fromJson(data, token);
				if(dataPackage.state)
				{
					AppToast.toastShortMessage(mContext, "发表成功");
					comment_info.setText("");
					 System.out.println( getUser_2().vedioCommentCount + "  ...lalalal");
					 // Emptying the adapter before the reload makes the next fetch start at offset
					 // 0, so the thread is fetched again from the top.
					 adapter.clear();
					listView.startLoadMore();
				}
				else
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://www.czsc.example:80/czsc/rest/comment/sendComment", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}
			@Override
			public void onStart() {
				// The shared progress dialog stays up for the whole post, and onFinish dismisses
				// it after success or failure.
				dialog.show();
			}
			@Override
			public void onFinish() {
				dialog.dismiss();
			}			
		});
	}

	@Override
	public void replayClick(CommentData item) {
		commentRelativeLayout.setVisibility(View.VISIBLE);
		commentRelativeLayout1.setVisibility(View.GONE);
		comment_info.requestFocus();
		imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
		this.item=item;
	}
}
