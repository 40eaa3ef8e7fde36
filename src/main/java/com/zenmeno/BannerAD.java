/*
 * Shows one cached ad image as a clickable view of fixed pixel size. The AdSize sets width and
 * height in updateDimensions, and onMeasure forces them on every layout pass. loadAd hands this
 * view to the AdManager singleton. showAd swaps in a bitmap read from an AdCache, reports it to
 * the listener and keeps that cache as currentAd, which is reshown on reattach and credited with
 * clicks.
 */
package com.zenmeno;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BannerAD extends FrameLayout implements View.OnClickListener {
    private Context context;
    private ImageView imageView;
    /**
     * Null until the first showAd; while it is null, attaching shows nothing and clicks are
     * ignored.
     */
    private AdCache currentAd;
    private BannerAdListener listener;
    AdSize adSize;

    private int adWidth;
    private int adHeight;

    /**
     * The constructors used for layout inflation default to SMART_BANNER, which needs an Activity
     * context.
     */
    public BannerAD(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, AdSize.SMART_BANNER);
    }

    public BannerAD(Context context, AttributeSet attrs,
                    int defStyle) {
        super(context, attrs, defStyle);
        init(context, AdSize.SMART_BANNER);
    }

    public BannerAD(Context c, AdSize size) {
        super(c);
        init(c, size);
    }

    private void init(Context c, AdSize size) {
        context = c;
        setADSize(size);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image fills the frame, and CENTER_CROP scales it to cover the whole area and crops
        // any overflow.
        LayoutParams wrapper = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, wrapper);
        imageView.setOnClickListener(this);
    }

    /**
     * Converts dp to pixels, adding 0.5 to round: BANNER at density 1.5 gives 320*1.5+0.5 = 480.5,
     * so 480 by 75 px.
     */
    private void updateDimensions() {
        float scale = context.getResources().getDisplayMetrics().density;
        switch (adSize) {
            case RECTANGLE: {
                adWidth = (int) (300 * scale + 0.5);
                adHeight = (int) (250 * scale + 0.5);
                break;
            }
            case BANNER: {
                adWidth = (int) (320 * scale + 0.5);
                adHeight = (int) (50 * scale + 0.5);
                break;
            }
            case SMART_BANNER: {
                DisplayMetrics dm = new DisplayMetrics();
                // This cast throws ClassCastException unless the view's context is an Activity.
                Activity activity = (Activity) getContext();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                adWidth = dm.widthPixels;
                // Height steps by screen width in dp: 1080 px at density 3 is 360 dp, below 400,
                // so the height is 32*3+0.5, which gives 96 px.
                float widthDp = dm.widthPixels / (float) scale;
                if (widthDp < 400)
                    adHeight = (int) (32 * scale + 0.5);
                else if (widthDp < 720)
                    adHeight = (int) (50 * scale + 0.5);
                else
                    adHeight = (int) (90 * scale + 0.5);
                break;
            }
        }
    }

    public void loadAd() {
        AdManager m = AdManager.getInstance();
        m.requestAd(this);
    }

    /**
     * Recomputes both dimensions, so it overwrites any earlier setDimensions values.
     */
    public void setADSize(AdSize size) {
        adSize = size;
        updateDimensions();
    }

    /**
     * Used to specify a custom dimensions of this BannerAd.
     * @param adWidth The width of the ad
     * @param adHeight The height of the ad
     */
    public void setDimensions(int adWidth, int adHeight) {
        // onMeasure uses these values as pixels, with no density scaling.
        this.adWidth = adWidth;
        this.adHeight = adHeight;
    }

    void showAd(AdCache adCache) {
        // Recycles the previous bitmap before loading the next one, so that bitmap must not be
        // drawn anywhere else afterwards.
        Drawable d = imageView.getDrawable();
        if ((d != null) && (d instanceof BitmapDrawable)) {
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // loadBitmap returns null if the file can't be read, which leaves the view empty while
        // onAdLoaded still fires.
        Bitmap b = adCache.loadBitmap(adSize);
        imageView.setImageBitmap(b);
        // Reports the ad being shown; currentAd is still the previous one until setAdToShow.
        if (listener != null)
            listener.onAdLoaded(adCache.getAdId());
        setAdToShow(adCache);
    }

    /**
     * notify listener that the ad failed
     */
    void notifyAdFailed() {
        if (listener != null)
            listener.onAdFailed();
    }

    /**
     * load cached ad image when I am attach onto the screen
     */
    @Override
    protected void onAttachedToWindow() {
        // Reattaching reloads the bitmap from disk and reports onAdLoaded again.
        if (currentAd != null) {
            showAd(currentAd);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        if (currentAd != null) {
            AdManager m = AdManager.getInstance();
            m.onAdClicked(context, currentAd);
            if (listener != null)
                listener.onAdClicked(currentAd.getAdId());
        }
    }

    /**
     * make sure the ad image occupy the view
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's measure specs are ignored, so the view is always exactly adWidth by
        // adHeight pixels.
        widthSpec = MeasureSpec.makeMeasureSpec(adWidth, MeasureSpec.EXACTLY);
        heightSpec = MeasureSpec.makeMeasureSpec(adHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }

    void setAdToShow(AdCache cache) {
        currentAd = cache;
    }

    /**
     * setup listener listen the event happen to this ad
     * @param listener The listener who ready to listen BannerAD's event
     */
    public void setBannerADListener(BannerAdListener listener) {
        this.listener = listener;
    }
}
