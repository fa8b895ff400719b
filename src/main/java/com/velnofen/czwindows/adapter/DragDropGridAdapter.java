/*
 * Shows the user's columns as grid cells of id and name, and reorders the backing list in place
 * when a cell is dragged, so the list order is the order to save.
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

/**
 * 我的栏目（可拖动排序），list 的顺序即保存的顺序
 */
public class DragDropGridAdapter extends BaseListAdapter<PUserColumn> {

	public DragDropGridAdapter(Context context, List<PUserColumn> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final PUserColumn entity = list.get(position);
		if (convertView == null) {
			convertView = inflate(R.layout.column_edit_items);
		}
		TextView tvNewsId = ViewHolder.get(convertView, R.id.column_tv_id);
		TextView tvNewsTitle = ViewHolder.get(convertView, R.id.column_tv_newstitle);
		// The id is joined to an empty string so setText gets text, not a number it would look up
		// as a string resource.
		tvNewsId.setText(entity.id + "");
		tvNewsTitle.setText(entity.name);
		return convertView;
	}

	/**
	 * 拖动：把 from 位置的栏目移到 to 位置
	 */
	public void exchange(int from, int to) {
		// A move, not a swap: the target index counts after removal, so exchange(0, 2) on [A, B,
		// C, D] gives [B, C, A, D].
		PUserColumn item = list.remove(from);
		list.add(to, item);
		notifyDataSetChanged();
	}
}
