/*
 * Converts JSON to objects and objects to JSON with one shared date format; reading fills every
 * field, while writing includes only fields marked @Expose.
 */
package com.velnofen.czwindows.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/** json 与对象互转；日期格式与服务器一致 */
public class GSONUtils {

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT)
			.create();

	/** 只写出带 @Expose 的字段 */
	private static Gson exposeGson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation().setDateFormat(DATE_FORMAT)
			.create();

	/**
	 * The TypeToken keeps generic arguments such as Message<List<Video>>, which a Class cannot
	 * carry; a null string returns null.
	 */
	public static <T> T fromJson(String json, TypeToken<T> token) {
		if (json == null) {
			return null;
		}
		return gson.fromJson(json, token.getType());
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		return gson.fromJson(json, cls);
	}

	public static String toJson(Object object) {
		return exposeGson.toJson(object);
	}
}
