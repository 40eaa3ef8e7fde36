/*
 * Wraps one call to the activity's updateCompass in a Runnable; each run makes that single call
 * and nothing more.
 */
package com.belnozo.simpletorche.pages;

final class LightMapCompassRunnable implements Runnable {
    private final PeacockLightMapActivity activity;

    private LightMapCompassRunnable(PeacockLightMapActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(PeacockLightMapActivity activity) {
        return new LightMapCompassRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.updateCompass();
    }
}
