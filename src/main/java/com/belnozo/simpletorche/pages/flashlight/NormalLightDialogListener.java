/*
 * Listener for both buttons of the rationale dialog built in
 * PeacockNormalLightFragment.requestCameraPermission. onPermissionDialogClick then requests the
 * permission on OK, shows a denial toast on Cancel, and dismisses the dialog.
 */
package com.belnozo.simpletorche.pages.flashlight;

import android.content.DialogInterface;

final class NormalLightDialogListener implements DialogInterface.OnClickListener {
    private final PeacockNormalLightFragment fragment;

    private NormalLightDialogListener(PeacockNormalLightFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(PeacockNormalLightFragment fragment) {
        return new NormalLightDialogListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.onPermissionDialogClick(dialog, which);
    }
}
