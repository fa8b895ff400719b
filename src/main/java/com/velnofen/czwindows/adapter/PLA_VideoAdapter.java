/*
 * Binds Video entries to feed rows using the video layout: a cover, the author's avatar and
 * nickname, a title and a praise count. Rows the list supplies are reused, and every view is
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
import com.velnofen.czwindows.bean.Video;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.PixelUtil;
import com.velnofen.czwindows.util.StringUtils;

import java.util.List;

public class PLA_VideoAdapter extends BaseListAdapter<Video> {

	public PLA_VideoAdapter(Context context,List<Video> list) {
		super(context, list);
	}
	
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final Video item = list.get(position);
		if(convertView == null){
			convertView = inflate(R.layout.pla_video_item);
		}
		setData(item,convertView);
		return convertView;
	}
	
	private void setData(final Video item,View convertView){

		ImageView cover = ViewHolder.get(convertView, R.id.cover);
		ImageView authorHeader = ViewHolder.get(convertView, R.id.authorHeader);

		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView nicName = ViewHolder.get(convertView, R.id.nicName);
		TextView praiseCount = ViewHolder.get(convertView, R.id.praiseCount);
		// Both image addresses are the server prefix plus the item's relative path. The cover uses
		// the default options, and the avatar uses header options sized to 9dp in pixels.
		ImageLoader.getInstance().displayImage("http://www.czwindows.example:80/czsc/rest" + item.cover, cover, ImageLoadOptions.getDefaultOptions());
		ImageLoader.getInstance().displayImage("http://www.czwindows.example:80/czsc/rest" + item.authorHeader, authorHeader,ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(9)));
		title.setText(item.title);
		// A null praiseCount is shown as "0" instead of "null"; for example, 5 shows as "5".
		praiseCount.setText(item.praiseCount == null?0+"":item.praiseCount+"");
		// A nickname that StringUtils.isNotEmpty rejects is replaced by the fixed anonymous label.
		nicName.setText(StringUtils.isNotEmpty(item.nicName) ? item.nicName : "匿名");
	}
}
