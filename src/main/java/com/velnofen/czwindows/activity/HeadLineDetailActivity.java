/*
 * Shows one headline's detail: author name, avatar and upload time, the article page loaded by id
 * into a WebView, and a paged comment list below it. Comment pages of ten are fetched from
 * onResume and the list's load-more callback, and the adapter's current count is used as the
 * offset. For a signed-in user, the praise, collect and subscribe states are read from the server,
 * and toggling them sends a request whose result sets or reverts the control. Tapping a reply or
 * the comment button opens the input bar and sets which comment the next send answers; a touch
 * outside the bar hides it again.
 */
package com.velnofen.czwindows.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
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
import com.velnofen.czwindows.adapter.VideoDetailCommentAdapter;
import com.velnofen.czwindows.bean.CommentData;
import com.velnofen.czwindows.bean.HeadLine;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.CollectionUtils;
import com.velnofen.czwindows.util.DateUtil;
import com.velnofen.czwindows.util.ErrorContentUtil;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.util.PixelUtil;
import com.velnofen.czwindows.view.list.XListView;
import com.velnofen.czwindows.view.list.XListViewEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * Screen for one headline. It is the comment list's load-more listener and the comment adapter's
 * reply-click listener, so paging and reply taps call back into this activity.
 */
@SuppressLint("SetJavaScriptEnabled") 
public class HeadLineDetailActivity extends BaseActivity implements
		XListViewEvent.IXListViewListener, VideoDetailCommentAdapter.ReplayClickListener {

	private static final String TAG = "HeadLineDetailActivity";
	private TextView authorName;
	private ImageView authorHearder;
	private TextView uploadDate;
	private WebView newsContent;

	private XListView listView;
	private VideoDetailCommentAdapter adapter;
	private View commentRelativeLayout;
	private EditText comment_info;
	private ImageView comment_area;
	private CheckBox subscribe;
	private CheckBox collect;
	private RadioButton praise;
	private ImageView search;
	private ImageView meun;
	private LinearLayout layout_right;
	private ScrollView scrollView;
	/**
	 * Article id from the intent, or -1 when absent. It is the objectId for the comment, praise
	 * and collect requests and the id in the detail page address; share links and the adapter use
	 * headLine.id instead.
	 */
	private Integer id;
	private HeadLine headLine;
	private InputMethodManager imm;
	/**
	 * Comment being answered. When non-null, its id is sent as parentId. replayClick sets it and
	 * the comment button clears it to null, so the next send is a top-level comment.
	 */
	private CommentData item;
	/**
	 * True while no comment page request is in flight. The request's onStart clears it and
	 * onFinish sets it again, so onLoadMore skips calls that would overlap.
	 */
	private boolean loadfinish = true;
	/**
	 * Error view over the comment list area. Its reload callback runs loadData, which refills the
	 * header fields and starts a fresh comment load.
	 */
	private ErrorContentUtil errorContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_line_detail);
		// Falls back to -1 when the intent has no id extra.
		id = getIntent().getIntExtra("id", -1);
		// The title is read from headLine on the next line, so the intent must carry this extra.
		headLine = (HeadLine) getIntent().getSerializableExtra("headLine");
		initHeaderTitle(headLine.title);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		addOnClickListener(R.id.go_comment, R.id.commentBtn,
				R.id.header_layout_rightview_container);
		initBack();
		initView();
		initListView();
		initWebView();
		errorContent = new ErrorContentUtil(mContext, R.id.commentListView,
				new ErrorContentUtil.ReloadCallBack() {

					@Override
					public void reloadCallBack() {
						loadData();
					}
				});
	}

	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		authorName = (TextView) findViewById(R.id.authorName);
		authorHearder = (ImageView) findViewById(R.id.authorHearder);
		uploadDate = (TextView) findViewById(R.id.uploadDate);
		newsContent = (WebView) findViewById(R.id.newsContent);
		listView = (XListView) findViewById(R.id.commentListView);
		commentRelativeLayout = findViewById(R.id.commentRelativeLayout);
		comment_info = (EditText) findViewById(R.id.comment_info);
		comment_area = (ImageView) findViewById(R.id.comment_area);
		subscribe = (CheckBox) findViewById(R.id.subscribe);
		collect = (CheckBox) findViewById(R.id.collect);
		praise = (RadioButton) findViewById(R.id.praise);
		search = (ImageView) findViewById(R.id.search);
		meun = (ImageView) findViewById(R.id.meun);
		search.setVisibility(View.GONE);
		meun.setVisibility(View.VISIBLE);
		layout_right = (LinearLayout) findViewById(R.id.header_layout_rightview_container);
		layout_right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initListView();
		listView.startLoadMore();
	}

	/**
	 * Builds a new, empty adapter on every call. Because onResume calls it again, comments loaded
	 * earlier are dropped and paging restarts from offset 0.
	 */
	private void initListView() {
		listView.setFocusable(false);
		List<CommentData> mList = new ArrayList<CommentData>();
		adapter = new VideoDetailCommentAdapter(mContext, mList,
				getUser_2() != null ? getUser_2().id.intValue() : 0, headLine.id, this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		// Only pull-up loading is enabled. The listener id 0 is passed back to onLoadMore and
		// onRefresh.
		listView.setXListViewListener(this, 0);
		// Image loading pauses during a fling but not during a normal scroll.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		listView.setRefreshTime();
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public void initWebView() {
		newsContent.getSettings().setJavaScriptEnabled(true);
		newsContent.getSettings().setUseWideViewPort(true);
		newsContent.getSettings().setDomStorageEnabled(true);
		newsContent.setHorizontalScrollBarEnabled(false);
		newsContent.setVerticalScrollBarEnabled(false);
		// Links tapped inside the article open in the same WebView instead of leaving the app,
		// because the client loads the address itself and returns true.
		newsContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

	}

	/**
	 * Opens the input bar with the keyboard and stores the tapped comment, so the next send
	 * carries its id as parentId.
	 */
	@Override
	public void replayClick(CommentData item) {
		commentRelativeLayout.setVisibility(View.VISIBLE);
		comment_info.requestFocus();
		imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
		this.item = item;
	}

	/**
	 * Left empty because pull-to-refresh is turned off in initListView.
	 */
	@Override
	public void onRefresh(int id) {

	}

	@Override
	public void onLoadMore(int id) {
		if (loadfinish) {
			newOrhot_comments();
		}
	}

	/**
	 * Requests the next page of comments and appends it to the adapter.
	 */
	private void newOrhot_comments() {
		RequestParams params = new RequestParams();
		params.put("objectId", id);
		params.put("objectType", 2);
		params.put("orderTpye", 0);
		// The offset is the number of comments already shown. For example, after two pages the
		// adapter holds 20, so this request asks for start 20 with limit 10.
		params.put("start", adapter.getCount());
		params.put("limit", 10);
		if (getUser_2() != null) {
			params.put("userId", getUser_2().id);
		}
		HttpUtil.get("http://www.czsc-host.example:80/czsc/rest/comment/listComments", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						LogUtil.i(TAG, data);
						TypeToken<Message<List<CommentData>>> token = new TypeToken<Message<List<CommentData>>>() {
						};
						Message<List<CommentData>> dataPackage = GSONUtils
								.fromJson(data, token);
						// A false state or an empty body adds nothing, but the error view is still
						// marked as a success below.
						if (dataPackage.state
								&& CollectionUtils
										.isNotEmpty(dataPackage.body)) {
							adapter.addAll(dataPackage.body);
						}
						errorContent.success();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String data, Throwable throwable) {
						LogUtil.e(TAG, "http://www.czsc-host.example:80/czsc/rest/comment/listComments",
								throwable);
						AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
						errorContent.fail();
					}

					@Override
					public void onStart() {
						// Blocks further load-more calls until onFinish runs.
						loadfinish = false;
						errorContent.start();
					}

					@Override
					public void onFinish() {
						// Ends the footer loading state whether the request succeeded or failed.
						listView.stopLoadMore();
						loadfinish = true;
					}
				});
	}

	/**
	 * Fills the header fields, loads the article page and the avatars, sets the praise count, and
	 * then starts the comment and state requests after a short delay.
	 */
	private void loadData() {
		if (headLine != null) {
			authorName.setText(headLine.username);
		} else {
			authorName.setText("匿名");
		}
		authorHearder.setOnClickListener(this);
		if (headLine.submitDate != null) {
			// A headline at most seven days old shows the time of day as well as the date; older
			// ones show only the date.
			if (DateUtil.getIntervalDays(headLine.submitDate,
					new Date()) <= 7) {
				uploadDate.setText(DateUtil.toString(headLine.submitDate,
						"yyyy-MM-dd HH:mm") + "发布");
			} else {
				uploadDate.setText(DateUtil.toString(headLine.submitDate,
						"yyyy-MM-dd") + "发布");
			}
		} else {
			uploadDate.setText("");
		}
		ImageLoader.getInstance().displayImage(
				"http://www.czsc-host.example:80/czsc/rest" + headLine.userHeader, authorHearder,
				ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(35.0F)));
		newsContent.loadUrl("http://www.czsc-host.example:80/czsc/rest/headline/headlineDetail?id=" + id);
		if (getUser_2() != null) {
			ImageLoader.getInstance().displayImage(
					"http://www.czsc-host.example:80/czsc/rest" + getUser_2().header, comment_area,
					ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(35.0F)));
		}
		// Unchecks praise before the server check, so a stale state never shows while hasPraise is
		// pending.
		praise.setChecked(false);
		// 有没有赞
		if (getUser_2() != null) {
			hasPraise();
		}
		// Both branches give the same format, so a count of 0 shows as "( 0 )".
		if (headLine.praiseCount != 0) {
			praise.setText("( " + headLine.praiseCount + " )");
		} else {
			praise.setText("( 0 )");
		}
		// The author viewing their own headline gets no subscribe box; anyone else gets its click
		// handler.
		if (getUser_2() != null && getUser_2().id.intValue() == headLine.userId) {
			subscribe.setVisibility(View.GONE);
		} else {
			subscribe.setOnClickListener(mContext);
		}
		collect.setOnClickListener(mContext);
		// The comment load and the collect and subscribe checks (signed in only) start 200 ms after
		// the header fields are filled.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				listView.startLoadMore();
				if (getUser_2() != null) {
					// 有没有收藏
					hasCollect();
					// 有没关注
					hasSubscribe();
				}

			}
		}, 200);
	}

	/**
	 * Asks whether the user has praised this headline and sets the praise button to match.
	 */
	private void hasPraise() {
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		params.put("objectId", id);
		params.put("objectType", 2);
		HttpUtil.get("http://www.czsc-host.example:80/czsc/rest/comment/hasPraise", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}

					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<Message<Boolean>> token = new TypeToken<Message<Boolean>>() {
						};
						Message<Boolean> dataPackage = GSONUtils.fromJson(data,
								token);
						// The change listener is attached only when the server says the headline
						// is not yet praised, so an already praised headline never calls
						// loadAddPaise.
						if (dataPackage.state) {
							praise.setChecked(dataPackage.body);
							if (!praise.isChecked()) {
								praise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										loadAddPaise();
									}
								});
							}
						}
					};
				});
	}

	/**
	 * Hides the keyboard and the input bar on a finger-down outside the bar, then dispatches the
	 * event normally.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Other actions skip the hiding check and go to the window first, then to onTouchEvent if
		// the window does not consume them.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (isShouldHideInput(commentRelativeLayout, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(comment_info.getWindowToken(),
							0);
					commentRelativeLayout.setVisibility(View.GONE);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true when the touch lies outside v's on-screen bounds, false inside or when v is
	 * null.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds are strict, so a touch exactly on an edge counts as outside. For a bar at
			// top 1000 and 120 high, y 1050 keeps it open and y 900 hides it.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends the typed comment.
		case R.id.go_comment:
			// Only a fully empty field is rejected; text of spaces is sent. Guests are sent to the
			// login screen.
			if (getUser_2() == null) {
				startActivity(new Intent(mContext, LoginActivity.class));
			} else if (TextUtils.isEmpty(comment_info.getText())) {
				AppToast.toastShortMessage(mContext, "发表内容不能为空");
			} else {
				comment();
			}
			break;
		// Sharing needs a signed-in user; guests go to the login screen.
		case R.id.header_layout_rightview_container:
			if (getUser_2() == null) {
				Intent intentShare = new Intent(mContext, LoginActivity.class);
				startActivity(intentShare);
			} else {
				showShare();
			}
			break;
		// The avatar opens the author's home page, passing the author's user id.
		case R.id.authorHearder:
			Intent intent = new Intent();
			intent.putExtra("userId", headLine.userId);
			intent.setClass(mContext, UserHomePageActivity.class);
			startActivity(intent);
			break;
		// The CheckBox has already toggled before onClick runs, so a guest's tap is undone with
		// setChecked(false), and the signed-in path sends the new state.
		case R.id.subscribe:
			if (getUser_2() == null) {
				startAnimActivity(LoginActivity.class);
				subscribe.setChecked(false);
				return;
			}
			subscribe(subscribe.isChecked());
			break;
		case R.id.collect:
			if (getUser_2() == null) {
				startAnimActivity(LoginActivity.class);
				collect.setChecked(false);
				return;
			}
			collect(collect.isChecked());
			break;
		// Opens the input bar for a top-level comment by clearing any reply target.
		case R.id.commentBtn:
			commentRelativeLayout.setVisibility(View.VISIBLE);
			comment_info.requestFocus();
			imm.showSoftInput(getCurrentFocus(),
					InputMethodManager.SHOW_FORCED);
			item = null;
			break;
		}
	}

	/**
	 * Opens the share panel with the headline's title and cover image and a share link built from
	 * headLine.id.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://www.czsc-host.example:80/czsc/rest/headline/headlineShare/" + headLine.id);
		oks.setText(headLine.title);
		oks.setImageUrl("http://www.czsc-host.example:80/czsc/rest" + headLine.cover);
		oks.setUrl("http://www.czsc-host.example:80/czsc/rest/headline/headlineShare/" + headLine.id);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.czsc-host.example:80/czsc/rest/headline/headlineShare/" + headLine.id);
		oks.show(this);
	}

	/**
	 * Posts the typed comment, as a reply when item is set.
	 */
	private void comment() {
		RequestParams params = new RequestParams();
		params.put("objectId", id);
		params.put("objectType", 2);
		params.put("userId", getUser_2().id);
		params.put("content", comment_info.getText().toString());
		// item is not cleared after a send, so a later send through go_comment still replies to
		// the same comment until the comment button is pressed.
		if (item != null) {
			params.put("parentId", item.id);
		}
		HttpUtil.get("http://www.czsc-host.example:80/czsc/rest/comment/sendComment", params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						LogUtil.i(TAG, data);
						LogUtil.e(TAG, "http://www.czsc-host.example:80/czsc/rest/comment/sendComment");
						TypeToken<Message<?>> token = new TypeToken<Message<?>>() {
						};
						Message<?> dataPackage = GSONUtils.fromJson(data, token);
						// On success the field is emptied and the list is cleared and reloaded
						// from offset 0, so the new comment shows in the server's order.
						if (dataPackage.state) {
							AppToast.toastShortMessage(mContext, "发表成功");
							comment_info.setText("");
							System.out
									.println(getUser_2().vedioCommentCount + "  ...lalalal");
							adapter.clear();
							listView.startLoadMore();
						} else {
							AppToast.toastShortMessage(mContext,
									dataPackage.customMessage);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String data, Throwable throwable) {
						LogUtil.e(TAG, "http://www.czsc-host.example:80/czsc/rest/comment/sendComment",
								throwable);
						AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
					}

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onFinish() {
						dialog.dismiss();
					}
				});
	}
	/**
	 * 关注
	 */
	private void subscribe(Boolean isChecked) {
		// Sends a follow request for the headline's author. The same endpoint is used whether the
		// box was checked or unchecked.
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		params.put("careUserId", headLine.userId);
		HttpUtil.get("http://www.czsc-host.example:80/czsc/rest/care/doCare", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Network failure puts the box back to its state before the tap.
						subscribe.setChecked(!isChecked);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<Message<Boolean>> token = new TypeToken<Message<Boolean>>() {
						};
						Message<Boolean> dataPackage = GSONUtils.fromJson(data,
								token);
						if (dataPackage.state) {
							// The server's body, not the tapped state, decides the final check
							// state.
							subscribe.setChecked(dataPackage.body);
						} else {
							subscribe.setChecked(!isChecked);
						}
						AppToast.toastShortMessage(mContext,
								dataPackage.customMessage);
					}

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onFinish() {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 收藏和取消收藏
	 */
	private void collect(Boolean isChecked) {
		// The new check state picks the endpoint: checked adds the collection entry and unchecked
		// removes it.
		String url = isChecked ? "http://www.czsc-host.example:80/czsc/rest/collect/addCollect"
				: "http://www.czsc-host.example:80/czsc/rest/collect/delCollect";
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		params.put("objectId", id);
		params.put("objectType", 1);
		HttpUtil.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				collect.setChecked(!isChecked);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<?>> token = new TypeToken<Message<?>>() {
				};
				Message<?> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					// Success keeps the tapped state; a false state or a network failure reverts
					// it.
					collect.setChecked(isChecked);
				} else {
					collect.setChecked(!isChecked);
				}
			};

			@Override
			public void onStart() {
				dialog.show();
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 检查是否收藏
	 */
	private void hasCollect() {
		// Reads whether the headline is collected. A failure leaves the box as loadData found it.
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		params.put("objectId", id);
		params.put("objectType", 1);
		HttpUtil.get("http://www.czsc-host.example:80/czsc/rest/collect/hasCollect", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}

					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<Message<Boolean>> token = new TypeToken<Message<Boolean>>() {
						};
						Message<Boolean> dataPackage = GSONUtils.fromJson(data,
								token);
						if (dataPackage.state) {
							collect.setChecked(dataPackage.body);
						}
					};
				});
	}

	/**
	 * Reads whether the user follows the author and sets the subscribe box. A failure changes
	 * nothing.
	 */
	private void hasSubscribe() {
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		params.put("careUserId", headLine.userId);
		HttpUtil.get("http://www.czsc-host.example:80/czsc/rest/care/hasCare", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}

					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<Message<Boolean>> token = new TypeToken<Message<Boolean>>() {
						};
						Message<Boolean> dataPackage = GSONUtils.fromJson(data,
								token);
						if (dataPackage.state) {
							subscribe.setChecked(dataPackage.body);
						}
					};
				});
	}

	/**
	 * Adds a praise and updates the count shown on the button.
	 */
	private void loadAddPaise() {
		RequestParams params = new RequestParams();
		params.put("objectId", id);
		params.put("objectType", 2);
		params.put("userId", getUser_2().id);
		HttpUtil.get("http://www.czsc-host.example:80/czsc/rest/comment/addPraise", params,
				new TextHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
						// Failure unchecks the button again, so it can be tapped once more.
						praise.setChecked(false);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i("TAG", data);
						TypeToken<Message<?>> token = new TypeToken<Message<?>>() {
						};
						Message<?> dataPackage = GSONUtils.fromJson(data, token);
						if (dataPackage.state) {
							// Both branches add one to the local count. For example, a count of 4
							// becomes 5 and the label reads "( 5 )".
							headLine.praiseCount = headLine.praiseCount == 0 ? 1 : headLine.praiseCount + 1;
							praise.setText("( " + headLine.praiseCount
									+ " )");
							praise.setChecked(true);
						} else {
							AppToast.toastShortMessage(mContext,
									dataPackage.customMessage);
							praise.setChecked(false);
						}
					}

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onFinish() {
						dialog.dismiss();
					}
				});
	}
}
