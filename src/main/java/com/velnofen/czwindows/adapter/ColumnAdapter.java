/*
 * Fills a grid of columns, each cell showing the column's name and its icon, loaded from the
 * server path in item.ico.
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
import com.velnofen.czwindows.util.ImageLoadOptions;

import java.util.List;

/**
 * 栏目格子：图标和名称，点击浏览该栏目的视频
 */
public class ColumnAdapter extends BaseListAdapter<ColumnData> {

	public ColumnAdapter(Context context, List<ColumnData> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// The cell is inflated once and then reused; ViewHolder caches the child lookups on the
		// recycled view.
		final ColumnData item = list.get(position);
		if (convertView == null) {
			convertView = inflate(R.layout.gridview_column);
		}
		ImageView image_column = ViewHolder.get(convertView, R.id.image_column);
		TextView name = ViewHolder.get(convertView, R.id.name);
		name.setText(item.name);
		ImageLoader.getInstance().displayImage("http://www.app-server.example:80/czsc/rest" + item.ico, image_column, ImageLoadOptions.getColumnOptions());
		// A new listener is set on every bind so a recycled cell opens the column it now shows,
		// passing that column's id and name to the video browser.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BrowseVideoActivity.class);
				intent.putExtra("id", item.id);
				intent.putExtra("name", item.name);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
