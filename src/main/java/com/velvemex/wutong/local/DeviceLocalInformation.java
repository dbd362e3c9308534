package com.velvemex.wutong.local;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The device's stored information. A value never stored reads as "" (userid as 0).
 */
public class DeviceLocalInformation {
	private static final AtomicLong lastMessageId = new AtomicLong(System.currentTimeMillis());

	private final String clientid;
	private final String ua;
	private final int userid;
	private final String username;
	private final String appversion;
	private final String clientip;
	private final String secretCode = "";

	public DeviceLocalInformation(String clientid, String ua, int userid, String username,
			String appversion, String clientip) {
		this.clientid = clientid;
		this.ua = ua;
		this.userid = userid;
		this.username = username;
		this.appversion = appversion;
		this.clientip = clientip;
	}

	public String getClientid() {
		return clientid;
	}

	public String getUa() {
		return ua;
	}

	public int getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getAppversion() {
		return appversion;
	}

	public String getClientip() {
		return clientip;
	}

	public String getSecretCode() {
		return secretCode;
	}

	/**
	 * A new id for each message, rising from the time the app started in ms.
	 */
	public String getMessageid() {
		return String.valueOf(lastMessageId.incrementAndGet());
	}
}
