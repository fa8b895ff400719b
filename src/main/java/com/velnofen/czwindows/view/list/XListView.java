/*
 * A ListView with a pull-down header for refresh and a pull-up footer for loading more, both
 * driven from onTouchEvent. Dragging at the top grows the header's height, and dragging at the
 * bottom grows the footer content's bottom margin. On release, a pull past the threshold calls
 * pullRefreshing or startLoadMore, which set the busy flag, show progress and call the listener
 * with this list's id. The caller ends each state with stopRefresh or stopLoadMore. The footer is
 * added only on the first setAdapter and stays hidden until setPullLoadEnable(true).
 */
package com.velnofen.czwindows.view.list;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnofen.czwindows.R;

/** 可下拉刷新、上拉加载更多的列表 */
public class XListView extends ListView {

	/** 手指移动距离与拉出高度之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过这个距离松开时加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * Raw Y of the last touch event; -1 means no gesture is being tracked, and it is set back on
	 * release so the next gesture starts fresh.
	 */
	private float mLastY = -1;
	private XListViewEvent.IXListViewListener mListViewListener;
	/**
	 * Passed back with both listener calls, so one listener can tell several lists apart.
	 */
	private int mId;

	// 头部
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderProgressBar;
	/**
	 * Full header height, taken from the header layout; pulling past it arms refresh, and
	 * refreshing shows the header at exactly this height.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgressBar;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Keeps the footer from being added twice when setAdapter is called again.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View headerView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = headerView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) headerView
				.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) headerView
				.findViewById(R.id.xlistview_header_time);
		mHeaderProgressBar = headerView
				.findViewById(R.id.xlistview_header_progressbar);
		// 头部完全拉出的高度取布局中的高度，平时收起
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		setHeaderVisibleHeight(0);
		addHeaderView(headerView);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView
				.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView
				.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = mFooterView
				.findViewById(R.id.xlistview_footer_progressbar);
		// Hidden until setPullLoadEnable(true), so a list without load-more shows no footer text.
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部在最后加入，放在其他 header 之后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (mEnablePullLoad) {
			// Enabling clears any loading state and lets a tap on the footer start loading too.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		}
	}

	public void setXListViewListener(XListViewEvent.IXListViewListener l,
			int id) {
		mListViewListener = l;
		mId = id;
	}

	/** 显示当前时间为最近刷新时间 */
	public void setRefreshTime() {
		// Puts the current time, to the minute, after the last-time label.
		mHeaderTime.setText(getContext().getString(
				R.string.xlistview_header_last_time)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	/** 进入刷新状态并通知监听者 */
	public void pullRefreshing() {
		mPullRefreshing = true;
		// Keeps the header open at full height while refreshing; the touch handler leaves it alone
		// until stopRefresh collapses it.
		setHeaderVisibleHeight(mHeaderViewHeight);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onRefresh(mId);
		}
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderVisibleHeight(0);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
	}

	/** 进入加载更多状态并通知监听者 */
	public void startLoadMore() {
		// Reached from a footer tap or from a release past the threshold; the caller ends it with
		// stopLoadMore.
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore(mId);
		}
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent
				.getLayoutParams();
		lp.height = height < 0 ? 0 : height;
		mHeaderContent.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	/**
	 * Clamps at 0 and switches the hint to ready once the margin passes PULL_LOAD_MORE_DELTA; a
	 * 108 px upward drag at the bottom adds 108 / 1.8 = 60 px, past the 50 px threshold.
	 */
	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent
				.getLayoutParams();
		lp.bottomMargin = margin < 0 ? 0 : margin;
		mFooterContent.setLayoutParams(lp);
		mFooterHint.setText(lp.bottomMargin > PULL_LOAD_MORE_DELTA
				? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose down event this view did not see, so the first move gives a delta
		// of zero rather than a jump from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		// The header pull is tried first, and the footer pull runs only when the header branch
		// does not apply; the footer pull needs the last row, the footer itself, to be visible,
		// since getCount counts the header and footer.
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header pull applies only at the top, and only when the header is already out or
			// the finger moves down; an upward move shrinks it, clamped at 0. E.g. a 90 px drag
			// adds 90 / 1.8 = 50 px.
			if (mEnablePullRefresh && !mPullRefreshing
					&& getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 下拉头部
				setHeaderVisibleHeight(getHeaderVisibleHeight()
						+ (int) (deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getHeaderVisibleHeight() > mHeaderViewHeight
						? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			} else if (mEnablePullLoad && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 上拉底部
				setFooterBottomMargin(getFooterBottomMargin()
						- (int) (deltaY / OFFSET_RADIO));
			}
			break;
		// Up, cancel and any other action end the gesture. A header pulled past full height starts
		// refresh and a shorter one collapses; nothing changes while already refreshing.
		default:
			mLastY = -1;
			if (!mPullRefreshing && getHeaderVisibleHeight() > 0) {
				if (mEnablePullRefresh
						&& getHeaderVisibleHeight() > mHeaderViewHeight) {
					pullRefreshing();
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			if (getFooterBottomMargin() > 0) {
				// Decided before the margin is reset, because the reset makes
				// getFooterBottomMargin return 0; the footer snaps back even when loading is
				// disabled or already running.
				boolean load = mEnablePullLoad && !mPullLoading
						&& getFooterBottomMargin() > PULL_LOAD_MORE_DELTA;
				setFooterBottomMargin(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		// Every event also reaches ListView, so the list keeps scrolling during a pull.
		return super.onTouchEvent(ev);
	}
}
