/*
 * Reports whether a permission is granted, checked through the application instance.
 */
package com.velnofen.czwindows.util;

import android.content.pm.PackageManager;

import com.velnofen.czwindows.app.AppApplication;

public final class PermissionUtils {

	private PermissionUtils(){}
	
	public static boolean hasPermission(String permission) {
		AppApplication app = AppApplication.getInstance();
		
		// This also counts a calling process's permissions during IPC; outside IPC it checks only
		// this app.
		int perm = app.checkCallingOrSelfPermission(permission);
		return perm==PackageManager.PERMISSION_GRANTED;
	}
}
