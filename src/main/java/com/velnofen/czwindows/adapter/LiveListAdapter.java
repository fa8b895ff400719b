/*
 * Lists live broadcasts as cards showing the cover, the host's avatar and name, the title, the
 * start time and a status label. Tapping a card opens the live screen for that broadcast's id.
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
import com.velnofen.czwindows.activity.LiveVideoActivity;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.LiveListItem;
import com.velnofen.czwindows.util.DateUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.PixelUtil;

import java.util.List;

/** 直播列表：封面、标题、主播、状态（0 预告，1 直播中，2 回看），点开进直播页 */
public class LiveListAdapter extends BaseListAdapter<LiveListItem> {

	public LiveListAdapter(Context context, List<LiveListItem> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final LiveListItem item = list.get(position);
		if (convertView == null) {
			convertView = inflate(R.layout.item_live_list);
		}
		ImageView cover = ViewHolder.get(convertView, R.id.iv_item_img);
		ImageView header = ViewHolder.get(convertView, R.id.iv_authorHeader);
		TextView title = ViewHolder.get(convertView, R.id.tv_title);
		TextView nicName = ViewHolder.get(convertView, R.id.tv_nicName);
		TextView releaseTime = ViewHolder.get(convertView, R.id.tv_item_releaseTime);
		// Both images are server-relative paths appended to the same base address; the avatar uses
		// header options sized by 15 dp converted to pixels.
		ImageLoader.getInstance().displayImage("http://www.shop.example:80/czsc/rest" + item.cover, cover, ImageLoadOptions.getDefaultOptions());
		ImageLoader.getInstance().displayImage("http://www.shop.example:80/czsc/rest" + item.userHeader, header, ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(15)));
		title.setText(item.title);
		nicName.setText(item.userName);
		// A missing start date shows as empty text rather than being formatted; otherwise month,
		// day and time are shown without the year.
		releaseTime.setText(item.startDate == null ? "" : DateUtil.toString(item.startDate, "MM-dd HH:mm"));
		// Each label shows only for its own status value, so 0, 1 and 2 each show exactly one
		// label and any other value shows none. All three are set on every bind because the row
		// may be recycled.
		ViewHolder.get(convertView, R.id.tv_status_preview).setVisibility(item.status == 0 ? View.VISIBLE : View.GONE);
		ViewHolder.get(convertView, R.id.tv_status_living).setVisibility(item.status == 1 ? View.VISIBLE : View.GONE);
		ViewHolder.get(convertView, R.id.tv_status_review).setVisibility(item.status == 2 ? View.VISIBLE : View.GONE);
		// Clicks are taken on the rl_card view, not the whole row, and the id is passed under the
		// key identifier.
		ViewHolder.get(convertView, R.id.rl_card).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LiveVideoActivity.class);
				intent.putExtra("identifier", item.id);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
