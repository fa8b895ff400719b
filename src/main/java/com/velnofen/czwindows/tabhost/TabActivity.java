/*
 * Builds the app's five-tab home screen on TabHostActivity and sends launch data on to detail
 * screens. prepare() fills mItems, and the getTabItem* callbacks and setTabItemTextView read it by
 * position. prepare() also opens a screen chosen by the "content" and "type" intent extras.
 * onCreate and onNewIntent pass the intent's URI to shareIntent, which picks the target activity
 * from its "type" query parameter. The static tabActivity reference lets other activities request
 * runtime permissions through this activity, and the results are forwarded back to whichever
 * activity asked last.
 */
package com.velnofen.czwindows.tabhost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.ActivitiesActivity;
import com.velnofen.czwindows.activity.ActivitiesDetailsActivity;
import com.velnofen.czwindows.activity.AudioDetailsActivity;
import com.velnofen.czwindows.activity.ColumnActivity;
import com.velnofen.czwindows.activity.LiveVideoActivity;
import com.velnofen.czwindows.activity.LoginActivity;
import com.velnofen.czwindows.activity.MainActivity;
import com.velnofen.czwindows.activity.MyCenterActivity;
import com.velnofen.czwindows.activity.SelectVideoTypeActivity;
import com.velnofen.czwindows.activity.TopicDetailsActivity;
import com.velnofen.czwindows.activity.VideoDetailsActivity;
import com.velnofen.czwindows.activity.VoteActivity;
import com.velnofen.czwindows.activity.WebviewActivity;
import com.velnofen.czwindows.bean.Topic;
import com.velnofen.czwindows.bean.User;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.NewVersionUtil;
import com.velnofen.czwindows.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TabActivity extends TabHostActivity {
	/**
	 * Assigned in onCreate; requestPermissionsMain and shareIntent rely on it.
	 */
	public static TabActivity tabActivity;

	List<TabItem> mItems;
	/**
	 * The activity that last called requestPermissionsMain; permission results are forwarded to
	 * it.
	 */
	private Activity activity;
	/**
	 * Not assigned in this class, so onCreate always selects tab 0.
	 */
	private int mIndex;

	@Override
	protected void prepare() {
		TabItem tabItem_1 = new TabItem(getString(R.string.found),
				R.drawable.find_seletor, R.drawable.tab_item_bg, new Intent(
						this, MainActivity.class));

		TabItem tabItem_2 = new TabItem(getString(R.string.column),
				R.drawable.column_seletor, R.drawable.tab_item_bg, new Intent(
						this, ColumnActivity.class));

		// The camera tab has no icon and its own background; setTabItemTextView lays out position
		// 2 separately.
		TabItem tabItem_3 = new TabItem(getString(R.string.camera), 0,
				R.drawable.bottom_pp_df_ad, new Intent(this,
						SelectVideoTypeActivity.class));

		TabItem tabItem_4 = new TabItem(getString(R.string.activities),
				R.drawable.active_seletor, R.drawable.tab_item_bg, new Intent(
						this, ActivitiesActivity.class));
		TabItem tabItem_5 = new TabItem(getString(R.string.my_user),
				R.drawable.user_seletor, R.drawable.tab_item_bg, new Intent(
						this, MyCenterActivity.class));

		// The order of insertion fixes each tab's position, from 0 to 4.
		mItems = new ArrayList<TabItem>();
		mItems.add(tabItem_1);
		mItems.add(tabItem_2);
		mItems.add(tabItem_3);
		mItems.add(tabItem_4);
		mItems.add(tabItem_5);

		content = getIntent().getStringExtra("content");
		typestring = getIntent().getStringExtra("type");
		if (typestring != null && !"".equals(typestring)) {
			// If the "type" extra is missing, type keeps its default of 0, so a non-empty content
			// is opened as a web URL. With type "1" and content "abc", VideoDetailsActivity opens
			// with identifier "abc".
			type = Integer.parseInt(typestring);
		}
		if (content != null && !"".equals(content)) {
			Intent intent = null;
			switch (type) {
			case 0:// h5
				intent = new Intent(TabActivity.this, WebviewActivity.class);
				intent.putExtra("url", content);
				break;
			case 1:// 视频
				intent = new Intent(TabActivity.this,
						VideoDetailsActivity.class);
				intent.putExtra("identifier", content);
				break;
			case 2:// 活动
				intent = new Intent(TabActivity.this,
						ActivitiesDetailsActivity.class);
				intent.putExtra("identifier", content);
				break;
			case 3:// 直播
				intent = new Intent(TabActivity.this, LiveVideoActivity.class);
				intent.putExtra("identifier", content);
				break;
			default:
				break;
			}

			if (intent != null) {
				startActivity(intent);
			}
		}
		// Starts a check for a newer app version each time the tabs are prepared.
		NewVersionUtil util = new NewVersionUtil(this);
		util.getNewVersion();
	}

	private String content;
	private int type;
	private String typestring;
	/**
	 * Permission results with this request code are not forwarded to the calling activity.
	 */
	private static final int SELF_REQUEST_CODE = 99999;

	/**
	 * The request is made on tabActivity rather than the caller, and the caller is recorded so
	 * onRequestPermissionsResult can pass the result back to it.
	 */
	public static void requestPermissionsMain(Activity activity,
			String[] permissions, int requestCode) {
		tabActivity.activity = activity;
		ActivityCompat.requestPermissions(tabActivity, permissions,
				requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode != SELF_REQUEST_CODE) {
			activity.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Routes the new link before the superclass handles the intent.
		shareIntent(intent);
		super.onNewIntent(intent);
	}

	/**
	 * Chooses a screen from the URI's "type": 0 opens activity details, 1 opens audio when p0 is 1
	 * and video otherwise, 2 opens a live stream using id as a string, 3 opens voting using id and
	 * id0, and 4 opens a topic parsed from JSON in p0. For example, type=1&id=42&p0=1 opens
	 * AudioDetailsActivity with id 42.
	 */
	private void shareIntent(Intent intent) {
		Uri uridata = null;
		if (intent.getData() != null)
			uridata = intent.getData();
		if (uridata != null) {
			String type = uridata.getQueryParameter("type");
			String id = uridata.getQueryParameter("id");
			String title = uridata.getQueryParameter("title");

			try {
				Intent intentTemp = null;
				if ("0".equals(type)) {
					intentTemp = new Intent();
					intentTemp.setClass(tabActivity,
							ActivitiesDetailsActivity.class);
					intentTemp.putExtra("id", Integer.parseInt(id));
					intentTemp.putExtra("title", title);
					startActivity(intentTemp);
				} else if ("1".equals(type)) {
					intentTemp = new Intent();
					String videoType = uridata.getQueryParameter("p0");
					if (StringUtils.isNotEmpty(videoType)) {
						if (Integer.parseInt(videoType) == 1) {
							intentTemp.setClass(tabActivity,
									AudioDetailsActivity.class);
						} else {
							intentTemp
									.setClass(tabActivity, VideoDetailsActivity.class);
						}
					} else {
						intentTemp.setClass(tabActivity, VideoDetailsActivity.class);
					}

					intentTemp.putExtra("id", Integer.parseInt(id));
					intentTemp.putExtra("title", title);
					startActivity(intentTemp);
				} else if ("2".equals(type)) {
					intentTemp = new Intent();
					intentTemp.setClass(tabActivity, LiveVideoActivity.class);
					intentTemp.putExtra("identifier", id);
					intentTemp.putExtra("title", title);
					startActivity(intentTemp);
				} else if ("3".equals(type)) {
					String id0 = uridata.getQueryParameter("id0");
					intentTemp = new Intent();
					intentTemp.setClass(tabActivity, VoteActivity.class);
					intentTemp.putExtra("videoId", Integer.parseInt(id));
					intentTemp.putExtra("activityId", Integer.parseInt(id0));
					intentTemp.putExtra("title", title);
					startActivity(intentTemp);
				} else if ("4".equals(type)) {
					String topic = uridata.getQueryParameter("p0");
					intentTemp = new Intent();
					intentTemp.setClass(tabActivity, TopicDetailsActivity.class);
					intentTemp.putExtra("topic",
							GSONUtils.fromJson(topic, Topic.class));
					startActivity(intentTemp);
				}
			} catch (NumberFormatException e) {
				// a link whose id is missing or not a number opens only the tabs
			}

		}
	}

	/**
	 * Cached user, filled lazily by getUser_2 and shared across instances.
	 */
	public static User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCurrentTab(mIndex);
		// tabActivity must be set before shareIntent runs, because shareIntent uses it as the
		// context for the Intents it builds.
		tabActivity = this;
		shareIntent(getIntent());
	}

	@Override
	protected void setTabItemTextView(TextView textView, int position) {
		// The middle tab gets weight 1.2 and a background image instead of an icon, and it opens
		// its own screen on touch.
		if (position == 2) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.2f);
			lp.setMargins(0, 0, 0, 0);
			((LinearLayout) textView.getParent()).setLayoutParams(lp);
			textView.setBackgroundResource(mItems.get(position).getBg());

			((LinearLayout) textView.getParent())
					.setOnTouchListener(new View.OnTouchListener() {

						@SuppressLint("ClickableViewAccessibility")
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Only ACTION_UP starts an activity, but returning true consumes every
							// event of the gesture, so only this listener responds to touches on
							// the tab.
							switch (event.getAction()) {
							case MotionEvent.ACTION_UP:
								// Opens video selection for a stored user and the login screen
								// otherwise.
								if (getUser_2() != null) {
									Intent intent = new Intent(
											TabActivity.this,
											SelectVideoTypeActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(
											TabActivity.this,
											LoginActivity.class);
									startActivity(intent);
								}
								break;
							}
							return true;
						}

					});

		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, mItems
					.get(position).getIcon(), 0, 0);
			textView.setBackgroundResource(mItems.get(position).getBg());
		}
		textView.setText(mItems.get(position).getTitle());
	}

	/**
	 * On the first call, reads the user JSON stored under "user" in the "CZ_Windows" preferences.
	 * If that gives null, user stays null and the next call reads the preferences again.
	 */
	public User getUser_2() {
		if (user == null) {
			SharedPreferences settings = getSharedPreferences(
					"CZ_Windows", Context.MODE_PRIVATE);
			user = GSONUtils.fromJson(settings.getString("user", null),
					User.class);
		}
		return user;
	}

	@Override
	protected String getTabItemId(int position) {
		// Each tab's title also serves as its id.
		return mItems.get(position).getTitle();
	}

	@Override
	protected Intent getTabItemIntent(int position) {
		return mItems.get(position).getIntent();
	}

	@Override
	protected int getTabItemCount() {
		return mItems.size();
	}

}
