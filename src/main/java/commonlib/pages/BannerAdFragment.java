/*
 * Places a smart-size banner ad in a fragment's view once that view is created, either at once or
 * after a delay posted on the ad container, and passes pause, resume and destroy on to it. A
 * subclass must enable ads, give a unit id and override getAdContainer, whose default of null
 * leaves the fragment without a banner. onAdViewCreated lets subclasses react to each new banner.
 */
package commonlib.pages;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public abstract class BannerAdFragment extends BaseFragment {
    protected AdView adView;

    protected abstract boolean isAdEnabled();

    // override this function by returning a positive value when you want to delay showing banner.
    protected long getDelayMillis() {
        return 0;
    }

    public ViewGroup getAdContainer() {
        return null;
    }

    protected abstract String getAdUnitId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(!isAdEnabled() || getAdUnitId() == null || getAdContainer() == null) {
            return;
        }

        // A view created again gets a new banner; the one of the old view is let go.
        if(adView != null) adView.destroy();

        if(getDelayMillis() > 0) {
            loadAdDelayed();
        } else {
            loadAd();
        }
    }

    /**
     * Runs after the delay, when the fragment may be detached or have no activity; in that case no
     * banner is built.
     */
    Runnable delayedLoader = new Runnable() {
        @Override
        public void run() {
            if(isDetached() || getActivity() == null) {
                return;
            }
            adView = new AdView(getActivity().getApplicationContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adView.setLayoutParams(params);
            adView.setAdUnitId(BannerAdFragment.this.getAdUnitId());
            adView.setAdSize(AdSize.SMART_BANNER);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            getAdContainer().addView(adView);
            // The fragment may already be resumed when the delay ends, and onResume only resumes a
            // banner that existed at that time, so this banner is resumed here.
            adView.resume();
            onAdViewCreated();
        }
    };

    /**
     * Called each time adView is created, at once or after the delay.
     */
    protected void onAdViewCreated() {
    }

    /**
     * Builds and attaches the banner at once; getActivity must be non-null, which holds when this
     * is called from onViewCreated.
     */
    void loadAd() {
        adView = new AdView(getActivity().getApplicationContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(params);
        adView.setAdUnitId(getAdUnitId());
        adView.setAdSize(AdSize.SMART_BANNER);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        getAdContainer().addView(adView);
        onAdViewCreated();
    }

    void loadAdDelayed() {
        // The runnable is posted on the container view, so removing it from that same view in
        // onDestroy cancels it.
        getAdContainer().postDelayed(delayedLoader, getDelayMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isAdEnabled()) {
            if(adView != null) adView.resume();
        } else if(getAdUnitId() != null && getAdContainer() != null && adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        if(adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels a delayed load that is still pending, so it cannot build a banner after the
        // fragment is destroyed.
        if (getAdContainer() != null) getAdContainer().removeCallbacks(delayedLoader);
        if(adView != null) {
            if (getAdContainer() != null) getAdContainer().removeView(adView);
            adView.destroy();
        }
        super.onDestroy();
    }
}
