package com.velnofen.czwindows.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.ActivityAdapter;
import com.velnofen.czwindows.adapter.TopicAdapter;
import com.velnofen.czwindows.bean.ActivityInfo;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.Topic;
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

/**
 * Shows two paged lists, topics and activities, one at a time, switched by a radio group. Each
 * list reports refresh and load-more events to this activity with an id (0 for topics, 1 for
 * activities). The activity then fetches ten items over HTTP from a start offset, parses the JSON
 * reply into a Message wrapper, and either replaces or appends the adapter's contents. A per-list
 * flag is cleared when a request starts and set again when it finishes, so a second request for
 * the same list is not sent while one runs. Pressing back twice within two seconds clears the
 * cache folder and ends the process.
 */
public class ActivitiesActivity extends BaseActivity implements XListViewEvent.IXListViewListener {

	private static final String TAG = "ActivitiesActivity";

	private XListView activityListView;
	private XListView topicListView;
	private TopicAdapter topicAdapter;
	private ArrayList<Topic> topicList;
	private ActivityAdapter activityAdapter;
	private List<ActivityInfo> activityList;

	/**
	 * True when no topic request is in flight; loadfinishA does the same for the activity list.
	 * Both start true so the first event can fetch.
	 */
	private boolean loadfinishT = true;
	private boolean loadfinishA = true;
	/**
	 * Time of the last back press. It is static, so it outlives a single instance within the
	 * process, and it starts at 0, so the first press never exits.
	 */
	private static long firstTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activities);

		initActivityListView();

		initTopicListView();

		// Only one list is visible at a time; the other is set to GONE rather than cleared, so its
		// loaded items stay.
		RadioGroup switchTA = (RadioGroup) findViewById(R.id.switchTA);
		switchTA.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.topic:
					activityListView.setVisibility(View.GONE);
					topicListView.setVisibility(View.VISIBLE);
					break;
				case R.id.activity:
					activityListView.setVisibility(View.VISIBLE);
					topicListView.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		});
	}

	private void initTopicListView() {
		topicListView = (XListView) findViewById(R.id.topicListView);
		topicList = new ArrayList<Topic>();
		topicAdapter = new TopicAdapter(this, topicList);

		topicListView.setPullLoadEnable(true);
		topicListView.setPullRefreshEnable(true);
		// Pauses image loading only during a fling (second argument false, third true), not during
		// ordinary scrolling.
		topicListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		topicListView.setRefreshTime();
		// Id 0 tags this list's events so onRefresh and onLoadMore route them to loadTopics.
		topicListView.setXListViewListener(this, 0);
		topicListView.setAdapter(topicAdapter);
		topicListView.startLoadMore();
	}

	private void initActivityListView() {
		activityListView = (XListView) findViewById(R.id.activityListView);
		activityList = new ArrayList<>();
		activityAdapter = new ActivityAdapter(this, activityList);

		activityListView.setPullLoadEnable(true);
		activityListView.setPullRefreshEnable(true);
		activityListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		activityListView.setRefreshTime();
		// Id 1 routes this list's events to loadActivitys.
		activityListView.setXListViewListener(this, 1);
		activityListView.setAdapter(activityAdapter);
		activityListView.startLoadMore();
	}

	// model: 0 = refresh, 1 = load more
	private void loadActivitys(final int model) {
		RequestParams params = new RequestParams();
		// A refresh asks from offset 0, and load more asks from the current item count; with 20
		// items shown the request is start=20, limit=10.
		params.put("start", model == 0 ? 0 : activityAdapter.getCount());
		params.put("limit", 10);
		HttpUtil.get("http://www.app-server.example:80/czsc/rest/activity/listActivitys", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Message<List<ActivityInfo>>> token = new TypeToken<Message<List<ActivityInfo>>>() {
				};
				Message<List<ActivityInfo>> dataPackage = GSONUtils.fromJson(data, token);
				// A false state or an empty page leaves the list untouched, so a refresh that
				// returns nothing keeps the old items.
				if (dataPackage.state && CollectionUtils.isNotEmpty(dataPackage.body)) {
					switch (model) {
					case 1:
						activityAdapter.addAll(dataPackage.body);
						break;
					case 0:
						// setList replaces all items for a refresh, while addAll above appends a
						// page.
						activityAdapter.setList(dataPackage.body);
						break;
					default:
						break;
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, "http://www.app-server.example:80/czsc/rest/activity/listActivitys", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onStart() {
				loadfinishA = false;
			}

			@Override
			public void onFinish() {
				// onFinish follows success and failure alike, so the matching indicator always
				// stops and the busy flag is restored here rather than in onSuccess.
				switch (model) {
				case 1:
					activityListView.stopLoadMore();
					break;
				case 0:
					activityListView.stopRefresh();
					break;
				default:
					break;
				}
				loadfinishA = true;
			}
		});
	}

	// model: 0 = refresh, 1 = load more
	private void loadTopics(final int model) {
		RequestParams params = new RequestParams();
		// Same paging as activities, with the offset taken from the topic adapter's count.
		params.put("start", model == 0 ? 0 : topicAdapter.getCount());
		params.put("limit", 10);
		HttpUtil.get("http://www.app-server.example:80/czsc/rest/topic/listTopic", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				TypeToken<Message<List<Topic>>> token = new TypeToken<Message<List<Topic>>>() {
				};
				Message<List<Topic>> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state && CollectionUtils.isNotEmpty(dataPackage.body)) {
					switch (model) {
					case 1:
						topicAdapter.addAll(dataPackage.body);
						break;
					case 0:
						topicAdapter.setList(dataPackage.body);
						break;
					default:
						break;
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, "http://www.app-server.example:80/czsc/rest/topic/listTopic", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onStart() {
				loadfinishT = false;
			}

			@Override
			public void onFinish() {
				switch (model) {
				case 1:
					topicListView.stopLoadMore();
					break;
				case 0:
					topicListView.stopRefresh();
					break;
				default:
					break;
				}
				loadfinishT = true;
			}
		});
	}

	@Override
	public void onRefresh(int id) {
		// Ignores a refresh while that list already has a request running, so two replies cannot
		// both rewrite the list.
		switch (id) {
		case 0:
			if (loadfinishT) {
				loadTopics(0);
			}
			break;
		case 1:
			if (loadfinishA) {
				loadActivitys(0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore(int id) {
		// Same guard as onRefresh; without it two load-more calls would send the same start offset
		// and the same page would be appended twice.
		switch (id) {
		case 0:
			if (loadfinishT) {
				loadTopics(1);
			}
			break;
		case 1:
			if (loadfinishA) {
				loadActivitys(1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Exits only on a second press within 2000 ms: a press at t=10000 stores firstTime, a
		// press at 11500 gives 12000 > 11500 and exits, and a press at 12500 only shows the toast
		// again.
		if (firstTime + 2000 > System.currentTimeMillis()) {
			// The cache is cleared before killProcess, since no code in this process runs after
			// it.
			clearCacheFolder(mContext.getCacheDir(), System.currentTimeMillis());
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} else {
			AppToast.toastShortMessage(this, "再按一次退出程序");
		}
		// Updated on every press, whether it exits or only shows the toast.
		firstTime = System.currentTimeMillis();
	}
}
