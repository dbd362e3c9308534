/*
 * Keeps decoded drawables in one process-wide LRU map keyed by URL string, sized in bytes so large
 * bitmaps push out older ones. from lazily builds the single instance, whose constructor sets the
 * static cache; lookups, inserts and forced removals all lock on that cache, and a lookup drops an
 * entry whose bitmap was recycled so the caller decodes it again.
 */
package com.velvemex.wutong.bitmap;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.util.LruCache;

public class ImageMemCache {
    private static final String TAG = "ImageMemCache";
    private static volatile ImageMemCache instance = null;
    private static LruCache<String, RecyclingBitmapDrawable> mLruCache;
    private static byte[] instanceLock = new byte[0];

    /**
     * Double-checked creation: the volatile field lets the unlocked first check skip the lock once
     * an instance exists, and the second check under the lock stops two threads from both
     * constructing one.
     */
    public static ImageMemCache from(Context c) {
        if (instance == null)
            synchronized (instanceLock) {
                if (instance == null)
                    instance = new ImageMemCache(c);
            }
        return instance;
    }

    private int getMemCacheSize(Context c, float percent) {
        final int memClass = ((ActivityManager) c.getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryClass();
        // A quarter of the app's memory class, in bytes; a class of 64 gives 1024*1024*64/4 =
        // 16,777,216.
        int size = 1024 * 1024 * memClass / 4;
        return size;
    }

    public ImageMemCache(Context c) {
        int cacheSize = getMemCacheSize(c, 0.25f);
        mLruCache = new LruCache<String, RecyclingBitmapDrawable>(cacheSize) {
            @Override
            protected int sizeOf(String key, RecyclingBitmapDrawable value) {
                if (value == null || value.getBitmap() == null)
                    return 0;
                // Counts the bytes held by the pixels so the byte limit applies; 400 row bytes
                // times 200 rows counts 80,000.
                return value.getBitmap().getRowBytes() * value.getBitmap().getHeight();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, RecyclingBitmapDrawable oldValue, RecyclingBitmapDrawable newValue) {
                // This runs on eviction, remove and replacement. Only on eviction are off-screen
                // views still showing the old drawable asked to clear: a lookup's remove and put
                // keeps it, and entryRemoved(String) asks them itself.
                if (evicted && oldValue != null)
                    oldValue.notifyRecycle();
            }
        };
    }

    public RecyclingBitmapDrawable getBitmapFromCache(String url) {
        synchronized (mLruCache) {
            RecyclingBitmapDrawable bitmap = mLruCache.get(url);
            if (bitmap != null) {
                if (bitmap.hasValidBitmap()) {
                    mLruCache.remove(url);
                    mLruCache.put(url, bitmap);
                } else {
                    mLruCache.remove(url);
                    bitmap = null;
                }
            }
            return bitmap;
        }
    }

    public void entryRemoved(String url) {
        synchronized (mLruCache) {
            RecyclingBitmapDrawable bitmap = mLruCache.get(url);
            if (bitmap != null) {
                bitmap.notifyRecycle();
                mLruCache.remove(url);
            }
        }

    }

    public void addBitmapToCache(String url, RecyclingBitmapDrawable bitmap) {
        if (bitmap != null) {
            synchronized (mLruCache) {
                // Keeps the first drawable stored under a URL; a later one for the same key is not
                // cached.
                if (mLruCache.get(url) == null)
                    mLruCache.put(url, bitmap);
            }
        }
    }

}
