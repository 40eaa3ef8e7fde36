package com.belnozo.simpletorche.pages;

/**
 * Runnable that updates the compass rotation of PeacockCamera2LightMapActivity when it runs.
 */
final class LightMapRunnable implements Runnable {
    private final PeacockCamera2LightMapActivity activity;

    private LightMapRunnable(PeacockCamera2LightMapActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(PeacockCamera2LightMapActivity activity) {
        return new LightMapRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.updateCompassRotation();
    }
}
