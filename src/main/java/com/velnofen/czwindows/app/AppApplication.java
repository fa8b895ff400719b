/*
 * Sets up process-wide state at start-up: it stores the application instance for static access,
 * initialises the shared image loader the adapters call, and creates the video cache directory.
 */
package com.velnofen.czwindows.app;

import java.io.File;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velnofen.czwindows.constant.Constant;

/** 应用入口：初始化图片加载和缓存目录 */
public class AppApplication extends Application {

	private static AppApplication instance;

	public static AppApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line runs; Utils reads preferences through it.
		instance = this;
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		new File(Constant.VIDEO_CACHE_DIR).mkdirs();
	}
}
