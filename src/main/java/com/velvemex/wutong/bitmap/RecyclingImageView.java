package com.velvemex.wutong.bitmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.velvemex.wutong.uility.StringUtil;

public class RecyclingImageView extends ScaleImageView {
    private static String TAG = "RecyclingImageView";
    refreshImage refreshImage;


    String url = "";
    /**
     * True means this view currently has no drawable set.
     */
    boolean recycled = true;

    int screenHeight = 0;

    boolean autoRecycle = true;

    /**
     * This is the last non-empty URL given, and it is reloaded when the view is attached again.
     */
    String histroyurl = "";

    /**
     * Callback used to load the image of a view again, for example when the view
     * is attached to the window again.
     */

    public interface refreshImage {
        public void refImage(ImageView view, String url);
    }

    public RecyclingImageView(Context context) {
        super(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        screenHeight = dm.heightPixels;
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        screenHeight = dm.heightPixels;
    }

    public Boolean isRecycled() {
        return recycled;
    }

    public void setRecycled(boolean r) {
        recycled = r;
    }

    public void setAutoRecycle(boolean flag) {
        autoRecycle = flag;
    }

    public void setImageUrl(String url) {
        if (StringUtil.isStringNotEmpty(url))
            histroyurl = url;
    }

    @SuppressLint("HandlerLeak")
    private Handler rHandler = new Handler() {
        /** 接收消息 */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setImageDrawable(null);

                    break;
            }
        }
    };


    /**
     * Clearing the drawable releases its display count, which lets the bitmap be recycled. With
     * autoRecycle off, the image survives detaching.
     */
    protected void onDetachedFromWindow() {
        // This has been detached from Window, so clear the drawable
        if(autoRecycle)
            setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    protected void onAttachedToWindow() {
        // This has been attached to the Window, so reload the last image url
        if(refreshImage !=null)	refreshImage.refImage(RecyclingImageView.this, histroyurl);


        super.onAttachedToWindow();
    }
    public void LoadImage(){
        if(refreshImage !=null)	refreshImage.refImage(RecyclingImageView.this, histroyurl);
    }
    public refreshImage getRefreshImage() {
        return refreshImage;
    }

    public void setRefreshImage(refreshImage refreshImage) {
        this.refreshImage = refreshImage;
    }
    int mDisplayRefCountsss =0;
    public Boolean isInScreen() {
        int location[] = { -1000, -1000 };
        this.getLocationOnScreen(location);
        int y = location[1];
        // y == 0 counts as off screen. Visible means from one screen above to two screens below,
        // e.g. with screenHeight 1920, -1920 < y < 3840.
        if (y == 0 || y <= screenHeight * -1 || y >= screenHeight * 2)
            return false;
        else
            return true;
    }

    /**
     * @see ImageView#setImageDrawable(Drawable)
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        try {
            // Keep hold of previous Drawable
            final Drawable previousDrawable = getDrawable();
            // recycled mirrors whether a drawable is set.
            if (drawable != null)
                recycled = false;
            else
                recycled = true;
            // Call super to set new Drawable
            super.setImageDrawable(drawable);

            // The old Drawable is no longer shown by this view
            if (previousDrawable != null
                    && previousDrawable instanceof RecyclingBitmapDrawable) {
                ((RecyclingBitmapDrawable) previousDrawable).removeRef(this);

            }
            // The new drawable is counted before the old one is released. Setting the same
            // drawable again therefore never drops its count to 0 and recycles it.
            notifyDrawable(drawable, true);
            notifyDrawable(previousDrawable, false);
        }
        catch (Exception ex)
        {

        }
    }

    public void notifyRecycle() {
        Message msg = rHandler.obtainMessage(0);

        rHandler.sendMessage(msg);
    }

    /**
     * Notifies the drawable that it's displayed state has changed.
     *
     * @param drawable
     * @param isDisplayed
     */
    private static void notifyDrawable(Drawable drawable,
                                       final boolean isDisplayed) {
        if (drawable instanceof RecyclingBitmapDrawable) {
            // The drawable is a RecyclingBitmapDrawable, so notify it
            ((RecyclingBitmapDrawable) drawable).setIsDisplayed(isDisplayed);
        } else if (drawable instanceof LayerDrawable) {
            // The drawable is a LayerDrawable, so recurse on each layer
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            // Layers are walked, e.g. the fade-in TransitionDrawable, so a wrapped
            // RecyclingBitmapDrawable is still counted.
            for (int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++) {
                notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
            }
        }
    }

}
