package com.belnozo.simpletorche.pages.flashlight;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.belnozo.simpletorche.R;

/**
 * Tells the user that the device has no camera flash and that the screen gives the light.
 */
public class NoFlashDialog {

    public void show(Activity activity) {
        // The OK button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.no_flash_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
