/*
 * Shows one event's details and its video list. The event is fetched by numeric id or, when id is
 * -1, by identifier string. The result fills a list header with a cover image, detail and prize
 * web pages, and an action button whose text and visibility follow the event's type, status and
 * the user's enrollment. Below the header, a load-more list pages the event's videos ten at a time
 * through loadVideo, using the adapter's count as the offset. Sort changes and searches clear the
 * adapter and call startLoadMore to restart from offset 0. The loaded EventDetails in activity is
 * shared by the grid adapter, click handling, sharing and sign-up, so these paths depend on a
 * successful detail load first.
 */
package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.ActivityVideoAdapter;
import com.velnofen.czwindows.bean.EventDetails;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.Video;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.CollectionUtils;
import com.velnofen.czwindows.util.ErrorContentUtil;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.util.PixelUtil;
import com.velnofen.czwindows.util.StringUtils;
import com.velnofen.czwindows.view.MyGridView;
import com.velnofen.czwindows.view.list.XListView;
import com.velnofen.czwindows.view.list.XListViewEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ActivitiesDetailsActivity extends BaseActivity implements XListViewEvent.IXListViewListener,
		RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Log tag used by the video request failure log.
	 */
	private static final String TAG = "ActivitiesDetailsActivity";
	private XListView contanerListView;
	private TextView mPmnHeaderHtvSubtitle;
	private Button buttom;
	private View header;
	private MyGridView gridView;
	/**
	 * Event returned by the detail request; stays null until that request succeeds with a body,
	 * and only the share click checks it for null.
	 */
	private EventDetails activity;
	private ImageView coverImageView;
	private WebView webViewDetail;
	private WebView webViewPrize;
	private LinearLayout prizeLayout;
	private EditText search;

	/**
	 * True while no video request is in flight; the video handler's onStart clears it and onFinish
	 * sets it, and onLoadMore skips the request while it is false.
	 */
	private boolean loadfinish = true;
	private ActivityVideoAdapter adapter;
	private ErrorContentUtil errorContent;
	/**
	 * -1 means no numeric id was passed, which switches the detail lookup to the identifier URL.
	 */
	private Integer id;
	private String identifier;
	private Integer type;
	private String activityTag;
	private RelativeLayout activity_item;
	private RadioGroup videoOrderRadioGroup;
	/**
	 * Sent as orderType: 0 when the submit-date option is checked, 1 when the vote-count option is
	 * checked.
	 */
	private int orderType = 0;
	private String title;
	/**
	 * Current search text; when empty no search parameter is sent, so the list is unfiltered.
	 */
	private String searchVlue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_details2);
		initHeaderTitle(getString(R.string.acticity_detail));
		find();
		addOnClickListener(R.id.buttom, R.id.share, R.id.searchBtn);
		initBack();
		// A missing id defaults to -1, which selects the identifier lookup in
		// loadActivityinfoByid.
		id = getIntent().getIntExtra("id", -1);
		type = getIntent().getIntExtra("type", 1);
		identifier = getIntent().getStringExtra("identifier");
		title = getIntent().getStringExtra("title");
		mPmnHeaderHtvSubtitle.setText(title);
		initContanerListView();
		// The error helper wraps the list view, and its reload callback re-runs the detail
		// request.
		errorContent = new ErrorContentUtil(mContext, R.id.contentView, new ErrorContentUtil.ReloadCallBack() {

			@Override
			public void reloadCallBack() {
				loadActivityinfoByid();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the event keys when this screen receives a new intent. The error helper is
		// rebuilt so its reload fetches the new event.
		id = intent.getIntExtra("id", -1);
		type = intent.getIntExtra("type", 1);
		identifier = intent.getStringExtra("identifier");
		title = intent.getStringExtra("title");
		mPmnHeaderHtvSubtitle.setText(title);
		initContanerListView();
		errorContent = new ErrorContentUtil(mContext, R.id.contentView, new ErrorContentUtil.ReloadCallBack() {

			@Override
			public void reloadCallBack() {
				loadActivityinfoByid();
			}
		});
	}

	/**
	 * Must run after activity is set, because the adapter and loadVideo both read it. Starts with
	 * an empty list, so the startLoadMore call triggers onLoadMore and the first page is requested
	 * from offset 0.
	 */
	private void initVideoGridview() {
		List<Video> list = new ArrayList<Video>();
		gridView = (MyGridView) header.findViewById(R.id.gridView);
		gridView.setFocusable(false);
		adapter = new ActivityVideoAdapter(this, list, activity, getUser_2());
		gridView.setAdapter(adapter);
		contanerListView.startLoadMore();
	}

	/**
	 * Enables load-more only; onRefresh does nothing. The scroll listener pauses image loading
	 * during flings but not during slow scrolls. The header added in find stays in place while the
	 * adapter is null.
	 */
	private void initContanerListView() {
		contanerListView.setPullLoadEnable(true);
		contanerListView.setPullRefreshEnable(false);
		contanerListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		contanerListView.setRefreshTime();
		contanerListView.setXListViewListener(this, 2);
		contanerListView.setAdapter(null);
		contanerListView.setFocusable(true);
	}

	/**
	 * Requests the next page by using the current item count as start. For example, with 20 videos
	 * loaded, start=20 and limit=10 return items 20 to 29. An empty body adds nothing, and a false
	 * state shows the server's message.
	 */
	private void loadVideo() {
		RequestParams params = new RequestParams();
		if (StringUtils.isNotEmpty(searchVlue)) {
			params.put("search", searchVlue);
		}
		params.put("activityTag", activity.activityTag);
		params.put("orderType", orderType);
		params.put("start", adapter.getCount());
		params.put("limit", 10);
		HttpUtil.get("http://www.video-portal.example:80/czsc/rest/video/getVideosByActivityTag2", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i("ActivitiesDetailsActivity~~~~", data);
				LogUtil.i("ActivitiesDetailsActivity~~~~", activityTag + type + "");
				TypeToken<Message<List<Video>>> token = new TypeToken<Message<List<Video>>>() {
				};
				Message<List<Video>> dataPackage = GSONUtils.fromJson(data, token);

				if (dataPackage.state) {
					// 判断返回的数据
					if (CollectionUtils.isNotEmpty(dataPackage.body)) {
						adapter.addAll(dataPackage.body);
					}
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, "http://www.video-portal.example:80/czsc/rest/video/getVideosByActivityTag2", throwable);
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
			}
		});
	}

	private void loadActivityinfoByid() {
		String url;
		// The id path is used whenever a real id was passed; otherwise the identifier is appended
		// to the path.
		if (id == -1) {
			url = "http://www.video-portal.example:80/czsc/rest/activity/getActivityByIdentifier/" + identifier;
		} else {
			url = "http://www.video-portal.example:80/czsc/rest/activity/getActivityById/" + id;
		}
		RequestParams params = new RequestParams();
		// The user id is sent only when someone is logged in.
		if (getUser_2() != null) {
			params.put("userId", getUser_2().id);
		}
		HttpUtil.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<EventDetails>> token = new TypeToken<Message<EventDetails>>() {
				};
				Message<EventDetails> dataPackage = GSONUtils.fromJson(data, token);

				if (dataPackage.state) {
					// 判断返回的数据
					if (dataPackage.body != null && !"".equals(dataPackage.body)) {
						activity = dataPackage.body;
						if (activity != null) {
							mPmnHeaderHtvSubtitle.setText(activity.title);
							ImageLoader.getInstance().displayImage("http://www.video-portal.example:80/czsc/rest" + dataPackage.body.cover, coverImageView, ImageLoadOptions.getDefaultOptions());
							// Type 0 events show the upload button for statuses 0 to 2 and hide it
							// for status 3; any other status leaves the button as it was.
							if (dataPackage.body.type == 0) {
								switch (dataPackage.body.status) {
								case 0:
								case 1:
								case 2:
									buttom.setText("上传活动视频");
									buttom.setBackgroundColor(getResources().getColor(R.color.blue1));
									buttom.setVisibility(View.VISIBLE);
									break;
								case 3:
									buttom.setVisibility(View.GONE);
									break;
								}
							} else if (dataPackage.body.type == 1) {
								switch (dataPackage.body.status) {
								case 0:
									if (dataPackage.body.hasEnroll) {
										buttom.setText("您已报名该活动");
										buttom.setVisibility(View.VISIBLE);
									} else {
										if (dataPackage.body.hasEnrollCount < dataPackage.body.allowCount) {
											buttom.setText("报名");
											buttom.setVisibility(View.VISIBLE);
										} else {
											buttom.setVisibility(View.GONE);
										}
									}
									break;
								case 1:
									buttom.setVisibility(View.GONE);
									break;
								case 2:
									if (dataPackage.body.hasEnroll) {
										buttom.setText("上传活动视频");
										buttom.setBackgroundColor(getResources().getColor(R.color.blue1));
										buttom.setVisibility(View.VISIBLE);
									} else {
										buttom.setVisibility(View.GONE);
									}
									break;
								case 3:
									if (dataPackage.body.hasEnroll) {
										buttom.setText("上传活动视频");
										buttom.setBackgroundColor(getResources().getColor(R.color.blue1));
										buttom.setVisibility(View.VISIBLE);
									} else {
										buttom.setVisibility(View.GONE);
									}
									break;
								}
							}

							// Builds the video grid only now, because the adapter needs the loaded
							// event.
							initVideoGridview();
							webViewDetail.loadUrl("http://www.video-portal.example:80/czsc/rest/activity/activityDetail?id=" + activity.id);
							// Returning true after loading the URL keeps link navigation inside
							// this WebView instead of handing it to another app.
							webViewDetail.setWebViewClient(new WebViewClient() {
								@Override
								public boolean shouldOverrideUrlLoading(WebView view, String url) {
									view.loadUrl(url);
									return true;
								}
							});
							// With no prize text, the whole prize section is hidden and its page
							// is never loaded.
							if (StringUtils.isEmpty(activity.prize)) {
								prizeLayout.setVisibility(View.GONE);
							} else {
								webViewPrize.loadUrl("http://www.video-portal.example:80/czsc/rest/activity/activityPrize?id=" + activity.id);
								webViewPrize.setWebViewClient(new WebViewClient() {
									@Override
									public boolean shouldOverrideUrlLoading(WebView view, String url) {
										view.loadUrl(url);
										return true;
									}
								});
							}
						}
						errorContent.success();
					} else {
						AppToast.toastShortMessage(mContext, "后台暂无数据");
					}
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
					errorContent.fail();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				errorContent.fail();
			}

			@Override
			public void onStart() {
				errorContent.start();
			}
		});
	}

	/**
	 * The header is inflated and added to the list first, and its children are looked up through
	 * the header view rather than the activity layout.
	 */
	private void find() {
		contanerListView = (XListView) findViewById(R.id.contentView);
		header = inflateView(R.layout.activitybody2);
		// 添加顶部视图
		contanerListView.addHeaderView(header);
		mPmnHeaderHtvSubtitle = (TextView) findViewById(R.id.header_htv_subtitle);
		buttom = (Button) findViewById(R.id.buttom);
		coverImageView = (ImageView) header.findViewById(R.id.cover);
		webViewDetail = (WebView) header.findViewById(R.id.webViewDetail);
		webViewPrize = (WebView) header.findViewById(R.id.webViewPrize);
		prizeLayout = (LinearLayout) header.findViewById(R.id.prizeLayout);
		// Consuming the long press suppresses the WebView's default long-press behaviour on both
		// pages.
		webViewDetail.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});

		webViewPrize.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});
		activity_item = (RelativeLayout) findViewById(R.id.activity_item);
		activity_item.setOnClickListener(this);

		videoOrderRadioGroup = (RadioGroup) header.findViewById(R.id.videoOrderRadioGroup);
		videoOrderRadioGroup.setOnCheckedChangeListener(this);

		// Both expand checkboxes report to the same CompoundButton listener, which tells them
		// apart by view id.
		CheckBox zhankaiCheckBox1 = (CheckBox) header.findViewById(R.id.zhankaiCheckBox1);
		CheckBox zhankaiCheckBox2 = (CheckBox) header.findViewById(R.id.zhankaiCheckBox2);
		zhankaiCheckBox1.setOnCheckedChangeListener(this);
		zhankaiCheckBox2.setOnCheckedChangeListener(this);

		search = (EditText) header.findViewById(R.id.search);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Searches on the keyboard's search action or on an Enter key event; event is null
				// for plain IME actions, so it is checked first.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search();
					return true;
				}
				return false;
			}

		});

	}

	/**
	 * Button clicks from a logged-out user open login. Logged-in clicks follow the same type and
	 * status rules as the button's display. Type 0 with status 0 to 2, or type 1 with status 2 or
	 * 3 for an enrolled user, opens video type selection with the event's tag. Type 1 with status
	 * 0 signs up a user who is not yet enrolled.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttom:
			if (getUser_2() == null) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				if (activity.type == 0) {
					switch (activity.status) {
					case 0:
					case 1:
					case 2:
						Intent intent = new Intent(mContext, SelectVideoTypeActivity.class);
						intent.putExtra("activityTag", activity.activityTag);
						startActivity(intent);
						break;
					}
				} else if (activity.type == 1) {
					switch (activity.status) {
					case 0:
						if (!activity.hasEnroll) {
							signUp();
						}
						break;
					case 1:
						break;
					case 2:
					case 3:
						if (activity.hasEnroll) {
							Intent intent = new Intent(mContext, SelectVideoTypeActivity.class);
							intent.putExtra("activityTag", activity.activityTag);
							startActivity(intent);
						}
						break;
					}
				}
			}
			break;
		// Sharing also requires login, and it does nothing until the event has loaded.
		case R.id.share:
			if (getUser_2() == null) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else if (activity != null) {
				showShare();
			}
			break;
		case R.id.searchBtn:
			search();
			break;
		}
	}

	/**
	 * Stores the text, empties the list and restarts loading, so loadVideo requests from offset 0
	 * with the new filter. Submitting empty text clears the filter.
	 */
	private void search() {

		searchVlue = search.getText().toString();

		adapter.clear();

		contanerListView.startLoadMore();

		hideSoftInputView();
	}

	/**
	 * The share image is the cover's file in the image loader's disk cache, keyed by the same URL
	 * used to display it.
	 */
	private void showShare() {
		String url = "http://www.video-portal.example:80/czsc/rest/activity/activityShare2/" + activity.identifier;
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(activity.title);
		oks.setTitleUrl(url);
		oks.setText("龙眼TV“" + activity.title + "”活动开始啦！豪礼正在派发中！就等你了>>>	" + url);
		oks.setImagePath(ImageLoader.getInstance().getDiskCache().get("http://www.video-portal.example:80/czsc/rest" + activity.cover).getPath());
		oks.setUrl(url);
		oks.setSite(getString(R.string.app_name));
		oks.show(this);

	}

	// 调用报名接口
	private void signUp() {
		// On success, updates the local event rather than re-fetching it. A null enrollment count
		// is treated as 0, so null becomes 1 and 5 becomes 6.
		RequestParams params = new RequestParams();
		params.put("activityId", activity.id);
		params.put("userId", getUser_2().id);
		HttpUtil.get("http://www.video-portal.example:80/czsc/rest/activity/activityEnroll", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i("ActivitiesDetailsActivity11", data);
				TypeToken<Message<EventDetails>> token = new TypeToken<Message<EventDetails>>() {
				};
				Message<EventDetails> dataPackage = GSONUtils.fromJson(data, token);

				if (dataPackage.state) {
					activity.hasEnroll = true;
					activity.hasEnrollCount = (activity.hasEnrollCount == null ? 0 : activity.hasEnrollCount) + 1;
					AppToast.toastShortMessage(mContext, "报名成功");
					// The type 0 branch reads status from the response body, while the type 1
					// branch uses the local event. Because hasEnroll is now true, type 1 with
					// status 0 shows "already enrolled".
					if (activity.type == 0) {
						switch (dataPackage.body.status) {
						case 0:
						case 1:
						case 2:
							buttom.setText("上传活动视频");
							buttom.setBackgroundColor(getResources().getColor(R.color.blue1));
							buttom.setVisibility(View.VISIBLE);
							break;
						case 3:
							buttom.setVisibility(View.GONE);
							break;
						}
					} else if (activity.type == 1) {
						switch (activity.status) {
						case 0:
							if (activity.hasEnroll) {
								buttom.setText("您已报名该活动");
								buttom.setVisibility(View.VISIBLE);
							} else {
								if (activity.hasEnrollCount < activity.allowCount) {
									buttom.setText("报名");
									buttom.setVisibility(View.VISIBLE);
								} else {
									buttom.setVisibility(View.GONE);
								}
							}
							break;
						case 1:
							buttom.setVisibility(View.GONE);
							break;
						case 2:
							if (activity.hasEnroll) {
								buttom.setText("上传活动视频");
								buttom.setBackgroundColor(getResources().getColor(R.color.blue1));
								buttom.setVisibility(View.VISIBLE);
							} else {
								buttom.setVisibility(View.GONE);
							}
							break;
						case 3:
							if (activity.hasEnroll) {
								buttom.setText("上传活动视频");
								buttom.setBackgroundColor(getResources().getColor(R.color.blue1));
							} else {
								buttom.setVisibility(View.GONE);
							}
							break;
						}
					}
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
					// If the server rejects the request with the already-enrolled message, the
					// event is marked enrolled locally and the button is recolored.
					if ("您已报名该活动".equals(dataPackage.customMessage)) {
						activity.hasEnroll = true;
						buttom.setBackgroundColor(getResources().getColor(R.color.green));
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e("ActivitiesDetailsActivity", "http://www.video-portal.example:80/czsc/rest/activity/activityEnroll", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each sort choice sets orderType, clears the list and reloads from offset 0.
		switch (checkedId) {
		case R.id.voteCount:
			orderType = 1;
			adapter.clear();
			contanerListView.startLoadMore();
			break;
		case R.id.submitDate:
			orderType = 0;
			adapter.clear();
			contanerListView.startLoadMore();
			break;
		}
	}

	/**
	 * Left empty because pull-to-refresh is disabled in initContanerListView.
	 */
	@Override
	public void onRefresh(int id) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the list configuration every time the screen returns to the foreground.
		initContanerListView();
	}

	@Override
	public void onLoadMore(int id) {
		// Ignores load-more requests while a video request is still running, so pages are not
		// fetched twice with the same offset.
		if (loadfinish) {
			loadVideo();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked expands the page to its full content height; unchecked collapses it to a 40dp
		// preview. The first checkbox controls the detail page and the second controls the prize
		// page.
		LinearLayout.LayoutParams layoutParams = null;
		if (isChecked) {
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixelUtil.dp2px(40));
		}
		switch (buttonView.getId()) {
		case R.id.zhankaiCheckBox1:
			webViewDetail.setLayoutParams(layoutParams);
			break;
		case R.id.zhankaiCheckBox2:
			webViewPrize.setLayoutParams(layoutParams);
			break;
		}
	}
}
