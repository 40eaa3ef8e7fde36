/*
 * Interstitial ad callback created by PeacockScreenLightFragment.updateCompassDegree. The result
 * goes to saveFlashState, which marks ads ready when the ad left the app, stops the screen light
 * and opens the screen Morse activity.
 */
package com.belnozo.simpletorche.pages.flashlight;

import commonlib.ads.InterstitialController;

final class ScreenLightCallback implements InterstitialController.ShowCallback {
    private final PeacockScreenLightFragment fragment;

    private ScreenLightCallback(PeacockScreenLightFragment fragment) {
        this.fragment = fragment;
    }

    public static InterstitialController.ShowCallback create(PeacockScreenLightFragment fragment) {
        return new ScreenLightCallback(fragment);
    }

    @Override
    public void onResult(boolean isAdsLeftApp) {
        fragment.saveFlashState(isAdsLeftApp);
    }
}
