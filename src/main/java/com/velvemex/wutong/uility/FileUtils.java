package com.velvemex.wutong.uility;

import android.os.Environment;

import com.velvemex.wutong.cache.BitmapCacher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * The external storage root, ending in "/".
	 */
	public static String SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

	/**
	 * The bytes of the image cached for url, at BitmapCacher.getSDPicUrl(url), or null.
	 */
	public static byte[] getCacheImage(String url) {
		return readFile(new File(BitmapCacher.getSDPicUrl(url)));
	}

	public static void setCacheData(String url, byte[] data) {
		writeFile(new File(BitmapCacher.getSDPicUrl(url)), data);
	}

	/**
	 * The whole file, or null when it is missing or can't be read.
	 */
	public static byte[] readFile(File file) {
		if (!file.exists()) {
			return null;
		}
		try (InputStream in = new FileInputStream(file)) {
			return readAll(in);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Writes the bytes, making the folders first. Returns false when nothing could be written.
	 */
	public static boolean writeFile(File file, byte[] data) {
		if (data == null) {
			return false;
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
