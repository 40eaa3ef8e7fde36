/*
 * Runnable that, when run, runs the given fragment's compassRunnable; the field is read at run
 * time, so whatever compassRunnable holds then is what runs.
 */
package com.belnozo.simpletorche.pages.flashlight;

final class BaseLightRunnable implements Runnable {
    private final PeacockBaseLightFragment fragment;

    private BaseLightRunnable(PeacockBaseLightFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(PeacockBaseLightFragment fragment) {
        return new BaseLightRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.compassRunnable.run();
    }
}
