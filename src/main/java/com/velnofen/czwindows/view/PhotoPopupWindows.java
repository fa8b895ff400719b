/*
 * Builds and immediately shows a full-screen popup, anchored at the bottom of the parent's window,
 * with take-photo, choose-from-album and cancel rows. Each row's click runs the listener set for
 * it, if any, and then dismisses the popup. The listeners are read at click time, so setting them
 * after construction, which already shows the window, still takes effect.
 */
package com.velnofen.czwindows.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velnofen.czwindows.R;

/**
 * 底部popupwindow窗口
 */
public class PhotoPopupWindows extends PopupWindow {

	private View mParent;
	private Context mContext;

	private RelativeLayout layout_choose, layout_camera, layout_cancel;
	private View.OnClickListener cameraOnclick;
	private View.OnClickListener chooseOnclick;
	private View.OnClickListener cancelOnclick;

	public PhotoPopupWindows(Context context, View parent) {
		mContext = context;
		mParent = parent;
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		// With a null root the layout's own root params are not applied; the window's size comes
		// from setWidth and setHeight below.
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_showavator, null);
		layout_choose = (RelativeLayout) view.findViewById(R.id.layout_choose);
		layout_camera = (RelativeLayout) view.findViewById(R.id.layout_camera);
		layout_cancel = (RelativeLayout) view.findViewById(R.id.layout_cancel);
		// 设置弹出窗体的大小和背景
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable is set so that, together with focusable and outsideTouchable,
		// touches outside and back presses can dismiss the popup.
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 设置内容并在底部显示
		this.setContentView(view);
		this.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
		// The animation style is set after showAtLocation, and update() applies the changed
		// attributes to the window already on screen.
		this.setAnimationStyle(R.style.Animations_GrowFromBottom);
		this.update();

		layout_camera.setOnClickListener(GetCameraOnclickListener()); 
		layout_choose.setOnClickListener(GetChooseOnclickListener());
		layout_cancel.setOnClickListener(GetCancelOnclickListener());
	}

	/**
	 * 拍照的点击实现监听
	 */
	private View.OnClickListener GetCameraOnclickListener() {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OnCameraOnclick())
					dismiss();
			}
		};
	}

	/**
	 * 拍照实现方法
	 */
	private boolean OnCameraOnclick() {
		// Each On* handler returns true in every case, so the popup is dismissed after any click,
		// with or without a listener.
		if (cameraOnclick != null)
			cameraOnclick.onClick(layout_camera);
		return true;
	}

	/**
	 * 相册选择点击实现监听
	 */
	private View.OnClickListener GetChooseOnclickListener() {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OnChooseOnclick())
					dismiss();
			}
		};
	}

	/**
	 * 相册选择实现方法
	 */
	private boolean OnChooseOnclick() {
		if (chooseOnclick != null)
			chooseOnclick.onClick(layout_choose);
		return true;
	}

	/**
	 * 取消选择点击实现监听
	 */
	private View.OnClickListener GetCancelOnclickListener() {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OnCancelOnclick())
					dismiss();
			}
		};
	}

	/**
	 * 取消选择实现方法
	 */
	private boolean OnCancelOnclick() {
		if (cancelOnclick != null)
			cancelOnclick.onClick(layout_cancel);
		return true;
	}

	/**
	 * 给拍照添加监听
	 */
	public void setCameraOnclick(View.OnClickListener cameraOnclick) {
		this.cameraOnclick = cameraOnclick;
	}

	/**
	 * 给相册添加监听
	 */
	public void setChooseOnclick(View.OnClickListener chooseOnclick) {
		this.chooseOnclick = chooseOnclick;
	}

	/**
	 * 给取消拍照上传添加监听
	 */
	public void setCancelOnclick(View.OnClickListener cancelOnclick) {
		this.cancelOnclick = cancelOnclick;
	}
}
