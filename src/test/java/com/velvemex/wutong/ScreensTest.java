/*
 * Checks the app's activity flow and shared UI: splash timing and the device info it stores,
 * main-screen navigation, the share dialog, the progress and no-data overlays, and HCApplication's
 * list of open activities. The 360x640 dp xxhdpi qualifiers give a 1080x1920 pixel screen (3x each
 * side), which accounts for the stored UA string and the screen height. No server is started, and
 * activities that the code starts are read back from HCApplication's shadow instead of being
 * launched.
 */
package com.velvemex.wutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvemex.wutong.activity.BgmListView_Activity;
import com.velvemex.wutong.activity.CutVideoView_Activity;
import com.velvemex.wutong.activity.FeedBack_Activity;
import com.velvemex.wutong.activity.MainView_Activity;
import com.velvemex.wutong.activity.ShareVideoView_Activity;
import com.velvemex.wutong.core.ConfigInfor;
import com.velvemex.wutong.services.netService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import standin.PhoneStart;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ScreensTest {

	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/**
	 * Takes the next recorded start intent, so each call consumes one; returns null when none is
	 * pending.
	 */
	private static Class<?> nextScreen() throws ClassNotFoundException {
		Intent next = shadowOf(HCApplication.getInstance()).getNextStartedActivity();
		return next == null ? null : Class.forName(next.getComponent().getClassName());
	}

	@Test
	public void launchStoresDeviceInfoThenOpensMainScreenAfterThreeSeconds() throws Exception {
		// Grants permissions and sets the device id and Wi-Fi address before the splash screen
		// reads them.
		PhoneStart.identify("860000000000042", "10.0.2.15");
		FlashActivity flash = open(FlashActivity.class);
		assertTrue(flash.findViewById(android.R.id.content).isShown());
		SharedPreferences prefs = flash.getSharedPreferences(ConfigInfor.SHARED_PREFERENCE_NAME, 0);
		assertEquals("860000000000042", prefs.getString(ConfigInfor.Client_ID, null));
		// The UA is stored as width and height with two decimals, joined by " * ".
		assertEquals("1080.00 * 1920.00", prefs.getString(ConfigInfor.Client_UA, null));
		assertEquals("10.0.2.15", prefs.getString(ConfigInfor.Client_IP, null));
		assertEquals("1.1.1", prefs.getString(ConfigInfor.App_Version, null));

		// At 2900 ms nothing has started; the next 100 ms reaches 3 s, when the splash starts
		// netService and MainView_Activity and finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(nextScreen());
		assertFalse(flash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(netService.class.getName(),
				shadowOf(flash).getNextStartedService().getComponent().getClassName());
		assertEquals(MainView_Activity.class, nextScreen());
		assertTrue(flash.isFinishing());

		// Pressing back during the splash cancels the delayed step, so after a full 3 s neither an
		// activity nor the service has started.
		FlashActivity left = open(FlashActivity.class);
		left.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(nextScreen());
		assertNull(shadowOf(left).getNextStartedService());
	}

	@Test
	public void mainButtonsOpenTheirScreensAndCutButtonCloses() throws Exception {
		MainView_Activity main = open(MainView_Activity.class);
		main.findViewById(R.id.main_button).performClick();
		assertEquals(CutVideoView_Activity.class, nextScreen());
		main.findViewById(R.id.list_button).performClick();
		assertEquals(BgmListView_Activity.class, nextScreen());
		main.findViewById(R.id.share_button).performClick();
		assertEquals(ShareVideoView_Activity.class, nextScreen());

		CutVideoView_Activity cut = open(CutVideoView_Activity.class);
		cut.findViewById(R.id.cut_button).performClick();
		assertTrue(cut.isFinishing());
	}

	@Test
	public void shareSheetOkToastsAndNoOnlyCloses() throws Exception {
		ShareVideoView_Activity share = open(ShareVideoView_Activity.class);
		// OK in the dialog shows a toast and dismisses it; No only dismisses, so the toast count
		// stays at 1.
		share.findViewById(R.id.share_next).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.cache_ok).performClick();
		assertEquals("放弃本段视频", ShadowToast.getTextOfLatestToast());
		assertFalse(sheet.isShowing());

		share.findViewById(R.id.share_next).performClick();
		sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.cache_no).performClick();
		assertFalse(sheet.isShowing());
		assertEquals(1, ShadowToast.shownToastCount());

		share.findViewById(R.id.share_feedview).performClick();
		assertEquals(FeedBack_Activity.class, nextScreen());
		assertTrue(open(FeedBack_Activity.class).findViewById(android.R.id.content).isShown());
	}

	private static View lastChild(ViewGroup group) {
		return group.getChildAt(group.getChildCount() - 1);
	}

	@Test
	public void overlaysShowOverContentAndHideAgain() {
		CutVideoView_Activity screen = open(CutVideoView_Activity.class);
		ViewGroup content = screen.findViewById(android.R.id.content);

		// The progress overlay is added as the last child of the content frame; hiding it needs
		// looper time before it reaches GONE.
		screen.showProgressView();
		assertEquals("progressView", lastChild(content).getTag());
		assertTrue(lastChild(content).isShown());
		screen.hideProgressView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.GONE, lastChild(content).getVisibility());

		// The half-screen overlay is a separate view with its own tag, added last in the same way.
		screen.setShowProgressViewHalf();
		assertEquals("progressViewHalf", lastChild(content).getTag());
		assertTrue(lastChild(content).isShown());
		screen.hideProgressViewHalf();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.GONE, lastChild(content).getVisibility());

		// Recorded so the test can check afterwards that the no-data view did not change the
		// content height.
		int contentHeight = content.getHeight();
		// The no-data view goes into the frame returned by getContentViewFirst, tagged
		// "layoutwithnodata"; its image and text must be laid out with non-zero height, and the
		// text must be app_name.
		screen.showNoDataView(R.drawable.close_placeholder, R.string.app_name);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		ViewGroup frame = screen.getContentViewFirst();
		View noData = lastChild(frame);
		assertEquals("layoutwithnodata", noData.getTag());
		assertTrue(noData.findViewById(R.id.nodata_image).getHeight() > 0);
		TextView text = noData.findViewById(R.id.nodata_text);
		assertTrue(text.isShown() && text.getHeight() > 0);
		assertEquals("wutong", text.getText().toString());
		screen.hideNoDataView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.GONE, noData.getVisibility());
		assertEquals(contentHeight, content.getHeight());
	}

	@Test
	public void applicationListsEveryScreenAndReadsScreenHeight() throws Exception {
		HCApplication app = HCApplication.getInstance();
		// getSheight reports the 1920-pixel height set by the qualifiers.
		assertEquals(1920f, app.getSheight(), 0f);
		Activity main = open(MainView_Activity.class);
		ActivityController<ShareVideoView_Activity> shareScreen = Robolectric.buildActivity(ShareVideoView_Activity.class).setup();
		Activity share = shareScreen.get();
		// activityStack is private and is read by reflection; activities are added on create and
		// removed on destroy.
		Field stack = HCApplication.class.getDeclaredField("activityStack");
		stack.setAccessible(true);
		List<?> screens = (List<?>) stack.get(app);
		assertTrue(screens.contains(main));
		assertTrue(screens.contains(share));
		shareScreen.destroy();
		assertFalse(screens.contains(share));
	}
}
