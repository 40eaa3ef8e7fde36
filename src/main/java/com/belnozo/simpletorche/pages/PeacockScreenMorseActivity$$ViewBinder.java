/*
 * Binds the Morse screen's two text fields, its two buttons and its screen area to the activity's
 * fields, and sends clicks on four views to the activity's onClick. The parent banner-ad binder
 * runs first through super.bind. The unbinder made by createUnbinder keeps the raw clicked views,
 * so unbinding can remove their listeners after the fields are nulled.
 */
package com.belnozo.simpletorche.pages;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.belnozo.simpletorche.R;

public class PeacockScreenMorseActivity$$ViewBinder<T extends PeacockScreenMorseActivity> extends PeacockDefaultBannerAdActivity$$ViewBinder<T> {
    @Override
    public butterknife.Unbinder bind(final Finder finder, final T target, Object source) {
        // The cast holds only if the parent's bind returns the object built by the createUnbinder
        // override below; anything else throws ClassCastException.
        MorseActivityUnbinder<T> unbinder = (MorseActivityUnbinder<T>) super.bind(finder, target, source);

        View view;
        // A required lookup fails with an error naming the description text when the id is absent
        // from source, so every id here must exist in the layout.
        view = finder.findRequiredView(source, R.id.userEt, "field 'userEt'");
        target.userEt = finder.castView(view, R.id.userEt, "field 'userEt'");
        view = finder.findRequiredView(source, R.id.morseEt, "field 'morseEt'");
        target.morseEt = finder.castView(view, R.id.morseEt, "field 'morseEt'");
        view = finder.findRequiredView(source, R.id.pauseTv, "field 'pauseTv' and method 'onClick'");
        target.pauseTv = finder.castView(view, R.id.pauseTv, "field 'pauseTv'");
        // Kept apart from target.pauseTv, which unbinding sets to null, so the listener can still
        // be removed.
        unbinder.pauseView = view;
        // DebouncingOnClickListener swallows a repeat click that follows too quickly, so a fast
        // double tap reaches onClick once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.transmitTv, "field 'transmitTv' and method 'onClick'");
        target.transmitTv = finder.castView(view, R.id.transmitTv, "field 'transmitTv'");
        unbinder.transmitView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // screenV is a plain View field, so no castView is needed.
        view = finder.findRequiredView(source, R.id.screenV, "field 'screenV' and method 'onClick'");
        target.screenV = view;
        unbinder.screenView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Bound only for its click; the activity has no field for it, so the unbinder's reference
        // is the only handle.
        view = finder.findRequiredView(source, R.id.backIv, "method 'onClick'");
        unbinder.backView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        return unbinder;
    }

    @Override
    protected MorseActivityUnbinder<T> createUnbinder(T target) {
        return new MorseActivityUnbinder<>(target);
    }

    /**
     * Holds the four clicked views so unbindViews can detach their listeners and drop the views'
     * references to target.
     */
    protected static class MorseActivityUnbinder<T extends PeacockScreenMorseActivity>
            extends PeacockDefaultBannerAdActivity$$ViewBinder.BannerAdActivityUnbinder<T> {
        View pauseView;
        View transmitView;
        View screenView;
        View backView;

        protected MorseActivityUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbindViews(T target) {
            // Parent bindings are cleared first, then this screen's.
            super.unbindViews(target);

            target.userEt = null;
            target.morseEt = null;
            // Each listener is removed from the saved view, because target.pauseTv and the other
            // fields are nulled in the same pass.
            pauseView.setOnClickListener(null);
            target.pauseTv = null;
            transmitView.setOnClickListener(null);
            target.transmitTv = null;
            screenView.setOnClickListener(null);
            target.screenV = null;
            backView.setOnClickListener(null);
        }
    }
}
