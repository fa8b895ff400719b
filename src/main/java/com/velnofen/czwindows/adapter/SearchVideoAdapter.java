/*
 * Fills a search result list with one row per Video, showing column name, title and release time,
 * and opens a details screen when the row is tapped. bindView reuses a recycled row or inflates a
 * new one. setData then binds the item's fields and attaches a click listener that captures the
 * same item.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.AudioDetailsActivity;
import com.velnofen.czwindows.activity.VideoDetailsActivity;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.Video;
import com.velnofen.czwindows.util.DateUtil;

import java.util.List;

public class SearchVideoAdapter extends BaseListAdapter<Video> {

    public SearchVideoAdapter(Context context, List<Video> list) {
        super(context, list);
    }

    /**
     * 创建列表项View
     * 
     * @return 一个View
     */
    private View createViewByType() {
        return inflate(R.layout.searchinfo);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        final Video item = list.get(position);
        // A row is inflated only when the list hands back no recycled view, so setData must
        // overwrite every field it shows.
        if (convertView == null) {
            convertView = createViewByType();
        }
        setData(item, convertView);
        return convertView;
    }

    private void setData(final Video item, View convertView) {
    	LinearLayout video_list=ViewHolder.get(convertView,
                R.id.video_list);
        TextView c_name = ViewHolder.get(convertView,
                R.id.c_name);
        TextView title = ViewHolder.get(convertView,
                R.id.title);
        TextView date = ViewHolder.get(convertView,
                R.id.date);
        // A null column name or date is cleared to empty text rather than skipped, because a
        // recycled row would otherwise keep the previous item's values.
        if(item.columnName==null){
        	c_name.setText("");
        }else{
        	c_name.setText(item.columnName);	
        }
        title.setText(item.title);
        if(item.releaseDate==null){
        	date.setText("");
        }else{
        	// Formats the date with a 24-hour time, e.g. 2015-03-07 14:05:09.
        	date.setText(DateUtil.toString(item.releaseDate,"yyyy-MM-dd HH:mm:ss"));
        }
        video_list.setOnClickListener(new View.OnClickListener() {

    		/**
    		 *跳转到相应的详细信息
    		 */
    		@Override
    		public void onClick(View v) {
    			Intent intent=new Intent();
    			// A type of 1 opens the audio details screen; every other value opens the video
    			// details screen.
    			if(item.type == 1){
    				intent.setClass(mContext, AudioDetailsActivity.class);
    			}else{
    				intent.setClass(mContext, VideoDetailsActivity.class);
    			}

    			// Both details screens receive the same two extras, identifier and title.
    			intent.putExtra("identifier", item.identifier);
    			intent.putExtra("title", item.title);
    			mContext.startActivity(intent);

    		}

    	});
    }

}
