/*
 * Adds a smart-size banner ad to an activity once its content view is set, then passes the
 * activity's pause, resume and destroy on to the banner. Subclasses decide whether ads show, which
 * unit is requested and which container receives the banner.
 */
package commonlib.pages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public abstract class BannerAdActivity extends BaseActivity {
    protected AdView adView;

    protected abstract boolean isAdEnabled();

    protected abstract ViewGroup getAdContainer();
    protected abstract String getAdUnitId();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Nothing is built unless ads are enabled and both a unit id and a container are given;
        // adView then stays null and every lifecycle method below skips it.
        if(!isAdEnabled() || getAdUnitId() == null || getAdContainer() == null) {
            return;
        }

        // The banner is built with the application context rather than the activity.
        adView = new AdView(getApplicationContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(params);
        adView.setAdUnitId(getAdUnitId());
        adView.setAdSize(AdSize.SMART_BANNER);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        getAdContainer().addView(adView);
        // The listener is an empty AdListener, so ad events change nothing here.
        adView.setAdListener(new AdListener() {
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isAdEnabled()) {
            if(adView != null) adView.resume();
        } else if(getAdUnitId() != null && getAdContainer() != null && adView != null) {
            // If ads are switched off after the banner was built, the existing banner is hidden
            // instead of resumed.
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before the activity's own pause runs.
        if(adView != null) adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(adView != null) {
            // The banner is taken out of its container before it is destroyed.
            if (getAdContainer() != null) getAdContainer().removeView(adView);
            adView.destroy();
        }
        super.onDestroy();
    }
}
