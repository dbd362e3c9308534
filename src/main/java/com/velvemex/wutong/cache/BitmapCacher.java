/*
 * Turns an image source string into a cached PNG and hands back either a file path or a Bitmap.
 * Cache reads and writes go through FileUtils keyed by the source string, while existence checks
 * use a path under FileUtils.SDCardRoot named from its MD5. On a miss, getLocationUrl and
 * createBitmap fetch bytes with ImageUtility.GetImageByteByUrl, decode and optionally scale them,
 * then store PNG bytes. getLocationUrl yields a path, "" or badSD; createBitmap yields a Bitmap or
 * null. All members are static with no locking, and the listener form of getBitmap loads on a new
 * thread.
 */
package com.velvemex.wutong.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.velvemex.wutong.uility.FileUtils;
import com.velvemex.wutong.uility.ImageUtility;
import com.velvemex.wutong.uility.Md5Util;
import com.velvemex.wutong.uility.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 保存图片，主要用于加载和保存从网络上下载的bitmap,从本地加载bitmap
 */
public final class BitmapCacher
{
	private static final String TAG = "BitmapCacher";
	/**
	 * Returned by getLocationUrl instead of a path when cached bytes read back null or empty; it
	 * is non-empty, so a non-empty check alone does not tell it from a real path.
	 */
	static String badSD = "badSD";

	/**
	 * Callbacks run on the worker thread started by getBitmap(String, OnLoadImageListener), not on
	 * the caller's thread.
	 */
	public interface OnLoadImageListener
	{
		/**
		 * 当成功加载到Bitmap时调用
		 */
		void OnLoaded(Bitmap bitmap);

		void OnError(String ex);
	}

	/**
	 * 获取已经保存在sd卡上的图片根据URL
	 * 
	 * @param url
	 *            普通网络路径
	 * @return 相对于本地的URL
	 */
	public static String getBitmapUrl(String url)
	{
		// A width of 0 makes getLocationUrl skip scaling and sample through getResizedBitmap
		// instead.
		return getBitmapUrl(url, 0);
	}

	public static String getBitmapUrl(String url, float width)
	{
		String locationUrl = getLocationUrl(url, width);
		// Maps any result StringUtil does not count as non-empty to ""; badSD passes through
		// unchanged.
		if (!StringUtil.isStringNotEmpty(locationUrl))
		{
			locationUrl = "";
		}
		return locationUrl;
	}

	/**
	 * 列表中的图片是否缓存到sd卡上
	 */
	public static boolean hasCacherImage(ArrayList<String> list)
	{
		// A null list gives false, but an empty list gives true because the loop never runs; the
		// first uncached entry stops the scan.
		boolean result = true;
		if (list != null)
		{
			for (String strurl : list)
			{
				if (!hasOneCacherImage(strurl))
				{
					result = false;
					break;
				}
			}
		} else
		{
			result = false;
		}
		return result;
	}

	public static boolean hasOneCacherImage(String idurl)
	{
		boolean result = true;
		if (!StringUtil.isStringNotEmpty(idurl))
		{
			result = false;
		} else
		{
			// Built by the same MD5-plus-.png rule as getSDPicUrl, so both resolve to one path.
			String filename = Md5Util.strToMd5(idurl, true) + ".png";
			File file = new File(FileUtils.SDCardRoot + "wutong/image" + File.separator + filename);
			if (!file.exists())
			{
				result = false;
			}
		}
		return result;
	}

	public static String getSDPicUrl(String idurl)
	{
		String filename = Md5Util.strToMd5(idurl, true) + ".png";
		String url = FileUtils.SDCardRoot + "wutong/image" + File.separator + filename;
		return url;
	}

	public static String getLocationUrl(String idurl, float width)
	{
		String locationUrl = getSDPicUrl(idurl);
		if (!StringUtil.isStringNotEmpty(locationUrl))
		{
			locationUrl = "";
		} else
		{
			File file = new File(locationUrl);
			// An existing file is not fetched again; its bytes are read only to confirm they are
			// usable, and the path is kept unless that read is empty.
			if (file.exists())
			{
				byte[] cachedImg = getCachData(idurl);
				if (cachedImg==null||cachedImg.length <= 0)
				{
					locationUrl = badSD;
				}
			} else
			{
				try
				{
					// A null result and an IOException both end in "".
					byte[] bs = ImageUtility.GetImageByteByUrl(idurl);
					if (bs == null)
					{
						locationUrl = "";
					} else
					{
						Bitmap bitMap = null;
						// inSampleSize 2 halves each dimension before scaleImage resizes to the
						// width, e.g. a 1280-pixel-wide image decodes at 640 wide and is then
						// scaled to width.
						if (width > 0)
						{
							BitmapFactory.Options OPTIONS_GET_SIZE = new BitmapFactory.Options();
							OPTIONS_GET_SIZE.inSampleSize = 2;
							bitMap = BitmapFactory.decodeByteArray(bs, 0, bs.length, OPTIONS_GET_SIZE);
							if (bitMap != null)
							{
								bitMap = ImageUtility.scaleImage(bitMap, width);
							}
						} else
						{
							bitMap = getResizedBitmap(null, bs, null, null, 0, false);
						}
						if (bitMap != null)
						{
							{
								// The PNG bytes are written and read straight back; only a
								// non-empty read yields the path, otherwise badSD.
								setCachData(idurl, ImageUtility.convertBitmap2Bytes(bitMap, Bitmap.CompressFormat.PNG));
								byte[] sdimg = getCachData(idurl);
								if (sdimg != null && sdimg.length > 0)
								{
									locationUrl = getSDPicUrl(idurl);
								} else
								{
									locationUrl = badSD;
								}
								// Recycled after the write, since only the path is returned and
								// compression needs the bitmap alive.
								bitMap.recycle();
							}
						} else
						{
							locationUrl = "";
						}
					}
				} catch (IOException e)
				{
					locationUrl = "";

					Log.i(TAG, "can not find image :" + idurl);
				}
			}
		}
		return locationUrl;
	}

	/**
	 * 将从本地文件压缩为指定大小的并保存到sd卡上
	 */
	public static String saveCompressImgToLocal(String localPicOut){
		String locationUrl = "";
		Bitmap bitMap = null;
		try {
			bitMap = Bimp.revitionImageSize(localPicOut);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (bitMap != null){
			// Keyed by the local path itself, and the returned path is getSDPicUrl of that same
			// key.
			setCachData(localPicOut, ImageUtility.convertBitmap2Bytes(bitMap, Bitmap.CompressFormat.PNG));
			byte[] sdimg = getCachData(localPicOut);
			if (sdimg != null && sdimg.length > 0){
				locationUrl = getSDPicUrl(localPicOut);
			}
			bitMap.recycle();
		}
		return locationUrl;
	}

	/**
	 * 获得图片的角度
	 */
	public static int readPictureDegree(String path) {
		// Orientations other than the three rotations, flips included, and any IOException reading
		// EXIF all give 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 通过图片角度来旋转图片
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Bitmap returnBm = null;
		// 根据旋转角度，生成旋转矩阵
		if (degrees == 0 || null == bitmap) {
			returnBm = bitmap;
		} else {
			Matrix matrix = new Matrix();
			// Rotates about the centre; createBitmap sizes the output to the rotated bounds, e.g.
			// a 400x300 bitmap at 90 degrees returns 300x400.
			matrix.setRotate(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (bitmap != null) {
				// The input is recycled, so callers must not use the bitmap they passed in after a
				// non-zero rotation.
				bitmap.recycle();
			}
		}
		return returnBm;
	}


	public static Bitmap getResizedBitmap(byte[] data, int target){
		return getResizedBitmap(null, data, null, null, target, false);
	}

	public static Bitmap getResizedBitmap(String path, byte[] data, Context context, Uri uri, int target, boolean width)
	{
		BitmapFactory.Options info = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels;
		// zoomBitmapSize turns them into a sample factor.
		info.inJustDecodeBounds = true;
		decode(path, data, context, uri, info);
		int s = zoomBitmapSize(info.outWidth, info.outHeight);
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (target > 0)
		{
			// target multiplies the factor, e.g. a factor of 2 with target 3 decodes at
			// inSampleSize 6.
			s = s * target;
		}
		options.inSampleSize = s;
		options.inJustDecodeBounds = false;
		Bitmap bm = null;
		try
		{
			bm = decode(path, data, context, uri, options);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return bm;
	}

	/**
	 * 仅从data数组解码
	 */
	public static Bitmap decode(String path, byte[] data, Context context, Uri uri, BitmapFactory.Options options)
	{
		Bitmap result = null;
		// Decodes only when path is null and data is non-null; otherwise it returns null, and in
		// getResizedBitmap the bounds stay 0 so zoomBitmapSize gives 1.
		if (path == null && data != null)
		{
			result = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		return result;
	}

	private static int zoomBitmapSize(int w, int h)
	{
		// Gives width/640 once width reaches 640, else height/320 when height exceeds 320, else 1;
		// e.g. 1920x1080 gives 3, 500x960 gives 3, 500x300 gives 1. The decoder rounds a factor of
		// 3 down to 2.
		int s = 1;
		int w640 = w / 640;
		int h320 = h / 320;
		if (w >= 640 && h >= 320)
		{
			s = w640;
		} else if (w > 640)
		{
			s = w640;
		} else if (h > 320)
		{
			s = h320;
		}
		return s;
	}

	public static HashMap<String, String> getLocationUrlMap(String idurl)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		// A single entry from the source string to getLocationUrl's result, which may be "" or
		// badSD.
		String url = getLocationUrl(idurl, 0);
		map.put(idurl, url);
		return map;
	}

	public static void getBitmap(String url, final OnLoadImageListener callback)
	{
		final Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Bitmap b = getBitmap(url);
					// A null bitmap calls neither callback; only an exception reaches OnError.
					if (b != null && callback != null)
					{
						callback.OnLoaded(b);
					}
				} catch (Exception e)
				{
					if (callback != null) callback.OnError(e.getMessage());
				}
			}
		});
		t.start();
	}

	public static Bitmap getBitmap(String url)
	{
		return getBitmap(url, 0);
	}

	public static Bitmap getBitmap(String idurl, float width)
	{
		return createBitmap(idurl, width);
	}

	private static Size getBitMapSize(byte[] bs)
	{
		Size size = null;
		try
		{
			BitmapFactory.Options OPTIONS_GET_SIZE = new BitmapFactory.Options();
			OPTIONS_GET_SIZE.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bs, 0, bs.length, OPTIONS_GET_SIZE);
			size = new Size(OPTIONS_GET_SIZE.outWidth, OPTIONS_GET_SIZE.outHeight);
		} catch (Exception e)
		{
			size = ZERO_SIZE;
		}
		return size;
	}

	public static Size getImageSize(String idurl, float width)
	{
		// A cache hit returns the stored image's own size and ignores width.
		byte[] bs = getCachData(idurl);
		Size size = null;
		if (bs!=null&&bs.length > 0)
		{
			size = getBitMapSize(bs);
		} else
		{
			try
			{
				bs = ImageUtility.GetImageByteByUrl(idurl);
				if (bs == null)
				{
					return ZERO_SIZE;
				}
				if (width > 0)
				{
					Size s = getBitMapSize(bs);
					// Height follows the width ratio, e.g. an 800x600 image at width 400 gives
					// scale 0.5 and size 400x300.
					float scale = width / s.getWidth();
					float h = s.getHeight() * scale;
					size = new Size(width, h);
				} else
				{
					// Without a width, a miss reports ZERO_SIZE even though bytes were fetched,
					// and nothing is cached.
					size = ZERO_SIZE;
				}
			} catch (IOException e)
			{
				Log.i(TAG, "can not find image :" + idurl);
				size = ZERO_SIZE;
			}
		}
		return size;

	}

	private static final Size ZERO_SIZE = new Size(0, 0);
	private static Bitmap createBitmap(String idurl, float width)
	{
		Bitmap sb  =  null;
		
		// The cache is tried first; cached bytes that fail to decode fall through to a fresh
		// fetch.
		byte[] bs = getCachData(idurl);
		if (bs!=null&&bs.length > 0)
		{
			sb=BitmapFactory.decodeByteArray(bs, 0, bs.length);
		}
		if (sb==null)
		{
			try
			{
				bs = ImageUtility.GetImageByteByUrl(idurl);
				if (bs == null)
				{
					sb = null ;
				}else
				{
					Bitmap bitMap = null;
					if (width > 0)
					{
						BitmapFactory.Options OPTIONS_GET_SIZE = new BitmapFactory.Options();
						OPTIONS_GET_SIZE.inSampleSize = 2;
						bitMap = BitmapFactory.decodeByteArray(bs, 0, bs.length, OPTIONS_GET_SIZE);
						if (bitMap != null)
						{
							bitMap = ImageUtility.scaleImage(bitMap, width);
						}
					} else
					{
						// Unlike getLocationUrl, no width means a full-size decode with no
						// sampling.
						bitMap=BitmapFactory.decodeByteArray(bs, 0, bs.length);
					}
	                if (bitMap != null)
					{
	                	// The bitmap is handed to the caller, so it is not recycled, and the write
	                	// is not read back.
	                	setCachData(idurl, ImageUtility.convertBitmap2Bytes(bitMap, Bitmap.CompressFormat.PNG));
	                	sb= bitMap ;
	                }
				}
			} catch (IOException e)
			{
				Log.i(TAG, "can not find image :" + idurl);
			}
		}
		
		return sb;
	}

	private static byte[] getCachData(String idurl)
	{
		return FileUtils.getCacheImage(idurl);
	}

	private static void setCachData(String idurl, byte[] bitMap)
	{
		FileUtils.setCacheData(idurl, bitMap);
	}
}
