/*
 * Wraps one call to the activity's updateCompassRotation in a Runnable, so it can be handed to any
 * API taking one; each run makes that single call.
 */
package com.belnozo.simpletorche.pages;

final class Camera2LightMapCompassRunnable implements Runnable {
    private final PeacockCamera2LightMapActivity activity;

    private Camera2LightMapCompassRunnable(PeacockCamera2LightMapActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(PeacockCamera2LightMapActivity activity) {
        return new Camera2LightMapCompassRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.updateCompassRotation();
    }
}
