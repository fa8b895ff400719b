/*
 * Lists an activity's videos with cover, title, vote count and a vote button. The button is
 * enabled only while the activity's endVote is false. A tap sends a logged-out user to login and
 * otherwise calls VoteActivity.vote, whose success callback adds one to the item's count and
 * redraws the list. Tapping the cover opens VideoDetailsActivity with the video's identifier,
 * title and id.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.LoginActivity;
import com.velnofen.czwindows.activity.VideoDetailsActivity;
import com.velnofen.czwindows.activity.VoteActivity;
import com.velnofen.czwindows.activity.base.BaseActivity;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.EventDetails;
import com.velnofen.czwindows.bean.User;
import com.velnofen.czwindows.bean.Video;
import com.velnofen.czwindows.util.ImageLoadOptions;

import java.util.List;

/**
 * 活动视频：封面、标题、票数和投票按钮，点击封面观看视频
 */
public class ActivityVideoAdapter extends BaseListAdapter<Video> {

	private EventDetails activity;
	/**
	 * The user captured when the adapter was built. The vote click refreshes it from the activity
	 * only while it is still null.
	 */
	private User user;

	public ActivityVideoAdapter(Context context, List<Video> msgList, EventDetails activity, User user) {
		super(context, msgList);
		this.activity = activity;
		this.user = user;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final Video item = list.get(position);
		if (convertView == null) {
			convertView = inflate(R.layout.activity_video_item);
		}
		setData(item, convertView);
		return convertView;
	}

	private void setData(final Video item, View convertView) {
		ImageView cover = ViewHolder.get(convertView, R.id.cover);
		TextView view_title = ViewHolder.get(convertView, R.id.view_title);
		TextView voteCount = ViewHolder.get(convertView, R.id.voteCount);
		Button votebtn = ViewHolder.get(convertView, R.id.votebtn);

		ImageLoader.getInstance().displayImage("http://www.video-portal.example:80/czsc/rest" + item.cover, cover, ImageLoadOptions.getDefaultOptions(R.drawable.bf));
		view_title.setText(item.title);
		// A null count shows as "0票".
		voteCount.setText((item.voteCount == null ? 0 : item.voteCount) + "票");
		// 投票结束后不能再投
		votebtn.setEnabled(!activity.endVote);
		votebtn.setText(activity.endVote ? "投票结束" : "投票");
		votebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the adapter's context to be a BaseActivity.
				if (user == null) {
					// 进入详情时未登录，登录回来后取当前用户
					user = ((BaseActivity) mContext).getUser_2();
				}
				if (user == null) {
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				} else {
					vote(item);
				}
			}
		});
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VideoDetailsActivity.class);
				intent.putExtra("identifier", item.identifier);
				intent.putExtra("title", item.title);
				intent.putExtra("id", item.id);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 投票
	 */
	private void vote(final Video item) {
		// activity.id and user.id are read at click time; user is non-null here because the click
		// handler checked it.
		VoteActivity.vote(mContext, activity.id, item.id, user.id, new Runnable() {
			@Override
			public void run() {
				// The count is updated only locally; for example, a null count becomes 1 after one
				// successful vote.
				item.voteCount = (item.voteCount == null ? 0 : item.voteCount) + 1;
				notifyDataSetChanged();
			}
		});
	}
}
