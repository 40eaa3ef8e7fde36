/*
 * Connects the flashlight screen's five click targets to the fragment's single onClick, on top of
 * the field binding done by PeacockBaseLightFragment$$ViewBinder. bind lets the parent chain run
 * first. It then looks up each view by id, keeps it on a Camera2LightUnbinder and gives it a
 * debouncing listener that forwards the tapped view, so onClick can switch on its id. The unbinder
 * holds those views so the listeners can be detached again once the parent's fields are cleared.
 */
package com.belnozo.simpletorche.pages.flashlight;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.belnozo.simpletorche.R;

public class Camera2LightFragment$$ViewBinder<T extends Camera2LightFragment> extends PeacockBaseLightFragment$$ViewBinder<T> {

    @Override public Unbinder bind(Finder finder, final T fragment, Object source) {
        // The cast relies on super.bind returning the object built by createUnbinder, which this
        // class overrides to make a Camera2LightUnbinder.
        Camera2LightUnbinder<T> unbinder = (Camera2LightUnbinder<T>) super.bind(finder, fragment, source);
        // The description is used only in the error findRequiredView raises when this id is
        // missing from the layout.
        View flashToggle = finder.findRequiredView(source, R.id.flashToggleIv, "method 'onClick'");
        unbinder.flashToggleView = flashToggle;
        // The listener keeps the fragment through the captured parameter, which is why
        // unbindFields removes it later.
        flashToggle.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View t) {
                fragment.onClick(t);
            }
        });
        View compass = finder.findRequiredView(source, R.id.compassFl, "method 'onClick'");
        unbinder.compassView = compass;
        compass.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View t) {
                fragment.onClick(t);
            }
        });
        View morse = finder.findRequiredView(source, R.id.morseTv, "method 'onClick'");
        unbinder.morseView = morse;
        morse.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View t) {
                fragment.onClick(t);
            }
        });
        View color = finder.findRequiredView(source, R.id.colorTv, "method 'onClick'");
        unbinder.colorView = color;
        color.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View t) {
                fragment.onClick(t);
            }
        });
        View setting = finder.findRequiredView(source, R.id.settingIv, "method 'onClick'");
        unbinder.settingView = setting;
        setting.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View t) {
                fragment.onClick(t);
            }
        });
        return unbinder;
    }

    @Override
    protected Camera2LightUnbinder<T> createUnbinder(T target) {
        return new Camera2LightUnbinder<T>(target);
    }

    protected static class Camera2LightUnbinder<T extends Camera2LightFragment> extends PeacockBaseLightUnbinder<T> {

        View compassView;
        View settingView;
        View colorView;
        View morseView;
        View flashToggleView;

        protected Camera2LightUnbinder(T target) {
            super(target);
        }

        /**
         * The parent's fields are cleared first, then every listener is dropped, so no later click
         * can reach a fragment whose views have been nulled.
         */
        @Override protected void unbindFields(T target) {
            super.unbindFields(target);
            flashToggleView.setOnClickListener(null);
            compassView.setOnClickListener(null);
            morseView.setOnClickListener(null);
            colorView.setOnClickListener(null);
            settingView.setOnClickListener(null);
        }
    }
}
