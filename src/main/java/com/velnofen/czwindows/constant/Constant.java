package com.velnofen.czwindows.constant;

import android.os.Environment;

/** 常量 */
public class Constant {

	/** QQ 登录的 APP_ID */
	public static final String APP_ID = "1105000000";

	/** 微信登录的 AppID */
	public static final String Wx_AppID = "wx0000000000000000";

	/** 视频封面等的缓存目录（由 AppApplication 创建） */
	public static final String VIDEO_CACHE_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/czwindows/video_cache/";
}
