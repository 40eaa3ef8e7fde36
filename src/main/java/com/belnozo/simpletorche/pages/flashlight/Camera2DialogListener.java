/*
 * Dialog button listener that passes each click, with its dialog and which-button code unchanged,
 * to the given Camera2LightFragment's handlePermissionDialogResult. create is the only way to
 * build one.
 */
package com.belnozo.simpletorche.pages.flashlight;

import android.content.DialogInterface;

final class Camera2DialogListener implements DialogInterface.OnClickListener {
    private final Camera2LightFragment fragment;

    private Camera2DialogListener(Camera2LightFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(Camera2LightFragment fragment) {
        return new Camera2DialogListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.handlePermissionDialogResult(dialog, which);
    }
}
