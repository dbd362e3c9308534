/*
 * Turns a map of request parameters into a client Message and hands its command string to
 * CommandHelper. A name-keyed registry keeps one instance per subclass, but the context and device
 * information are static, so every instance shares whatever the latest getInstance or start
 * loaded. Each send fills client id, message id and secret code from that information, serializes
 * the map to JSON as the body, derives a cache key when none is given, refreshes the message and
 * passes it on with the cache, transport and send-once settings.
 */
package com.velvemex.wutong.dal;

import android.content.Context;
import android.util.Log;

import com.velvemex.wutong.command.CommandHelper;
import com.velvemex.wutong.command.Message;
import com.velvemex.wutong.core.ConfigInfor;
import com.velvemex.wutong.enums.MessageFrom;
import com.velvemex.wutong.local.DeviceLocalInformation;
import com.velvemex.wutong.local.LocalSharedPreferences;
import com.velvemex.wutong.parser.JsonManager;
import com.velvemex.wutong.uility.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

public class CMDs {
	private static Context ctx;
	private static DeviceLocalInformation information;
	/**
	 * Keyed by fully qualified class name; the shown code only adds entries.
	 */
	private static HashMap<String, Object> m_registry = new HashMap<String, Object>();

	static {
		// register the singleton
		CMDs ins = new CMDs();
		m_registry.put(ins.getClass().getName(), ins);
	}

	protected CMDs() {
	}

	// looks up (or creates by class name) the registered instance
	public static CMDs getInstance(String name, Context context) {
		if (name == null)
			name = CMDs.class.getName();
		// A miss instantiates the named class by reflection through its no-argument constructor,
		// so each subclass needs one.
		if (m_registry.get(name) == null) {
			try {
				m_registry.put(name, Class.forName(name).newInstance());
			} catch (Exception e) {
				Log.e("CMDs-getInstance", e.getMessage());
			}
		}

		CMDs ins = (CMDs) m_registry.get(name);
		// Setting the context and calling start on every lookup reloads device information, and
		// because both fields are static this affects all registered instances.
		ins.setContex(context);
		ins.start();
		return ins;
	}

	public void setContex(Context context) {
		ctx = context;
	}

	public void start() {
		LocalSharedPreferences lsp = LocalSharedPreferences.getInstance(ctx);
		information = lsp.getDeviceInfomation();
	}

	
	/**
	 * Takes both modes and builds the cache key from the parameters.
	 */
	public void packageCommandToSend(String action,
			Map<String, String> parm, int cmd, String dataKey,int cacheFirst,int useHttp)
			throws Exception {
		packageCommandToSend(action, parm, cmd, dataKey,cacheFirst, "",useHttp);
	}
	
	/**
	 * Defaults cacheFirst to NET_FIRST.
	 */
	public void packageCommandToSend(String action,
			Map<String, String> parm, int cmd, String dataKey,int useHttp)
			throws Exception {
		packageCommandToSend(action, parm, cmd, dataKey, ConfigInfor.NET_FIRST, "",useHttp);
	}
	
	/**
	 * Defaults both modes, to NET_FIRST and HTTP_FIRST.
	 */
	public void packageCommandToSend(String action,
			Map<String, String> parm, int cmd, String dataKey)
			throws Exception {
		packageCommandToSend(action, parm, cmd, dataKey, ConfigInfor.NET_FIRST, "",ConfigInfor.HTTP_FIRST);
	}

	public void packageCommandToSend(String action,
			Map<String, String> parm, int cmd, String dataKey, int cacheFirst,
			String cacheKey,int useHttp) throws Exception {
		// A missing client id triggers one reload from preferences before the id is read.
		if (information.getClientid() == null) {
			start();
		}
		Message m = new Message(MessageFrom.Client);

		// Client length is the id's character count, e.g. 8 for an eight-character id.
		m.getClientlength().setValue(information.getClientid().length());
		m.getClientid().setValue(information.getClientid());
		m.getMessageid().setValue(information.getMessageid());
		m.getSecretcode().setValue(information.getSecretCode());
		// When StringUtil.isEmpty accepts cacheKey, it is built from dataKey and the values in the
		// map's iteration order: dataKey "tags" with values iterated as 3, 10, 0 gives
		// "tags_3_10_0".
		if(StringUtil.isEmpty(cacheKey)){
			cacheKey = dataKey;
			for (String v : parm.values()) {
				cacheKey += "_" + v;
			}
		}
		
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
		// Body size is the character count of the JSON string.
		m.getBodysize().setValue(rbs.length());
		m.getCmd().setValue(cmd);
		m.getBody().setValue(rbs);

		// Refresh comes after every field is set and before toClientCommandString reads the
		// message.
		m.Refresh();
		// dataKey and the cache key travel to CommandHelper separately, with the message id as a
		// string and the two mode flags.
		CommandHelper
				.getInstance(ctx)
				.sendMessageToService(m.toClientCommandString(), action,
						m.getMessageid().getValue().toString(), dataKey,
						cacheKey, cacheFirst,useHttp);
	}

	/**
	 * Same steps for maps with non-string values, whose string forms go into the cache key, which
	 * is always derived; it takes no cacheKey or useHttp, and CommandHelper receives six
	 * arguments.
	 */
	public void packageCommandToSendObject(String action,
			Map<String, Object> parm, int cmd, String dataKey, int cacheFirst)
			throws Exception {
		if (information.getClientid() == null) {
			start();
		}
		Message m = new Message(MessageFrom.Client);

		m.getClientlength().setValue(information.getClientid().length());
		m.getClientid().setValue(information.getClientid());
		m.getMessageid().setValue(information.getMessageid());
		m.getSecretcode().setValue(information.getSecretCode());
		String cacheKey = dataKey;
		for (Object v : parm.values()) {
			cacheKey += "_" + v;
		}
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
		CommandHelper
				.getInstance(ctx)
				.sendMessageToService(m.toClientCommandString(), action,
						m.getMessageid().getValue().toString(), dataKey,
						cacheKey, cacheFirst);
	}
	
	/**
	 * Defaults to net-first, HTTP-first, a derived cache key and the Command_SendOnce tag.
	 */
	public void packageCommandToSend_Single(String action,
			Map<String, String> parm, int cmd, String dataKey)
			throws Exception {
		packageCommandToSend_Single(action, parm, cmd, dataKey, ConfigInfor.NET_FIRST, "",ConfigInfor.HTTP_FIRST,ConfigInfor.Command_SendOnce);
	}
	
	/**
	 * Same steps as the seven-argument packageCommandToSend, plus the Single tag forwarded last to
	 * CommandHelper.
	 */
	public void packageCommandToSend_Single(String action,
			Map<String, String> parm, int cmd, String dataKey, int cacheFirst,
			String cacheKey,int useHttp,String Single) throws Exception {
		if (information.getClientid() == null) {
			start();
		}
		Message m = new Message(MessageFrom.Client);

		m.getClientlength().setValue(information.getClientid().length());
		m.getClientid().setValue(information.getClientid());
		m.getMessageid().setValue(information.getMessageid());
		m.getSecretcode().setValue(information.getSecretCode());
		if(StringUtil.isEmpty(cacheKey)){
			cacheKey = dataKey;
			for (String v : parm.values()) {
				cacheKey += "_" + v;
			}
		}
		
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
		CommandHelper
				.getInstance(ctx)
				.sendMessageToService(m.toClientCommandString(), action,
						m.getMessageid().getValue().toString(), dataKey,
						cacheKey, cacheFirst,useHttp,Single);
	}
	
	/**
	 * Uses Command_SendOnce as the tag.
	 */
	public void packageCommandToSendObject_Single(String action,
			Map<String, Object> parm, int cmd, String dataKey)
			throws Exception {
		packageCommandToSendObject_Single(action, parm, cmd, dataKey, ConfigInfor.Command_SendOnce);
	}
	
	/**
	 * The cache key is always derived here, and both modes are fixed to NET_FIRST and HTTP_FIRST.
	 */
	public void packageCommandToSendObject_Single(String action,
			Map<String, Object> parm, int cmd, String dataKey,String singleTag)
			throws Exception {
		if (information.getClientid() == null) {
			start();
		}
		Message m = new Message(MessageFrom.Client);

		m.getClientlength().setValue(information.getClientid().length());
		m.getClientid().setValue(information.getClientid());
		m.getMessageid().setValue(information.getMessageid());
		m.getSecretcode().setValue(information.getSecretCode());
		String cacheKey = dataKey;
		for (Object v : parm.values()) {
			cacheKey += "_" + v;
		}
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
		CommandHelper
				.getInstance(ctx)
				.sendMessageToService(m.toClientCommandString(), action,
						m.getMessageid().getValue().toString(), dataKey,
						cacheKey, ConfigInfor.NET_FIRST,ConfigInfor.HTTP_FIRST,singleTag);
	}
}
