/*
 * Shows the auto-off delays as a single-choice list with the stored delay preselected. Picking one
 * stores the matching entry of AUTO_CLOSE_TIMES in AppSettings, logs it and closes the dialog.
 * Cancel closes it with nothing changed.
 */
package com.belnozo.simpletorche.pages.setting;

import android.app.Activity;
import android.app.AlertDialog;

import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.helper.AnalyticsLogger;
import com.belnozo.simpletorche.helper.AppSettings;

/**
 * Lets the user choose after how long the light turns itself off (AutoOffTimer reads the choice).
 */
public class SettingDialog {

    /** In milliseconds, one per label of R.array.auto_close_labels; -1 is never. */
    static final long[] AUTO_CLOSE_TIMES = {-1, 60 * 1000, 3 * 60 * 1000, 5 * 60 * 1000, 10 * 60 * 1000};

    public void show(Activity activity) {
        long current = AppSettings.getInstance().getAutoCloseTime();
        // A stored value that matches no entry leaves index 0, never, checked.
        int checked = 0;
        for (int i = 0; i < AUTO_CLOSE_TIMES.length; i++) {
            if (AUTO_CLOSE_TIMES[i] == current) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.auto_close_title)
                .setSingleChoiceItems(R.array.auto_close_labels, checked, (dialog, which) -> {
                    // which is the position of the tapped label, so the label array and
                    // AUTO_CLOSE_TIMES must keep the same order and length.
                    AppSettings.getInstance().setAutoCloseTime(AUTO_CLOSE_TIMES[which]);
                    AnalyticsLogger.logAutoCloseTime(AUTO_CLOSE_TIMES[which]);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
