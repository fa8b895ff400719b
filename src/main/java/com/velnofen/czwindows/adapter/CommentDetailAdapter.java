/*
 * Shows the user's comments one per row: the commenter's avatar, nickname and time, the comment
 * itself, the content it was made on and the video title. Rows have no click action.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.CommentDetail;
import com.velnofen.czwindows.util.DateUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.PixelUtil;

import java.util.List;

/** 我的评论列表：我的评论、所评的内容和视频标题 */
public class CommentDetailAdapter extends BaseListAdapter<CommentDetail> {

	public CommentDetailAdapter(Context context, List<CommentDetail> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		CommentDetail item = list.get(position);
		if (convertView == null) {
			convertView = inflate(R.layout.comment_detail_item);
		}
		ImageView header = ViewHolder.get(convertView, R.id.header);
		TextView nicName = ViewHolder.get(convertView, R.id.nicName);
		TextView submitDate = ViewHolder.get(convertView, R.id.submitDate);
		TextView myComment = ViewHolder.get(convertView, R.id.comment_info);
		TextView content = ViewHolder.get(convertView, R.id.content);
		TextView title = ViewHolder.get(convertView, R.id.title);
		// The avatar path in item.header is appended to the server base address and loaded with
		// header options sized by a 20 dp value converted to pixels.
		ImageLoader.getInstance().displayImage("http://www.czsc.example:80/czsc/rest" + item.header, header,
				ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(20)));
		nicName.setText(item.nicName);
		// Submission time is formatted to the minute with the pattern yyyy-MM-dd HH:mm, so seconds
		// are dropped.
		submitDate.setText(DateUtil.toString(item.submitDate, "yyyy-MM-dd HH:mm"));
		myComment.setText(item.myCommentContent);
		content.setText(item.content);
		title.setText(item.title);
		return convertView;
	}
}
