/*
 * Shows one event's detail page and lets the user praise it, enroll, upload videos, comment, reply
 * and share it. The event is fetched by numeric id, or by identifier when no id was passed, and
 * its fields fill a header view inside one XListView. That header holds the title, dates, cover, a
 * WebView body, the praise count and a single action button whose label and visibility follow the
 * event's type and status. Below that, a video tab and a comment tab share the list's load-more:
 * onLoadMore checks which tab radio is selected and calls the matching loader, which pages by
 * adapter count with a limit of 10. Most handlers read the shared `activity` field, so they expect
 * the event load to have succeeded first. The loadfinish flags keep a second page request from
 * starting while one is still running.
 */
package com.velnofen.czwindows.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.ActivityDetailCommentAdapter;
import com.velnofen.czwindows.adapter.VideoByActivityAdapter;
import com.velnofen.czwindows.bean.CommentData;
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
import com.velnofen.czwindows.view.MyGridView;
import com.velnofen.czwindows.view.list.XListView;
import com.velnofen.czwindows.view.list.XListViewEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts as the XListView load-more listener, as the checked-change listener for every RadioGroup in
 * the header, and as the comment adapter's reply callback, so all of that routing lands in this
 * one class.
 */
public class ActivitiesDetailsActivity_old extends BaseActivity implements XListViewEvent.IXListViewListener,
        RadioGroup.OnCheckedChangeListener, ActivityDetailCommentAdapter.ReplayClickListener {
    private static final String TAG = "ActivitiesDetailsActivity";

    /**
     * These values become `orderTpye`, which newOrhot_comments sends to the server. MY_COMMENT is
     * never sent; instead it makes onLoadMore call my_comments.
     */
    private final int NEW_COMMENT = 0;
    private final int HOT_COMMENT = 1;
    private final int MY_COMMENT = 2;

    /**
     * Each flag is false from a request's onStart until its onFinish, so onLoadMore skips a second
     * request that would ask for the same `start` offset. loadfinish1 guards video pages and
     * loadfinish2 guards comment pages.
     */
    private boolean loadfinish1 = true;
    private boolean loadfinish2 = true;
    /**
     * Set from the comment sort radios; `vedioType` is 0 for the hot-video radio and 1 for the
     * new-video radio.
     */
    private int orderTpye = 0;
    private int vedioType = 0;

    private ImageView comment_img;
    /**
     * `type` defaults to 1 when the intent has no extra; it is passed to the comment adapter.
     */
    private Integer type;
    /**
     * -1 means no numeric id was passed, which makes loadactivityinfoByid fetch by `identifier`
     * instead.
     */
    private Integer id;
    /**
     * Filled from the intent extra and shown in the header subtitle until the loaded event's own
     * title replaces it.
     */
    private String title;
    /**
     * 0 stands for a guest; otherwise it is the logged-in user's id.
     */
    protected Integer uid;

    private String identifier;
    private String activityTag;
    /**
     * Null means the next send is a top-level comment. Otherwise comment() sends this comment's id
     * as parentId. replayClick sets it and the comment button clears it.
     */
    private CommentData item;// 回复某人信息
    // 视频
    private RadioGroup go_comment_layout;
    private RadioButton video, comment, praise_img;
    private LinearLayout video_layout, comment_layout;
    private MyGridView gridView;
    private VideoByActivityAdapter adapter;

    private TextView mPmnHeaderHtvSubtitle, praise_num;
    private Button buttom;

    private RadioGroup new_hot_radio, new_hot_radio2;
    private EditText comment_info;

    private ActivityDetailCommentAdapter adapter1;

    private XListView contanerListView;
    private View commentRelativeLayout, header;
    private ErrorContentUtil errorContent;
    private TextView activities_name, activities_number, activities_totalnumber, activities_time, end_time;
    private ImageView activities_img, comment_area;
    private WebView webView_activities_detail;
    private RelativeLayout activity_item;
    private InputMethodManager imm;
    /**
     * Stays null until loadactivityinfoByid succeeds; the button, share, praise, enroll and
     * page-loading code all read it.
     */
    protected EventDetails activity;
    private ListView commentListView;
    /**
     * Shown only for offline events (type 1), together with the enrolled and allowed counts.
     */
    private TextView xianzhi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // find() must run before addOnClickListener and initListView2, because both work on the
        // views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_details);
        initHeaderTitle(getString(R.string.acticity_detail));
        find();
        // These three ids plus `buttom`, which find() registers itself, are the clicks that
        // onClick handles.
        addOnClickListener(R.id.go_comment, R.id.commentBtn, R.id.share);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initBack();
        // The intent extras are read before initListView2 because the comment adapter is built
        // with `id` and `type`.
        id = getIntent().getIntExtra("id", -1);
        type = getIntent().getIntExtra("type", 1);
        if (title == null || "".equals(title)) {
            title = getIntent().getStringExtra("title");
        }
        identifier = getIntent().getStringExtra("identifier");
        mPmnHeaderHtvSubtitle.setText(title);
        // A guest has no user object, so uid falls back to 0.
        if (getUser_2() == null) {
            uid = 0;
        } else {
            uid = getUser_2().id;
        }
        initListView2();
        // The reload callback is the only caller of loadactivityinfoByid here; it refetches the
        // whole event when the error view asks for a retry.
        errorContent = new ErrorContentUtil(mContext, R.id.contentView, new ErrorContentUtil.ReloadCallBack() {
            @Override
            public void reloadCallBack() {
                loadactivityinfoByid();
            }
        });
        // The grid sits in the header inflated by find(), so this has to come after find().
        initVideoGridview();
    }

    /**
     * Builds the video grid with an empty adapter. loadvideo later appends pages to it and uses
     * its count as the next `start` offset.
     */
    private void initVideoGridview() {
        List<Video> list = new ArrayList<Video>();
        gridView = (MyGridView) header.findViewById(R.id.gridView);
        // Not focusable, so the grid embedded in the header does not take focus from the outer
        // list.
        gridView.setFocusable(false);
        adapter = new VideoByActivityAdapter(this, list);
        gridView.setAdapter(adapter);
    }

    /**
     * Sets up the outer list for pull-up load-more only; pull-down refresh is off, which is why
     * onRefresh is empty. Passing false and true to PauseOnScrollListener pauses image loading
     * only while the list is flung, not during a normal scroll.
     */
    private void initListView2() {
        contanerListView.setPullLoadEnable(true);// 允许上啦
        contanerListView.setPullRefreshEnable(false);// 禁止下啦
        contanerListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        contanerListView.setRefreshTime();// 第一次显示时间
        contanerListView.setXListViewListener(this, 2);// 添加监听者

        // The outer list gets no adapter of its own: all visible content lives in the header view,
        // including the inner comment ListView.
        contanerListView.setAdapter(null);
        contanerListView.setFocusable(true);

        List<CommentData> mList = new ArrayList<CommentData>();
        // The adapter receives the user id, or 0 for a guest, plus the event id, the type and this
        // activity as the reply listener. Because the list starts empty, the first comment request
        // uses start 0.
        adapter1 = new ActivityDetailCommentAdapter(mContext, mList, getUser_2() != null ? getUser_2().id : 0, id, type, this);
        adapter1.addAll(mList);

        commentListView.setAdapter(adapter1);
        commentListView.setFocusable(false);

        adapter1.notifyDataSetChanged();
    }

    /**
     * Needs `activity` to be loaded, since it reads activityTag. It is called only from onLoadMore
     * while the video tab is selected.
     */
    private void loadvideo() {
        RequestParams params = new RequestParams();
        params.put("activityTag", activity.activityTag);
        params.put("type", vedioType);
        // Offset paging: after two full pages the adapter holds 20 items, so the next request asks
        // for start 20, limit 10.
        params.put("start", adapter.getCount());
        params.put("limit", 10);
        HttpUtil.get("http://server.example:80/czsc/rest/video/getVideosByActivityTag", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                loadfinish1 = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG + "~~~~", data);
                LogUtil.i(TAG + "~~~~", activityTag + type);
                Message<List<Video>> dataPackage = GSONUtils.fromJson(data,
                        new TypeToken<Message<List<Video>>>() {
                        });
                // A false state only shows the server's message. An empty body adds nothing, so
                // the next load-more asks for the same offset again.
                if (dataPackage.state) {
                    if (CollectionUtils.isNotEmpty(dataPackage.body)) {
                        adapter.addAll(dataPackage.body);
                    }
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.customMessage);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, "http://server.example:80/czsc/rest/video/getVideosByActivityTag", throwable);
                AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
            }

            // Runs after success and after failure alike, so the guard flag is reset and the
            // footer spinner is stopped whatever the outcome.
            @Override
            public void onFinish() {
                loadfinish1 = true;
                contanerListView.stopLoadMore();
            }
        });
    }

    /**
     * Picks the by-id URL when a numeric id was passed and the by-identifier URL when `id` is -1.
     * A guest request carries no userId parameter.
     */
    private void loadactivityinfoByid() {
        String url;
        if (id == -1) {
            url = "http://server.example:80/czsc/rest/activity/getActivityByIdentifier/" + identifier;
        } else {
            url = "http://server.example:80/czsc/rest/activity/getActivityById/" + id;
        }
        RequestParams params = new RequestParams();
        if (getUser_2() != null) {
            params.put("userId", getUser_2().id);
        }
        HttpUtil.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                // errorContent goes from start to success when state is true, or to fail on a
                // false state or a network failure.
                errorContent.start();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                Message<EventDetails> dataPackage = GSONUtils.fromJson(data,
                        new TypeToken<Message<EventDetails>>() {
                        });
                if (dataPackage.state) {
                    // A null body shows a toast and returns before errorContent.success, leaving
                    // `activity` as it was.
                    if (dataPackage.body == null || "".equals(dataPackage.body)) {
                        AppToast.toastShortMessage(mContext, "后台暂无数据");
                        return;
                    }
                    activity = dataPackage.body;
                    if (activity != null) {
                        // 评论回复视图--头像
                        if (getUser_2() != null) {
                            // Loads the logged-in user's avatar into the reply area, sized to
                            // 35dp.
                            ImageLoader.getInstance().displayImage("http://server.example:80/czsc/rest" + getUser_2().header, comment_area,
                                    ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(35.0F)));
                        }

                        // 点赞按钮
                        if (activity.hasPraise != null && activity.hasPraise == 1) {
                            praise_img.setChecked(true);
                        } else {
                            praise_img.setChecked(false);
                            praise_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (getUser_2() == null) {
                                        buttonView.setChecked(false);
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                    } else if (isChecked) {
                                        loadAddPaise();
                                    }
                                }

                            });
                        }
                        mPmnHeaderHtvSubtitle.setText(activity.title);
                        // 活动名称
                        if (activity.type == 1) {
                            activities_name.setText("【线下】" + dataPackage.body.title);
                            activities_time.setText(activity.beginDate != null ? activity.beginDate.substring(0, 10)
                                    : "");
                        } else if (activity.type == 0) {
                            activities_name.setText("【线上】" + dataPackage.body.title);
                            activities_time.setText(activity.releaseDate.substring(0, 10));
                        }

                        if (dataPackage.body.endDate != null) {
                            end_time.setText(dataPackage.body.endDate.substring(0, 10));
                        } else {
                            end_time.setText("");
                        }
                        // 活动封面
                        ImageLoader.getInstance().displayImage("http://server.example:80/czsc/rest" + dataPackage.body.cover, activities_img,
                                ImageLoadOptions.getDefaultOptions());
                        // 按钮设置
                        // 线上活动
                        if (dataPackage.body.type == 0) {
                            xianzhi.setVisibility(View.GONE);
                            activities_number.setVisibility(View.GONE);
                            activities_totalnumber.setVisibility(View.GONE);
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
                            // 线下活动
                        } else if (dataPackage.body.type == 1) {
                            xianzhi.setVisibility(View.VISIBLE);
                            activities_number.setVisibility(View.VISIBLE);
                            activities_totalnumber.setVisibility(View.VISIBLE);
                            activities_number.setText(dataPackage.body.hasEnrollCount + "人已报名");
                            activities_totalnumber.setText(dataPackage.body.allowCount + "人");
                            switch (dataPackage.body.status) {
                                case 0:// 报名中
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
                        // 赞数
                        System.err.println(activity.commentCount + "lallala");
                        // A null or zero praise count is shown as 0.
                        if (dataPackage.body.praiseCount == null || dataPackage.body.praiseCount == 0) {
                            praise_num.setText("( 0 )");
                        } else {
                            praise_num.setText("（ " + dataPackage.body.praiseCount + " ）");
                        }
                        // Now that `activity` is set, a load-more is started. onLoadMore is the
                        // only caller of the page loaders, so this is how the first page of the
                        // selected tab gets requested.
                        contanerListView.startLoadMore();
                        webView_activities_detail.loadUrl("http://server.example:80/czsc/rest/activity/activityDetail?id=" + activity.id);
                        // The client is attached after the first loadUrl, so it governs later link
                        // clicks. Loading the URL itself and returning true keeps those links
                        // inside this WebView.
                        webView_activities_detail.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });
                    }
                    errorContent.success();
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.customMessage);
                    errorContent.fail();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                errorContent.fail();
            }
        });
    }

    /**
     * Inflates the header and adds it to the outer list. Header-only views are looked up on
     * `header`; the bottom bar, the action button, the praise count and the subtitle come from the
     * activity layout. The three RadioGroups all report to this class, so onCheckedChanged
     * switches on ids from every group.
     */
    private void find() {
        contanerListView = (XListView) findViewById(R.id.contentView);
        header = inflateView(R.layout.activitybody);
        comment_area = (ImageView) header.findViewById(R.id.comment_area);
        xianzhi = (TextView) header.findViewById(R.id.xianzhi);
        contanerListView.addHeaderView(header);
        comment_img = (ImageView) findViewById(R.id.comment_img);
        go_comment_layout = (RadioGroup) header.findViewById(R.id.go_comment_layout);
        video = (RadioButton) header.findViewById(R.id.video);
        comment = (RadioButton) header.findViewById(R.id.comment);
        praise_img = (RadioButton) header.findViewById(R.id.praise_img);
        go_comment_layout.setOnCheckedChangeListener(this);
        comment_layout = (LinearLayout) header.findViewById(R.id.comment_layout);
        video_layout = (LinearLayout) header.findViewById(R.id.video_layout);
        mPmnHeaderHtvSubtitle = (TextView) findViewById(R.id.header_htv_subtitle);
        new_hot_radio = (RadioGroup) header.findViewById(R.id.new_hot_radio);
        new_hot_radio2 = (RadioGroup) header.findViewById(R.id.new_hot_radio2);
        new_hot_radio.setOnCheckedChangeListener(this);
        new_hot_radio2.setOnCheckedChangeListener(this);
        praise_num = (TextView) findViewById(R.id.praise_num);
        buttom = (Button) findViewById(R.id.buttom);
        buttom.setOnClickListener(this);
        commentRelativeLayout = findViewById(R.id.commentRelativeLayout);
        comment_info = (EditText) findViewById(R.id.comment_info1);
        activities_name = (TextView) header.findViewById(R.id.activities_name);
        activities_number = (TextView) header.findViewById(R.id.activities_number);
        activities_totalnumber = (TextView) header.findViewById(R.id.activities_totalnumber);
        activities_time = (TextView) header.findViewById(R.id.activities_time);
        end_time = (TextView) header.findViewById(R.id.end_time);
        activities_img = (ImageView) header.findViewById(R.id.activities_img);
        webView_activities_detail = (WebView) header.findViewById(R.id.webView_activities_detail);
        webView_activities_detail.getSettings();
        // Returning true consumes each long press, so the WebView's own long-press handling never
        // runs.
        webView_activities_detail.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        activity_item = (RelativeLayout) findViewById(R.id.activity_item);
        activity_item.setOnClickListener(this);
        commentListView = (ListView) header.findViewById(R.id.comment_listView);
        // Shows the logged-in user's avatar beside the comment entry; a guest gets no image.
        if (getUser_2() != null) {
            ImageLoader.getInstance().displayImage("http://server.example:80/czsc/rest" + getUser_2().header, comment_img,
                    ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(35.0F)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Mirrors the labels set after loading, and assumes `activity` is non-null once a user
            // is logged in. Online events at status 0 to 2 open video upload. Offline events
            // enroll at status 0 if not yet enrolled, and open upload at status 2 or 3 if
            // enrolled. Every other case does nothing.
            case R.id.buttom:
                if (getUser_2() == null) {
                    Intent intent2 = new Intent(mContext, LoginActivity.class);
                    startActivity(intent2);
                } else {
                    if (activity.type == 0) {// 线上活动
                        switch (activity.status) {
                            case 0:
                            case 1:
                            case 2:
                                Intent intent = new Intent(mContext, SelectVideoTypeActivity.class);
                                intent.putExtra("activityTag", activity.activityTag);
                                startActivity(intent);
                                break;
                            case 3:
                                break;
                        }
                    } else if (activity.type == 1) {// 线下活动
                        switch (activity.status) {
                            case 0:// 报名中
                                if (!activity.hasEnroll) {
                                    To_sign_up();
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
            // Guests are sent to login, and empty text is refused before comment() is called, so
            // comment() can assume a user and non-empty content.
            case R.id.go_comment:
                if (getUser_2() == null) {
                    Intent intent2 = new Intent(mContext, LoginActivity.class);
                    startActivity(intent2);
                } else if (TextUtils.isEmpty(comment_info.getText())) {
                    AppToast.toastShortMessage(mContext, "发表内容不能为空");
                } else {
                    comment();// 留言
                }
                break;
            // Sharing waits for the event to load, because showShare reads its identifier, title
            // and cover.
            case R.id.share:
                if (getUser_2() == null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else if (activity != null) {
                    showShare();
                }
                break;
            // Opens the input bar for a new top-level comment: clearing `item` drops any reply
            // target that replayClick set earlier.
            case R.id.commentBtn:
                if (getUser_2() == null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    return;
                } else {
                    commentRelativeLayout.setVisibility(View.VISIBLE);
                    buttom.setVisibility(View.GONE);
                    comment_info.requestFocus();
                    imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                    item = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the share link from the event identifier; only the site URL uses the numeric id. The
     * share image is the cover file in ImageLoader's disk cache, found under the same URL the
     * header used to display the cover, so it relies on the cover having been loaded into that
     * cache.
     */
    private void showShare() {
        String url = "http://server.example:80/czsc/rest/activity/activityShare" + "?identifier=" + activity.identifier;
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(activity.title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(activity.title + "\t" + url);
        // imagePath是图片的本地路径，取自封面图片的磁盘缓存
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        String imgUrl = "http://server.example:80/czsc/rest" + activity.cover;
        File file = cache.get(imgUrl);
        oks.setImagePath(file.getPath());
        // url是分享链接
        oks.setUrl(url);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://server.example:80/czsc/rest/activity/activityShare" + "?id=" + activity.id);

        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public void replayClick(CommentData item) {
        commentRelativeLayout.setVisibility(View.VISIBLE);
        buttom.setVisibility(View.GONE);
        comment_info.requestFocus();
        imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        this.item = item;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {// 过在该Activity中重写dispatchTouchEvent方法来分发监听触摸事件
        // On each ACTION_DOWN outside the comment bar, the keyboard and the bar are hidden. The
        // action button is then restored by the type/status rules, except that offline status 0
        // looks only at the counts and not at hasEnroll. A touch inside the bar changes nothing.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(commentRelativeLayout, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    if (v != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    commentRelativeLayout.setVisibility(View.GONE);
                    if (activity != null) {
                        if (activity.type == 0) {// 线上活动
                            switch (activity.status) {
                                case 0:
                                case 1:
                                case 2:
                                    buttom.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    buttom.setVisibility(View.GONE);
                                    break;
                            }
                        } else if (activity.type == 1) {// 线下活动
                            switch (activity.status) {
                                case 0:// 报名中
                                    if (activity.hasEnrollCount < activity.allowCount) {
                                        buttom.setVisibility(View.VISIBLE);
                                    } else {
                                        buttom.setVisibility(View.GONE);
                                    }
                                    break;
                                case 1:
                                    buttom.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    if (activity.hasEnroll) {
                                        buttom.setVisibility(View.VISIBLE);
                                    } else {
                                        buttom.setVisibility(View.GONE);
                                    }
                                    break;
                                case 3:
                                    if (activity.hasEnroll) {
                                        buttom.setVisibility(View.VISIBLE);
                                    } else {
                                        buttom.setVisibility(View.GONE);
                                    }
                                    break;
                            }
                        }
                    }
                } else {
                    // This branch runs only when the input service could not be obtained, and
                    // simply shows the button again.
                    buttom.setVisibility(View.VISIBLE);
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
     * Returns true when the touch falls outside `v`'s rectangle in window coordinates. The
     * comparisons are strict, so the edges count as outside. For example, a bar at top 1500 with
     * height 150 spans 1500 to 1650: y 1520 returns false and y 1400 returns true. A null view
     * returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);// 获取当前控件在窗口中的位置
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的范围在控件内部，不用收起键盘
                return false;
            } else {
                return true;
            }
        }
        // view为null时不隐藏键盘
        return false;
    }

    /**
     * objectType 1 is the same value the comment calls send for this event. On success the local
     * count goes up by one, with null taken as 0, and the radio stays checked. A RadioButton
     * cannot be unchecked by a tap, so it cannot send another praise afterwards. A network failure
     * unchecks it so a later tap can retry. A false state only shows the message.
     */
    private void loadAddPaise() {
        RequestParams params = new RequestParams();
        params.put("objectId", activity.id);
        params.put("objectType", 1);
        params.put("userId", getUser_2().id);
        HttpUtil.get("http://server.example:80/czsc/rest/comment/addPraise", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i("TAG", data);
                Message<?> dataPackage = GSONUtils.fromJson(data,
                        new TypeToken<Message<?>>() {
                        });
                if (dataPackage.state) {
                    activity.hasPraise = 1;
                    activity.praiseCount = (activity.praiseCount == null ? 0 : activity.praiseCount) + 1;
                    praise_num.setText("（" + activity.praiseCount + "）");
                    praise_img.setChecked(true);
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.customMessage);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
                praise_img.setChecked(false);
            }
        });
    }

    /**
     * 报名
     */
    private void To_sign_up() {
        // Needs a logged-in user and a loaded `activity`. On success it sets hasEnroll and raises
        // the count, for example from 29 to 30, then reapplies the button rules. With hasEnroll
        // now true, offline status 0 shows the enrolled label. The online branch reads the status
        // from the response body, while the offline branch reads the stored `activity`.
        RequestParams params = new RequestParams();
        params.put("activityId", activity.id);
        params.put("userId", getUser_2().id);
        HttpUtil.get("http://server.example:80/czsc/rest/activity/activityEnroll", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG + "11", data);
                Message<EventDetails> dataPackage = GSONUtils.fromJson(data,
                        new TypeToken<Message<EventDetails>>() {
                        });
                if (dataPackage.state) {

                    activity.hasEnroll = true;
                    activity.hasEnrollCount = 1 + (activity.hasEnrollCount == null ? 0 : activity.hasEnrollCount);
                    activities_number.setText(activity.hasEnrollCount + "人已报名");
                    AppToast.toastShortMessage(mContext, "报名成功");
                    if (activity.type == 0) {// 线上活动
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
                    } else if (activity.type == 1) {// 线下活动
                        switch (activity.status) {
                            case 0:// 报名中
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
                    // When the server's refusal message equals the enrolled label used on the
                    // button, the user is marked as enrolled, so a later tap on the button at
                    // status 0 does not send the request again.
                    if ("您已报名该活动".equals(dataPackage.customMessage)) {
                        activity.hasEnroll = true;
                        buttom.setBackgroundColor(getResources().getColor(R.color.green));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, "http://server.example:80/czsc/rest/activity/activityEnroll", throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
            }

            @Override
            public void onFinish() {

            }

        });
    }

    /**
     * Sends the entered text, adding parentId when `item` marks a reply. On success it clears the
     * input and the comment list, then re-reads the sort from the selected radio. The load-more
     * that follows fetches from offset 0 in that order. `item` is not cleared here, so later sends
     * keep replying to the same parent until the comment button resets it.
     */
    private void comment() {
        RequestParams params = new RequestParams();
        params.put("objectId", activity.id);
        params.put("objectType", 1);
        params.put("userId", getUser_2().id);
        params.put("content", comment_info.getText().toString());
        if (item != null) {
            params.put("parentId", item.id);
        }
        HttpUtil.get("http://server.example:80/czsc/rest/comment/sendComment", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                LogUtil.e(TAG, "http://server.example:80/czsc/rest/comment/sendComment");
                Message<?> dataPackage = GSONUtils.fromJson(data,
                        new TypeToken<Message<?>>() {
                        });
                if (dataPackage.state) {
                    AppToast.toastShortMessage(mContext, "发表成功");
                    comment_info.setText("");

                    adapter1.clear();
                    switch (new_hot_radio.getCheckedRadioButtonId()) {
                        case R.id.activities_new:
                            orderTpye = NEW_COMMENT;
                            break;
                        case R.id.activities_hot:
                            orderTpye = HOT_COMMENT;
                            break;
                        case R.id.participation_my:
                            if (getUser_2() != null) {
                                orderTpye = MY_COMMENT;
                            } else {
                                Intent intent2 = new Intent(mContext, LoginActivity.class);
                                startActivity(intent2);
                            }
                            break;
                    }
                    contanerListView.startLoadMore();
                    // Only the local comment count is raised; nothing on screen shows it here.
                    activity.commentCount = (activity.commentCount == null ? 0 : activity.commentCount) + 1;
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.customMessage);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, "http://server.example:80/czsc/rest/comment/sendComment", throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
            }
        });

    }

    /**
     * One switch serves all three RadioGroups. Switching to the video tab fetches only while the
     * grid is still empty, and switching to the comment tab never fetches. Changing a sort clears
     * the matching adapter, so paging restarts at offset 0. onLoadMore then loads whichever tab is
     * selected. If a request is still running, loadfinish makes that load-more skip the new fetch.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.video:
                video_layout.setVisibility(View.VISIBLE);
                comment_layout.setVisibility(View.GONE);
                if (adapter.getCount() == 0) {
                    contanerListView.startLoadMore();
                }
                break;
            case R.id.comment:
                comment_layout.setVisibility(View.VISIBLE);
                video_layout.setVisibility(View.GONE);
                break;
            case R.id.activities_new:
                adapter1.clear();
                orderTpye = NEW_COMMENT;
                contanerListView.startLoadMore();
                break;
            case R.id.activities_hot:
                adapter1.clear();
                orderTpye = HOT_COMMENT;
                contanerListView.startLoadMore();
                break;
            case R.id.participation_my:
                // A guest choosing their own comments is sent to login; orderTpye and the current
                // list stay unchanged.
                if (getUser_2() == null) {
                    Intent intent2 = new Intent(mContext, LoginActivity.class);
                    startActivity(intent2);
                } else {
                    adapter1.clear();
                    orderTpye = MY_COMMENT;
                    contanerListView.startLoadMore();
                }
                break;
            case R.id.hot_video:
                adapter.clear();
                vedioType = 0;
                contanerListView.startLoadMore();
                break;
            case R.id.new_video:
                adapter.clear();
                vedioType = 1;
                contanerListView.startLoadMore();
                break;
        }

    }

    /**
     * Loads the next page of newest or hottest comments for the loaded event, using the comment
     * adapter's count as `start`. userId is added only when a user is logged in. A false state is
     * ignored without any message.
     */
    private void newOrhot_comments() {
        RequestParams params = new RequestParams();
        params.put("objectId", activity.id);
        params.put("objectType", 1);
        params.put("orderTpye", orderTpye);
        params.put("start", adapter1.getCount());
        params.put("limit", 10);
        if (getUser_2() != null) {
            params.put("userId", getUser_2().id);
        }
        HttpUtil.get("http://server.example:80/czsc/rest/comment/listComments", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                loadfinish2 = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                System.out.println(type);
                Message<List<CommentData>> dataPackage = GSONUtils.fromJson(data,
                        new TypeToken<Message<List<CommentData>>>() {
                        });
                if (dataPackage.state) {
                    if (CollectionUtils.isNotEmpty(dataPackage.body)) {
                        adapter1.addAll(dataPackage.body);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, "http://server.example:80/czsc/rest/comment/listComments", throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
            }

            @Override
            public void onFinish() {
                contanerListView.stopLoadMore();
                loadfinish2 = true;
            }

        });
    }

    /**
     * Same paging as newOrhot_comments, but it needs a logged-in user and sends no order.
     * onLoadMore reaches it only when orderTpye is MY_COMMENT, which onCheckedChanged sets only
     * for a logged-in user.
     */
    private void my_comments() {
        RequestParams params = new RequestParams();
        params.put("objectId", activity.id);
        params.put("objectType", 1);
        params.put("userId", getUser_2().id);
        params.put("start", adapter1.getCount());
        params.put("limit", 10);
        HttpUtil.get("http://server.example:80/czsc/rest/comment/listMyComments", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                loadfinish2 = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                Message<List<CommentData>> dataPackage = GSONUtils.fromJson(data,
                        new TypeToken<Message<List<CommentData>>>() {
                        });
                if (dataPackage.state) {
                    if (CollectionUtils.isNotEmpty(dataPackage.body)) {
                        adapter1.addAll(dataPackage.body);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, "http://server.example:80/czsc/rest/comment/listMyComments", throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
            }

            @Override
            public void onFinish() {
                contanerListView.stopLoadMore();
                loadfinish2 = true;
            }

        });
    }

    /**
     * Pull-to-refresh is turned off in initListView2, so nothing calls for this.
     */
    @Override
    public void onRefresh(int id) {

    }

    @Override
    protected void onResume() {

        // Every resume rebuilds the comment adapter with an empty list. Comments shown earlier
        // therefore disappear, and the next comment load-more starts again at offset 0.
        super.onResume();
        initListView2();
    }

    @Override
    public void onLoadMore(int id) {
        switch (go_comment_layout.getCheckedRadioButtonId()) {
            case R.id.video:
                if (loadfinish1) {
                    loadvideo();
                }
                break;
            case R.id.comment:
                if (loadfinish2) {
                    if (orderTpye == MY_COMMENT) {
                        my_comments();
                    } else {
                        newOrhot_comments();
                    }
                }
                break;
        }
    }

}
