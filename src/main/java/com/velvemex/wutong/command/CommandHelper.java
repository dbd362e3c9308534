/*
 * Turns a command into an Intent for netService and starts the service with it. The command text
 * travels under ConfigInfor.COMMAND_EXTRA_KEY, and the routing values travel under the EXTRA_
 * names. The shorter overloads fill in useHttp as HTTP_FIRST and single as "".
 */
package com.velvemex.wutong.command;

import android.content.Context;
import android.content.Intent;

import com.velvemex.wutong.core.ConfigInfor;
import com.velvemex.wutong.services.netService;

/**
 * Hands commands to netService. The extras' names are the ones netService reads.
 */
public class CommandHelper {
	/**
	 * netService looks each of these keys up by the same constant, so renaming a value here
	 * changes both sides together.
	 */
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_MESSAGE_ID = "messageid";
	public static final String EXTRA_DATA_KEY = "datakey";
	public static final String EXTRA_CACHE_KEY = "cachekey";
	public static final String EXTRA_CACHE_FIRST = "cachefirst";
	public static final String EXTRA_USE_HTTP = "usehttp";
	public static final String EXTRA_SINGLE = "single";

	private final Context context;

	private CommandHelper(Context context) {
		this.context = context;
	}

	/**
	 * Builds a new helper on every call and keeps no shared state, so any context that can start a
	 * service will do.
	 */
	public static CommandHelper getInstance(Context context) {
		return new CommandHelper(context);
	}

	public void sendMessageToService(String command, String action, String messageId, String dataKey,
			String cacheKey, int cacheFirst) {
		sendMessageToService(command, action, messageId, dataKey, cacheKey, cacheFirst, ConfigInfor.HTTP_FIRST);
	}

	public void sendMessageToService(String command, String action, String messageId, String dataKey,
			String cacheKey, int cacheFirst, int useHttp) {
		sendMessageToService(command, action, messageId, dataKey, cacheKey, cacheFirst, useHttp, "");
	}

	/**
	 * single is ConfigInfor.Command_SendOnce for a command that is not sent again while the same
	 * one waits for its reply, else "".
	 */
	public void sendMessageToService(String command, String action, String messageId, String dataKey,
			String cacheKey, int cacheFirst, int useHttp, String single) {
		Intent intent = new Intent(context, netService.class);
		intent.putExtra(ConfigInfor.COMMAND_EXTRA_KEY, command);
		intent.putExtra(EXTRA_ACTION, action);
		intent.putExtra(EXTRA_MESSAGE_ID, messageId);
		intent.putExtra(EXTRA_DATA_KEY, dataKey);
		intent.putExtra(EXTRA_CACHE_KEY, cacheKey);
		intent.putExtra(EXTRA_CACHE_FIRST, cacheFirst);
		intent.putExtra(EXTRA_USE_HTTP, useHttp);
		intent.putExtra(EXTRA_SINGLE, single);
		// Every call reaches netService.onStartCommand. Android creates the service on the first
		// call, which also runs its device registration.
		context.startService(intent);
	}
}
