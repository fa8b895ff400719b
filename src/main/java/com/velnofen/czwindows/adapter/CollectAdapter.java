/*
 * Binds the user's saved items to rows that show a cover image and a title. Rows read the headline
 * fields when objectType is 1 and the video fields otherwise. Tapping a row opens the matching
 * detail screen. In edit mode a delete button appears; its confirm dialog sends a delete request
 * and drops the item from the list only after the server reports success. One flag shared by every
 * row controls that button, so toggling it re-binds the whole list.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.AudioDetailsActivity;
import com.velnofen.czwindows.activity.HeadLineDetailActivity;
import com.velnofen.czwindows.activity.VideoDetailsActivity;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.Message;
import com.velnofen.czwindows.bean.MyCollect;
import com.velnofen.czwindows.constant.CustomDialog;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.ImageLoadOptions;
import com.velnofen.czwindows.util.LogUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的收藏：视频/音频（objectType 0）和头条（objectType 1），编辑时可删除
 */
public class CollectAdapter extends BaseListAdapter<MyCollect> {

	private static final String TAG = "CollectAdapter";
	/**
	 * Edit-mode flag read on every bind; it is false until setIsShowDelete is called.
	 */
	private boolean isShowDelete;

	public CollectAdapter(Context context, List<MyCollect> list) {
		super(context, list);
	}

	/**
	 * 显示或隐藏删除按钮
	 */
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		// Re-binds every visible row so each delete button picks up the new visibility at once.
		notifyDataSetChanged();
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final MyCollect item = list.get(position);
		if (convertView == null) {
			convertView = inflate(R.layout.collect_video_item);
		}
		setData(item, convertView);
		return convertView;
	}

	private void setData(final MyCollect item, View convertView) {
		ImageView cover = ViewHolder.get(convertView, R.id.cover);
		TextView title = ViewHolder.get(convertView, R.id.title);
		View delete = ViewHolder.get(convertView, R.id.delete);
		// Any objectType other than 1 is treated as a video or audio entry, so item.video must be
		// present for those rows.
		if (item.objectType == 1) {
			ImageLoader.getInstance().displayImage("http://www.app-host.example:80/czsc/rest" + item.headline.cover, cover, ImageLoadOptions.getDefaultOptions(R.drawable.bf));
			title.setText(item.headline.title);
		} else {
			ImageLoader.getInstance().displayImage("http://www.app-host.example:80/czsc/rest" + item.video.cover, cover, ImageLoadOptions.getDefaultOptions(R.drawable.bf));
			title.setText(item.video.title);
		}
		// Visibility is set on every bind, not only on first inflation, because a recycled row may
		// have been bound in the other mode.
		delete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertDialog(item);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The extra "id" is always the collected object's id; the remaining extras depend
				// on the type.
				intent.putExtra("id", item.objectId);
				if (item.objectType == 1) {
					intent.setClass(mContext, HeadLineDetailActivity.class);
					intent.putExtra("headLine", item.headline);
				} else {
					// Within video entries, type 1 opens the audio screen and every other type
					// opens the video screen.
					intent.setClass(mContext, item.video.type == 1 ? AudioDetailsActivity.class : VideoDetailsActivity.class);
					intent.putExtra("title", item.video.title);
				}
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 确认后删除收藏
	 */
	private void showAlertDialog(final MyCollect item) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle("提示信息");
		builder.setMessage(R.string.del_prompt);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				delete(item, dialog);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Sends user id, object id and object type as query parameters of a GET; the row disappears
	 * only when the server's state flag is true.
	 */
	private void delete(final MyCollect item, final DialogInterface dialog) {
		RequestParams params = new RequestParams();
		params.put("userId", item.userId);
		params.put("objectId", item.objectId);
		params.put("objectType", item.objectType);
		HttpUtil.get("http://www.app-host.example:80/czsc/rest/collect/delCollect", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				// The body is read with a wildcard type because only the state flag and
				// customMessage are used.
				TypeToken<Message<?>> token = new TypeToken<Message<?>>() {
				};
				Message<?> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.state) {
					// Removes the item through BaseListAdapter.remove(T), which also refreshes the
					// list.
					remove(item);
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.customMessage);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, "http://www.app-host.example:80/czsc/rest/collect/delCollect", throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络！");
			}

			@Override
			public void onFinish() {
				// Runs after either onSuccess or onFailure, so the confirm dialog stays open while
				// the request is in flight and closes whatever the outcome.
				dialog.dismiss();
			}
		});
	}
}
