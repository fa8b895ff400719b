/*
 * Binds each reply's nickname, content and submit date into activities_detail_reply_item rows,
 * reusing convertView when one is given.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.CommentAnswersData;

import java.util.List;

/** 评论下的回复列表 */
public class ActivityDetailReplyAdapter extends BaseListAdapter<CommentAnswersData> {

	public ActivityDetailReplyAdapter(Context context, List<CommentAnswersData> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		CommentAnswersData item = list.get(position);
		if (convertView == null) {
			convertView = inflate(R.layout.activities_detail_reply_item);
		}
		TextView nick = ViewHolder.get(convertView, R.id.nick_name);
		TextView info = ViewHolder.get(convertView, R.id.reply_info);
		TextView time = ViewHolder.get(convertView, R.id.reply_time);
		nick.setText(item.nicName);
		info.setText(item.content);
		// The date string is shown exactly as received, unlike comments, whose dates are turned
		// into a relative time.
		time.setText(item.submit_date);
		return convertView;
	}
}
