/*
 * Binds PersonalLetter entries to the letter list: the sender's avatar and nickname, the submit
 * time formatted to the minute, the latest content and an unread-count badge. Rows the list
 * supplies are reused, and setData refills every view, including the badge's visibility, for the
 * current item.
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
import com.velnofen.czwindows.util.DateUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.PixelUtil;

import java.util.List;

public class PersonalLetterListAdapter extends BaseListAdapter<PersonalLetter> {

	public PersonalLetterListAdapter(Context context, List<PersonalLetter> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final PersonalLetter item = list.get(position);
		if(convertView == null){
			convertView = inflate(R.layout.personal_letter_list_item);
		}
		setData(item, convertView,position);
		return convertView;
	}

	private void setData(final PersonalLetter item, View convertView,int position) {
		ImageView header = ViewHolder.get(convertView, R.id.header);
		TextView nicName = ViewHolder.get(convertView, R.id.nicName);
		TextView submitDate = ViewHolder.get(convertView, R.id.submitDate);
		TextView content = ViewHolder.get(convertView, R.id.content);
		TextView unReadCount = ViewHolder.get(convertView, R.id.unReadCount);
		// The sender's avatar address is the server prefix plus the sendUserHeader path, loaded
		// with header options sized to 24dp in pixels.
		ImageLoader.getInstance().displayImage("http://www.czwindows.example:80/czsc/rest" + item.sendUserHeader, header,ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(24)));

		nicName.setText(item.sendUserNicName);
		// The pattern has no seconds, so letters sent in the same minute show identical times.
		submitDate.setText(DateUtil.toString(item.submitDate, "yyyy-MM-dd HH:mm"));
		// The content here is set as plain text, without the smiley conversion the detail view
		// applies.
		content.setText(item.content);

		// The badge shows only for a positive unread count, and its text is that count.
		if(item.unReadCount > 0){
			unReadCount.setText(item.unReadCount+"");
			unReadCount.setVisibility(View.VISIBLE);
		} else {
			unReadCount.setVisibility(View.GONE);
		}
	}
}
