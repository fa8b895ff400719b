/*
 * Lists point changes one per row, with the reason, the signed amount and the time.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.IntegralDetail;
import com.velnofen.czwindows.util.DateUtil;

import java.util.List;

/**
 * 积分明细：说明、积分增减和时间
 */
public class IntegralDetailAdapter extends BaseListAdapter<IntegralDetail> {

	public IntegralDetailAdapter(Context context, List<IntegralDetail> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		IntegralDetail item = list.get(position);
		if (convertView == null) {
			convertView = inflate(R.layout.integral_detail_item);
		}
		TextView detail = ViewHolder.get(convertView, R.id.detail);
		TextView integral = ViewHolder.get(convertView, R.id.integral);
		TextView submitDate = ViewHolder.get(convertView, R.id.submitDate);
		detail.setText(item.detail);
		// Only positive amounts get an explicit plus sign; negatives already carry a minus and
		// zero stays bare, so 5 shows +5, -3 shows -3 and 0 shows 0.
		integral.setText(item.integral > 0 ? "+" + item.integral : "" + item.integral);
		// Time is formatted to the minute with yyyy-MM-dd HH:mm.
		submitDate.setText(DateUtil.toString(item.submitDate, "yyyy-MM-dd HH:mm"));
		return convertView;
	}
}
