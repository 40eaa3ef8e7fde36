/*
 * Wraps a caller's click listener so a click first goes to the owning SelfAdDialog's
 * dismissAndClick, which closes the dialog and then calls the wrapped listener with the clicked
 * view.
 */
package com.belnozo.simpletorche.pages;

import android.view.View;

final class SelfAdClickListener implements android.view.View.OnClickListener {
    private final SelfAdDialog dialog;
    private final android.view.View.OnClickListener listener;

    private SelfAdClickListener(SelfAdDialog selfAdDialog, android.view.View.OnClickListener onClickListener) {
        this.dialog = selfAdDialog;
        this.listener = onClickListener;
    }

    public static View.OnClickListener create(SelfAdDialog selfAdDialog, android.view.View.OnClickListener onClickListener) {
        return new SelfAdClickListener(selfAdDialog, onClickListener);
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismissAndClick(this.listener, view);
    }
}
