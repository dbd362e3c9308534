/*
 * String codes sent as the "scode" field of request bodies, alongside the matching integer command
 * from CMD.
 */
package com.velvemex.wutong.core;

public class BisinessCmd {
	public final static String Registr_Device_Code = "1.1.0";
	public final static String HEART_BEAT_CODE = "100.13.0";
	public final static String SearchBgmKichiku_Code = "1.30.0";
	public final static String GetTagList_Code = "1.27.0";

}
