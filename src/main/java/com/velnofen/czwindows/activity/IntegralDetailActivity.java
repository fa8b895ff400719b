/*
 * Shows the signed-in user's avatar, nickname and point total, then loads the user's point-history
 * records from the server into an XListView, 10 at a time. initView fills the header from
 * getUser_2() and gives the adapter an empty list. It ends with startLoadMore. Each loadData call
 * asks for the page that starts at the adapter's current count. The loadfinish flag is cleared in
 * onStart and set again in onFinish, so the listener callbacks skip new requests while one is
 * running.
 */
package com.velnofen.czwindows.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.IntegralDetailAdapter;
import com.velnofen.czwindows.bean.IntegralDetail;
import com.velnofen.czwindows.bean.Message;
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

public class IntegralDetailActivity extends BaseActivity implements XListViewEvent.IXListViewListener {
	private static final String TAG = "MyIntegralDetailActivity";
	private ImageView user_img;
	private TextView user_name, integral;
	private XListView listView;
	private IntegralDetailAdapter adapter;
	/**
	 * True while no page request is running. onRefresh and onLoadMore check it so the same start
	 * offset is not requested twice.
	 */
	private boolean loadfinish = true;
	private List<IntegralDetail> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_detail);
		initHeaderTitle(getString(R.string.integralDetail));
		initBack();
		initView();
	}

	private void initView() {
		user_name = (TextView) findViewById(R.id.textView1);
		integral = (TextView) findViewById(R.id.integral);
		user_img = (ImageView) findViewById(R.id.user_img);

        // The avatar URL is the REST base with the user's header path appended. It is sized at
        // 35dp converted to pixels.
        ImageLoader.getInstance().displayImage("http://www.shop.example:80/czsc/rest" + getUser_2().header, user_img, ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(35.0F)));
		user_name.setText(getUser_2().nicName);
		// A null total is shown as 0 rather than letting string concatenation print "null".
		if (getUser_2().integral == null) {
			integral.setText("积分：0");
		} else {
			integral.setText("积分：" + getUser_2().integral);
		}
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		// Pull-to-refresh is off, so loads normally come from the load-more path.
		listView.setPullRefreshEnable(false);
		// The flags pause image loading only while the list is flinging, not during ordinary
		// scrolling.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		listView.setRefreshTime();
		// The id passed here is ignored by both listener callbacks in this class.
		listView.setXListViewListener(this, 0);
		// 加载数据
		list = new ArrayList<IntegralDetail>();
		adapter = new IntegralDetailAdapter(this, list);
		listView.setAdapter(adapter);
		listView.startLoadMore();
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("userId", getUser_2().id);
		// The offset is the number of items already shown. For example, after two full pages the
		// count is 20, so the next request asks for start 20, limit 10.
		params.put("start", adapter.getCount());
		params.put("limit", 10);
		HttpUtil.get("http://www.shop.example:80/czsc/rest/integralDetail/listIntegralDetail", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String json) {

				TypeToken<Message<List<IntegralDetail>>> token = new TypeToken<Message<List<IntegralDetail>>>() {
				};

				Message<List<IntegralDetail>> dataPackage = GSONUtils.fromJson(json, token);
				// On success an empty body adds nothing and the list simply stops growing. A false
				// state shows the server's message instead.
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
				LogUtil.e(TAG, "http://www.shop.example:80/czsc/rest/integralDetail/listIntegralDetail", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onStart() {
				loadfinish = false;
			}

			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, so the flag and the load-more
				// footer are always reset.
				loadfinish = true;
				listView.stopLoadMore();
			}

		});
	}

	@Override
	public void onRefresh(int id) {
		if (loadfinish) {
			// Clearing first makes the adapter count 0, so the reload starts from offset 0.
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

}
