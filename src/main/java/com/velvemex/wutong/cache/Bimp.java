package com.velvemex.wutong.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public class Bimp {

	/**
	 * Longest side allowed after decoding; larger pictures are sampled down by powers of two.
	 */
	private static final int MAX_SIDE = 1000;

	/**
	 * Decodes a local picture so that neither side passes MAX_SIDE: 2400x1200 decodes at 600x300.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not a picture: " + path);
		}
		int sample = 1;
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
