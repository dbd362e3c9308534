package com.velvemex.wutong.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.velvemex.wutong.HCApplication;
import com.velvemex.wutong.command.CommandHelper;
import com.velvemex.wutong.core.ActionConfig;
import com.velvemex.wutong.core.ConfigInfor;
import com.velvemex.wutong.core.FileConfig;
import com.velvemex.wutong.dal.CMDs_Device;
import com.velvemex.wutong.uility.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Sends the commands that CommandHelper hands it to the server over HTTP and broadcasts each
 * reply, within this app, to the command's action under its data key. Every caller asks for
 * HTTP_FIRST, so HTTP is the only transport and the useHttp extra is not read.
 */
public class netService extends Service {
	private static final String TAG = "netService";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Cache keys of send-once commands that wait for their reply; read and changed on the main
	 * thread only, where a reply's key is dropped just before the reply is broadcast.
	 */
	private final Set<String> pendingSingles = new HashSet<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			CMDs_Device.getInstance(this).registDevice(ActionConfig.SERVICE_ACTION);
		} catch (Exception e) {
			Log.e(TAG, "registDevice", e);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra(ConfigInfor.COMMAND_EXTRA_KEY)) {
			handleCommand(intent);
		}
		return START_NOT_STICKY;
	}

	private void handleCommand(Intent intent) {
		final String command = intent.getStringExtra(ConfigInfor.COMMAND_EXTRA_KEY);
		final String action = intent.getStringExtra(CommandHelper.EXTRA_ACTION);
		final String dataKey = intent.getStringExtra(CommandHelper.EXTRA_DATA_KEY);
		final String cacheKey = intent.getStringExtra(CommandHelper.EXTRA_CACHE_KEY);
		final boolean single = ConfigInfor.Command_SendOnce.equals(intent.getStringExtra(CommandHelper.EXTRA_SINGLE));
		final File cacheFile = new File(FileUtils.SDCardRoot + FileConfig.DATA_LOCATION,
				cacheKey + FileConfig.LOCAL_DATA_FILE_EXTENDNAME);

		if (intent.getIntExtra(CommandHelper.EXTRA_CACHE_FIRST, ConfigInfor.NET_FIRST) == ConfigInfor.CACHE_FIRST) {
			byte[] kept = FileUtils.readFile(cacheFile);
			if (kept != null) {
				broadcast(action, dataKey, new String(kept, StandardCharsets.UTF_8));
				return;
			}
		}
		if (single && !pendingSingles.add(cacheKey)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reply;
				try {
					reply = post(command);
					FileUtils.writeFile(cacheFile, reply.getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
					Log.w(TAG, "no reply for " + dataKey + ": " + e);
					byte[] kept = FileUtils.readFile(cacheFile);
					reply = kept != null ? new String(kept, StandardCharsets.UTF_8) : ConfigInfor.EMPTY_DATA_JSON_TEMPLATE;
				}
				if (single) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							pendingSingles.remove(cacheKey);
						}
					});
				}
				broadcast(action, dataKey, reply);
			}
		}).start();
	}

	/**
	 * Posts the command text to HCApplication's base URL and returns the reply's body.
	 */
	private String post(String command) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(HCApplication.getInstance().getBaseUrl()).openConnection();
		conn.setConnectTimeout(ConfigInfor.CMD_TIMEOUT_INTERVAL);
		conn.setReadTimeout(ConfigInfor.CMD_TIMEOUT_INTERVAL);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
		try {
			try (OutputStream out = conn.getOutputStream()) {
				out.write(command.getBytes(StandardCharsets.UTF_8));
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(FileUtils.readAll(in), StandardCharsets.UTF_8);
			}
		} finally {
			conn.disconnect();
		}
	}

	private void broadcast(final String action, final String dataKey, final String reply) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(action);
				intent.setPackage(getPackageName());
				intent.putExtra(dataKey, reply);
				sendBroadcast(intent);
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
