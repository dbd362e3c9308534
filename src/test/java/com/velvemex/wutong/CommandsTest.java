/*
 * Robolectric tests of the command path through netService. Replies arrive as broadcasts on ACTION
 * under the data key "replies" and are collected in order. The tests cover net-first with its
 * fallbacks, cache-first reuse, send-once suppression, and the registration that starting
 * netService sends.
 */
package com.velvemex.wutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velvemex.wutong.core.ConfigInfor;
import com.velvemex.wutong.dal.CMD_SearchBgmKichiku;
import com.velvemex.wutong.dal.CMDs_Device;
import com.velvemex.wutong.local.LocalSharedPreferences;
import com.velvemex.wutong.services.netService;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.PhoneStart;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
	private static final String ACTION = "com.velvemex.wutong.test.replies";
	private ServerStandIn server;
	private final PhoneStart phone = new PhoneStart();
	/**
	 * Filled on the main looper, in the order netService broadcasts.
	 */
	private final List<String> replies = new ArrayList<String>();
	private final HCApplication app = HCApplication.getInstance();

	@Before
	public void startServerAndListen() throws Exception {
		// A new server for each test, stopped in stopServer. Its base URL becomes the app's, so
		// netService posts to it.
		server = new ServerStandIn();
		app.setBaseUrl(server.getBaseUrl());
		// Registered on the application itself, not exported. The broadcasts that netService
		// limits to this package still arrive.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies.add(intent.getStringExtra("replies"));
			}
		}, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * count is 1-based. The method waits until that many replies have come, failing the test
	 * otherwise, and returns the last of them parsed.
	 */
	private JsonNode awaitReply(int count) throws Exception {
		assertTrue(phone.runUntil(() -> replies.size() >= count, 10000));
		return new ObjectMapper().readTree(replies.get(count - 1));
	}

	/**
	 * Every value is a string, and only pageIndex varies. tagPage(0) and tagPage(1) therefore ask
	 * for different pages.
	 */
	private static Map<String, String> tagPage(int pageIndex) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pagecode", "3");
		map.put("pagesize", "2");
		map.put("pageindex", String.valueOf(pageIndex));
		map.put("scode", "1.27.0");
		return map;
	}

	@Test
	public void netFirstKeepsReplyForWhenServerFailsElseTimeoutTemplate() throws Exception {
		CMD_SearchBgmKichiku cmds = CMD_SearchBgmKichiku.getInstance(app);
		cmds.TagListData(ACTION, 0, 3, 2, 0, "replies");
		JsonNode fresh = awaitReply(1);
		assertEquals(0, fresh.get("code").getIntValue());
		assertEquals("欢快", fresh.get("data").get(0).get("pagetagname").getTextValue());

		// With the server gone the post fails. The second identical call gets back the reply
		// written after the first one.
		server.stop();
		cmds.TagListData(ACTION, 0, 3, 2, 0, "replies");
		assertEquals(fresh, awaitReply(2));
		// This call differs in one argument and gets EMPTY_DATA_JSON_TEMPLATE. netService sends
		// that when the post fails and nothing is kept under the cache key.
		cmds.TagListData(ACTION, 0, 3, 2, 1, "replies");
		awaitReply(3);
		assertEquals(ConfigInfor.EMPTY_DATA_JSON_TEMPLATE, replies.get(2));
	}

	@Test
	public void cacheFirstSkipsServerOnceAReplyIsKept() throws Exception {
		CMD_SearchBgmKichiku cmds = CMD_SearchBgmKichiku.getInstance(app);
		cmds.packageCommandToSend(ACTION, tagPage(1), 0x0B0F, "replies", ConfigInfor.CACHE_FIRST, ConfigInfor.HTTP_FIRST);
		JsonNode asked = awaitReply(1);
		assertEquals("抒情", asked.get("data").get(1).get("pagetagname").getTextValue());
		// Lets commands still in flight, such as the registration, reach the server before its
		// count is read.
		phone.runUntil(() -> false, 300);
		int sent = server.commands.get();
		cmds.packageCommandToSend(ACTION, tagPage(1), 0x0B0F, "replies", ConfigInfor.CACHE_FIRST, ConfigInfor.HTTP_FIRST);
		assertEquals(asked, awaitReply(2));
		// An unchanged count shows the second reply came from the kept file.
		assertEquals(sent, server.commands.get());
	}

	@Test
	public void sendOnceIsNotSentAgainWhileItWaits() throws Exception {
		CMD_SearchBgmKichiku cmds = CMD_SearchBgmKichiku.getInstance(app);
		cmds.packageCommandToSend_Single(ACTION, tagPage(0), 0x0B0F, "replies");
		// The second send is dropped because the first one's cache key is still pending.
		cmds.packageCommandToSend_Single(ACTION, tagPage(0), 0x0B0F, "replies");
		awaitReply(1);
		phone.runUntil(() -> false, 300);
		assertEquals(1, replies.size());
		int sent = server.commands.get(); // the device's registration and one tag list
		assertEquals(2, sent);
		// The key was removed on the main thread before the first reply was broadcast, so this
		// send goes out again.
		cmds.packageCommandToSend_Single(ACTION, tagPage(0), 0x0B0F, "replies");
		awaitReply(2);
		assertEquals(sent + 1, server.commands.get());
	}

	@Test
	public void startingNetServiceRegistersTheStoredDevice() throws Exception {
		// Empties CMDs_Device's private static instance by reflection, so the service does not
		// reuse one set up earlier.
		Field instance = CMDs_Device.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		LocalSharedPreferences prefs = LocalSharedPreferences.getInstance(app);
		prefs.putString(ConfigInfor.Client_ID, "860000000000077");
		prefs.putString(ConfigInfor.Client_UA, "1080.00 * 1920.00");
		prefs.putString(ConfigInfor.Client_IP, "10.0.2.15");
		prefs.putString(ConfigInfor.App_Version, "1.1.1");

		app.startService(new Intent(app, netService.class));
		// The registration happens in netService.onCreate. It carries the stored UA, IP and
		// version, which are checked below.
		assertTrue(phone.runUntil(() -> server.getDevice("860000000000077") != null, 10000));
		JsonNode device = server.getDevice("860000000000077");
		assertEquals("1080.00 * 1920.00", device.get("ua").getTextValue());
		assertEquals("10.0.2.15", device.get("ip").getTextValue());
		assertEquals("1.1.1", device.get("version").getTextValue());
	}
}
