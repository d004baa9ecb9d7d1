/*
 * Supplies a device identifier: the system ANDROID_ID when there is one, otherwise a random UUID
 * kept in private shared preferences.
 */
package net.ralrivel.project.libs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Android 设备工具类
 */
public class AndroidUtils {

	// 保存生成的设备号
	private static final String PREF_NAME = "libs_device";
	private static final String KEY_DEVICE_ID = "device_id";

	/**
	 * 取设备号：优先 ANDROID_ID；取不到时生成一个 UUID 并保存，以后一直用它
	 * @param context 上下文
	 * @return 设备号
	 */
	public static String getDeviceId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		}
		// The fallback is stored on first use and read back afterwards, so the same value comes
		// back until the app's data is cleared.
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String deviceId = sp.getString(KEY_DEVICE_ID, null);
		if (TextUtils.isEmpty(deviceId)) {
			// Removing the hyphens leaves 32 hex characters; commit writes synchronously before
			// returning.
			deviceId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_DEVICE_ID, deviceId).commit();
		}
		return deviceId;
	}
}
