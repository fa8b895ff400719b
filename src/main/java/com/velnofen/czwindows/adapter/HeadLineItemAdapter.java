/*
 * Shows headlines in groups. Each row is built from the group's first headline as a large top
 * item, with every later headline appended beneath it as a smaller item. Tapping any item opens
 * that headline's detail screen.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.HeadLineDetailActivity;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.bean.HeadLine;
import com.velnofen.czwindows.util.ImageLoadOptions;

import java.util.List;

/** 头条：每行一组，第一条大图，其余为小条；点开进头条详情 */
public class HeadLineItemAdapter extends BaseListAdapter<List<HeadLine>> {

	public HeadLineItemAdapter(Context context, List<List<HeadLine>> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		List<HeadLine> group = list.get(position);
		// 每组条数不同，每次重新生成
		LinearLayout row = (LinearLayout) inflate(R.layout.headline_topitem);
		// Each group must hold at least one headline, since the first is read unconditionally.
		setData(group.get(0), row.findViewById(R.id.topNewsItem), (ImageView) row.findViewById(R.id.newsImg),
				(TextView) row.findViewById(R.id.newTitle));
		// A group of three gives one top item and two appended child items, all inside the same
		// LinearLayout.
		for (int i = 1; i < group.size(); i++) {
			View child = inflate(R.layout.headline_otheritem);
			setData(group.get(i), child.findViewById(R.id.ly_newsItem), (ImageView) child.findViewById(R.id.child_newsImg),
					(TextView) child.findViewById(R.id.child_newTitle));
			row.addView(child);
		}
		return row;
	}

	private void setData(final HeadLine item, View itemView, ImageView img, TextView title) {
		ImageLoader.getInstance().displayImage("http://www.czsc-server.example:80/czsc/rest" + item.cover, img, ImageLoadOptions.getDefaultOptions());
		title.setText(item.title);
		itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HeadLineDetailActivity.class);
				intent.putExtra("id", item.id);
				// The whole HeadLine goes into the intent under headLine alongside its id, the
				// same keys CollectAdapter uses for headline entries.
				intent.putExtra("headLine", item);
				mContext.startActivity(intent);
			}
		});
	}
}
