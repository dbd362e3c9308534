/*
 * Drives the background-music list screen and its per-tag detail screen against a ServerStandIn,
 * whose base URL is set on HCApplication before each activity is built. Rows sit in an XListView
 * whose adapter is a HeaderViewListAdapter: rows() unwraps it to reach the app's adapter, and
 * footer() reads the last wrapped position to get the load-more footer. Network work is
 * asynchronous, so waitFor loops PhoneStart.runUntil and fails after 10 s. The first test also
 * snapshots threads running code of BgmListView_Activity's nested classes, to check that they end
 * when the activity is destroyed.
 */
package com.velvemex.wutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvemex.wutong.activity.BgmLibDetailView_Activity;
import com.velvemex.wutong.activity.BgmListView_Activity;
import com.velvemex.wutong.bitmap.RecyclingBitmapDrawable;
import com.velvemex.wutong.body.VideoModel;
import com.velvemex.wutong.waterfollowtool.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.PhoneStart;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class MusicListTest {
	private ServerStandIn server;
	private final PhoneStart phone = new PhoneStart();

	@Before
	public void startServer() throws Exception {
		server = new ServerStandIn();
		// Must run before any activity is built, so that the app's requests go to this test's
		// server.
		HCApplication.getInstance().setBaseUrl(server.getBaseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static XListView list(Activity screen, int id) {
		return screen.findViewById(id);
	}

	private static BaseAdapter rows(XListView list) {
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * For a footer position, HeaderViewListAdapter returns the footer view itself, so its
	 * visibility is the one on screen.
	 */
	private static View footer(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/**
	 * The overlay is expected to be the last child of the content frame, tagged "progressView";
	 * the assert fails the test if it is not.
	 */
	private static View progressOverlay(Activity screen) {
		ViewGroup content = screen.findViewById(android.R.id.content);
		View last = content.getChildAt(content.getChildCount() - 1);
		assertEquals("progressView", last.getTag());
		return last;
	}

	private void waitFor(BooleanSupplier done) throws InterruptedException {
		assertTrue(phone.runUntil(done, 10000));
	}

	/**
	 * True only after the loader has put a bitmap drawable into the image view; a placeholder or
	 * empty view gives false.
	 */
	private static boolean coverLoaded(View item, int imageId) {
		return ((ImageView) item.findViewById(imageId)).getDrawable() instanceof RecyclingBitmapDrawable;
	}

	/**
	 * A DOWN event at y 5, then an UP at y 400 100 ms later: a 395-pixel drag that the test relies
	 * on to start a pull-to-refresh.
	 */
	private static void pullDown(ListView list) {
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/**
	 * Collects every thread whose stack has a frame in a nested or anonymous class of
	 * BgmListView_Activity, that is, a class name starting with the outer name plus "$".
	 */
	private static Set<Thread> tagWorkers() {
		Set<Thread> workers = new HashSet<Thread>();
		Thread.getAllStackTraces().forEach((thread, stack) -> {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(BgmListView_Activity.class.getName() + "$")) {
					workers.add(thread);
				}
			}
		});
		return workers;
	}

	@Test
	public void listShowsTagsAndPagesWithLoadMoreAndRefresh() throws Exception {
		// Threads left over from earlier tests are taken out later using this snapshot.
		Set<Thread> earlier = tagWorkers();
		ActivityController<BgmListView_Activity> controller = Robolectric.buildActivity(BgmListView_Activity.class).setup();
		BgmListView_Activity screen = controller.get();
		XListView list = list(screen, R.id.bgmlistview_list);
		BaseAdapter rows = rows(list);
		ViewGroup tags = screen.findViewById(R.id.head_tag_list_view);
		assertTrue(progressOverlay(screen).isShown());

		// The first page brings 20 rows and 4 tags, and the tags must appear in exactly the order
		// below.
		waitFor(() -> rows.getCount() == 20 && tags.getChildCount() == 4);
		String[] sorted = {"欢快", "鬼畜", "搞笑", "抒情"};
		for (int i = 0; i < 4; i++) {
			assertEquals(sorted[i], ((TextView) tags.getChildAt(i).findViewById(R.id.head_item_text)).getText().toString());
		}
		View row = rows.getView(0, null, list);
		assertEquals("曲目 1", ((TextView) row.findViewById(R.id.bgmlist_item_name)).getText().toString());
		assertEquals("作者 1", ((TextView) row.findViewById(R.id.bgmlist_item_content)).getText().toString());
		waitFor(() -> coverLoaded(row, R.id.bgmlist_item_image) && coverLoaded(tags.getChildAt(0), R.id.head_item_image));
		// Hiding the overlay completes only as main-looper time passes; 400 ms is enough for it to
		// reach GONE.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.GONE, progressOverlay(screen).getVisibility());
		assertEquals(View.VISIBLE, footer(list).getVisibility());

		// Each footer click loads one more page: 20, then 40, then 45, and the short last page of
		// 5 hides the footer.
		footer(list).performClick();
		waitFor(() -> rows.getCount() == 40);
		footer(list).performClick();
		waitFor(() -> rows.getCount() == 45);
		// Sample ids follow the server's order from 1, so row 44 has id 45.
		assertEquals(45, ((VideoModel) rows.getItem(44)).getSampleid());
		assertEquals(View.GONE, footer(list).getVisibility());

		// A pull-down must send exactly one command and reset the list to the first 20 rows.
		int asked = server.commands.get();
		pullDown(list);
		waitFor(() -> server.commands.get() == asked + 1 && rows.getCount() == 20);
		assertEquals(1, ((VideoModel) rows.getItem(0)).getSampleid());

		rows.getView(3, null, list).performClick();
		assertTrue(screen.isFinishing());

		// New worker threads must exist while the screen is alive, and each must stop within 2 s
		// of destroy.
		Set<Thread> workers = tagWorkers();
		workers.removeAll(earlier);
		assertFalse(workers.isEmpty());
		controller.destroy();
		for (Thread worker : workers) {
			worker.join(2000);
			assertFalse(worker.isAlive());
		}
	}

	@Test
	public void serverDownHidesOverlayAndFooter() throws Exception {
		// With the server stopped before the activity is built, loading fails; the overlay and
		// footer must still hide, and the list stays empty.
		server.stop();
		BgmListView_Activity screen = Robolectric.buildActivity(BgmListView_Activity.class).setup().get();
		XListView list = list(screen, R.id.bgmlistview_list);
		waitFor(() -> footer(list).getVisibility() == View.GONE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.GONE, progressOverlay(screen).getVisibility());
		assertEquals(0, rows(list).getCount());
	}

	@Test
	public void searchBoxCancelAndCloseButton() {
		BgmListView_Activity screen = Robolectric.buildActivity(BgmListView_Activity.class).setup().get();
		TextView search = screen.findViewById(R.id.list_top_edittext);
		View cancel = screen.findViewById(R.id.top_cancel_button);
		long now = SystemClock.uptimeMillis();
		// Touching the search field shows the cancel button; both a cancel click and the IME
		// search action hide it.
		search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		assertEquals(View.GONE, cancel.getVisibility());
		search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.GONE, cancel.getVisibility());

		TextView close = screen.findViewById(R.id.list_close_image);
		assertTrue(close.isShown());
		assertEquals("关闭", close.getText().toString());
		// The close button's background is state-based, and the pressed state must give a
		// GradientDrawable of a different colour.
		int color = ((GradientDrawable) close.getBackground().getCurrent()).getColor().getDefaultColor();
		close.setPressed(true);
		assertNotEquals(color, ((GradientDrawable) close.getBackground().getCurrent()).getColor().getDefaultColor());
		close.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void tagOpensDetailOfThatTagAndSelectedRowClosesBoth() throws Exception {
		BgmListView_Activity screen = Robolectric.buildActivity(BgmListView_Activity.class).setup().get();
		ViewGroup tags = screen.findViewById(R.id.head_tag_list_view);
		waitFor(() -> tags.getChildCount() == 4);
		// Clicking tag 1 starts the detail screen with that tag's text in the "pagetag" extra.
		tags.getChildAt(1).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(BgmLibDetailView_Activity.class.getName(), open.getComponent().getClassName());
		assertEquals("鬼畜", open.getStringExtra("pagetag"));

		BgmLibDetailView_Activity detail = Robolectric.buildActivity(BgmLibDetailView_Activity.class, open).setup().get();
		XListView list = list(detail, R.id.bgmdetail_listview);
		BaseAdapter rows = rows(list);
		waitFor(() -> rows.getCount() > 0);
		// The server has 13 items with this tag: all fit on one page, so the footer is hidden.
		assertEquals(13, rows.getCount());
		for (int i = 0; i < rows.getCount(); i++) {
			assertEquals("鬼畜", ((VideoModel) rows.getItem(i)).getTag());
		}
		assertEquals(View.GONE, footer(list).getVisibility());
		// Picking a row sets RESULT_OK with "bgmdetial" equal to "selected" and finishes the
		// detail screen.
		rows.getView(2, null, list).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		Intent result = shadowOf(detail).getResultIntent();
		assertEquals("selected", result.getStringExtra("bgmdetial"));
		assertTrue(detail.isFinishing());

		// Delivering that result to the list screen makes it finish too, closing both.
		shadowOf(screen).receiveResult(open, Activity.RESULT_OK, result);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void detailBackButtonCloses() {
		BgmLibDetailView_Activity detail = Robolectric.buildActivity(BgmLibDetailView_Activity.class).setup().get();
		detail.findViewById(R.id.bgmdetail_back).performClick();
		assertTrue(detail.isFinishing());
	}
}
