/*
 * Lists local files in a grid, showing each file's cover decoded from a local path, its title and
 * its upload status. Binding a cell whose upload is incomplete creates and starts an UploadTask
 * stored on the item, unless the item already has one. Deleting goes through a confirmation dialog
 * that stops the task, deletes the database record by ID and removes the item from the list.
 * setIsShowDelete toggles the delete buttons in every visible cell.
 */
package com.velnofen.czwindows.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnofen.czwindows.R;
import com.velnofen.czwindows.adapter.base.BaseListAdapter;
import com.velnofen.czwindows.adapter.base.ViewHolder;
import com.velnofen.czwindows.bean.FileInfor;
import com.velnofen.czwindows.constant.CustomDialog;
import com.velnofen.czwindows.db.dao.FileInforDao;
import com.velnofen.czwindows.util.UploadTask;

import java.text.DecimalFormat;
import java.util.List;

public class GridviewVideoFileAdapter extends BaseListAdapter<FileInfor> {
	private View deleteView;
	private boolean isShowDelete;
	/**
	 * Sizes are shown in megabytes with two decimals and a literal "M". For example, 1572864 bytes
	 * is 1.5 MB and prints as "1.50M".
	 */
	DecimalFormat format =new DecimalFormat("0.00M");
	public GridviewVideoFileAdapter(Context context, List<FileInfor> msgList) {
		super(context, msgList);
	}
	
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final FileInfor item = list.get(position);
		if (convertView == null) {
			convertView = inflate(R.layout.gridview_video_type);
		}
		setData(item,convertView);
		return convertView;
	}
	
	private void setData(final FileInfor item,final View convertView) {
		ImageView video_img = ViewHolder.get(convertView, R.id.video_img);
		try {
			// A missing or undecodable file gives a null bitmap, which leaves the image empty, and
			// any exception here is swallowed.
			Bitmap bitmap =BitmapFactory.decodeFile(item.cover);
			video_img.setImageBitmap(bitmap);
		} catch (Exception e) {
		}

		TextView video_title = ViewHolder.get(convertView, R.id.video_title);
		TextView type = ViewHolder.get(convertView, R.id.type);
		deleteView = ViewHolder.get(convertView, R.id.delete);
		deleteView.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
		deleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertDialog(item);
			}
		});
		
		video_title.setText(item.title);
		
		// An upload is incomplete while hasUpload is below fileSize. For example, 5242880 of
		// 10485760 bytes shows the in-progress label with "5.00M/10.00M".
		if(item.hasUpload<item.fileSize){
			type.setText("正在上传"+ format.format(item.hasUpload / 1024.0/ 1024.0)+"/"+ format.format(item.fileSize / 1024.0/ 1024.0));
			// The task is created lazily on bind and kept on the item, so later rebinds of the
			// same item do not start a second upload.
			if (item.task == null) {
			item.task = new UploadTask(item, this, mContext);
			item.task.execute();
			}
			// For a paused task, the paused label overwrites the in-progress label with the same
			// size figures.
			if(item.task.isPause){
				type.setText("已暂停"+format.format(item.hasUpload/1024.0/1024.0)+"/"+format.format(item.fileSize/1024.0/1024.0));
			}
			
		}else{
			type.setText("上传完成");
		}
	}
	
	public void showAlertDialog(final FileInfor item){
	    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(R.string.del_prompt);
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						delete(item,dialog);
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	private void delete(final FileInfor item, final DialogInterface dialog) {
		// The running task is stopped and detached before the record and the list entry are
		// removed.
		if (item.task != null) {
			item.task.stop();
			item.task = null;
		}
		FileInforDao.getInstance().delete(item.ID);
		dialog.dismiss();
		remove(item);
	}
}
