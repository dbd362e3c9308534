package com.velvemex.wutong.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvemex.wutong.HCApplication;
import com.velvemex.wutong.core.ConfigInfor;

/**
 * The app's preferences (ConfigInfor.SHARED_PREFERENCE_NAME).
 */
public class LocalSharedPreferences {
	private final SharedPreferences preferences;

	private LocalSharedPreferences(Context context) {
		preferences = context.getSharedPreferences(ConfigInfor.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Screens call this from field initializers, before they have a base context, so the
	 * application's preferences are used whatever context is given.
	 */
	public static LocalSharedPreferences getInstance(Context context) {
		return new LocalSharedPreferences(HCApplication.getInstance());
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	private String getString(String key) {
		return preferences.getString(key, "");
	}

	public DeviceLocalInformation getDeviceInfomation() {
		String userid = getString(ConfigInfor.User_ID);
		return new DeviceLocalInformation(getString(ConfigInfor.Client_ID), getString(ConfigInfor.Client_UA),
				userid.length() == 0 ? 0 : Integer.parseInt(userid), getString(ConfigInfor.User_Name),
				getString(ConfigInfor.App_Version), getString(ConfigInfor.Client_IP));
	}
}
