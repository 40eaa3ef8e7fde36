/*
 * Interstitial ad callback created by PeacockNormalLightFragment.openMorse. The result goes to
 * saveFlashState, which marks ads ready if the ad left the app, stops the flash, releases the
 * camera and opens the Morse activity.
 */
package com.belnozo.simpletorche.pages.flashlight;

import commonlib.ads.InterstitialController;

final class NormalLightCallback implements InterstitialController.ShowCallback {
    private final PeacockNormalLightFragment fragment;

    private NormalLightCallback(PeacockNormalLightFragment fragment) {
        this.fragment = fragment;
    }

    public static InterstitialController.ShowCallback create(PeacockNormalLightFragment fragment) {
        return new NormalLightCallback(fragment);
    }

    @Override
    public void onResult(boolean isAdsLeftApp) {
        fragment.saveFlashState(isAdsLeftApp);
    }
}
