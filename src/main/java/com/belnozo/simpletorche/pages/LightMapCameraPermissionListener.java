package com.belnozo.simpletorche.pages;

import android.content.DialogInterface;

/**
 * Click listener that sends the dialog and button index to PeacockLightMapActivity through its
 * onCameraPermissionResult method.
 */
final class LightMapCameraPermissionListener implements DialogInterface.OnClickListener {
    private final PeacockLightMapActivity activity;

    /**
     * Private, so create is the only way to get one.
     */
    private LightMapCameraPermissionListener(PeacockLightMapActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(PeacockLightMapActivity activity) {
        return new LightMapCameraPermissionListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index is passed on as given; the activity decides what each button means.
        this.activity.onCameraPermissionResult(dialogInterface, i);
    }
}
