package com.velvemex.wutong.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.Vector;

public class RecyclingBitmapDrawable extends BitmapDrawable {
    static final String LOG_TAG = "CountingBitmapDrawable";
    private int mDisplayRefCount = 0;

    /**
     * Views are registered through addRef, so eviction can reach every view that showed this
     * drawable.
     */
    Vector<RecyclingImageView> imageRefs = new Vector<RecyclingImageView>();
    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res,bitmap);
    }

    public void addRef(RecyclingImageView ref)
    {
        // Each view is listed only once.
        if(imageRefs.contains(ref) == false)
        {
            imageRefs.add(ref);
        }
    }

    public void removeRef(RecyclingImageView ref)
    {
        if(imageRefs.contains(ref))
        {
            imageRefs.remove(ref);
        }
    }


    public void notifyRecycle() {
        for (RecyclingImageView r : imageRefs) {
            // Only views that are off screen and still hold an image are asked to clear. Visible
            // views keep the bitmap.
            if (r != null && r.isInScreen() == false && r.isRecycled() == false) {
                r.notifyRecycle();
            }
        }
    }

    /**
     * Keeps track of the number of ImageViews for which this BitmapDrawable is currently being
     * displayed. This method should be called with true when the BitmapDrawable is set on an
     * ImageView, and false when it is removed from that ImageView.
     */
    public void setIsDisplayed(boolean isDisplayed) {
        /*
         * Synchronizing seems to be heavy handed, but any time mDisplayRefCount is modified there
		 * is a possibility that we can call checkState() twice in different threads due to one
		 * modification happening in each thread. The synchronized block prevents any syncrhonized
		 * methods from executing in another synschronized block at the same time, elimiting the
		 * possibility of this with negligible overhead.
		 */
        synchronized (this) {
            // Each setImageDrawable call adds one for the new drawable and subtracts one for the
            // old.
            if (isDisplayed) {
                mDisplayRefCount++;
            } else {
                mDisplayRefCount--;
            }
        }

        // Check to see if recycle() can be called.
        checkState();
    }
    /**
     * Check the state of the BitmapDrawable to determine whether it can be recycled or not. If
     * mDisplayRefCount &lt;= 0, meaning that no ImageViews are displaying this BitmapDrawable,
     * and the bitmap is still valid, then recycle() is called.
     */
    private synchronized void checkState() {
        // If the display ref count is 0 and the bitmap is still valid, then recycle.
        if (mDisplayRefCount <= 0&&hasValidBitmap()) {
            // Once no view displays it, the bitmap is recycled even while it is still cached. The
            // cache then treats it as a miss on the next lookup.
            getBitmap().recycle();
        }
    }

    /**
     * @return true if there is an associated Bitmap that has not been recycled, otherwise false.
     */
    public synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

}
