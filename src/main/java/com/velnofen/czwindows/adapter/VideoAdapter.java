/*
 * Binds videos into rows showing a cover image loaded from the server, the title and the praise
 * count, reusing recycled rows when available. No click handling is attached here.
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
import com.velnofen.czwindows.bean.Video;
import com.velnofen.czwindows.util.ImageLoadOptions;

import java.util.List;

public class VideoAdapter extends BaseListAdapter<Video> {

	public VideoAdapter(Context context, List<Video> list) {
		super(context, list);
	}
	
	/**
	 * 创建列表项view
	 */
	private View createViewByType() {
		return inflate(R.layout.topic_video_item);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final Video item = list.get(position);
		if(convertView==null) {
			convertView = createViewByType();
		}
		setData(item, convertView);
		return convertView;
	}
	
	/**
	 * 设置数据
	 * @param item
	 * @param convertView
	 */
	private void setData(final Video item, View convertView){
		ImageView cover = ViewHolder.get(convertView, R.id.cover);
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView praiseCount = ViewHolder.get(convertView, R.id.praiseCount);
		// The cover path is appended to the server's rest base address.
		ImageLoader.getInstance().displayImage("http://www.server.example:80/czsc/rest"+item.cover, cover, ImageLoadOptions.getDefaultOptions());
		title.setText(item.title);
		// A null praise count shows as "0" rather than "null".
		praiseCount.setText(item.praiseCount==null ? 0+"" : item.praiseCount+"");
	}

}
