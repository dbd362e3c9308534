/*
 * Exercises the app's image pipeline under Robolectric with native graphics: the ImageManager
 * owned by a CutVideoView_Activity, the static BitmapCacher helpers and ImageUrlUtility's URL
 * rewriting. Each test gets a new ServerStandIn serving cover PNGs, and its covers counter shows
 * how many fetches reached it. Loads are asynchronous, so tests pump the main looper through
 * PhoneStart.runUntil and then read the view's drawable, unwrapping a fade-in TransitionDrawable.
 * Cache keys here are the URL plus "?id=" and the view id, which is View.NO_ID because the views
 * are created in code without ids.
 */
package com.velvemex.wutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.velvemex.wutong.activity.CutVideoView_Activity;
import com.velvemex.wutong.bitmap.ImageManager;
import com.velvemex.wutong.bitmap.ImageUrlUtility;
import com.velvemex.wutong.bitmap.RecyclingBitmapDrawable;
import com.velvemex.wutong.bitmap.RecyclingImageView;
import com.velvemex.wutong.cache.BitmapCacher;
import com.velvemex.wutong.cache.Size;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PhoneStart;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {
	/**
	 * Created again in setUp for every test, so the covers counter starts at zero in each one.
	 */
	private ServerStandIn server;
	private final PhoneStart phone = new PhoneStart();
	private CutVideoView_Activity screen;
	private ImageManager images;

	@Before
	public void setUp() throws Exception {
		server = new ServerStandIn();
		// setup() runs the activity through create, start and resume, so IMWork is in place before
		// it is read.
		screen = Robolectric.buildActivity(CutVideoView_Activity.class).setup().get();
		images = screen.IMWork;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Swaps the service path of the base URL for a cover path; for example, name "memory" turns
	 * ".../service.ashx" into ".../cover/memory.png".
	 */
	private String cover(String name) {
		return server.getBaseUrl().replace("/service.ashx", "/cover/" + name + ".png");
	}

	/**
	 * Fails the test if no bitmap drawable shows within 10 s; otherwise returns the drawable that
	 * is showing.
	 */
	private RecyclingBitmapDrawable loaded(RecyclingImageView view) throws InterruptedException {
		assertTrue(phone.runUntil(() -> shown(view) != null, 10000));
		return shown(view);
	}

	/**
	 * Returns null while the view is empty or holds a drawable of another type; with fade-in on,
	 * the loaded bitmap is layer 1 of the TransitionDrawable.
	 */
	private static RecyclingBitmapDrawable shown(RecyclingImageView view) {
		Drawable drawable = view.getDrawable();
		if (drawable instanceof TransitionDrawable) {
			drawable = ((TransitionDrawable) drawable).getDrawable(1);
		}
		return drawable instanceof RecyclingBitmapDrawable ? (RecyclingBitmapDrawable) drawable : null;
	}

	@Test
	public void loaderFetchesOnceThenUsesMemoryThenDiskCache() throws Exception {
		String url = cover("memory");
		RecyclingImageView first = new RecyclingImageView(screen);
		images.loadImage(url, first, 40);
		RecyclingBitmapDrawable fetched = loaded(first);
		// A requested width of 40 yields 40x30, so the served cover is 4:3 (the cacher test sees
		// it at 64x48).
		assertEquals(40, fetched.getBitmap().getWidth());
		assertEquals(30, fetched.getBitmap().getHeight());
		assertEquals(1, server.covers.get());

		RecyclingImageView second = new RecyclingImageView(screen);
		images.loadImage(url, second, 40);
		// A second view with the same URL must get the very same drawable object, which comes from
		// memory without a new fetch.
		assertSame(fetched, loaded(second));
		// Runs the looper for 300 ms with a condition that is never true, so any late work can
		// finish; the first view must still show the shared drawable.
		phone.runUntil(() -> false, 300);
		assertSame(fetched, shown(first));

		// Evicting the memory entry forces a fresh decode and a new drawable, yet the server count
		// stays at 1 because the bytes come from the disk cache.
		images.entryRemoved(url + "?id=" + View.NO_ID);
		RecyclingImageView third = new RecyclingImageView(screen);
		images.loadImage(url, third, 40);
		assertNotSame(fetched, loaded(third));
		assertEquals(1, server.covers.get());
	}

	@Test
	public void newLoadCancelsOlderAndPauseAndExitEarlyHoldWork() throws Exception {
		RecyclingImageView view = new RecyclingImageView(screen);
		// While work is paused, both loads are queued; the second load on the same view supersedes
		// the first.
		images.setPauseWork(true);
		images.loadImage(cover("older"), view, 30);
		images.loadImage(cover("newer"), view, 30);
		phone.runUntil(() -> false, 300);
		assertEquals(0, server.covers.get());
		images.setPauseWork(false);
		loaded(view);
		phone.runUntil(() -> false, 300);
		// After resuming, only "newer" is fetched and written to disk; "older" was cancelled and
		// never reached the server.
		assertEquals(1, server.covers.get());
		assertTrue(BitmapCacher.hasOneCacherImage(cover("newer") + "?id=" + View.NO_ID));
		assertFalse(BitmapCacher.hasOneCacherImage(cover("older") + "?id=" + View.NO_ID));

		// With exit-early set, a new load neither shows anything nor contacts the server.
		images.setExitTasksEarly(true);
		RecyclingImageView dropped = new RecyclingImageView(screen);
		images.loadImage(cover("dropped"), dropped, 30);
		phone.runUntil(() -> false, 300);
		assertEquals(null, shown(dropped));
		assertEquals(1, server.covers.get());
	}

	@Test
	public void fadeInAndRoundCornersGiveTheirDrawables() throws Exception {
		// Fade-in wraps the result in a TransitionDrawable; a corner radius of 10 makes corner
		// pixel (0,0) transparent, while the centre of the 40x30 bitmap, (20,15), stays opaque.
		images.setImageFadeIn(true);
		images.setRoundcorner(10);
		RecyclingImageView view = new RecyclingImageView(screen);
		images.loadImage(cover("round"), view, 40);
		Bitmap rounded = loaded(view).getBitmap();
		assertTrue(view.getDrawable() instanceof TransitionDrawable);
		assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
		assertEquals(255, Color.alpha(rounded.getPixel(20, 15)));
	}

	@Test
	public void missingCoverWithRoundCornersLeavesViewEmpty() throws Exception {
		images.setRoundcorner(8);
		RecyclingImageView view = new RecyclingImageView(screen);
		// The server has no file at this path; with round corners set, the view must end up with
		// no drawable.
		images.loadImage(server.getBaseUrl().replace("/service.ashx", "/missing.png"), view, 40);
		assertTrue(phone.runUntil(() -> view.getDrawable() == null, 10000));
	}

	/**
	 * Writes a blank ARGB bitmap of the given size to external storage in the given format at
	 * quality 90, and returns the file.
	 */
	private static File picture(String name, int width, int height, Bitmap.CompressFormat format) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 90, out);
		}
		return file;
	}

	@Test
	public void cacherKnowsCachedFilesAndImageSizes() throws IOException {
		String url = cover("sized");
		// Empty and null inputs answer false; a missing URL, and a server that returns four bytes
		// that are not an image, both give "".
		assertFalse(BitmapCacher.hasOneCacherImage(""));
		assertFalse(BitmapCacher.hasCacherImage(null));
		assertEquals("", BitmapCacher.getBitmapUrl(server.getBaseUrl().replace("/service.ashx", "/missing.png")));
		HttpServer junk = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		junk.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 4);
			exchange.getResponseBody().write(new byte[] {1, 2, 3, 4});
			exchange.close();
		});
		junk.start();
		try {
			assertEquals("", BitmapCacher.getBitmapUrl("http://127.0.0.1:" + junk.getAddress().getPort() + "/junk.png"));
		} finally {
			junk.stop(0);
		}
		// An empty list counts as fully cached.
		assertTrue(BitmapCacher.hasCacherImage(new ArrayList<String>()));

		// Before any download, the size is scaled to the asked width, so 32 wide gives 24 high for
		// the 4:3 cover, and the query leaves nothing on disk.
		Size asked = BitmapCacher.getImageSize(url, 32);
		assertEquals(32f, asked.getWidth(), 0f);
		assertEquals(24f, asked.getHeight(), 0f);
		assertFalse(BitmapCacher.hasOneCacherImage(url));

		// getBitmap downloads the full 64-pixel-wide cover and stores it at the path that
		// getSDPicUrl gives for the URL.
		assertEquals(64, BitmapCacher.getBitmap(url).getWidth());
		assertTrue(new File(BitmapCacher.getSDPicUrl(url)).exists());
		assertTrue(BitmapCacher.hasCacherImage(new ArrayList<String>(Arrays.asList(url))));
		// A list counts as cached only when every URL in it is on disk.
		assertFalse(BitmapCacher.hasCacherImage(new ArrayList<String>(Arrays.asList(url, cover("never")))));
		// Once the file is cached, the stored size of 64x48 is returned and the asked width of 10
		// is ignored.
		Size cached = BitmapCacher.getImageSize(url, 10);
		assertEquals(64f, cached.getWidth(), 0f);
		assertEquals(48f, cached.getHeight(), 0f);
	}

	@Test
	public void cacherCompressesRotatesAndResizesLocalPictures() throws Exception {
		File big = picture("big.png", 2400, 1200, Bitmap.CompressFormat.PNG);
		// The compressed copy is written to getSDPicUrl of the source path; the 2400x1200 source
		// comes out at 600x300, a quarter of each side.
		String saved = BitmapCacher.saveCompressImgToLocal(big.getPath());
		assertEquals(BitmapCacher.getSDPicUrl(big.getPath()), saved);
		Bitmap small = BitmapFactory.decodeFile(saved);
		assertEquals(600, small.getWidth());
		assertEquals(300, small.getHeight());

		File photo = picture("photo.jpg", 20, 10, Bitmap.CompressFormat.JPEG);
		// A fresh JPEG has no orientation tag and reads as 0; after ORIENTATION_ROTATE_90 is
		// written, it reads as 90.
		assertEquals(0, BitmapCacher.readPictureDegree(photo.getPath()));
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		assertEquals(90, BitmapCacher.readPictureDegree(photo.getPath()));
		// A 90 degree rotation swaps the sides, so 200x100 becomes 100x200.
		Bitmap turned = BitmapCacher.rotateBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 90);
		assertEquals(100, turned.getWidth());
		assertEquals(200, turned.getHeight());

		java.io.ByteArrayOutputStream wide = new java.io.ByteArrayOutputStream();
		Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, wide);
		// A 1280-wide PNG given the argument 2 decodes at 320 wide, a quarter of its width.
		assertEquals(320, BitmapCacher.getResizedBitmap(wide.toByteArray(), 2).getWidth());
	}

	@Test
	public void getBitmapCallsBackOnlyForAnImageThatLoads() throws Exception {
		// A thread-safe list, since the callbacks may run on a thread other than the test's.
		List<Object> calls = new CopyOnWriteArrayList<Object>();
		BitmapCacher.OnLoadImageListener listener = new BitmapCacher.OnLoadImageListener() {
			@Override
			public void OnLoaded(Bitmap bitmap) {
				calls.add(bitmap);
			}

			@Override
			public void OnError(String ex) {
				calls.add(ex);
			}
		};
		BitmapCacher.getBitmap(server.getBaseUrl().replace("/service.ashx", "/missing.png"), listener);
		BitmapCacher.getBitmap(cover("called"), listener);
		// After the first call arrives, a further 300 ms passes; exactly one call, a 64-wide
		// bitmap, means the missing URL fired neither OnLoaded nor OnError.
		assertTrue(phone.runUntil(() -> !calls.isEmpty(), 10000));
		phone.runUntil(() -> false, 300);
		assertEquals(1, calls.size());
		assertEquals(64, ((Bitmap) calls.get(0)).getWidth());
	}

	@Test
	public void urlSizingRules() {
		String plain = "http://images.cdn.example/a.png";
		// Hosts other than qiniucdn are returned unchanged.
		assertEquals(plain, ImageUrlUtility.urlWH(plain, 1, 100, 100));
		String qiniu = "http://x.qiniucdn.com/a.png";
		// A qiniucdn URL gets "?imageView/<mode>/w/<w>/h/<h>" appended.
		assertEquals(qiniu + "?imageView/1/w/100/h/80", ImageUrlUtility.urlWH(qiniu, 1, 100, 80));
		// An existing imageView suffix is replaced: the mode becomes 2 and the width 50, while
		// height 0 keeps the old h of 60.
		assertEquals(qiniu + "?imageView/2/w/50/h/60", ImageUrlUtility.urlWH(qiniu + "?imageView/1/w/300/h/60", 2, 50, 0));
		// With width and height both 0, no suffix is added, and an existing suffix is kept as it
		// is.
		assertEquals(qiniu, ImageUrlUtility.urlWH(qiniu, 1, 0, 0));
		assertEquals(qiniu + "?imageView/1/w/1200/h/1080", ImageUrlUtility.urlWH(qiniu + "?imageView/1/w/1200/h/1080", 1, 0, 0));
		// When another query is already present, the suffix is joined with "/", and it has no h
		// part when the height is 0.
		assertEquals("http://x.qiniucdn.com/a.png?t=1/imageView/1/w/20",
				ImageUrlUtility.urlWH("http://x.qiniucdn.com/a.png?t=1", 1, 20, 0));
		// On a vframe URL, the imageView part is dropped and no new one is added.
		assertEquals("http://x.qiniucdn.com/v.mp4?vframe/jpg", ImageUrlUtility.urlWH("http://x.qiniucdn.com/v.mp4?vframe/jpg/imageView/1/w/5", 1, 9, 9));
	}
}
