/*
 * Click listener handed to AdManager.showSelfAd from onBackPressed. A click calls
 * PeacockFlashLightActivity.exitApp, which logs the back exit and runs the superclass back
 * handling.
 */
package com.belnozo.simpletorche.pages.flashlight;

import android.view.View;

final class FlashLightClickListener implements View.OnClickListener {
    private final PeacockFlashLightActivity activity;

    private FlashLightClickListener(PeacockFlashLightActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PeacockFlashLightActivity activity) {
        return new FlashLightClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.exitApp(v);
    }
}
