/*
 * Finds the close view and the ad container in the inflated dialog layout and stores them on
 * SelfAdDialog, then nulls them on unbind. It attaches no click listeners, so unbinding only
 * clears fields.
 */
package com.belnozo.simpletorche.pages;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnozo.simpletorche.R;

public class SelfAdDialog$$ViewBinder<T extends SelfAdDialog> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Made before the lookups; if a required view is missing, bind throws and this unbinder is
        // never returned.
        SelfAdDialogUnbinder<T> unbinder = createUnbinder(target);

        View view;
        view = finder.findRequiredView(source, R.id.closeIv, "field 'closeIv'");
        target.closeIv = view;
        view = finder.findRequiredView(source, R.id.selfAdFl, "field 'selfAdFl'");
        target.selfAdFl = finder.castView(view, R.id.selfAdFl, "field 'selfAdFl'");

        return unbinder;
    }

    protected SelfAdDialogUnbinder<T> createUnbinder(T target) {
        return new SelfAdDialogUnbinder<>(target);
    }

    protected static class SelfAdDialogUnbinder<T extends SelfAdDialog> implements Unbinder {
        private T target;

        protected SelfAdDialogUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind throws, because the first one sets target to null.
            if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);

            this.target = null;
        }

        protected void unbindViews(T target) {

            target.closeIv = null;

            target.selfAdFl = null;
        }
    }
}
