/*
 * Holds three fixed action-name strings, one naming a service and two naming activities.
 */
package com.velvemex.wutong.core;

public class ActionConfig {
	public final static String SERVICE_ACTION = "com.velvemex.wutong.services.netService";
	public final static String BgmLibDetailView_Activity_Action = "com.velvemex.wutong.activity.BgmLibDetailView_Activity";
	public final static String BgmListView_Activity_Action = "com.velvemex.wutong.activity.BgmListView_Activity";
}
