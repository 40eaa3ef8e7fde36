/*
 * Binds the seven view fields of PeacockBaseLightFragment by id after the banner-ad parent binder
 * has run, and nulls them on unbind. createUnbinder is overridden so that bind gets back a
 * PeacockBaseLightUnbinder to cast, and Camera2LightFragment$$ViewBinder overrides it again to get
 * its own subtype. Each lookup names its field, so a layout that lacks one of these ids, or holds
 * the wrong view type, fails during bind rather than later.
 */
package com.belnozo.simpletorche.pages.flashlight;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.pages.PeacockDefaultBannerAdFragment$$ViewBinder;

public class PeacockBaseLightFragment$$ViewBinder<T extends PeacockBaseLightFragment> extends PeacockDefaultBannerAdFragment$$ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T fragment, Object source) {
        // The cast depends on createUnbinder below, so any subclass override must return a subtype
        // of PeacockBaseLightUnbinder.
        PeacockBaseLightUnbinder<T> unbinder = (PeacockBaseLightUnbinder<T>) super.bind(finder, fragment, source);
        View view;
        view = finder.findRequiredView(source, R.id.frequencyTextLl, "field 'frequencyTextLl'");
        fragment.frequencyTextLl = finder.castView(view, R.id.frequencyTextLl, "field 'frequencyTextLl'");
        view = finder.findRequiredView(source, R.id.seekFl, "field 'seekFl'");
        fragment.seekFl = finder.castView(view, R.id.seekFl, "field 'seekFl'");
        view = finder.findRequiredView(source, R.id.flashToggleIv, "field 'flashToggleIv'");
        fragment.flashToggleIv = finder.castView(view, R.id.flashToggleIv, "field 'flashToggleIv'");
        view = finder.findRequiredView(source, R.id.degreeTv, "field 'degreeTv'");
        fragment.degreeTv = finder.castView(view, R.id.degreeTv, "field 'degreeTv'");
        view = finder.findRequiredView(source, R.id.compassIv, "field 'compassIv'");
        fragment.compassIv = finder.castView(view, R.id.compassIv, "field 'compassIv'");
        view = finder.findRequiredView(source, R.id.onOffTv, "field 'onOffTv'");
        fragment.onOffTv = finder.castView(view, R.id.onOffTv, "field 'onOffTv'");
        // No cast is needed because the field is declared as a plain View.
        fragment.theCompassNotAvailableTv = finder.findRequiredView(source, R.id.theCompassNotAvailableTv, "field 'theCompassNotAvailableTv'");
        return unbinder;
    }

    @Override
    protected PeacockBaseLightUnbinder<T> createUnbinder(T target) {
        return new PeacockBaseLightUnbinder<T>(target);
    }

    protected static class PeacockBaseLightUnbinder<T extends PeacockBaseLightFragment>
            extends PeacockDefaultBannerAdFragment$$ViewBinder.FragmentUnbinder<T> {

        protected PeacockBaseLightUnbinder(T target) {
            super(target);
        }

        /**
         * The parent's fields are cleared before these. After this, methods that touch the views,
         * such as updateOnOffLabel or isFlashOn, must not run.
         */
        @Override
        protected void unbindFields(T target) {
            super.unbindFields(target);
            target.frequencyTextLl = null;
            target.seekFl = null;
            target.flashToggleIv = null;
            target.degreeTv = null;
            target.compassIv = null;
            target.onOffTv = null;
            target.theCompassNotAvailableTv = null;
        }
    }
}
