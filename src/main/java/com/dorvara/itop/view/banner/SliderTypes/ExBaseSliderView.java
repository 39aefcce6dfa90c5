/*
 * Abstract base for one slide of a banner: setters record an image source, placeholder ids, a
 * description and listeners, each returning the slide so calls can be chained. Only one image
 * source may be set, and the image overloads enforce this. Subclasses build the slide view in
 * getView, then call bindClickEvent to wire clicks and loadImage to fill an image view from the
 * recorded source.
 */
package com.dorvara.itop.view.banner.SliderTypes;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.View;

import com.dorvara.itop.R;
import com.dorvara.itop.util.MusicUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public abstract class ExBaseSliderView {
    protected Context mContext;
    private String mUrl;
    /**
     * Holds at most 20 bitmaps; since sizeOf is not overridden here, each entry counts as one.
     */
    public LruCache<String, Bitmap> lruCache;
    private File mFile;
    /**
     * Zero means no resource image was set; the image guards and loadImage both read it that way.
     */
    private int mRes;
    private View progressBar = null;
    protected OnSliderClickListener mOnSliderClickListener;
    private boolean mErrorDisappear;
    private String mDescription;
    private int mEmptyPlaceHolderRes;
    private int mErrorPlaceHolderRes;
    private ImageLoadListener mLoadListener;
    private final Bundle mBundle;

    protected ExBaseSliderView(Context context) {
        this.lruCache = new LruCache<String, Bitmap>(20);
        mContext = context;
        mBundle = new Bundle();
    }

    public ExBaseSliderView empty(int resId) {
        mEmptyPlaceHolderRes = resId;
        return this;
    }

    public ExBaseSliderView errorDisappear(boolean disappear) {
        mErrorDisappear = disappear;
        return this;
    }

    public ExBaseSliderView error(int resId) {
        mErrorPlaceHolderRes = resId;
        return this;
    }

    public ExBaseSliderView description(String description) {
        mDescription = description;
        return this;
    }

    /**
     * Each image overload refuses a call once a different source is set, but repeating the same
     * overload just replaces the value, e.g. image(url) twice keeps the second URL.
     */
    public ExBaseSliderView image(String url) {
        if (mFile != null || mRes != 0) {
            throw new IllegalStateException("Call multi image function," +
                    "you only have permission to call it once");
        }
        mUrl = url;
        return this;
    }

    public ExBaseSliderView image(File file) {
        if (mUrl != null || mRes != 0) {
            throw new IllegalStateException("Call multi image function," +
                    "you only have permission to call it once");
        }
        mFile = file;
        return this;
    }

    public ExBaseSliderView image(int res) {
        if (mUrl != null || mFile != null) {
            throw new IllegalStateException("Call multi image function," +
                    "you only have permission to call it once");
        }
        mRes = res;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isErrorDisappear() {
        return mErrorDisappear;
    }

    public int getEmpty() {
        return mEmptyPlaceHolderRes;
    }

    public int getError() {
        return mErrorPlaceHolderRes;
    }

    public abstract View getView();

    public String getDescription() {
        return mDescription;
    }

    public Context getContext() {
        return mContext;
    }

    public ExBaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
        mOnSliderClickListener = l;
        return this;
    }

    /**
     * setOnImageLoadListener must be called first, since onStart is invoked without a null check.
     * The URL wins over the file and the file over the resource; with no source set, the view is
     * left unchanged.
     */
    protected void loadImage(final SimpleDraweeView targetImageView) {
        mLoadListener.onStart(ExBaseSliderView.this);
        if(mUrl!=null){
            // URL images go through MusicUtil.paserUrl, while file and resource sources are set
            // directly on the view.
            MusicUtil.paserUrl(targetImageView,mUrl);
        }else if(mFile!=null){
            targetImageView.setImageURI(Uri.fromFile(mFile));
        }else if(mRes != 0){
            targetImageView.setImageResource(mRes);
        }
    }

    /**
     * Looks up the loading bar in the slide layout and routes clicks to the slide listener, which
     * is read at click time, so it may be set or changed after binding.
     */
    protected void bindClickEvent(View v) {
        progressBar = v.findViewById(R.id.loading_bar);
        // Captured because this inside the anonymous listener would refer to the OnClickListener,
        // not the slide.
        ExBaseSliderView view = this;

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(view);
                }
            }
        });
    }

    public void setOnImageLoadListener(ImageLoadListener l) {
        mLoadListener = l;
    }

    /**
     * The same Bundle created in the constructor is returned each time, so callers attach
     * per-slide extras by writing into it.
     */
    public Bundle getBundle() {
        return mBundle;
    }

    public interface OnSliderClickListener {
        void onSliderClick(ExBaseSliderView slider);
    }

    public interface ImageLoadListener {
        void onStart(ExBaseSliderView target);

        void onEnd(boolean result, ExBaseSliderView target);
    }

}
