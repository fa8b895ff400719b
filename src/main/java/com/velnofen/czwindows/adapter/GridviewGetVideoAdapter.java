/*
 * Binds grid cells for a list of NewestData, which GetvideoBycolumnAdapter uses as the nested grid
 * in its rows. Each cell shows a title and a cover loaded from the REST base URL. Tapping the cell
 * opens the audio detail screen when type is 1 and the video detail screen otherwise, passing the
 * identifier and the title.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.AudioDetailsActivity;
import com.velnofen.czwindows.activity.VideoDetailsActivity;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.NewestData;
import com.velnofen.czwindows.util.ImageLoadOptions;

import java.util.List;

public class GridviewGetVideoAdapter extends BaseListAdapter<NewestData> {
	
	
	public GridviewGetVideoAdapter(Context context, List<NewestData> msgList) {
		super(context, msgList);
	}
	
	/**
	 * Inflating with a null parent means the layout root's XML layout params are not resolved
	 * against the grid.
	 */
	private View createViewByType() {
		return mInflater.inflate(
				R.layout.gridview_video, null);
	}
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final NewestData item = list.get(position);
		// A recycled cell is reused, because setData resets its title, its image and its click
		// listener.
		if (convertView == null) {
			convertView = createViewByType();
		}
		setData(item,convertView);
		return convertView;
	}
	
	private void setData(final NewestData item,View convertView) {
		RelativeLayout gridview_video_item = ViewHolder.get(convertView, R.id.gridview_video_item);
		ImageView video_img = ViewHolder.get(convertView, R.id.video_img);
		TextView video_title = ViewHolder.get(convertView, R.id.video_title);
		video_title.setText(item.title);
		
		ImageLoader.getInstance().displayImage("http://www.media-portal.example:80/czsc/rest" + item.cover, video_img, ImageLoadOptions.getDefaultOptions(R.drawable.bf));
		
		gridview_video_item.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
          		Intent intent= new Intent();
          		// Type 1 selects the audio screen; any other value selects the video screen.
          		if(item.type==1){
          			intent.setClass(mContext, AudioDetailsActivity.class);
          		}else{
          			intent.setClass(mContext, VideoDetailsActivity.class);
          		}
          		intent.putExtra("identifier",item.identifier);
          		intent.putExtra("title",item.title);
          		mContext.startActivity(intent);
			}
		});
				
	}
}
