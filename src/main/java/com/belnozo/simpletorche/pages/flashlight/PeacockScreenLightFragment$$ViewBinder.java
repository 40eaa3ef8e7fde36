/*
 * Binds PeacockScreenLightFragment's click targets after the base binder. The screenV view is both
 * written to the fragment's field and wired for clicks, while five more required views only get
 * click routing. Every click goes through a debouncing listener to target.onClick. Each view is
 * kept in a ScreenLightViewUnbinder, so unbindFields can clear the listeners and null screenV
 * after the base fields are cleared.
 */
package com.belnozo.simpletorche.pages.flashlight;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.belnozo.simpletorche.R;

public class PeacockScreenLightFragment$$ViewBinder<T extends PeacockScreenLightFragment>
        extends PeacockBaseLightFragment$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {


        // The cast expects the unbinder type that createUnbinder below returns.
        ScreenLightViewUnbinder<T> unbinder = (ScreenLightViewUnbinder<T>) super.bind(finder, target, source);
        View view;

        // screenV is the only view here also written to the fragment, which reads the field in
        // onViewCreated to give it to ColorScreenController.
        view = finder.findRequiredView(source, R.id.screenV, "field 'screenV' and method 'onClick'");
        target.screenV = view;
        unbinder.screenView = view;
        // The debouncing listener drops clicks that follow too closely on a delivered one, so a
        // double tap on the screen toggles once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // Both this button and screenV reach toggleFlash through onClick, so the whole screen also
        // works as the switch.
        view = finder.findRequiredView(source, R.id.flashToggleIv, "method 'onClick'");
        unbinder.flashToggleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The remaining views repeat the same find, store and wire steps without touching the
        // fragment.
        view = finder.findRequiredView(source, R.id.compassFl, "method 'onClick'");
        unbinder.compassView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.morseTv, "method 'onClick'");
        unbinder.morseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.colorTv, "method 'onClick'");
        unbinder.colorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });


        view = finder.findRequiredView(source, R.id.settingIv, "method 'onClick'");
        unbinder.settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        return unbinder;
    }

    @Override
    protected ScreenLightViewUnbinder<T> createUnbinder(T target) {
        return new ScreenLightViewUnbinder<T>(target);
    }

    /**
     * Keeps each bound view so its listener can be removed later; screenV is also reachable
     * through the target.
     */
    protected static class ScreenLightViewUnbinder<T extends PeacockScreenLightFragment>
            extends PeacockBaseLightFragment$$ViewBinder.PeacockBaseLightUnbinder<T> {
        View screenView;
        View flashToggleView;
        View compassView;
        View morseView;
        View colorView;
        View settingView;

        protected ScreenLightViewUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbindFields(T target) {
            // After the base fields, screenV loses its listener and the fragment field is nulled,
            // so no reference to the view outlives the binding; the other five views only lose
            // their listeners.
            super.unbindFields(target);
            screenView.setOnClickListener(null);
            target.screenV = null;
            flashToggleView.setOnClickListener(null);
            compassView.setOnClickListener(null);
            morseView.setOnClickListener(null);
            colorView.setOnClickListener(null);
            settingView.setOnClickListener(null);
        }
    }
}
