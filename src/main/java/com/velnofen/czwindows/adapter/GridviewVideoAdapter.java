/*
 * Shows history entries in a grid, each cell with a delete button whose visibility follows
 * setIsShowDelete. A cell tap opens a detail screen or the live screen, depending on the entry's
 * id and identifier. The delete button opens a confirmation dialog. Its positive button sends a
 * GET to the delViewHistory endpoint with the entry's historyId, and the entry is removed from the
 * list only when the parsed response's state is true. The dialog stays open until the request
 * finishes, whether it succeeds or fails.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.AudioDetailsActivity;
import com.velnofen.czwindows.activity.LiveVideoActivity;
import com.velnofen.czwindows.activity.VideoDetailsActivity;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.NewestData;
import com.velnofen.czwindows.constant.CustomDialog;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.LogUtil;

import java.util.List;

import org.apache.http.Header;

public class GridviewVideoAdapter extends BaseListAdapter<NewestData> {
	private View deleteView;
	private boolean isShowDelete;

	public GridviewVideoAdapter(Context context, List<NewestData> msgList) {
		super(context, msgList);
	}
	/**
	 * notifyDataSetChanged rebinds the visible cells, so each one picks up the new delete-button
	 * visibility.
	 */
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		this.notifyDataSetChanged();
	}
	
	private View createViewByType() {
		return  inflate(R.layout.gridview_video);
	}
	
	@Override
	public void remove(int position) {
		super.remove(position);
	}
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final NewestData item = list.get(position);
		if (convertView == null) {
			convertView = createViewByType();
		}
		setData(item,convertView);
		return convertView;
	}
	
	private void setData(final NewestData item,final View convertView){
		RelativeLayout gridview_video_item  = ViewHolder.get(convertView, R.id.gridview_video_item);
		ImageView video_img = ViewHolder.get(convertView, R.id.video_img);
		TextView video_title = ViewHolder.get(convertView, R.id.video_title);
		
		ImageLoader.getInstance().displayImage("http://www.media-portal.example:80/czsc/rest" + item.cover, video_img, ImageLoadOptions.getDefaultOptions(R.drawable.bf));
		
		// The deleteView field ends up holding only the last bound cell's button, but each
		// listener captures its own item, so taps still delete the right entry.
		deleteView = ViewHolder.get(convertView, R.id.delete);
		deleteView.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
		deleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					showAlertDialog(item);
			}
		});
		
		video_title.setText(item.title);
		
  		gridview_video_item.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
          		Intent intent= new Intent();
          		// A non-null id plus an identifier other than "" goes to a detail screen with the
          		// id extra. A null identifier also passes this test, because "".equals(null) is
          		// false. A null id goes to the live screen.
          		if (item.id !=null && !"".equals(item.identifier)) {
						if(item.type==1){
							intent.setClass(mContext, AudioDetailsActivity.class);
						}else{
							intent.setClass(mContext, VideoDetailsActivity.class);
						}
						intent.putExtra("id", item.id);
				} else {
					// The live path replaces the Intent entirely and adds videoId only when it is
					// non-empty.
					intent = new Intent(mContext, LiveVideoActivity.class);
					if (item.videoId != null && !"".equals(item.videoId)) {
						intent.putExtra("videoId", item.videoId);
					}
				}
          		// identifier and title are added on both paths.
          		intent.putExtra("identifier",item.identifier);
          		intent.putExtra("title",item.title);
          		mContext.startActivity(intent);
			}
		});
	}
	
	
	
	public void showAlertDialog(final NewestData item){
	    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(R.string.del_prompt);
		builder.setTitle("提示信息");
		builder.setMessage("是否确定删除该历史记录？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is handed to delete so that onFinish can dismiss it after the
						// request ends.
						delete(item,dialog);
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	private void delete(final NewestData item,final DialogInterface dialog) {// 删除观看记录
		// historyId is appended directly to the endpoint path.
		String url = "http://www.media-portal.example:80/czsc/rest/video/delViewHistory/" +item.historyId;
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i("TAG", data);
				TypeToken<Message<List<NewestData>>> token = new TypeToken<Message<List<NewestData>>>() {};
				// The reply is parsed into a Message wrapper, and its state flag decides between
				// removing the entry and showing the server's customMessage.
				Message<List<NewestData>> dataPackage = GSONUtils.fromJson(data, token);
				if(dataPackage.state){
					// The entry is removed by object rather than by position, so the right entry
					// goes even if the list shifted while the request was pending.
					remove(item);
					AppToast.toastShortMessage(mContext, "已删除");
				}else{
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String data, Throwable throwable) {
				LogUtil.e("TAG", url, throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}
			@Override
			public void onFinish() {
				// onFinish runs after both the success and failure callbacks, so the dialog closes
				// either way.
				dialog.dismiss();
			}
		});
	}
}
