/*
 * Shows topics as rows with a cover image and a tag. Tapping a row opens the topic details screen
 * with the whole Topic.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.TopicDetailsActivity;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.Topic;
import com.velnofen.czwindows.util.ImageLoadOptions;

import java.util.List;

public class TopicAdapter extends BaseListAdapter<Topic> {

	public TopicAdapter(Context context, List<Topic> msgList) {
		super(context, msgList);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final Topic item = list.get(position);

		if (convertView == null) {
			convertView = inflate(R.layout.topic_item);
		}
		setData(item, convertView);
		return convertView;
	}

	private void setData(final Topic item, View convertView) {
		ImageView cover = ViewHolder.get(convertView, R.id.cover);
		TextView tag = ViewHolder.get(convertView, R.id.tag);
		// The cover field holds a path that is appended to the server's rest base address before
		// loading.
		ImageLoader.getInstance().displayImage("http://www.server.example:80/czsc/rest" + item.cover, cover, ImageLoadOptions.getPhotoOptions());
		// The tag is framed with hash marks, e.g. "旅行" becomes "# 旅行 #"; a null tag prints as
		// "null".
		tag.setText(String.format("# %s #", item.tag));

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Passing the Topic object as an extra requires it to be Serializable or
				// Parcelable; the details screen reads it under the "topic" key.
				intent.putExtra("topic", item);
				intent.setClass(mContext, TopicDetailsActivity.class);
				mContext.startActivity(intent);
			}
		});
	}

}
