/*
 * Holds app-wide constants: server endpoints and ports, keys for stored user and device data,
 * remote page and image roots, request timing values, cache and transport mode flags, and keys for
 * user settings. The request code in CMDs reads NET_FIRST, HTTP_FIRST and Command_SendOnce as
 * defaults when a caller names no mode or send-once tag.
 */
package com.velvemex.wutong.core;

public class ConfigInfor {

	/**
	 * 服务器地址
	 */
	public static final String DEFAULT_SERVER_HOST = "203.0.113.14";
	/**
	 * Name of the shared preferences file; changing it would leave values saved under the old name
	 * unread.
	 */
	public static final String SHARED_PREFERENCE_NAME = "com.qunyin.maile.preferences";
	public static final int[] SECURITY_MATRIX = new int[]{0,0,0,0};
	public static final String HEART_BEAT_HOST = "192.168.1.38";
	public static final int MINA_SERVER_PORT = 9000; 
	public static final int HEART_TIME_INTERVAL = 20; 
	public static final String HTTP_SERVER_URL = "http://testlogin.service.example/service.ashx";
	/**
	 * 本地静态数据关键字
	 */
	public static final String Client_ID = "ClientID";
	public static final String Login_User = "LoginUser";
	public static final String Nick_Name = "NickName";
	public static final String App_Version = "AppVersion";
	public static final String User_Name = "UserName";
	public static final String User_Sex = "UserSex";
	public static final String Head_Image = "HeadImage";
	public static final String Show_GuidePage = "ShowGuidePage";
	public static final String Login_ID = "LoginID";
	public static final String Login_Type = "LoginType";
	public static final String Client_IP = "ClientIp";
	public static final String Client_UA = "UserUA";
	public static final String Client_Version = "UserVersion";
	public static final String Device_ID = "DeviceID";
	public static final String User_ID = "UserID";
	public static final String Image_Model = "ImageModel";
	public final static String GeTui_ClientId = "Getuiclientid";
	public final static String LoginUserValue = "loginuservalue";
	public final static String Self_Introduct = "SelfIntroduct";
	
	public static final String registAgreement = "http://www.app.example/rights/";
	public static final String aboutUsURL = "http://h5.app.example/about";
	
	public static final String app_packpage = "com.velvemex.wutong";

	public static final int NETWORK_DELAY = 500; 
	
	public static final int CMD_TIMEOUT_INTERVAL = 6000; 
	/**
	 * Shaped like a server reply that marks a timeout: code -1, msg "timeout", totalcount 0, empty
	 * data, page size 10 and page index 0.
	 */
	public static final String EMPTY_DATA_JSON_TEMPLATE = "{\"totalcount\":0,\"code\":-1,\"msg\":\"timeout\",\"data\":{},\"pagesize\":10,\"pageindex\":0}"; 
	public static final String COMMAND_EXTRA_KEY = "cmd"; 
	/**
	 * Send-once tag that the four-argument _Single methods in CMDs forward to CommandHelper when
	 * the caller gives none.
	 */
	public static final String Command_SendOnce = "sendOnce"; 
	/**
	 * CMDs passes NET_FIRST as cacheFirst and HTTP_FIRST as useHttp when the caller names neither;
	 * since CACHE_FIRST equals SOCKET_FIRST and NET_FIRST equals HTTP_FIRST, the pairs cannot be
	 * told apart by value alone.
	 */
	public static final int CACHE_FIRST = 1; 
	public static final int SOCKET_FIRST = 1; 
	public static final int NET_FIRST = 0; 
	public static final int HTTP_FIRST = 0; 
	
	public final static String User_autosave2album = "Userautosave2album";
	public final static String User_uploadwithmixe = "Useruploadwithmixe";
	public final static String User_enbalecachewhenplaying = "Userenbalecachewhenplaying";
	public final static String User_noticefor3g = "Usernoticefor3g";
	public final static String User_autouploaddataviawifi = "Userautouploaddataviawifi";

	public static final String IMAGE_SERVER_ROOT_LOCAL = "http://image.media.example/upload/";
	public static final String IMAGE_ROOT = "http://images.cdn.example/";
	public static final String IMAGE_SERVER_ROOT = "http://iyp.media.example/";
	public static final String HEAD_IMAGE_ROOT = "http://image.media.example/upload/nogroup/";

}
