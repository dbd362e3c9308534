package com.velvemex.wutong.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.velvemex.wutong.R;
import com.velvemex.wutong.cache.BitmapCacher;
import com.velvemex.wutong.uility.ImageUtility;

import java.lang.ref.WeakReference;

/**
 * This class wraps up completing some arbitrary long running work when
 * loading an image to a ImageView. It handles things like using a memory
 * cache and running the work in a background thread.
 */
public class ImageManager {
    private static final String TAG = "ImageWorker";

    private static final int FADE_IN_TIME = 200;

    protected Resources mResources;
    private Bitmap mLoadingBitmap;
    private boolean mFadeInBitmap = false;
    private boolean mExitTasksEarly = false;
    private boolean canRecycle = false;
    protected boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();
    int roundcorner = 0;

    ImageMemCache cache;

    public interface OnImageLoadListener {
        void onfinished();
    }

    private OnImageLoadListener litener;

    /**
     * Creates a manager that uses the shared memory cache.
     *
     * @param context
     * @param canrecycle whether loaded drawables are added to the memory cache
     */
    public ImageManager(Context context, boolean canrecycle) {
        mResources = context.getResources();
        cache = ImageMemCache.from(context);
        canRecycle = canrecycle;
    }

    public void setOnImageLoadListener(OnImageLoadListener o) {
        litener = o;
    }

    /**
     * Load an image specified by the data parameter into an ImageView. An AsyncTask
     * is created to asynchronously load the bitmap.
     *
     * @param data The URL of the image to download.
     * @param imageView The ImageView to bind the downloaded image to.
     * @param width The width passed on to the bitmap loader.
     */
    public void loadImage(Object data, ScaleImageView imageView, float width) {
        if (data == null) {
            return;
        }
        data = data + "?id=" + imageView.getId();
        // A task is started only when no task with an equal key is bound to this view. An equal
        // task keeps running and no new one is queued.
        if (cancelPotentialWork(data, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
            // The placeholder holds the task so later calls on this view can find it and cancel
            // it.
            final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, mLoadingBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            // Width travels as the second parameter and is read back through toString() and
            // Float.parseFloat, so its string form must parse as a float.
            task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, data, width);
        }
    }


    /**
     * Set placeholder bitmap that shows when the the background thread is running.
     *
     * @param bitmap
     */
    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    /**
     * Set placeholder bitmap that shows when the the background thread is running.
     *
     * @param resId
     */
    public void setLoadingImage(int resId) {
        mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
    }

    /**
     * If set to true, the image will fade-in once it has been loaded by the background thread.
     */
    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    /**
     * If set to true, the asynchronous loading will be canceled and finished early.
     *
     * @param exitTasksEarly
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        // Paused tasks are woken so they can see the exit flag and return without loading.
        setPauseWork(false);
    }

    /**
     * The main processing method. This happens in a background thread. The
     * possible heavy processing logic can be placed in this method.
     *
     * @param data The data to load the bitmap, in this case, a regular http URL
     * @return The downloaded and possibly decoded bitmap
     */
    private RecyclingBitmapDrawable processBitmap(Object data, float width) {
        RecyclingBitmapDrawable rd = null;

        String url = data.toString();
        if(cache !=null)
        {
            // The cache is checked first. On a miss the bitmap is fetched, but it is stored in the
            // cache only when canRecycle is set.
            rd = cache.getBitmapFromCache(url);
        }
        if (rd == null) {
            Bitmap b = BitmapCacher.getBitmap(url, width);
            rd = new RecyclingBitmapDrawable(mResources, b);
            if (rd != null && canRecycle)
                cache.addBitmapToCache(url, rd);
        }

        // The rounded copy is a new drawable that is never cached, so the cache always holds the
        // unrounded version.
        if (roundcorner > 0 && rd != null) {
            Bitmap b = ImageUtility.toRoundCorner(rd.getBitmap(), roundcorner);
            rd = new RecyclingBitmapDrawable(mResources, b);
        }
        return rd;
    }

    public void setRoundcorner(int roundcorner) {
        this.roundcorner = roundcorner;
    }

    public void entryRemoved(String key) {
        cache.entryRemoved(key);
    }

    /**
     * Cancels any pending work attached to the provided ImageView.
     *
     * @param imageView
     */
    public static void cancelWork(ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            bitmapWorkerTask.cancel(true);
        }
    }

    /**
     * Returns true if the current download has been canceled or if there was no download in
     * progress on this image view.
     * Returns false if the download in progress deals with the same url. The download is not
     * stopped in that case.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final Object bitmapData = bitmapWorkerTask.data;
            // Keys are compared with equals. A task for a different URL or key on this view is
            // cancelled.
            if (bitmapData == null || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress.
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was cancelled
        return true;
    }

    /**
     * @param imageView Any imageView
     * @return Retrieve the currently active work task (if any) associated with this imageView.
     * null if there is no such task.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * The actual AsyncTask that will asynchronously process the image.
     */
    private class BitmapWorkerTask extends AsyncTask<Object, Void, BitmapDrawable> {
        private Object data;
        private final WeakReference<ImageView> imageViewReference;

        public BitmapWorkerTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        /**
         * Background processing.
         */
        @Override
        protected BitmapDrawable doInBackground(Object... params) {
            data = params[0];

            RecyclingBitmapDrawable d = null;

            // Wait here if work is paused and the task is not cancelled
            synchronized (mPauseWorkLock) {
                // The loop re-checks after every wake-up, because notifyAll wakes all waiters and
                // wait may return early. Interrupts from cancel(true) are ignored here, but
                // isCancelled() then ends the loop.
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            // If this task has not been cancelled by another thread and the ImageView that was
            // originally bound to this task is still bound back to this task and our "exit early"
            // flag is not set then try and load the bitmap
            if (!isCancelled()
                    && getAttachedImageView() != null
                    && !mExitTasksEarly) {
                // params[0] is the URL string including the "?id=" suffix.
                d = processBitmap(params[0], Float.parseFloat(params[1].toString()));
            }

            return d;
        }

        /**
         * Once the image is processed, associates it to the imageView
         */
        @Override
        protected void onPostExecute(BitmapDrawable value) {
            // if canceled or if an exit flag is set set the value to null
            if (isCancelled() || mExitTasksEarly) {
                // A cancelled or exiting task never binds its result, even when loading finished.
                value = null;
            }

            // The cast holds because loadImage is the only place tasks are created, and the layouts
            // declare every view that the screens pass to it as a RecyclingImageView.
            final RecyclingImageView imageView = (RecyclingImageView) getAttachedImageView();
            if (value != null && imageView != null) {
                setImageDrawable(imageView, value);
                if (litener != null)
                    litener.onfinished();
            }
        }

        @Override
        protected void onCancelled(BitmapDrawable value) {
            super.onCancelled(value);
            // Cancelled tasks still blocked on the pause lock are woken so they can leave.
            synchronized (mPauseWorkLock) {
                mPauseWorkLock.notifyAll();
            }
        }

        /**
         * Returns the ImageView associated with this task as long as the ImageView's task still
         * points to this task as well. Returns null otherwise.
         */
        private ImageView getAttachedImageView() {
            final ImageView imageView = imageViewReference.get();
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

            // The view is returned only while it still shows this task's placeholder, so only the
            // last started task can bind.
            if (this == bitmapWorkerTask) {
                return imageView;
            }

            return null;
        }
    }

    /**
     * A custom Drawable that will be attached to the imageView while the work is in progress.
     * Contains a reference to the actual worker task, so that it can be stopped if a new binding is
     * required, and makes sure that only the last started worker task can bind its result.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }


        /**
         * @return The task executed.
         */
        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Called when the processing is complete and the final bitmap should be set on the
     * ImageView.
     *
     * @param imageView
     * @param data
     */
    private void setImageDrawable(RecyclingImageView imageView, Drawable data) {
        Drawable drawable = data;
        // Registering the view lets a cache eviction ask it to clear. A drawable without a bitmap
        // is shown as empty, and the view is marked recycled.
        if (drawable instanceof RecyclingBitmapDrawable) {
            if (((RecyclingBitmapDrawable) drawable).getBitmap() != null) {
                ((RecyclingBitmapDrawable) drawable).addRef(imageView);
                imageView.setRecycled(false);
            } else {
                drawable = null;
                imageView.setRecycled(true);
            }
        }
        // The transparent layer fades into the image over 200 ms, with the loading bitmap as
        // background.
        if (mFadeInBitmap && drawable != null) {
            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[]{
                            new ColorDrawable(mResources.getColor(R.color.tran)),
                            drawable
                    });
            imageView.setBackgroundDrawable(new BitmapDrawable(mResources, mLoadingBitmap));
            imageView.setImageDrawable(td);
            td.startTransition(FADE_IN_TIME);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }


    /**
     * Call to set the pause work state.
     *
     * @param pauseWork True to pause work, false to resume it.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                // Waiters are woken only on resume. Pausing just makes new checks block.
                mPauseWorkLock.notifyAll();
            }
        }
    }

}
