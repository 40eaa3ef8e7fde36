/*
 * Turns a dialog button click into a call on RateDialog. create() keeps the owning RateDialog and
 * the Activity, and onClick() passes the dialog and the button index to onFeedbackClicked()
 * together with that Activity.
 */
package commonlib;

import android.app.Activity;
import android.content.DialogInterface;

final class FeedbackListener implements DialogInterface.OnClickListener {

    private final RateDialog owner;
    private final Activity activity;

    private FeedbackListener(RateDialog owner,
                                   Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(RateDialog owner,
                                                         Activity activity) {
        return new FeedbackListener(owner, activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onFeedbackClicked(activity, dialog, which);
    }
}
