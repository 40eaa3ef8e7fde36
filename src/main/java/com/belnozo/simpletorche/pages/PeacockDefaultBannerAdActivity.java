/*
 * Base for pages that show a banner ad. It supplies the ad container, the ad unit id and whether
 * ads show, and logs each banner load and open to analytics. Ads are off when RateDialog reports
 * them blocked, unless a subclass overrides isAdEnabled.
 */
package com.belnozo.simpletorche.pages;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.helper.AnalyticsLogger;
import com.google.android.gms.ads.AdListener;

import commonlib.RateDialog;
import commonlib.pages.BannerAdActivity;

public class PeacockDefaultBannerAdActivity extends BannerAdActivity {

    @BindView(R.id.bannerAdFl)
    public FrameLayout bannerAdFl;

    @Override
    protected boolean isAdEnabled() {
        return !RateDialog.peekInstance().isAdBlocked();
    }

    @Override
    protected String getAdUnitId() {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    @Override
    protected ViewGroup getAdContainer() {
        return bannerAdFl;
    }

    @Override
    public void setContentView(int layoutResID) {
        // adView is read only after the superclass sets the layout, so the logging listener is
        // attached only when the ad view exists by then.
        super.setContentView(layoutResID);

        if (adView != null) {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    AnalyticsLogger.logBannerClick("ca-app-pub-0000000000000000/0000000000");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    AnalyticsLogger.logBannerShow("ca-app-pub-0000000000000000/0000000000");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed so the ad view no longer holds this activity through the
        // anonymous AdListener.
        if (adView != null) {
            adView.setAdListener(null);
        }
        super.onDestroy();
    }
}
