/*
 * Shows a grid of column tiles, each with a name and an icon, and picks the tile's behaviour from
 * its position. Position 1 shows a fixed "new" icon and opens the browse screen. The last tile,
 * when its id is null, shows a "more" icon and switches the tab host to tab 1. Other tiles load
 * their icon from the REST base URL and open the browse screen, passing the column's lives when
 * there are any. Recycled views are reused, and setData resets the icon and the listener on each
 * bind.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.BrowseVideoActivity;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.ColumnData;
import com.velnofen.czwindows.tabhost.TabActivity;
import com.velnofen.czwindows.util.ImageLoadOptions;

import java.io.Serializable;
import java.util.List;

public class GridviewColumnAdapter extends BaseListAdapter<ColumnData> {
	
	public GridviewColumnAdapter(Context context, List<ColumnData> msgList) {
		super(context, msgList);
	}
	
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final ColumnData item = list.get(position);
		// A recycled view is kept as is, which is safe because setData overwrites its icon, name
		// and click listener.
		if (convertView == null) {
			convertView = inflate(R.layout.gridview_column);
		}
		setData(item,convertView,position);
		return convertView;
	}
	
	private void setData(final ColumnData item,View convertView,int position) {
		ImageView image_column = ViewHolder.get(convertView, R.id.image_column);
		TextView name = ViewHolder.get(convertView, R.id.name);
		name.setText(item.name);
		// Position 1 is tested before the last-tile case, so in a two-tile list the second tile
		// takes the "new" branch even when its id is null.
		if(position == 1){
			image_column.setImageResource(R.drawable.index_new);
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent= new Intent(mContext, BrowseVideoActivity.class);
					intent.putExtra("name", item.name);
					intent.putExtra("id", item.id);
					mContext.startActivity(intent);
				}
			});
		}else if(item.id==null && position == getCount()-1){
			image_column.setImageResource(R.drawable.index_more);
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This reads the static TabActivity.tabActivity, so that activity must already
					// exist when the tile is tapped.
					TabActivity.tabActivity.getTabHost().setCurrentTab(1);
				}
			});
		}else{
				ImageLoader.getInstance().displayImage("http://www.media-portal.example:80/czsc/rest" + item.ico, image_column, ImageLoadOptions.getColumnOptions());
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent= new Intent(mContext, BrowseVideoActivity.class);
						intent.putExtra("id", item.id);
						intent.putExtra("name", item.name);
						// The lives list is attached only when it is non-null and non-empty.
						if(item.lives!=null && !"".equals(item.lives) && item.lives.size()!=0){
	      				intent.putExtra("liveslist", (Serializable)item.lives);
						}
						mContext.startActivity(intent);
					}
				});
		}
		
				
	}
}
