/*
 * Runs a keyword search over videos or activities, whichever the radio group has checked. Typing
 * in the search box records the word in a comma-joined history string kept in SharedPreferences,
 * then queries the server for the first ten results. The same query runs again when the user
 * switches modes. Server keywords and saved history are both shown as tags, and clicking a tag
 * fills the box, which sets off the watcher's save-and-search path. Two panels swap visibility:
 * mainWord with the tags while the box is empty, and seachView with the results otherwise.
 */
package com.velnofen.czwindows.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.SearchAdapter;
import com.velnofen.czwindows.adapter.SearchVideoAdapter;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.SeachVideo;
import com.velnofen.czwindows.bean.Tag;
import com.velnofen.czwindows.bean.Video;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.LogUtil;
import com.velnofen.czwindows.widget.TagListView;
import com.velnofen.czwindows.widget.TagView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "SearchActivity";

	private RadioGroup go_comment_layout;
	private ListView search_listView;
	/**
	 * Last result lists from searchActivity and searchVideo; they are stored before the state is
	 * checked.
	 */
	private List<SeachVideo> seachVideos;
	private List<Video> detailDatas;
	private RelativeLayout his;

	/**
	 * Filled by getKeyWords' callback before initView hands the list to the tag view.
	 */
	private final List<Tag> mTags = new ArrayList<Tag>();
	private final List<Tag> historyTags = new ArrayList<Tag>();

	private TagListView mTagListView;

	private TagListView history_tagview;

	private Tag tag;

	/**
	 * Stored history split on commas; onCreate reads it once, and clearing history does not
	 * refresh it.
	 */
	private String[] hisArrays;

	private EditText comment_info;

	private RelativeLayout mainWord;

	private RelativeLayout seachView;

	private TextView deleteHistory;

	private SharedPreferences sp;

	private String save_his;

	private ImageView searchBtn;
	/**
	 * VIDEO_TYPE and ACTIVITY_TYPE are the "type" values that tell the search endpoint which kind
	 * of content to return.
	 */
	private final int VIDEO_TYPE = 0;

	private final int ACTIVITY_TYPE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		initBack();
		initHeaderTitle(getString(R.string.search_info));

		find();
		sp = getSharedPreferences("history_str", Context.MODE_PRIVATE);
		save_his = sp.getString("history", "");

		// The stored string ends with a comma, so "a,b," splits into ["a","b"] because
		// String.split drops trailing empty strings; an empty store splits into [""], which the
		// check below treats as no history.
		hisArrays = save_his.split(",");

		addOnClickListener(R.id.deleteHistory);
		// Asynchronous; the keyword tag view is set up only inside its success callback.
		getKeyWords();
		System.err.println(hisArrays.length + "...lal");
		if (hisArrays[0].equals("")) {
			
			his.setVisibility(View.GONE);
		} else {
			his.setVisibility(View.VISIBLE);
			historyview();
		}

	}

	private void find() {
		go_comment_layout = (RadioGroup) findViewById(R.id.go_comment_layout);
		go_comment_layout.setOnCheckedChangeListener(this);
		search_listView = (ListView) findViewById(R.id.search_listView);
		comment_info = (EditText) findViewById(R.id.comment_info);
		searchBtn = (ImageView) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);
		mainWord = (RelativeLayout) findViewById(R.id.mainWord);

		seachView = (RelativeLayout) findViewById(R.id.seachView);

		searchBtn = (ImageView) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);

		deleteHistory = (TextView) findViewById(R.id.deleteHistory);
		his = (RelativeLayout) findViewById(R.id.his);

		comment_info = (EditText) findViewById(R.id.comment_info);
		// The watcher field is created with the instance, so it is already set when find attaches
		// it here.
		comment_info.addTextChangedListener(watcher);
	}

	private void searchActivity() {
		RequestParams params = new RequestParams();
		params.put("type", ACTIVITY_TYPE);
		params.put("keyWord", comment_info.getText().toString());
		// Only the first ten results (start 0, limit 10) are requested; there is no paging.
		params.put("start", 0);
		params.put("limit", 10);

		HttpUtil.get("http://www.appserver.example:80/czsc/rest/search/search", params, new TextHttpResponseHandler() {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.i(TAG, responseString);
				TypeToken<Message<List<SeachVideo>>> token = new TypeToken<Message<List<SeachVideo>>>() {
				};
				Message<List<SeachVideo>> data = GSONUtils.fromJson(
						responseString, token);
				seachVideos = data.body;

				if (data.state) {

					SearchAdapter adapter = new SearchAdapter(mContext,
							data.body);
					search_listView.setAdapter(adapter);
					// The empty-result toast comes after the adapter is set, so the list is
					// emptied and the user is told why.
					if (data.body.isEmpty()) {
						AppToast.toastShortMessage(mContext, "活动方面没有相关的内容");
					}

				} else {
					// A false state shows the server's own message text.
					AppToast.toastShortMessage(mContext, data.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://www.appserver.example:80/czsc/rest/search/search", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onStart() {
				// Clearing the adapter when the request starts removes the previous mode's results
				// while the new ones load.
				search_listView.setAdapter(null);
			}

		});

	}

	private void searchVideo() {
		RequestParams params = new RequestParams();
		params.put("type", VIDEO_TYPE);
		params.put("keyWord", comment_info.getText().toString());
		params.put("start", 0);
		params.put("limit", 10);

		HttpUtil.get("http://www.appserver.example:80/czsc/rest/search/search", params, new TextHttpResponseHandler() {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.i(TAG, responseString);
				TypeToken<Message<List<Video>>> token = new TypeToken<Message<List<Video>>>() {
				};
				// Same flow as searchActivity, but it sends VIDEO_TYPE, parses a list of Video and
				// fills the list with SearchVideoAdapter.
				Message<List<Video>> data = GSONUtils.fromJson(responseString,
						token);
				detailDatas = data.body;

				if (data.state) {

					SearchVideoAdapter adapter = new SearchVideoAdapter(
							mContext, data.body);
					search_listView.setAdapter(adapter);
					if (data.body.isEmpty()) {
						AppToast.toastShortMessage(mContext, "视频方面没有相关的内容");
					}

				} else {
					AppToast.toastShortMessage(mContext, data.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG, "http://www.appserver.example:80/czsc/rest/search/search", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onStart() {
				search_listView.setAdapter(null);
			}

		});

	}

	private void historyview() {
		his = (RelativeLayout) findViewById(R.id.his);
		history_tagview = (TagListView) findViewById(R.id.history_tagview);
		// setData appends to historyTags, so calling this once (from onCreate) keeps the list free
		// of repeats.
		setData();
		history_tagview.setTags(historyTags);
		history_tagview.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				// Setting the text fires the watcher, which saves history and runs the search for
				// the checked mode.
				comment_info.setText(tag.getTitle());
				mainWord.setVisibility(View.GONE);
				seachView.setVisibility(View.VISIBLE);

			}
		});
	}

	private void setData() {
		for (int i = 0; i < hisArrays.length; i++) {
			Tag tag = new Tag();

			// Each tag gets its array index as id and starts checked; an entry's text becomes its
			// title.
			tag.setId(i);
			tag.setChecked(true);
			tag.setTitle(hisArrays[i]);

			historyTags.add(tag);
		}
	}

	private void initView() {
		// Called only from getKeyWords' success callback, after mTags has been filled.
		mTagListView = (TagListView) findViewById(R.id.tagview);
		mTagListView.setTags(mTags);
		mTagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				comment_info.setText(tag.getTitle());
				mainWord.setVisibility(View.GONE);
				seachView.setVisibility(View.VISIBLE);

			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Switching modes reruns the search with whatever is in the box, empty or not.
		int id = group.getCheckedRadioButtonId();
		switch (id) {
		case R.id.videoBtn:
			searchVideo();

			break;

		case R.id.activityBtn:
			searchActivity();
			break;
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.deleteHistory:
			// clear removes every key in the "history_str" preferences; only the panel is hidden,
			// and the in-memory arrays and tags are left as they are.
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.commit();
			his.setVisibility(View.GONE);

			break;

		default:
			break;
		}

	}

	private void getKeyWords() {
		HttpUtil.get("http://www.appserver.example:80/czsc/rest/search/getSearchKeyWords",
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtil.i(TAG, responseString);
						try {
							JSONObject object = new JSONObject(responseString);
							// Expects a JSON object whose "body" array lists keywords; each
							// element becomes a checked tag titled by its string form.
							JSONArray keyWords = object.getJSONArray("body");

							for (int i = 0; i < keyWords.length(); i++) {
								tag = new Tag();
								tag.setId(i);
								tag.setChecked(true);
								tag.setTitle(keyWords.optString(i));
								mTags.add(tag);
							}

						} catch (Exception e) {

						}
						// Runs even after a parse error, so the tag view shows whatever tags were
						// added before the failure.
						initView();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.e(TAG, "http://www.appserver.example:80/czsc/rest/search/getSearchKeyWords", throwable);
						AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onStart() {

					}

				});
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Moves the cursor to the end, which matters after a tag click replaces the text.
			if (s instanceof Spannable) {
				Spannable spanText = (Spannable) s;
				Selection.setSelection(spanText, s.length());
			}
			// Runs on every edit before any search; saveHistory itself returns early on an empty
			// box.
			saveHistory();
			if (s.length() > 0) {
				mainWord.setVisibility(View.GONE);
				seachView.setVisibility(View.VISIBLE);
				// If no mode button is checked, getCheckedRadioButtonId gives -1 and the default
				// branch skips the search.
				int id = go_comment_layout.getCheckedRadioButtonId();
				switch (id) {
				case R.id.videoBtn:
					searchVideo();

					break;

				case R.id.activityBtn:
					searchActivity();
					break;

				default:
					break;
				}
			} else {
				mainWord.setVisibility(View.VISIBLE);
				seachView.setVisibility(View.GONE);
			}
		}
	};

	// 将当前输入的关键字追加到搜索历史（已存在、为空或是上一条的前缀则跳过；
	// 接着上一条继续输入时替换上一条）
	private void saveHistory() {
		String word = comment_info.getText().toString();
		SharedPreferences preferences = getSharedPreferences("history_str",
				Context.MODE_PRIVATE);
		String save = preferences.getString("history", "");
		String[] hisArray = save.split(",");
		// With an empty store, split gives [""], so last is "" and the length check below avoids a
		// negative setLength.
		String last = hisArray[hisArray.length - 1];
		if (word.length() == 0 || last.startsWith(word)) {
			return;
		}
		for (int i = 0; i < hisArray.length; i++) {
			if (hisArray[i].equals(word)) {
				return;
			}
		}

		StringBuilder builder = new StringBuilder(save);
		// Typing on from the last entry replaces it: with "a,ab," stored and "abc" typed, last is
		// "ab", setLength(5-2-1) leaves "a,", and the result is "a,abc,"; the extra 1 removes
		// last's trailing comma.
		if (last.length() > 0 && word.startsWith(last)) {
			builder.setLength(save.length() - last.length() - 1);
		}
		builder.append(word + ",");
		// commit writes the preference synchronously before the search starts.
		preferences.edit().putString("history", builder.toString()).commit();
	}
}
