/*
 * Builds request bodies for a tag list and a tag search as string maps, each tagged with its
 * scode, and hands them with the matching CMD number to the inherited four-argument
 * packageCommandToSend, which applies net-first and HTTP-first modes. The instance comes from the
 * CMDs registry, created by reflection on first use and given the caller's context on every call.
 */
package com.velvemex.wutong.dal;

import android.content.Context;

import com.velvemex.wutong.core.BisinessCmd;
import com.velvemex.wutong.core.CMD;

import java.util.HashMap;
import java.util.Map;

public class CMD_SearchBgmKichiku extends CMDs {
	
	public static CMD_SearchBgmKichiku getInstance(Context context){
		return (CMD_SearchBgmKichiku)CMDs.getInstance(CMD_SearchBgmKichiku.class.getName(),context); 
	}
	
	/**
	 * With no cacheKey passed, the cache key becomes dataKey followed by each of these five
	 * values, joined by underscores.
	 */
	public void TagListData(String action,int userid,int pagecode,int pagesize,int pageindex,String dataKey)throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", String.valueOf(userid));
		map.put("pagecode", String.valueOf(pagecode));
		map.put("pagesize", String.valueOf(pagesize));
		map.put("pageindex", String.valueOf(pageindex));
		map.put("scode", BisinessCmd.GetTagList_Code);
		packageCommandToSend(action, map, CMD.GetTagList_CMD,dataKey);
	}
	
	public void SearchBgmKichiku(String action,int isrecommend,int pagesize,int pageindex,String tag,String dataKey)throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("isrecommend", String.valueOf(isrecommend));
		map.put("pagesize", String.valueOf(pagesize));
		map.put("pageindex", String.valueOf(pageindex));
		map.put("tag", tag);
		map.put("scode", BisinessCmd.SearchBgmKichiku_Code);
		packageCommandToSend(action, map, CMD.SearchBgmKichiku_CMD,dataKey);
	}
	

}
