/*
 * Lists columns as rows of numeric id and name, inflating a row only when no recycled view is
 * given.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.PUserColumn;

import java.util.List;

public class ServiceColumnAdapter extends BaseListAdapter<PUserColumn> {

	public ServiceColumnAdapter(Context context, List<PUserColumn> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final PUserColumn entity = list.get(position);
		if (convertView == null) {
			convertView = inflate(R.layout.column_edit_items);
		}
		TextView tvNewsId = ViewHolder.get(convertView, R.id.column_tv_id);
		TextView tvNewsTitle = ViewHolder.get(convertView,
				R.id.column_tv_newstitle);

		// Appending "" turns the id into text, so setText shows the number instead of treating an
		// int as a string resource id.
		tvNewsId.setText(entity.id + "");
		tvNewsTitle.setText(entity.name);
		return convertView;
	}
}
