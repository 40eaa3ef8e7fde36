/*
 * Turns a dialog button click into a call to onLocationPermissionResult on the light map activity,
 * also passing a host Activity fixed at creation along with the clicked dialog and button index.
 */
package com.belnozo.simpletorche.pages;

import android.app.Activity;
import android.content.DialogInterface;

final class LightMapLocationPermissionListener implements DialogInterface.OnClickListener {
    private final PeacockLightMapActivity lightMapActivity;
    /**
     * Handed to the callee as a separate argument; nothing here ties it to lightMapActivity.
     */
    private final Activity hostActivity;

    private LightMapLocationPermissionListener(PeacockLightMapActivity activity,
            Activity hostActivity) {
        this.lightMapActivity = activity;
        this.hostActivity = hostActivity;
    }

    public static DialogInterface.OnClickListener create(PeacockLightMapActivity activity,
            Activity hostActivity) {
        return new LightMapLocationPermissionListener(activity, hostActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.lightMapActivity.onLocationPermissionResult(this.hostActivity, dialogInterface, i);
    }
}
