/*
 * Wraps one Google Mobile Ads interstitial behind InterstitialController and listens to the ad's
 * events itself. attach() must run first: it binds the ad, registers this object as listener and
 * starts the first load. show() reports false at once when no ad is attached, canShow() refuses or
 * nothing has loaded yet. Otherwise it runs the performShow() hook, logs and displays the ad, and
 * reports true when the ad closes, after which the next ad is loaded.
 */
package commonlib.ads;

import com.belnozo.simpletorche.helper.AnalyticsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public abstract class BaseInterstitialAd extends AdListener implements InterstitialController {

    protected InterstitialAd ad;
    protected Reference<InterstitialController.ShowCallback> callback;

    protected BaseInterstitialAd() {}

    public void attach(InterstitialAd ad) {
        this.ad = ad;
        this.ad.setAdListener(this);
        loadAd();
    }

    @Override
    public void show(InterstitialController.ShowCallback callback) {
        if(ad == null) {
            callback.onResult(false);
            return;
        }

        boolean pass = canShow();
        boolean loaded = ad.isLoaded();
        if(!pass || !loaded) {
            callback.onResult(false);
            return;
        }

        setCallback(callback);
        performShow();
        ad.setAdListener(this);
        AnalyticsLogger.logAdmobAd();
        ad.show();
    }

    public void setCallback(InterstitialController.ShowCallback callback) {

        // The callback is held by a soft reference, so if it is collected before the ad closes, no
        // result is delivered.
        this.callback = new SoftReference<InterstitialController.ShowCallback>(callback);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        AnalyticsLogger.logAdmobEarn();
    }


    @Override
    public void onAdClosed() {
        if(callback != null && callback.get() != null) {
            callback.get().onResult(true);
        }
        loadAd();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        //reload unless a load is already in progress
        if(!ad.isLoading()) {
            loadAd();
        }
    }

    protected void loadAd() {
        AdRequest request = new AdRequest.Builder().build();
        ad.loadAd(request);
    }

    protected abstract boolean canShow();

    protected abstract void performShow();
}
