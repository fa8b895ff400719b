/*
 * Binds Notice entries to rows showing the poster's avatar, a title, the submit time formatted to
 * the minute and the notice text. Rows are reused when the list supplies one, and every view is
 * refilled for the new item.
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
import com.velnofen.czwindows.bean.Notice;
import com.velnofen.czwindows.util.DateUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.PixelUtil;

import java.util.List;

public class NoticeDetailAdapter extends BaseListAdapter<Notice> {

	public NoticeDetailAdapter(Context context, List<Notice> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final Notice item = list.get(position);
		if(convertView == null){
			convertView = inflate(R.layout.notice_detail_item);
		}
		setData(item, convertView,position);
		return convertView;
	}

	private void setData(final Notice item,View convertView,int position) {
		ImageView header = ViewHolder.get(convertView, R.id.header);
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView submitDate = ViewHolder.get(convertView, R.id.submitDate);
		TextView content = ViewHolder.get(convertView, R.id.content);

		// The avatar address is the server prefix plus the item's header path, loaded with
		// round-header options sized to 24dp in pixels.
		ImageLoader.getInstance().displayImage("http://www.czwindows.example:80/czsc/rest" + item.header, header,ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(24)));
		// The pattern drops seconds, so two notices in the same minute show the same time string.
		submitDate.setText(DateUtil.toString(item.submitDate, "yyyy-MM-dd HH:mm"));
		content.setText(item.content);
		title.setText(item.title);
	}
}
