/*
 * Turns a dialog button click into a call on RateDialog. create() keeps the owning RateDialog and
 * the Activity, and onClick() passes the dialog and the button index to onRateClicked() with that
 * Activity.
 */
package commonlib;

import android.app.Activity;
import android.content.DialogInterface;

final class RateListener implements DialogInterface.OnClickListener {

    private final RateDialog owner;
    private final Activity activity;

    private RateListener(RateDialog owner,
                           Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(RateDialog owner,
                                                         Activity activity) {
        return new RateListener(owner, activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onRateClicked(activity, dialog, which);
    }
}
