/*
 * Lists the current user's received private letters ten at a time and opens the conversation for a
 * tapped row. initView enables both pull-down refresh and pull-up load-more, then calls
 * startLoadMore on the list. onRefresh clears the adapter and reloads from offset 0, while
 * onLoadMore appends the next page at offset adapter.getCount(). loadfinish, set false in onStart
 * and true in onFinish, makes both gestures do nothing while a request is running. Tapping a row
 * clears its unread badge and starts PersonalLetterDetailActivity with the sender's id and
 * nickname.
 */
package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.PersonalLetterListAdapter;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.PersonalLetter;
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

public class PersonalLetterListActivity extends BaseActivity implements XListViewEvent.IXListViewListener {
    private final static String TAG = "PersonalLetterDetailActivity";
    private XListView listView;
    private List<PersonalLetter> list;
    private PersonalLetterListAdapter adapter;

    /**
     * False while a request is in flight. Both gestures check it so that two pages are never
     * fetched at once.
     */
    private boolean loadfinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_letter_list);

        initHeaderTitle(getString(R.string.myPersonalLetter));
        initBack();
        initView();
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView.setRefreshTime();
        listView.setXListViewListener(this, 0);

        list = new ArrayList<PersonalLetter>();
        adapter = new PersonalLetterListAdapter(this, list);
        listView.setAdapter(adapter);
        listView.startLoadMore();
        listView.setOnItemClickListener(this);
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("receiveUserId", getUser_2().id);
        // The offset is the number of rows already loaded: 0 right after a refresh, 10 after one
        // full page.
        params.put("start", adapter.getCount());
        params.put("limit", 10);

        HttpUtil.get("http://www.app-server.example:80/czsc/rest/personalLetter/listPersonalLetter", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                TypeToken<Message<List<PersonalLetter>>> token = new TypeToken<Message<List<PersonalLetter>>>() {
                };
                Message<List<PersonalLetter>> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.state) {
                    // An empty or unsuccessful page adds nothing. No end-of-data flag is kept, so
                    // every later pull-up sends another request.
                    if (CollectionUtils.isNotEmpty(dataPackage.body)) {
                        adapter.addAll(dataPackage.body);
                    }
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.customMessage);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, "http://www.app-server.example:80/czsc/rest/personalLetter/listPersonalLetter", throwable);
                AppToast.toastShortMessage(mContext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\uff01");
            }

            @Override
            public void onStart() {
                loadfinish = false;
            }

            @Override
            public void onFinish() {
                // Both indicators are stopped because either gesture may have started this
                // request.
                loadfinish = true;
                listView.stopLoadMore();
                listView.stopRefresh();
            }

        });
    }

    @Override
    public void onRefresh(int id) {
        if (loadfinish) {
            // Clearing first empties the list at once. A refresh pulled during a running load is
            // ignored, and its header is closed only when that load's onFinish runs.
            adapter.clear();
            loadData();
        }
    }

    @Override
    public void onLoadMore(int id) {
        if (loadfinish) {
            loadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position - 1 skips the list header
        PersonalLetter item = adapter.getItem(position - 1);
        // The unread count is cleared on the local item, and the badge is hidden directly on the
        // tapped row's view, so the change shows without notifying the adapter. The server learns
        // of the read state from the detail screen's readPersonalLetter call.
        item.unReadCount = 0;
        TextView textView = (TextView) view.findViewById(R.id.unReadCount);
        textView.setVisibility(View.GONE);
        Intent intent = new Intent(mContext, PersonalLetterDetailActivity.class);
        // These extra names match the ones PersonalLetterDetailActivity.onCreate reads. Without
        // the id, that screen falls back to -1.
        intent.putExtra("sendUserId", item.sendUserId);
        intent.putExtra("sendUserNicName", item.sendUserNicName);
        startActivity(intent);
    }

}
