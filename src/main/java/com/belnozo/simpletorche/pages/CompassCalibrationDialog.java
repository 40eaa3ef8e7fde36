/*
 * Builds and shows a modal dialog with the calibration layout and a single OK button;
 * setCancelable(false) stops the back key and outside taps from closing it.
 */
package com.belnozo.simpletorche.pages;

import android.app.Activity;
import android.content.DialogInterface;

import com.belnozo.simpletorche.R;

/**
 * Shows compass Calibration dialog
 */
public class CompassCalibrationDialog {

    /**
     * Each call builds and shows a new dialog, so calling twice shows two.
     */
    public void showCalibrationDialog(Activity activity) {
        new android.support.v7.app.AlertDialog.Builder(activity, R.style.CalibrationDialog)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The only way to close the dialog, since it cannot be cancelled.
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .setView(R.layout.compass_calibration_dialog)
                .show();

    }
}
