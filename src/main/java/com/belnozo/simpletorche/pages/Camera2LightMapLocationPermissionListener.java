/*
 * Turns a dialog button click into a call to handleLocationPermissionResponse on the light map
 * activity, passing a separately supplied Activity along with the clicked dialog and button index.
 * Both references are fixed at creation through the static factory.
 */
package com.belnozo.simpletorche.pages;

import android.app.Activity;
import android.content.DialogInterface;

final class Camera2LightMapLocationPermissionListener implements DialogInterface.OnClickListener {
    private final PeacockCamera2LightMapActivity lightMapActivity;
    /**
     * Passed to the callee as its own first argument; nothing here ties it to lightMapActivity.
     */
    private final Activity hostActivity;

    private Camera2LightMapLocationPermissionListener(PeacockCamera2LightMapActivity activity,
            Activity hostActivity) {
        this.lightMapActivity = activity;
        this.hostActivity = hostActivity;
    }

    public static DialogInterface.OnClickListener create(PeacockCamera2LightMapActivity activity,
            Activity hostActivity) {
        return new Camera2LightMapLocationPermissionListener(activity, hostActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.lightMapActivity.handleLocationPermissionResponse(this.hostActivity, dialogInterface, i);
    }
}
