package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvemex.wutong.HCApplication;
import com.velvemex.wutong.services.netService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * STAND-IN for the phone's system, and the app's start: under Robolectric it builds HCApplication
 * and, from the launcher intent, FlashActivity; it gives the phone a device id, lets the 3-second splash pass, starts netService
 * with the intents that the app sends it, opens the activities that the app starts, and prints each
 * screen it shows. The server stand-in runs beside it on 127.0.0.1. Run it with
 * mvn -B -q test -Dtest=PhoneStart
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {
	private ServiceController<netService> service;

	@Test
	public void start() throws Exception {
		HCApplication app = HCApplication.getInstance();
		ServerStandIn server = new ServerStandIn();
		app.setBaseUrl(server.getBaseUrl());
		identify("860000000000001", "10.0.2.15");
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			open(next);
		}
		runUntil(() -> server.getDevice("860000000000001") != null, 10000);
		server.stop();
	}

	/** A phone's identity: the permissions the user grants, its device id and Wi-Fi address. */
	public static void identify(String deviceId, String wifiAddress) throws Exception {
		HCApplication app = HCApplication.getInstance();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_WIFI_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName(wifiAddress));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
	}

	/**
	 * Runs the main thread, handing each service start to netService, until done or ms pass.
	 */
	public boolean runUntil(BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = shadowOf(HCApplication.getInstance()).getNextStartedService()) != null) {
				if (service == null) {
					service = Robolectric.buildService(netService.class, intent).create();
				}
				service.withIntent(intent).startCommand(0, 1);
			}
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(10);
		}
	}

	private static void open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		print(Robolectric.buildActivity(screen, intent).setup().get());
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
