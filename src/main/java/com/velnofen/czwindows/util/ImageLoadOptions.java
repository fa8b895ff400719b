/*
 * Builds display options for the image loader. Each variant shows one drawable while loading, for
 * an empty URI and on failure, and caches loaded images in memory and on disk.
 */
package com.velnofen.czwindows.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velnofen.czwindows.R;

/** 图片加载的显示配置 */
public class ImageLoadOptions {

	public static DisplayImageOptions getDefaultOptions() {
		return getDefaultOptions(R.drawable.home_default);
	}

	/** 加载中和失败时显示 resId */
	public static DisplayImageOptions getDefaultOptions(int resId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(resId)
				.showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** 圆角头像 */
	public static DisplayImageOptions getHeaderOptions(int cornerRadiusPixels) {
		// Caches the same way as the defaults and uses the user placeholder, and adds a displayer
		// that rounds the corners by the given radius in pixels.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_default)
				.showImageForEmptyUri(R.drawable.user_default)
				.showImageOnFail(R.drawable.user_default).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(cornerRadiusPixels))
				.build();
	}

	/** 专题、栏目封面 */
	public static DisplayImageOptions getPhotoOptions() {
		return getDefaultOptions(R.drawable.photo);
	}

	/** 栏目图标 */
	public static DisplayImageOptions getColumnOptions() {
		return getDefaultOptions(R.drawable.column);
	}
}
