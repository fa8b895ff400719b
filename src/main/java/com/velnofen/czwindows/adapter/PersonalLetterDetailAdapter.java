/*
 * Shows a private-message conversation as a chat. Each letter is drawn with the received-message
 * layout when its receiver is the viewing user and with the sent-message layout otherwise. Message
 * text is turned into spannable text with smileys. A timestamp label is shown on the first row,
 * and on any later row whose time is not close enough to the row directly before it.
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
import com.velnofen.czwindows.bean.PersonalLetter;
import com.velnofen.czwindows.bean.User;
import com.velnofen.czwindows.util.DateUtil;
import com.velnofen.czwindows.util.DateUtils;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.PixelUtil;
import com.velnofen.czwindows.util.SmileUtils;

import java.util.List;

public class PersonalLetterDetailAdapter extends BaseListAdapter<PersonalLetter> {

	/**
	 * The viewing user. Its id decides which side each letter is drawn on, so it must be non-null
	 * with an id set.
	 */
	private User user;

	public PersonalLetterDetailAdapter(Context context, List<PersonalLetter> list,User user) {
		super(context, list);
		this.user = user;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final PersonalLetter item = getItem(position);
		// equals is called on receiveUserId, so every letter needs a non-null receiveUserId. The
		// view is inflated anew each time because the two directions use different layouts.
		if (item.receiveUserId.equals(this.user.id)) {
			convertView = inflate(R.layout.row_received_message);
		}else {
			convertView = inflate(R.layout.row_sent_message);
		}
		setData(item, convertView,position);
		return convertView;
	}

	private void setData(final PersonalLetter item, View convertView,int position) {
		ImageView header = ViewHolder.get(convertView, R.id.header);
		TextView nicName = ViewHolder.get(convertView, R.id.nicName);
		TextView submitDate = ViewHolder.get(convertView, R.id.submitDate);
		TextView content = ViewHolder.get(convertView, R.id.content);
		ImageLoader.getInstance().displayImage("http://www.czwindows.example:80/czsc/rest" + item.sendUserHeader, header,ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(24)));

		nicName.setText(item.sendUserNicName);
		submitDate.setText(DateUtil.toString(item.submitDate, "yyyy-MM-dd HH:mm"));
		// SmileUtils turns the text into spannable content, and BufferType.SPANNABLE keeps those
		// spans in the TextView.
		content.setText(SmileUtils.getSmiledText(mContext, item.content), TextView.BufferType.SPANNABLE);

		// The first row has no earlier message to compare with, so its timestamp is always shown.
		if (position == 0) {
			submitDate.setText(DateUtils.getTimestampString(item.submitDate));
			submitDate.setVisibility(View.VISIBLE);
		} else {
			// 两条消息时间离得如果稍长，显示时间
			PersonalLetter prevMessage = getItem(position - 1);
			// Each letter is compared only with the one directly above it. So letters 0, 1 and 2,
			// each close to the one before, show a timestamp only on row 0, even if 0 and 2 are
			// far apart.
			if (prevMessage == null || !DateUtils.isCloseEnough(item.submitDate.getTime(), prevMessage.submitDate.getTime())) {
				submitDate.setText(DateUtils.getTimestampString(item.submitDate));
				submitDate.setVisibility(View.VISIBLE);
			} else {
				submitDate.setVisibility(View.GONE);
			}
		}
	}
}
