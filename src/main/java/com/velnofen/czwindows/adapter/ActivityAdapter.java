/*
 * Binds ActivityInfo items to activities_item rows, reusing convertView when one is given. Each
 * row shows a title prefixed by type, a cover loaded through the shared ImageLoader, and a status
 * button whose text MyParticipationAdapter.setStatus picks from type and status. Tapping the row
 * opens ActivitiesDetailsActivity with the item's id, type, identifier and title.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.ActivitiesDetailsActivity;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.ActivityInfo;
import com.velnofen.czwindows.util.ImageLoadOptions;

import java.util.List;

/**
 * 活动列表：封面、线上/线下标题、状态按钮，点击进入活动详情
 */
public class ActivityAdapter extends BaseListAdapter<ActivityInfo> {

	public ActivityAdapter(Context context, List<ActivityInfo> msgList) {
		super(context, msgList);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final ActivityInfo item = list.get(position);
		if (convertView == null) {
			convertView = inflate(R.layout.activities_item);
		}
		setData(item, convertView);
		return convertView;
	}

	private void setData(final ActivityInfo item, View convertView) {
		RelativeLayout activities_item = ViewHolder.get(convertView, R.id.activities_item);
		ImageView activities_img = ViewHolder.get(convertView, R.id.activities_img);
		TextView activities_name = ViewHolder.get(convertView, R.id.activities_name);
		TextView activities_button = ViewHolder.get(convertView, R.id.activities_button);

		// 1 线下，0 线上
		if (item.type == 1) {
			activities_name.setText("【线下】" + item.title);
		} else {
			activities_name.setText("【线上】" + item.title);
		}
		// The cover field holds a server path that is appended to the REST base.
		ImageLoader.getInstance().displayImage("http://www.app-server.example:80/czsc/rest" + item.cover, activities_img, ImageLoadOptions.getDefaultOptions());
		// 0 报名中，1 报名结束，2 进行中，3 已结束
		MyParticipationAdapter.setStatus(activities_button, item.type, item.status);
		// A new listener is set on every bind, so a recycled row always opens the item it
		// currently shows.
		activities_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ActivitiesDetailsActivity.class);
				intent.putExtra("id", item.id);
				intent.putExtra("type", item.type);
				intent.putExtra("identifier", item.identifier);
				intent.putExtra("title", item.title);
				mContext.startActivity(intent);
			}
		});
	}
}
