/*
 * Resolves names under a fixed folder on external storage, to create subfolders there or to test
 * whether a file exists.
 */
package com.velnofen.czwindows.util;

import java.io.File;
import java.io.IOException;

import android.os.Environment;

/** 裁剪后的头像存放目录 */
public class PhotoFileUtils {

	/**
	 * Ends with a slash, so names are appended directly.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/czwindows/photo/";

	public static File createSDDir(String dirName) throws IOException {
		File dir = new File(SDPATH + dirName);
		dir.mkdirs();
		return dir;
	}

	public static boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}
}
