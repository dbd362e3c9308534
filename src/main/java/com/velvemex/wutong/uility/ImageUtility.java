package com.velvemex.wutong.uility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.velvemex.wutong.core.ConfigInfor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtility {

	/**
	 * The bytes that an HTTP GET of url answers. Throws IOException when the request fails or the
	 * status is not 200.
	 */
	public static byte[] GetImageByteByUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(ConfigInfor.CMD_TIMEOUT_INTERVAL);
		conn.setReadTimeout(ConfigInfor.CMD_TIMEOUT_INTERVAL);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			try (InputStream in = conn.getInputStream()) {
				return FileUtils.readAll(in);
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Scales to the given width, keeping the aspect ratio: 200x100 at width 50 gives 50x25.
	 */
	public static Bitmap scaleImage(Bitmap bitmap, float width) {
		float scale = width / bitmap.getWidth();
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width)), height, true);
	}

	public static byte[] convertBitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, 100, out);
		return out.toByteArray();
	}

	/**
	 * A copy with its corners rounded to the radius in pixels; outside them it is transparent.
	 * No bitmap gives no bitmap.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
