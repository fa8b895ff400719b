/*
 * Binds SeachVideo search results to rows showing a title and, when one is present, a release
 * time. Tapping a row opens ActivitiesDetailsActivity with the result's id, identifier and title.
 * Rows are reused when the list supplies one, and the time label's visibility is set again on
 * every bind.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.ActivitiesDetailsActivity;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.SeachVideo;

import java.util.List;

public class SearchAdapter extends BaseListAdapter<SeachVideo>{

	public SearchAdapter(Context context, List<SeachVideo> list) {
		super(context, list);
	}
	
	private View createViewByType() {
		// The row comes from the searchinfo2 layout, inflated with no parent.
		return mInflater.inflate(R.layout.searchinfo2, null);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final SeachVideo item = list.get(position);
		if(convertView == null){
			convertView = createViewByType();
		}
		setData(item,convertView);
		return convertView;
	}
	
	private void setData(final SeachVideo item,View convertView) {
		TextView activities_name = ViewHolder.get(convertView, R.id.activities_name);
		TextView end_time = ViewHolder.get(convertView, R.id.end_time);
		activities_name.setText(item.title);
		// releaseDate is a string. When present it must be at least 16 characters long or
		// substring throws. A value shaped like yyyy-MM-dd HH:mm:ss is cut to yyyy-MM-dd HH:mm.
		if (item.releaseDate!=null) {
			end_time.setVisibility(View.VISIBLE);
			end_time.setText(item.releaseDate.substring(0, 16));
		}else {
			end_time.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the participation list, no type extra is passed, only the id, identifier
				// and title.
				Intent mIntent =new Intent(mContext,ActivitiesDetailsActivity.class);
				mIntent.putExtra("id", item.id);
				mIntent.putExtra("identifier", item.identifier);
				mIntent.putExtra("title", item.title);
				mContext.startActivity(mIntent);
			}
		});
	}
}
