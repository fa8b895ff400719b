/*
 * Sends GET and POST requests through one shared asynchronous client and logs each URL first, with
 * the query parameters for a GET. Results reach the caller through its handler.
 */
package com.velnofen.czwindows.util;

import java.io.File;
import java.io.FileNotFoundException;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** 所有接口请求都经过这里 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, AsyncHttpResponseHandler handler) {
		LogUtil.i(TAG, url);
		client.get(url, handler);
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		LogUtil.i(TAG, url + "?" + params);
		client.get(url, params, handler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		LogUtil.i(TAG, url);
		client.post(url, params, handler);
	}

	/** 上传文件：文件放在表单字段 file 中 */
	public static void upLoad(String url, String filePath,
			RequestParams params, AsyncHttpResponseHandler handler) {
		try {
			// If the file cannot be opened, the error is logged and the request is still posted
			// without a file part.
			params.put("file", new File(filePath));
		} catch (FileNotFoundException e) {
			LogUtil.e(TAG, "upLoad", e);
		}
		post(url, params, handler);
	}
}
