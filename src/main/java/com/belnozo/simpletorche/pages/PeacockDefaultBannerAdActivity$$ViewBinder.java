/*
 * Binds the banner ad container that every PeacockDefaultBannerAdActivity layout must have, and
 * defines the unbinder that subclass binders extend. bind builds its unbinder through
 * createUnbinder, so a subclass that overrides it gets its own unbinder type back from super.bind.
 */
package com.belnozo.simpletorche.pages;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnozo.simpletorche.R;

public class PeacockDefaultBannerAdActivity$$ViewBinder<T extends PeacockDefaultBannerAdActivity> implements ViewBinder<T> {
    @Override
    public butterknife.Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
        PeacockDefaultBannerAdActivity$$ViewBinder.BannerAdActivityUnbinder<T> unbinder = createUnbinder(target);

        View view;
        // findRequiredView throws, naming the field, when the layout has no bannerAdFl.
        view = finder.findRequiredView(source, R.id.bannerAdFl, "field 'bannerAdFl'");
        target.bannerAdFl = finder.castView(view, R.id.bannerAdFl, "field 'bannerAdFl'");

        return unbinder;
    }

    protected BannerAdActivityUnbinder<T> createUnbinder(T target) {
        return new BannerAdActivityUnbinder<>(target);
    }

    protected static class BannerAdActivityUnbinder<T extends PeacockDefaultBannerAdActivity> implements Unbinder {
        private T activity;

        protected BannerAdActivityUnbinder(T activity) {
            this.activity = activity;
        }

        @Override
        public final void unbind() {
            // A second call throws, because activity is null after the first; subclasses clear
            // their views in unbindViews, after calling this version.
            if (activity == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(activity);
            activity = null;
        }

        protected void unbindViews(T target) {
            target.bannerAdFl = null;
        }
    }
}
