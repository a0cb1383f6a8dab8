/*
 * Checks five permissions the SDK relies on and logs one error for each that is denied.
 */
package cn.tordenix.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public final class PermissionChecker {

	public static boolean checkPermissions(Context context) {
		// All checks run even after one fails, so every missing permission is logged before false
		// is returned.
		boolean result = true;
		if (PackageManager.PERMISSION_DENIED == context
				.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
			Log.e("TordenixSDK",
					"Lack of android.permission.WRITE_EXTERNAL_STORAGE permissions!");
			result = false;
		}
		if (PackageManager.PERMISSION_DENIED == context
				.checkCallingOrSelfPermission("android.permission.INTERNET")) {
			Log.e("TordenixSDK",
					"Lack of android.permission.INTERNET permissions!");
			result = false;
		}
		if (PackageManager.PERMISSION_DENIED == context
				.checkCallingOrSelfPermission("android.permission.SYSTEM_ALERT_WINDOW")) {
			Log.e("TordenixSDK",
					"Lack of android.permission.SYSTEM_ALERT_WINDOW permission!");
			result = false;
		}
		if (PackageManager.PERMISSION_DENIED == context
				.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE")) {
			Log.e("TordenixSDK",
					"Lack of android.permission.READ_PHONE_STATE permission!");
			result = false;
		}
		if (PackageManager.PERMISSION_DENIED == context
				.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE")) {
			Log.e("TordenixSDK",
					"Lack of android.permission.ACCESS_NETWORK_STATE permission!");
			result = false;
		}
		return result;
	}

}
