package com.belnozo.simpletorche.pages;

/**
 * Runnable that updates the compass rotation of PeacockLightMapActivity when it runs.
 */
final class LightMapRunnable2 implements Runnable {
    private final PeacockLightMapActivity activity;

    private LightMapRunnable2(PeacockLightMapActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(PeacockLightMapActivity activity) {
        return new LightMapRunnable2(activity);
    }

    @Override
    public void run() {
        this.activity.updateCompass();
    }
}
