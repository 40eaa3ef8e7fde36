/*
 * A banner ad fragment that shows its ad in the bound bannerAdFl container and turns ads off when
 * RateDialog's shared instance reports them blocked. It loads without delay unless a subclass
 * makes shouldDelayAd return true. Once the superclass has the ad view, a listener is attached
 * that logs an ad open as a banner click and a finished load as a banner show; onDestroy detaches
 * it again.
 */
package com.belnozo.simpletorche.pages;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.helper.AnalyticsLogger;
import com.google.android.gms.ads.AdListener;

import commonlib.RateDialog;
import commonlib.pages.BannerAdFragment;

public class PeacockDefaultBannerAdFragment extends BannerAdFragment {
    @BindView(R.id.bannerAdFl)
    FrameLayout bannerAdFl;

    @Override
    protected boolean isAdEnabled() {
        return !RateDialog.peekInstance().isAdBlocked();
    }

    protected boolean shouldDelayAd() {
        return false;
    }


    @Override
    protected long getDelayMillis() {
        // A subclass gets a 3000 ms wait by overriding shouldDelayAd; here the delay is 0.
        return shouldDelayAd() ? 3000 : 0;
    }


    @Override
    protected String getAdUnitId() {
        return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    }

    @Override
    public ViewGroup getAdContainer() {
        return bannerAdFl;
    }

    @Override
    protected void onAdViewCreated() {
        // The superclass calls this once it has created adView, at once or after the delay.
        if (adView != null) {
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    AnalyticsLogger.logBannerClick("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    AnalyticsLogger.logBannerShow("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // The anonymous listener holds a reference to this fragment, so it is removed before
            // super.onDestroy runs.
            adView.setAdListener(null);
        }
        super.onDestroy();
    }

}
