/*
 * Holds one PeacockCamera2LightMapActivity for as long as the dialog keeps this listener, and
 * every click makes exactly one forwarding call. Instances come only from the static create
 * factory, since the constructor is private.
 */
package com.belnozo.simpletorche.pages;

import android.content.DialogInterface;

/**
 * Click listener that sends the dialog and button index to PeacockCamera2LightMapActivity through
 * its handleCameraPermissionResponse method.
 */
final class Camera2LightMapCameraPermissionListener implements DialogInterface.OnClickListener {
    private final PeacockCamera2LightMapActivity activity;

    private Camera2LightMapCameraPermissionListener(PeacockCamera2LightMapActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(PeacockCamera2LightMapActivity activity) {
        return new Camera2LightMapCameraPermissionListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.handleCameraPermissionResponse(dialogInterface, i);
    }
}
