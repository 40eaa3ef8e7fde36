/*
 * Binds the Morse fragment's two text fields, two text buttons and back button to their layout
 * views. It routes every click on the three buttons to the fragment's single onClick, which tells
 * them apart by view id. bind lets the superclass bind its own views first, then adds this
 * fragment's views to the unbinder the superclass returns. The unbinder keeps the clicked views
 * themselves, so unbinding can remove their listeners as well as clear the target's fields.
 */
package com.belnozo.simpletorche.pages;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.belnozo.simpletorche.R;

public class PeacockCamera2MorseActivity$FlashLightMorseFragmentPeacock$$ViewBinder<T extends PeacockCamera2MorseActivity.FlashLightMorseFragmentPeacock> extends PeacockDefaultBannerAdFragment$$ViewBinder<T> {
    @Override
    public butterknife.Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
        // The cast holds only while super.bind returns the object made by the createUnbinder
        // override below.
        PeacockCamera2MorseActivity$FlashLightMorseFragmentPeacock$$ViewBinder.FlashLightMorseUnbinder unbinder = (PeacockCamera2MorseActivity$FlashLightMorseFragmentPeacock$$ViewBinder.FlashLightMorseUnbinder) super.bind(finder, target, source);

        View view;
        // findRequiredView throws, naming the quoted field, when the id is missing from the
        // source, so every one of these views must exist in the fragment's layout.
        view = finder.findRequiredView(source, R.id.userEt, "field 'userEt'");
        target.userEt = finder.castView(view, R.id.userEt, "field 'userEt'");
        view = finder.findRequiredView(source, R.id.morseEt, "field 'morseEt'");
        target.morseEt = finder.castView(view, R.id.morseEt, "field 'morseEt'");
        view = finder.findRequiredView(source, R.id.pauseTv, "field 'pauseTv' and method 'onClick'");
        target.pauseTv = finder.castView(view, R.id.pauseTv, "field 'pauseTv'");
        unbinder.pauseView = view;
        // DebouncingOnClickListener drops a click that follows another too closely, then hands the
        // clicked view to the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.transmitTv, "field 'transmitTv' and method 'onClick'");
        target.transmitTv = finder.castView(view, R.id.transmitTv, "field 'transmitTv'");
        unbinder.transmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        // The back button gets no field on the target; only the unbinder keeps it, so that its
        // listener can be cleared later.
        view = finder.findRequiredView(source, R.id.backIv, "method 'onClick'");
        unbinder.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });

        return unbinder;
    }

    @Override
    protected PeacockCamera2MorseActivity$FlashLightMorseFragmentPeacock$$ViewBinder.FlashLightMorseUnbinder<T> createUnbinder(T target) {
        return new PeacockCamera2MorseActivity$FlashLightMorseFragmentPeacock$$ViewBinder.FlashLightMorseUnbinder<>(target);
    }

    /**
     * Stores the three clickable views so unbindFields can remove their listeners; the superclass
     * clears its own bindings first.
     */
    protected static class FlashLightMorseUnbinder<T extends PeacockCamera2MorseActivity.FlashLightMorseFragmentPeacock> extends PeacockDefaultBannerAdFragment$$ViewBinder.FragmentUnbinder<T> {
        View pauseView;
        View transmitView;
        View backView;

        protected FlashLightMorseUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbindFields(T target) {
            super.unbindFields(target);
            target.userEt = null;
            target.morseEt = null;
            // Removing each listener lets go of the anonymous class that captured the target, so
            // the views no longer keep the fragment reachable.
            pauseView.setOnClickListener(null);
            target.pauseTv = null;
            transmitView.setOnClickListener(null);
            target.transmitTv = null;
            backView.setOnClickListener(null);
        }
    }
}
