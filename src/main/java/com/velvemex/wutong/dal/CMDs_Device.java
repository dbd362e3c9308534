/*
 * Sends the device registration request through a lazily created singleton that loads device
 * information from preferences once, when first created. registDevice fills a string map from that
 * information, marks the request with islogin 0 and passes it to a static packageCommandToSend,
 * which builds the client Message as CMDs does but uses dataKey itself as the cache key and fixed
 * net-first, HTTP-first modes. The context and information are static, so getInstance must run
 * before the static send.
 */
package com.velvemex.wutong.dal;

import android.content.Context;

import com.velvemex.wutong.command.CommandHelper;
import com.velvemex.wutong.command.Message;
import com.velvemex.wutong.core.BisinessCmd;
import com.velvemex.wutong.core.CMD;
import com.velvemex.wutong.core.ConfigInfor;
import com.velvemex.wutong.enums.MessageFrom;
import com.velvemex.wutong.local.DeviceLocalInformation;
import com.velvemex.wutong.local.LocalSharedPreferences;
import com.velvemex.wutong.parser.JsonManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

public class CMDs_Device {
	/**
	 * An empty array serves only as the lock object for creating the instance.
	 */
	private static byte[] instanceLock = new byte[0];
	private static volatile CMDs_Device instance;
	private static Context mContext;
	private static DeviceLocalInformation information;
	
	
	public void setContext(Context context){
		mContext =context;
	}
	
	
	public void start() {
		LocalSharedPreferences lsp = LocalSharedPreferences.getInstance(mContext);
		information = lsp.getDeviceInfomation();
	}

	/**
	 * Only the first call's context is kept; later calls return the existing instance without
	 * updating it or reloading device information.
	 */
	public static CMDs_Device getInstance(Context context) {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					// Published only once the context and device info are loaded, so a caller
					// that skips the lock never sees an instance without them.
					CMDs_Device device = new CMDs_Device();
					device.setContext(context);
					device.start();
					instance = device;
				}
			}
		}
		return instance;
	}
	
	
	public  void registDevice(String action) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("clientid", information.getClientid());
		map.put("ua", information.getUa());
		map.put("userid", String.valueOf(information.getUserid()));
		map.put("username", information.getUsername());
		map.put("version", information.getAppversion());
		map.put("islogin", String.valueOf(0));
		map.put("ip", information.getClientip()); 
		map.put("scode", BisinessCmd.Registr_Device_Code);
		// An empty dataKey makes both the data key and the cache key sent to CommandHelper empty.
		packageCommandToSend(action, map, CMD.Register_Device_CMD,"");
	}
	
	public  static void packageCommandToSend(String action,
			Map<String, String> parm, int cmd, String dataKey) throws Exception {
		Message m = new Message(MessageFrom.Client);

		m.getClientlength().setValue(information.getClientid().length());
		m.getClientid().setValue(information.getClientid());
		m.getMessageid().setValue(information.getMessageid());
		m.getSecretcode().setValue(information.getSecretCode());
		String rbs = null;
		try {
			rbs = JsonManager.writeMap2Json(parm);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		m.getBodysize().setValue(rbs.length());
		m.getCmd().setValue(cmd);
		m.getBody().setValue(rbs);

		m.Refresh();
		CommandHelper.getInstance(mContext).sendMessageToService(m.toClientCommandString(), action,
				m.getMessageid().getValue().toString(), dataKey,dataKey,ConfigInfor.NET_FIRST,ConfigInfor.HTTP_FIRST);
	}
}
