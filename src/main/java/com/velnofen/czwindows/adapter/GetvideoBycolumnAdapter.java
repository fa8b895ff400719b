/*
 * Renders a list of columns in two layouts. Position 0 gets a featured block of up to three image
 * and title slots, filled from the column's lives and then its vedios. Every other position gets a
 * header above a nested grid backed by GridviewGetVideoAdapter. bindView inflates a fresh view on
 * each call and passes it to setData, which fills the header, wires click listeners that start the
 * browse, live, audio or video screens, and loads covers by appending each cover path to a fixed
 * REST base URL. The fields inImageViews, inTextViews and url_img are overwritten on each
 * position-0 bind.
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
import com.velnofen.czwindows.activity.BrowseVideoActivity;
import com.velnofen.czwindows.activity.LiveVideoActivity;
import com.velnofen.czwindows.activity.MainActivity;
import com.velnofen.czwindows.activity.VideoDetailsActivity;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.ColumnData;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.PixelUtil;
import com.velnofen.czwindows.view.MyGridView;

import java.io.Serializable;
import java.util.List;

public class GetvideoBycolumnAdapter extends BaseListAdapter<ColumnData> {
	protected static final String TAG = null;
	private GridviewGetVideoAdapter adapter;
	private Object url_img;
	MainActivity temp;
	ImageView[] inImageViews;
	TextView[] inTextViews;
	

	public GetvideoBycolumnAdapter(Context context, List<ColumnData> msgList) {
		super(context, msgList);
	}
	
	/**
	 * Layout depends only on whether position is 0: the featured layout for the first row, the
	 * grid layout for all others.
	 */
	private View createViewByType(int position) {
		if(position==0){
			return inflate(R.layout.main_xml_item);
		}else{
			return  inflate(R.layout.videos_bycolumn_item);
		}
		
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final ColumnData item = list.get(position);
		// The recycled convertView is discarded and a fresh view is always inflated, so a row of
		// one layout is never reused at the other position.
		convertView = createViewByType(position);
		
		setData(item,convertView,position);
		return convertView;
	}
	
	private void setData(final ColumnData item,final View convertView,final int position) {
		
		if(position==0){
			RelativeLayout video11 = ViewHolder.get(convertView, R.id.video11);
			TextView video_bycolumn = ViewHolder.get(convertView, R.id.video_bycolumn);
		
			video_bycolumn.setText(item.name);
			// A header tap opens the browse screen for this column by id and name.
			video11.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent= new Intent();
					intent.putExtra("id", item.id);
					intent.putExtra("name", item.name);
					// The lives list is attached only when it is non-empty, so the browse screen
					// gets no "liveslist" extra for a null or empty list.
					if(item.lives!=null && item.lives.size()>0){
						intent.putExtra("liveslist", (Serializable)item.lives);
					}
	      			intent.setClass(mContext, BrowseVideoActivity.class);
	      			mContext.startActivity(intent);
				}
			});
			
			ImageView img_big=(ImageView) convertView.findViewById(R.id.img_big);
			TextView title_big=(TextView) convertView.findViewById(R.id.text_big);
			ImageView img_small_1=(ImageView) convertView.findViewById(R.id.img_small1);
			TextView title_small_1=(TextView) convertView.findViewById(R.id.text_small1);
			ImageView img_small_2=(ImageView) convertView.findViewById(R.id.img_small2);
			TextView title_small_2=(TextView) convertView.findViewById(R.id.text_small2);
			// The same index n addresses matching slots in both arrays: 0 is the big slot, and 1
			// and 2 are the small slots.
			inImageViews = new ImageView[]{img_big,img_small_1,img_small_2};
			inTextViews = new TextView[]{title_big, title_small_1, title_small_2};
			 // Slots filled = min(lives + vedios, 3). For example, 5 videos give 3 slots, and 2
			 // lives with 1 video give 3 slots. vedios must be non-null.
			 int length;
			 int count = item.vedios.size() + (item.lives != null ? item.lives.size() : 0);
			 if(count>=inTextViews.length){
				 length = inTextViews.length;
			 }else {
				 length = count;
			}
		
			// Lives fill slots first, and videos follow, offset by the live count. For example, 1
			// live and 4 videos give slot 0 = live 0, slot 1 = video 0 and slot 2 = video 1.
			if(item.lives!=null && item.lives.size()>0){
				int live_length = item.lives.size();
				for (int i=0;i<length;i++) {
					// Copying i into a final local gives each click listener its own slot index.
					final int n = i;
					if(n<live_length){
						// url_img only carries this slot's cover until the displayImage call at
						// the end of the same iteration.
						url_img = item.lives.get(n).cover;
						inTextViews[n].setText(item.lives.get(n).title);
						inImageViews[n].setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent= new Intent();
								intent.setClass(mContext, LiveVideoActivity.class);
								// A live tap passes only the live's id, under the key
								// "identifier".
								intent.putExtra("identifier", item.lives.get(n).id);
								mContext.startActivity(intent);
							}
						});
					}else{
						url_img = item.vedios.get(n-live_length).cover;
						inTextViews[n].setText(item.vedios.get(n-live_length).title);
						inImageViews[n].setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent= new Intent();
								if(item.vedios.get(n-live_length).type==1){
									intent.setClass(mContext, AudioDetailsActivity.class);
								}else{
									intent.setClass(mContext, VideoDetailsActivity.class);
								}
							 	intent.putExtra("identifier", item.vedios.get(n-live_length).identifier);
								intent.putExtra("title", item.vedios.get(n-live_length).title);
								mContext.startActivity(intent);
							}
						});
					}
					// The cover path is appended to the REST base URL, and R.drawable.bf is passed
					// to the default image options.
					ImageLoader.getInstance().displayImage("http://www.media-portal.example:80/czsc/rest" + url_img, inImageViews[n], ImageLoadOptions.getDefaultOptions(R.drawable.bf));
					
				}
				
			}else{
				
				// With no lives, slots map straight onto vedios. Type 1 opens the audio detail
				// screen; any other type opens the video detail screen.
				for (int i=0;i<length;i++) {
						final int n = i;
						ImageLoader.getInstance().displayImage("http://www.media-portal.example:80/czsc/rest" + item.vedios.get(n).cover, inImageViews[n], ImageLoadOptions.getDefaultOptions(R.drawable.bf));
						inTextViews[n].setText(item.vedios.get(n).title);
						inImageViews[n].setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent= new Intent();
								if(item.vedios.get(n).type==1){
									intent.setClass(mContext, AudioDetailsActivity.class);
								}else{
									intent.setClass(mContext, VideoDetailsActivity.class);
								}
								intent.putExtra("identifier", item.vedios.get(n).identifier);
								intent.putExtra("title", item.vedios.get(n).title);
								mContext.startActivity(intent);
							}
						});
				}
				
			}
			
		}else {
			// Rows after the first show a header plus a grid of the column's vedios.
			RelativeLayout video11 = ViewHolder.get(convertView, R.id.video11);
			TextView video_bycolumn = ViewHolder.get(convertView, R.id.video_bycolumn);
			MyGridView GridView_get_video = ViewHolder.get(convertView, R.id.GridView_get_video);
			
			video_bycolumn.setText(item.name);
			video11.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent= new Intent();
					
					intent.putExtra("id", item.id);
					intent.putExtra("name", item.name);
	      			intent.setClass(mContext, BrowseVideoActivity.class);
	      			mContext.startActivity(intent);
				}
			});
			
			//如果是第一个item，上边距为0
			if (position == 0) {
				convertView.setPadding(0, 0, 0, 0);
			}
			
			//最后一个item，底边距适当空开
			if (position == this.getCount()-1) {
				convertView.setPadding(0, 0, 0, PixelUtil.dp2px(10));
			}
			
			// The nested grid is made non-focusable so it does not take focus from the enclosing
			// row.
			GridView_get_video .setFocusable(false);
			// A new grid adapter is built on every bind, and the adapter field keeps only the most
			// recent one.
			adapter = new GridviewGetVideoAdapter(mContext, item.vedios);
			GridView_get_video.setAdapter(adapter);
		}
	}
}
