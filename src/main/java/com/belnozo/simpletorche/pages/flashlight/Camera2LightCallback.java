/*
 * Interstitial ad callback bound to one Camera2LightFragment. When the ad flow reports its result,
 * it calls openMorseAfterAd on that fragment with the flag telling whether the ad took the user
 * out of the app.
 */
package com.belnozo.simpletorche.pages.flashlight;

import commonlib.ads.InterstitialController;

final class Camera2LightCallback implements InterstitialController.ShowCallback {
    private final Camera2LightFragment fragment;

    private Camera2LightCallback(Camera2LightFragment fragment) {
        this.fragment = fragment;
    }

    public static InterstitialController.ShowCallback create(Camera2LightFragment fragment) {
        return new Camera2LightCallback(fragment);
    }

    @Override
    public void onResult(boolean isAdsLeftApp) {
        fragment.openMorseAfterAd(isAdsLeftApp);
    }
}
