/*
 * Handles the two replies of the list screen. The tag list under "bgmtaglist_data" goes straight
 * to the header. The video list under "bgmlist_data" is checked and paged as on the detail screen.
 */
package com.velvemex.wutong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velvemex.wutong.activity.BgmListView_Activity;
import com.velvemex.wutong.body.BgmTagModel;
import com.velvemex.wutong.body.VideoModel;
import com.velvemex.wutong.parser.JsonManager;

import org.codehaus.jackson.JsonNode;

import java.io.IOException;
import java.util.List;

/**
 * Registered by BgmListView_Activity on its action, so the context it gets is that screen.
 */
public class Recevier_BgmListView extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The cast holds because RegisterBroadCast passes the registering screen as the context.
		BgmListView_Activity activity = (BgmListView_Activity) context;
		try {
			if (intent.hasExtra("bgmtaglist_data")) {
				JsonNode reply = JsonManager.readJson(intent.getStringExtra("bgmtaglist_data"));
				// The tags are handed over without checking "code". An empty or missing "data"
				// reaches the screen as an empty list.
				activity.backDataFromHeadTagSource(JsonManager.readList(reply.get("data"), BgmTagModel.class));
			} else if (intent.hasExtra("bgmlist_data")) {
				JsonNode reply = JsonManager.readJson(intent.getStringExtra("bgmlist_data"));
				List<VideoModel> list = JsonManager.readList(reply.get("data"), VideoModel.class);
				// A missing "code" reads as 0, so it passes. An empty list counts as no data.
				if (reply.path("code").getIntValue() != 0 || list.isEmpty()) {
					activity.BgmListNoDataSource();
					return;
				}
				activity.backDataFromBgmListSource(list, reply.path("pageindex").getIntValue());
				activity.DoPage(reply.path("totalcount").getIntValue());
				// For example, 2 items with pagesize 3 marks the last page.
				if (list.size() < reply.path("pagesize").getIntValue()) {
					activity.BgmListLessData();
				}
			}
		} catch (IOException e) {
			Log.e("Recevier_BgmListView", "bad reply", e);
			activity.BgmListNoDataSource();
		}
	}
}
