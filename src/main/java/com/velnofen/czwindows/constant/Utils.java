/*
 * Static helpers: MD5 hex digests, boolean settings and the last SMS code kept in one private
 * preferences file, phone number and Wi-Fi checks, date parsing and relative-time text. The
 * preference helpers reach that file through AppApplication's instance, so they work only after
 * the application has been created.
 */
package com.velnofen.czwindows.constant;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velnofen.czwindows.app.AppApplication;

/** 常用工具：MD5、设置项、短信验证码记录、网络、日期 */
public class Utils {

	private static final String PREFS = "CZ_Windows_setting";

	/** 32 位小写 MD5 */
	public static String MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking makes each byte non-negative before formatting, so -1 prints as ff; the
				// 16 digest bytes give 32 hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	private static SharedPreferences getPreferences() {
		return AppApplication.getInstance().getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
	}

	/** 读取开关设置 */
	public static boolean get(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static void set(String key, boolean value) {
		// commit writes synchronously before returning.
		getPreferences().edit().putBoolean(key, value).commit();
	}

	/** 上次获取短信验证码：[0] 时间毫秒，[1] 验证码 */
	public static String[] getCode() {
		SharedPreferences preferences = getPreferences();
		// Either entry is null when nothing has been saved.
		return new String[] { preferences.getString("code_time", null),
				preferences.getString("code", null) };
	}

	public static void setCode(String time, String code) {
		getPreferences().edit().putString("code_time", time)
				.putString("code", code).commit();
	}

	/** 11 位手机号 */
	public static boolean isMobilePhone(String number) {
		// A 1, then a digit from 3 to 9, then nine more digits: 11 digits with nothing else
		// allowed.
		return number.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network counts as not Wi-Fi.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** "yyyy-MM-dd HH:mm:ss" 转日期，失败返回 null */
	public static Date StrToDate(String str) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 两个时间的距离，如“3分钟前” */
	public static String twoDateDistance(Date startDate, Date endDate) {
		long timeLong = endDate.getTime() - startDate.getTime();
		// A negative difference, with end before start, also falls here and reads 刚刚.
		if (timeLong < 60 * 1000) {
			return "刚刚";
		} else if (timeLong < 60 * 60 * 1000) {
			return timeLong / (60 * 1000) + "分钟前";
		} else if (timeLong < 24 * 60 * 60 * 1000) {
			// Units are truncated: 90 minutes is 5,400,000 ms, which gives 1小时前.
			return timeLong / (60 * 60 * 1000) + "小时前";
		} else if (timeLong < 7 * 24 * 60 * 60 * 1000L) {
			return timeLong / (24 * 60 * 60 * 1000) + "天前";
		}
		// Seven days or more shows the start date itself as yyyy-MM-dd.
		return new SimpleDateFormat("yyyy-MM-dd").format(startDate);
	}
}
