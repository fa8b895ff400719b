/*
 * Fills one page of the expression panel from a list of drawable names, showing the delete icon
 * for the entry named delete_expression.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.velnofen.czwindows.R;

import java.util.List;

/**
 * 表情面板的一页：每格一个表情图片，最后一格是删除键
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.row_expression, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
		String filename = getItem(position);
		if ("delete_expression".equals(filename)) {
			imageView.setImageResource(R.drawable.delete);
			imageView.setContentDescription("删除");
		} else {
			// getIdentifier looks the name up as a drawable in this app's package at run time and
			// returns 0 when none exists.
			imageView.setImageResource(getContext().getResources().getIdentifier(filename, "drawable", getContext().getPackageName()));
			// Clearing the description keeps a recycled delete cell's label from staying on an
			// expression.
			imageView.setContentDescription(null);
		}
		return convertView;
	}
}
