/*
 * Home screen for columns: two grids of columns, three topic slots and four hot-user slots, plus
 * search, upload and more buttons. onCreate fills both grids from the local column table so they
 * show at once. Every onResume refreshes them from the server by type (1 for the first grid, 0 for
 * the second) and stores the result back in that table. Topics and hot users are fetched with
 * limits that match the fixed view slots and are written into them by position, and each slot's
 * parent opens the matching detail screen. Pressing back twice within two seconds ends the
 * process.
 */
package com.velnofen.czwindows.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.ColumnAdapter;
import com.velnofen.czwindows.bean.ColumnData;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.Topic;
import com.velnofen.czwindows.bean.User;
import com.velnofen.czwindows.db.dao.ColumnDao;
import com.velnofen.czwindows.tabhost.TabActivity;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.CollectionUtils;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.util.PixelUtil;
import com.velnofen.czwindows.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ColumnActivity extends BaseActivity {

    private static final String TAG = "ColumnActivity";
    private MyGridView gridView;
    /**
     * Adapter for the type 1 grid (column_mygridview), backed by msgList.
     */
    private ColumnAdapter adapter;
    private List<ColumnData> msgList = new ArrayList<ColumnData>();
    /**
     * Adapter for the type 0 grid (column_gridview), backed by list.
     */
    private ColumnAdapter columnAdapter;
    private List<ColumnData> list = new ArrayList<ColumnData>();
    private MyGridView column_gridview;
    private ImageView image0;
    private ImageView image1;
    private ImageView image2;
    /**
     * Topic cover slots; index i pairs with tags index i.
     */
    private ArrayList<ImageView> images;
    private TextView tag0;
    private TextView tag1;
    private TextView tag2;
    private ArrayList<TextView> tags;
    private ImageView header0;
    private ImageView header1;
    private ImageView header2;
    private ImageView header3;
    /**
     * Hot-user avatar slots; index i pairs with names index i.
     */
    private ArrayList<ImageView> headers;
    private TextView name0;
    private TextView name1;
    private TextView name2;
    private TextView name3;
    private ArrayList<TextView> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column);
        // Each list is filled in slot order, so index i of each list is the i-th slot on screen.
        images = new ArrayList<>();
        tags = new ArrayList<>();
        headers = new ArrayList<>();
        names = new ArrayList<>();


        image0 = (ImageView) findViewById(R.id.image0);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        images.add(image0);
        images.add(image1);
        images.add(image2);

        tag0 = (TextView) findViewById(R.id.tag0);
        tag1 = (TextView) findViewById(R.id.tag1);
        tag2 = (TextView) findViewById(R.id.tag2);
        tags.add(tag0);
        tags.add(tag1);
        tags.add(tag2);

        header0 = (ImageView) findViewById(R.id.header0);
        header1 = (ImageView) findViewById(R.id.header1);
        header2 = (ImageView) findViewById(R.id.header2);
        header3 = (ImageView) findViewById(R.id.header3);
        headers.add(header0);
        headers.add(header1);
        headers.add(header2);
        headers.add(header3);

        name0 = (TextView) findViewById(R.id.name0);
        name1 = (TextView) findViewById(R.id.name1);
        name2 = (TextView) findViewById(R.id.name2);
        name3 = (TextView) findViewById(R.id.name3);
        names.add(name0);
        names.add(name1);
        names.add(name2);
        names.add(name3);
        // Covers the three ids handled in onClick.
        addOnClickListener(R.id.search, R.id.photo, R.id.more);
        // Both grids start from stored columns; the onResume requests later replace their
        // contents.
        Gridview();
        Gridview2();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                Intent intent = new Intent();
                intent.setClass(mContext, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.photo:
                // With no user, the login screen opens instead of the upload type picker.
                if (getUser_2() != null) {
                    Intent intent2 = new Intent(mContext, SelectVideoTypeActivity.class);
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(mContext, LoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.more:
                // Switches the host tab activity to tab index 3 through its static reference.
                TabActivity.tabActivity.setCurrentTab(3);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the grids and slots are refreshed each time and
        // not only on first start.
        loadData(1);
        loadData(0);
        loadTopic();
        loadHotUsers();
        super.onResume();
    }

    private void loadTopic() {
        RequestParams params = new RequestParams();
        params.put("start", 0);
        // The limit of 3 matches the three topic slots, which the loop fills by index.
        params.put("limit", 3);
        HttpUtil.get("http://www.app-server.example:80/czsc/rest/topic/listTopic", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                TypeToken<Message<List<Topic>>> token = new TypeToken<Message<List<Topic>>>() {
                };
                final Message<List<Topic>> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.state && CollectionUtils.isNotEmpty(dataPackage.body)) {

                    for (int i = 0; i < dataPackage.body.size(); i++) {
                        // index is a final copy of i so each listener opens its own topic;
                        // dataPackage is final so the listeners can read it when clicked.
                        final int index = i;
                        tags.get(i).setText(String.format("# %s #", dataPackage.body.get(i).tag));
                        // The cover path is appended to the server root to form the image address.
                        ImageLoader.getInstance().displayImage("http://www.app-server.example:80/czsc/rest" + dataPackage.body.get(i).cover,
                                images.get(i),
                                ImageLoadOptions.getPhotoOptions());
                        ((View) tags.get(i).getParent()).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("topic", dataPackage.body.get(index));
                                intent.setClass(mContext, TopicDetailsActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, "http://www.app-server.example:80/czsc/rest/topic/listTopic", throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
            }
        });
    }

    /**
     * Time of the last back press. It is static and starts at 0, so the first press only shows the
     * toast.
     */
    private static long firstTime;

    /**
     * Example: a press at t=10000 ms finds 0+2000 not greater, shows the toast and stores 10000. A
     * press at 11500 sees 12000 > 11500 and exits, while one at 12500 only toasts again and
     * restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (firstTime + 2000 > System.currentTimeMillis()) {
            // clear the cache first, the process does not run past killProcess
            clearCacheFolder(mContext.getCacheDir(), System.currentTimeMillis());
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            AppToast.toastShortMessage(this, "再按一次退出程序");
        }
        firstTime = System.currentTimeMillis();
    }

    private void loadHotUsers() {
        RequestParams params = new RequestParams();
        params.put("start", 0);
        // The limit of 4 matches the four avatar and name slots.
        params.put("limit", 4);
        HttpUtil.get("http://www.app-server.example:80/czsc/rest/user/listHotUsers", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                TypeToken<Message<List<User>>> token = new TypeToken<Message<List<User>>>() {
                };
                final Message<List<User>> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.state && CollectionUtils.isNotEmpty(dataPackage.body)) {

                    for (int i = 0; i < dataPackage.body.size(); i++) {
                        final int index = i;
                        names.get(i).setText(dataPackage.body.get(i).nicName);
                        // ColumnActivity.this is needed because the handler's headers parameter
                        // (the HTTP headers) shadows the field here.
                        ImageLoader.getInstance().displayImage("http://www.app-server.example:80/czsc/rest" + dataPackage.body.get(i).header,
                                ColumnActivity.this.headers.get(i),
                                ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(35)));
                        ((View) names.get(i).getParent()).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("userId", dataPackage.body.get(index).id);
                                intent.setClass(mContext, UserHomePageActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, "http://www.app-server.example:80/czsc/rest/user/listHotUsers", throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
            }

        });
    }

    private void Gridview2() {
        column_gridview = (MyGridView) findViewById(R.id.column_gridview);
        column_gridview.setFocusable(false);
        // Shows the stored type 0 columns until loadData(0) replaces them.
        list.addAll(ColumnDao.getInstance().list("type = 0"));
        columnAdapter = new ColumnAdapter(ColumnActivity.this, list);
        column_gridview.setAdapter(columnAdapter);
    }

    private void Gridview() {
        gridView = (MyGridView) findViewById(R.id.column_mygridview);
        gridView.setFocusable(false);
        // Shows the stored type 1 columns until loadData(1) replaces them.
        msgList.addAll(ColumnDao.getInstance().list("type = 1"));
        adapter = new ColumnAdapter(ColumnActivity.this, msgList);
        gridView.setAdapter(adapter);
    }

    /**
     * type picks both the last path segment and which grid is updated: 1 updates the first grid
     * and any other value the second. The response is saved to the column table before the grid is
     * updated, so the next onCreate starts from it.
     */
    private void loadData(final int type) {
        final String url = "http://www.app-server.example:80/czsc/rest/column/listAllColumns/" + type;
        HttpUtil.get(url, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                LogUtil.e(TAG, url, throwable);
                AppToast.toastLongMessage(mContext, "网络连接失败，请检查当前网络！");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<Message<List<ColumnData>>> token = new TypeToken<Message<List<ColumnData>>>() {
                };
                Message<List<ColumnData>> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.state) {
                    ColumnDao.getInstance().saveAll(dataPackage.body);
                    if (type == 1) {
                        // The list is cleared and refilled in place, then passed to the adapter
                        // again through setList.
                        msgList.clear();
                        msgList.addAll(dataPackage.body);
                        adapter.setList(msgList);
                    } else {
                        list.clear();
                        list.addAll(dataPackage.body);
                        columnAdapter.setList(list);
                    }
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.customMessage);
                }
            }
        });
    }

}
