package com.velvemex.wutong;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.velvemex.wutong.bitmap.ImageManager;
import com.velvemex.wutong.local.DeviceLocalInformation;
import com.velvemex.wutong.local.LocalSharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The screens' base: the stored device info, the image loader and the helpers they share. It
 * installs no content view, so a screen may still request window features after super.onCreate.
 */
public class BaseMainActivity extends BaseActivity {

	protected DeviceLocalInformation Me;
	protected ImageManager IMWork;
	private final Map<BroadcastReceiver, BroadcastReceiver> forwarders = new HashMap<BroadcastReceiver, BroadcastReceiver>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IMWork = new ImageManager(this, true);
		refreshMe();
	}

	public void refreshMe() {
		Me = LocalSharedPreferences.getInstance(this).getDeviceInfomation();
	}

	public void submitMe(String key, String value) {
		LocalSharedPreferences.getInstance(this).putString(key, value);
	}

	public int getDeviceWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getDeviceHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	public int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Registers the receiver for the action, not exported from API 33 on. It gets the context given
	 * here, the screen, in onReceive, whatever context the host hands the registered forwarder.
	 */
	public void RegisterBroadCast(final Context context, final BroadcastReceiver receiver, String action) {
		BroadcastReceiver forwarder = new BroadcastReceiver() {
			@Override
			public void onReceive(Context received, Intent intent) {
				receiver.onReceive(context, intent);
			}
		};
		forwarders.put(receiver, forwarder);
		IntentFilter filter = new IntentFilter(action);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(forwarder, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(forwarder, filter);
		}
	}

	public void UnRegisterBroadCast(Context context, BroadcastReceiver receiver) {
		context.unregisterReceiver(forwarders.remove(receiver));
	}

	public void RedirectActivity(Context context, Class<?> activity) {
		context.startActivity(new Intent(context, activity));
	}

	public void RedirectActivityWithResult(Activity activity, Class<?> target, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, target);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}
}
