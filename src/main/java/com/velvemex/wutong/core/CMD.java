/*
 * Integer command identifiers written into a message's cmd field before sending; device
 * registration, tag list and search requests use Register_Device_CMD, GetTagList_CMD and
 * SearchBgmKichiku_CMD.
 */
package com.velvemex.wutong.core;

public class CMD {
	public final static int Register_Device_CMD = 0x0001;
	public final static int HEART_BEAT = 0x0002;	
	public final static int CHECKIN_CALLBACK = 0x03df;
	public final static int REFRESH_CACHE = 0x03e0;
	public final static int CHECKOUT_CALLBACK = 0x03e1;
	public final static int BILL_CHECKED = 0x03e2;
	public final static int SEND_MESSAGE = 0x009a;
	public final static int MESSAGE_NOTIFICATION = 0x00aa;
	public final static int SearchBgmKichiku_CMD = 0x0b2d;
	public final static int GetTagList_CMD = 0x0B0F;

}
