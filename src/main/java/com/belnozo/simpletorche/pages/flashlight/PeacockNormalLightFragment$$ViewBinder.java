/*
 * Binds PeacockNormalLightFragment's click targets on top of what the base binder binds. bind lets
 * the superclass run first and casts its result to NormalLightViewUnbinder, the type
 * createUnbinder returns. It then finds five required views, stores each in that unbinder and
 * routes their clicks through a debouncing listener to target.onClick. No fragment fields are
 * written here; the stored views exist so unbindFields can clear their listeners after the base
 * fields are cleared.
 */
package com.belnozo.simpletorche.pages.flashlight;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.belnozo.simpletorche.R;

public class PeacockNormalLightFragment$$ViewBinder<T extends PeacockNormalLightFragment>
        extends PeacockBaseLightFragment$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        NormalLightViewUnbinder<T> unbinder = (NormalLightViewUnbinder<T>) super.bind(finder, target, source);
        View view;

        // findRequiredView raises an error when the id is missing from the layout; the string
        // describes the binding for that error.
        view = finder.findRequiredView(source, R.id.flashToggleIv, "method 'onClick'");
        unbinder.flashToggleView = view;
        // DebouncingOnClickListener ignores clicks that follow too closely on one it has
        // delivered, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The remaining four views repeat the same find, store and wire steps; all five share
        // target.onClick, which tells them apart by view id.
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
    protected NormalLightViewUnbinder<T> createUnbinder(T target) {
        return new NormalLightViewUnbinder<T>(target);
    }

    /**
     * Holds the bound views only so their listeners can be removed later.
     */
    protected static class NormalLightViewUnbinder<T extends PeacockNormalLightFragment>
            extends PeacockBaseLightFragment$$ViewBinder.PeacockBaseLightUnbinder<T> {
        View flashToggleView;
        View compassView;
        View morseView;
        View colorView;
        View settingView;

        protected NormalLightViewUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbindFields(T target) {
            // After the base fields are cleared, each stored view's listener is set to null, so
            // the views stop referencing the target captured by the anonymous listeners.
            super.unbindFields(target);
            flashToggleView.setOnClickListener(null);
            compassView.setOnClickListener(null);
            morseView.setOnClickListener(null);
            colorView.setOnClickListener(null);
            settingView.setOnClickListener(null);
        }
    }
}
