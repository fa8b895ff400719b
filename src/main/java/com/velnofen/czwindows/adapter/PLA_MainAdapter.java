/*
 * Binds HomePage entries for the home feed. Each entry wraps a live, recommend or video object
 * chosen by objectType. bindView picks the video layout for objectType 2 and the mixed layout for
 * every other value, then setData fills the cover, title and type label from the wrapped object
 * that matches objectType. Video entries also get the author's name, avatar and praise count.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.HomePage;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.PixelUtil;
import com.velnofen.czwindows.util.StringUtils;

import java.util.List;

public class PLA_MainAdapter extends BaseListAdapter<HomePage> {

	public PLA_MainAdapter(Context context, List<HomePage> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final HomePage item = list.get(position);
		// A fresh view is inflated on every call instead of reusing convertView. This way a row's
		// layout always matches its own item's type, at the cost of inflation work per row.
		if(item.objectType == 2){ //视频布局
			convertView = inflate(R.layout.pla_video_item);
		}else{ //其他布局
			convertView = inflate(R.layout.pla_mix_item);
		}
		setData(item,convertView);
		return convertView;
	}

	private void setData(final HomePage item,View convertView){

		// All six views are fetched for every type, but each branch below fills only the ones its
		// layout uses.
		ImageView cover = ViewHolder.get(convertView, R.id.cover);
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView praiseCount = ViewHolder.get(convertView, R.id.praiseCount);
		TextView type = ViewHolder.get(convertView, R.id.type);
		TextView nicName = ViewHolder.get(convertView, R.id.nicName);
		ImageView authorHeader = ViewHolder.get(convertView, R.id.authorHeader);

		// Only the wrapped object matching objectType is read; for 0 that is item.live, for 1
		// item.recommend and for 2 item.video. Any other objectType leaves the freshly inflated
		// views as they are.
		if(item.objectType == 0){   //直播
			ImageLoader.getInstance().displayImage("http://www.czwindows.example:80/czsc/rest" + item.live.cover, cover, ImageLoadOptions.getDefaultOptions());
			title.setText(item.live.title);
			type.setText("直播");
		}else if(item.objectType == 1){  //推广
			ImageLoader.getInstance().displayImage("http://www.czwindows.example:80/czsc/rest" + item.recommend.cover, cover, ImageLoadOptions.getDefaultOptions());
			title.setText(item.recommend.title);
			type.setText("推广");

		}else if(item.objectType == 2){ //视频
			// An empty or missing nickname is shown as the fixed anonymous label instead.
			nicName.setText(StringUtils.isNotEmpty(item.video.nicName)?item.video.nicName:"匿名");
			// The author's avatar is loaded with header options sized to 9dp in pixels.
			ImageLoader.getInstance().displayImage("http://www.czwindows.example:80/czsc/rest" + item.video.authorHeader, authorHeader,ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(9)));
			ImageLoader.getInstance().displayImage("http://www.czwindows.example:80/czsc/rest" + item.video.cover, cover, ImageLoadOptions.getDefaultOptions());
			title.setText(item.video.title);
			// A null praise count shows as "0", and a count of 12 shows as "12".
			praiseCount.setText(item.video.praiseCount==null?0+"":item.video.praiseCount+"");
		}
	}
}
