/*
 * Shows the private-letter conversation between the current user and one other user, and lets the
 * current user reply with text and emoticons. onCreate reads the other user's id and nickname from
 * the Intent, builds the input bar, the two-page emoticon pager and the pull-down list, then asks
 * the server for that user's profile and reports the conversation as read. Pulling the list down
 * calls onRefresh, which fetches the next ten letters and inserts them ahead of those shown;
 * sending posts the text and appends the letter the server returns. Every list update goes through
 * the Handler, and loadfinish and haveMoreData decide whether a pull starts a new request.
 */
package com.velnofen.czwindows.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.ExpressionAdapter;
import com.velnofen.czwindows.adapter.ExpressionPagerAdapter;
import com.velnofen.czwindows.adapter.PersonalLetterDetailAdapter;
import com.velnofen.czwindows.bean.PersonalLetter;
import com.velnofen.czwindows.bean.User;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.CollectionUtils;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.util.SmileUtils;
import com.velnofen.czwindows.view.ExpandGridView;
import com.velnofen.czwindows.view.PasteEditText;
import com.velnofen.czwindows.view.list.XListView;
import com.velnofen.czwindows.view.list.XListViewEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

public class PersonalLetterDetailActivity extends BaseActivity implements XListViewEvent.IXListViewListener {
    private final static String TAG = "PersonalLetterDetailActivity";
    private XListView listView;
    private List<PersonalLetter> list;
    private PersonalLetterDetailAdapter adapter;
    private String sendUserNicName;
    private String sendUserHeader;
    private Integer sendUserId;

    /**
     * False from a history request's onStart until its onFinish, which runs after success or
     * failure; onRefresh starts no new request while it is false.
     */
    private boolean loadfinish = true;
    /**
     * Cleared once a page comes back with fewer than 10 letters, after which a pull only closes
     * the header. An empty page is skipped before this check, so it leaves the flag set.
     */
    private boolean haveMoreData = true;
    private int curPage = 0;

    private Button iv_emoticons_normal;
    private Button iv_emoticons_checked;
    private RelativeLayout edittext_layout;
    private ViewPager expressionViewpager;
    private LinearLayout emojiIconContainer;
    private PasteEditText mEditTextContent;
    /**
     * Emoticon names "ee_1" to "ee_35" from getExpressionRes. The first 20 fill page one and the
     * other 15 fill page two.
     */
    private List<String> reslist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_letter_detail);

        // If the extra is absent this is -1, and that value is passed unchanged to the profile,
        // read and history requests.
        sendUserId = getIntent().getIntExtra("sendUserId", -1);
        sendUserNicName = getIntent().getStringExtra("sendUserNicName");

        initHeaderTitle(sendUserNicName);
        initBack();

        initView();

        // Both requests are asynchronous. The header first shows the nickname from the Intent, and
        // getUserInforById replaces it if the profile arrives with state true.
        getUserInforById();

        // 发送已读信息
        readPersonalLetter(sendUserId);
    }

    private void initView() {
        addOnClickListener(R.id.iv_emoticons_normal, R.id.iv_emoticons_checked, R.id.btn_send, R.id.et_sendmessage);

        // 初始化表情面板相关布局
        expressionViewpager = (ViewPager) findViewById(R.id.vPager);
        emojiIconContainer = (LinearLayout) findViewById(R.id.emojiIconContainer);
        edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
        mEditTextContent = (PasteEditText) findViewById(R.id.et_sendmessage);
        mEditTextContent.requestFocus();

        // 表情list
        reslist = getExpressionRes(35);
        // 初始化表情viewpager
        List<View> views = new ArrayList<View>();
        // Each page holds its slice of reslist plus a trailing delete key, so page one has 21
        // cells and page two has 16.
        views.add(getGridChildView(1));
        views.add(getGridChildView(2));
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
        edittext_layout.requestFocus();

        iv_emoticons_normal = (Button) findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_checked = (Button) findViewById(R.id.iv_emoticons_checked);

        listView = (XListView) findViewById(R.id.listView);
        // Only pull-down is enabled, so history is loaded by pulling down; onLoadMore is never
        // used here.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        // The two flags tell the image loader to keep loading during touch scrolling and to pause
        // only while the list is flinging.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView.setXListViewListener(this, 0);

        list = new ArrayList<PersonalLetter>();
        adapter = new PersonalLetterDetailAdapter(this, list, getUser_2());
        listView.setAdapter(adapter);
        listView.pullRefreshing();
        // Any touch on the list hides the keyboard and the emoticon panel and restores the
        // show-emoticons button. Returning false lets the list still scroll and handle the touch.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInputView();
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.GONE);
                emojiIconContainer.setVisibility(View.GONE);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_emoticons_normal: // 点击显示表情框
            iv_emoticons_normal.setVisibility(View.GONE);
            iv_emoticons_checked.setVisibility(View.VISIBLE);
            emojiIconContainer.setVisibility(View.VISIBLE);
            hideSoftInputView();// 隐藏软键盘
            break;
        case R.id.iv_emoticons_checked: // 点击隐藏表情框
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.GONE);
            emojiIconContainer.setVisibility(View.GONE);
            break;
        case R.id.et_sendmessage:
            // 点击文字输入框
            listView.setSelection(listView.getCount() - 1);
            if (emojiIconContainer.getVisibility() == View.VISIBLE) {
                emojiIconContainer.setVisibility(View.GONE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
            }
            break;
        case R.id.btn_send:
            // 发送消息
            sendText(mEditTextContent.getText().toString());
            break;
        default:
            break;
        }
    }

    /**
     * 发送文本消息
     */
    private void sendText(String content) {
        // Empty text sends nothing, but whitespace-only text is still sent.
        if (content.length() > 0) {
            RequestParams params = new RequestParams();
            // The conversation partner, held in sendUserId, is the receiver here, and the current
            // user from getUser_2() is the sender.
            params.put("receiveUserId", sendUserId);
            params.put("sendUserId", getUser_2().id);
            params.put("content", content);

            HttpUtil.get("http://www.app-server.example:80/czsc/rest/personalLetter/sendPersonalLetter", params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String data) {
                    TypeToken<com.velnofen.czwindows.bean.Message<PersonalLetter>> token = new TypeToken<com.velnofen.czwindows.bean.Message<PersonalLetter>>() {
                    };
                    com.velnofen.czwindows.bean.Message<PersonalLetter> dataPackage = GSONUtils.fromJson(data, token);
                    if (dataPackage.state) {
                        // Names and avatars for both sides are filled in from local data before
                        // the letter is appended at the end of the list, where the newest entry
                        // belongs.
                        dataPackage.body.receiveUserNicName = sendUserNicName;
                        dataPackage.body.receiveUserHeader = sendUserHeader;
                        dataPackage.body.sendUserHeader = getUser_2().header;
                        dataPackage.body.sendUserNicName = getUser_2().nicName;
                        adapter.list.add(dataPackage.body);
                        refreshSelectLast();
                        // The input is cleared only on success, so after a failed send the text
                        // stays for another try.
                        mEditTextContent.setText("");
                    } else {
                        // A state of false shows the server's own message, and nothing is added to
                        // the list.
                        AppToast.toastShortMessage(mContext, dataPackage.customMessage);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                    LogUtil.e(TAG, "http://www.app-server.example:80/czsc/rest/personalLetter/sendPersonalLetter", throwable);
                    AppToast.toastShortMessage(mContext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\uff01");
                }
            });
        }
    }

    /**
     * Both messages go to the same Handler, which handles them in the order they were sent. The
     * adapter is therefore notified before the selection moves to the last letter, so the
     * selection works on the new row count.
     */
    public void refreshSelectLast() {
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
    }

    /**
     * Same order as refreshSelectLast. The target row travels in arg1, so the selection is made
     * after the list has taken in the inserted rows.
     */
    public void refreshSeekTo(int position) {
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;
    /**
     * Created as a field initializer while the activity is built on the main thread, so it is
     * bound to the main looper and every message runs on the UI thread.
     */
    Handler handler = new Handler() {
        private void refreshList() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case HANDLER_MESSAGE_REFRESH_LIST:
                refreshList();
                break;
            case HANDLER_MESSAGE_SELECT_LAST:
                // Guards the empty list, where size - 1 would give -1.
                if (adapter.list.size() > 0) {
                    listView.setSelection(adapter.list.size() - 1);
                }
                break;
            case HANDLER_MESSAGE_SEEK_TO:
                listView.setSelection(msg.arg1);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Pages through the conversation using the number of rows already in the adapter as the
     * offset, ten at a time. For example, with 10 letters shown, start is 10 and the server is
     * asked for letters 10 to 19. startId and receiveUserId are both the current user's id.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("startId", getUser_2().id);
        params.put("receiveUserId", getUser_2().id);
        params.put("sendUserId", sendUserId);
        params.put("start", adapter.getCount());
        params.put("limit", 10);

        HttpUtil.get("http://www.app-server.example:80/czsc/rest/personalLetter/personalLetterDetail", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                TypeToken<com.velnofen.czwindows.bean.Message<List<PersonalLetter>>> token = new TypeToken<com.velnofen.czwindows.bean.Message<List<PersonalLetter>>>() {
                };
                com.velnofen.czwindows.bean.Message<List<PersonalLetter>> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.state) {
                    if (CollectionUtils.isNotEmpty(dataPackage.body)) {
                        // The page is reversed and then inserted at index 0, ahead of the letters
                        // already shown. With a full page of 10, the old top letter moves to index
                        // 10, and refreshSeekTo(9) selects the row just above it, so the view
                        // stays near where the reader was.
                        Collections.reverse(dataPackage.body);
                        adapter.list.addAll(0, dataPackage.body);
                        refreshSeekTo(dataPackage.body.size() - 1);
                        // A short page ends paging. A page of exactly 10 keeps haveMoreData set
                        // even when nothing remains, so the next pull makes one more request that
                        // returns an empty page.
                        if (dataPackage.body.size() != 10) {
                            haveMoreData = false;
                        }
                        curPage++;
                    }
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.customMessage);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, "http://www.app-server.example:80/czsc/rest/personalLetter/personalLetterDetail", throwable);
                AppToast.toastShortMessage(mContext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\uff01");
            }

            @Override
            public void onStart() {
                // onStart and onFinish bracket each request. onFinish runs after success or
                // failure, so the flag is always reset and the pull header always closes.
                loadfinish = false;
            }

            @Override
            public void onFinish() {
                loadfinish = true;
                listView.stopRefresh();
            }

        });
    }

    @Override
    public void onRefresh(int id) {
        // While a load is running, or after history has run out, the pull is acknowledged only by
        // closing the header.
        if (loadfinish && haveMoreData) {
            listView.setRefreshTime();
            loadData();
        } else {
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore(int id) {

    }

    /**
     * 获取表情的gridview的子view
     */
    private View getGridChildView(int i) {
        View view = View.inflate(this, R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (i == 1) {
            list.addAll(reslist.subList(0, 20));
        } else if (i == 2) {
            list.addAll(reslist.subList(20, reslist.size()));
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    {

                        // For an emoticon cell, reflection reads the static String field of
                        // SmileUtils named after the cell, such as "ee_3", and appends its value
                        // turned into smiley text. Any exception, for example a missing field, is
                        // caught and ignored, so the tap then does nothing.
                        if (filename != "delete_expression") { // 不是删除键，显示表情
                            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                            Class<?> clz = Class.forName("com.velnofen.czwindows.util.SmileUtils");
                            Field field = clz.getField(filename);
                            mEditTextContent.append(SmileUtils.getSmiledText(mContext,
                                    (String) field.get(null)));
                        } else { // 删除文字或者表情
                            if (!TextUtils.isEmpty(mEditTextContent.getText())) {

                                // The delete key removes a whole emoticon code that ends at the
                                // cursor, or else one character. Example: with text "hi[x]" and
                                // the cursor at 5, the last "[" is at 2 and the candidate is
                                // "[x]". If SmileUtils.containsKey accepts it, characters 2 to 5
                                // are deleted; otherwise only the character at 4 is deleted.
                                int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
                                // A cursor at 0 has nothing before it, so nothing is deleted.
                                if (selectionStart > 0) {
                                    String body = mEditTextContent.getText().toString();
                                    String tempStr = body.substring(0, selectionStart);
                                    int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                    if (i != -1) {
                                        CharSequence cs = tempStr.substring(i, selectionStart);
                                        if (SmileUtils.containsKey(cs.toString()))
                                            mEditTextContent.getEditableText().delete(i, selectionStart);
                                        else
                                            mEditTextContent.getEditableText().delete(selectionStart - 1,
                                                    selectionStart);
                                    } else {
                                        mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                }

            }
        });
        return view;
    }

    /**
     * 获取表情列表
     */
    public List<String> getExpressionRes(int getSum) {
        // Builds "ee_1" up to "ee_" + getSum, in order. A getSum of 0 or less gives an empty list.
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "ee_" + x;

            reslist.add(filename);

        }
        return reslist;

    }

    /**
     * Tells the server that letters from sendUserId to the current user have been read. Both
     * callbacks are empty, so neither the result nor a failure has any effect on the screen.
     */
    private void readPersonalLetter(Integer sendUserId) {
        RequestParams params = new RequestParams();
        params.put("userId", getUser_2().id);
        params.put("sendUserId", sendUserId);

        HttpUtil.get("http://www.app-server.example:80/czsc/rest/personalLetter/readPersonalLetter", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
            }
        });
    }

    /**
     * Looks up the partner's profile and retitles the header with the server's nickname. If state
     * is false nothing changes; on a network failure a toast is shown and the Intent nickname
     * stays.
     */
    private void getUserInforById() {
        RequestParams params = new RequestParams();
        params.put("id", sendUserId);
        HttpUtil.get("http://www.app-server.example:80/czsc/rest/user/getUserInforById", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                TypeToken<com.velnofen.czwindows.bean.Message<User>> token = new TypeToken<com.velnofen.czwindows.bean.Message<User>>() {
                };
                com.velnofen.czwindows.bean.Message<User> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.state) {
                    initHeaderTitle(dataPackage.body.nicName);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                AppToast.toastShortMessage(mContext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\uff01");
            }
        });
    }

}
