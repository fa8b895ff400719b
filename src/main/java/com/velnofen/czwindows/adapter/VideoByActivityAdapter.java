/*
 * Displays videos as cells with cover, title, uploader nickname and praise count, and opens the
 * video details screen when a cell is tapped. bindView inflates only when no recycled view is
 * offered. setData rebinds every field and the click listener for the current item.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.VideoDetailsActivity;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.Video;
import com.velnofen.czwindows.util.ImageLoadOptions;

import java.util.List;

public class VideoByActivityAdapter extends BaseListAdapter<Video> {

	public VideoByActivityAdapter(Context context, List<Video> msgList) {
		super(context, msgList);
	}
	
	
	/**
	 * 创建列表项View
	 * @return View
	 */
	private View createViewByType() {
		// Inflating with a null parent means the inflater does not apply the root layout
		// parameters from the XML.
		return mInflater.inflate(R.layout.video_item, null);
	}
	/**
	 * 重写BaseListAdapter的bindView方法
	 */
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final Video item = list.get(position);
		if(convertView==null){
			convertView=createViewByType();
		}
		setData(item,convertView);
		return convertView;
	}
	
	/**
	 * 填充数据
	 * @param item
	 * @param convertView
	 */
	private void setData(final Video item, View convertView) {
		LinearLayout gridview_video_item = ViewHolder.get(convertView, R.id.video);
		ImageView video_img = ViewHolder.get(convertView, R.id.video_img);	
		TextView video_title = ViewHolder.get(convertView, R.id.video_title);	
		TextView up_name= ViewHolder.get(convertView, R.id.up_name);	
		TextView praise_number= ViewHolder.get(convertView, R.id.praise_number);	
		// Uses default image options built with R.drawable.bf for this cover.
		ImageLoader.getInstance().displayImage("http://www.server.example:80/czsc/rest"+item.cover, video_img, ImageLoadOptions.getDefaultOptions(R.drawable.bf));
		video_title.setText(item.title);
		
		// A missing nickname shows "未填写", so a recycled cell never keeps the previous uploader.
		if(item.nicName!=null){
			up_name.setText(item.nicName+"");
		}else{
			up_name.setText("未填写");
		}
		// A null praise count shows as "0".
		if(item.praiseCount==null){
			praise_number.setText(0+"");
		}else{
			praise_number.setText(item.praiseCount+"");
		}
		gridview_video_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This list always opens the video details screen and passes the video id along
				// with identifier and title.
				Intent intent = new Intent(mContext,VideoDetailsActivity.class);
				intent.putExtra("identifier", item.identifier);
				intent.putExtra("title", item.title);
				intent.putExtra("id", item.id);
				mContext.startActivity(intent);
			}
		});
		
	}

}
