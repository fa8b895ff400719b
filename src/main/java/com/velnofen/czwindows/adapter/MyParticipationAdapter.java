/*
 * Binds MyActivityInfo entries to activity rows showing a cover, a title with a tag from its type
 * and a status button. The static setStatus chooses the button's text and background from type and
 * status. While a row is being bound, an online entry (type 0) whose status is 3 is handed to
 * remove. Tapping the row opens ActivitiesDetailsActivity with the entry's id, type and
 * identifier.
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
import com.velnofen.czwindows.bean.MyActivityInfo;
import com.velnofen.czwindows.util.ImageLoadOptions;

import java.util.List;

public class MyParticipationAdapter extends BaseListAdapter<MyActivityInfo>{

	public MyParticipationAdapter(Context context, List<MyActivityInfo> msgList) {
		super(context, msgList);
	}
	private View createViewByType() {
		// Inflating with a null parent gives a detached row view that the list attaches itself.
		return mInflater.inflate(R.layout.my_participation_item, null);
	}
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final MyActivityInfo item = list.get(position);
		if(convertView == null){
			convertView = createViewByType();
		}
		setData(item,convertView);
		return convertView;
	}

	private void setData(final MyActivityInfo item,View convertView) {
		RelativeLayout activities_item = ViewHolder.get(convertView, R.id.my_participation_item);
		ImageView activities_img = ViewHolder.get(convertView, R.id.activities_img);
		TextView activities_name = ViewHolder.get(convertView, R.id.activities_name);
		TextView activities_button = ViewHolder.get(convertView, R.id.activities_button);

		// type 1 gets one bracketed tag before the title and type 0 gets the other.
		if (item.type == 1) {
			activities_name.setText("【线下】"+item.title);
		} else  if (item.type == 0) {
			activities_name.setText("【线上】"+item.title);
		}
		// The cover address is the server prefix plus the item's relative cover path.
		ImageLoader.getInstance().displayImage("http://www.czwindows.example:80/czsc/rest" + item.cover, activities_img,ImageLoadOptions.getDefaultOptions());
		setStatus(activities_button, item.type, item.status);
		// The removal happens during binding. The row is still set up and returned on this pass,
		// and it disappears only once the list is bound again.
		if (item.status == 3 && item.type == 0) {
			remove(item);
		}
		activities_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ActivitiesDetailsActivity.class);
				// The details screen receives the id, the type and the identifier so it can load
				// and present the right activity.
				intent.putExtra("id", item.id);
				intent.putExtra("type", item.type);
				intent.putExtra("identifier", item.identifier);
				mContext.startActivity(intent);
			}
		});
	}

	/** The status button of an activity row (also the activity list's, ActivityAdapter). */
	static void setStatus(TextView activities_button, Integer type, Integer status) {
		// switch unboxes status, so status must not be null. Any value outside 0 to 3 leaves the
		// button text and background as they were.
		switch (status) {
			case 0:
				// Only status 0 depends on type: type 1 gets the hd_tit_g background and any other
				// type gets hd_tit_l, each with its own label.
				if (type == 1) {
					activities_button.setText("我要报名");
					activities_button.setBackgroundResource(R.drawable.hd_tit_g);
				} else {
					activities_button.setText("我要参加");
					activities_button.setBackgroundResource(R.drawable.hd_tit_l);
				}
				break;
			case 1:
				activities_button.setText("报名结束");
				activities_button.setBackgroundResource(R.drawable.hd_tit_h);
				break;
			case 2:
				activities_button.setText("活动进行");
				activities_button.setBackgroundResource(R.drawable.hd_tit_y);
				break;
			case 3:
				activities_button.setText("活动结束");
				activities_button.setBackgroundResource(R.drawable.hd_tit_r);
				break;
		}
	}
}
