/*
 * Stateless singleton that forwards the interstitial ad result to the static
 * PeacockBaseLightFragment.onInterstitialResult, along with whether the ad took the user out of
 * the app.
 */
package com.belnozo.simpletorche.pages.flashlight;

import commonlib.ads.InterstitialController;

final class BaseLightCallback implements InterstitialController.ShowCallback {
    private static final BaseLightCallback instance= new BaseLightCallback();

    private BaseLightCallback() {
    }

    public static InterstitialController.ShowCallback getInstance() {
        return instance;
    }

    @Override
    public void onResult(boolean isAdsLeftApp) {
        PeacockBaseLightFragment.onInterstitialResult(isAdsLeftApp);
    }
}
