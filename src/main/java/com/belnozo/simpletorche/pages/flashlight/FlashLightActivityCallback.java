/*
 * Interstitial ad callback used by PeacockFlashLightActivity.openColorScreenChecked. Once the ad
 * flow reports, it calls openColorScreen, which marks ads ready if the ad left the app and then
 * starts the color screen activity.
 */
package com.belnozo.simpletorche.pages.flashlight;

import commonlib.ads.InterstitialController;

final class FlashLightActivityCallback implements InterstitialController.ShowCallback {
    private final PeacockFlashLightActivity activity;

    private FlashLightActivityCallback(PeacockFlashLightActivity activity) {
        this.activity = activity;
    }

    public static InterstitialController.ShowCallback create(PeacockFlashLightActivity activity) {
        return new FlashLightActivityCallback(activity);
    }

    @Override
    public void onResult(boolean isAdsLeftApp) {
        activity.openColorScreen(isAdsLeftApp);
    }
}
