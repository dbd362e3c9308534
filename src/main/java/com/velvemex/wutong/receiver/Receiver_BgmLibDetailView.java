/*
 * Turns the detail list reply, JSON text under "bgmlib_detaillist", into calls on the screen. It
 * reports no data, hands over a page of items with its index and the total count, and flags a
 * short last page.
 */
package com.velvemex.wutong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velvemex.wutong.activity.BgmLibDetailView_Activity;
import com.velvemex.wutong.body.VideoModel;
import com.velvemex.wutong.parser.JsonManager;

import org.codehaus.jackson.JsonNode;

import java.io.IOException;
import java.util.List;

/**
 * Registered by BgmLibDetailView_Activity on its action, so the context it gets is that screen.
 */
public class Receiver_BgmLibDetailView extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts on the same action without this extra are ignored.
		if (!intent.hasExtra("bgmlib_detaillist")) {
			return;
		}
		BgmLibDetailView_Activity activity = (BgmLibDetailView_Activity) context;
		try {
			JsonNode reply = JsonManager.readJson(intent.getStringExtra("bgmlib_detaillist"));
			List<VideoModel> list = JsonManager.readList(reply.get("data"), VideoModel.class);
			// A missing "code" reads as 0 through path(), so only a nonzero code counts as
			// failure. A missing or non-array "data" gives an empty list and is reported as no
			// data.
			if (reply.path("code").getIntValue() != 0 || list.isEmpty()) {
				activity.BgmListNoDataSource();
				return;
			}
			activity.backDataFromBgmLibDetail(list, reply.path("pageindex").getIntValue());
			activity.DoPage(reply.path("totalcount").getIntValue());
			// A short page means the list has ended. For example, pagesize 20 with 7 items calls
			// BgmListLessData.
			if (list.size() < reply.path("pagesize").getIntValue()) {
				activity.BgmListLessData();
			}
		} catch (IOException e) {
			Log.e("Receiver_BgmLibDetailView", "bad reply", e);
			// A reply that is not JSON is shown as no data.
			activity.BgmListNoDataSource();
		}
	}
}
