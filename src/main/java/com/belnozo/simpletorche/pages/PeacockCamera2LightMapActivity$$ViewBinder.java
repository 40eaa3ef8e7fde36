/*
 * Wires the light-map activity's views through Butter Knife: bind lets the parent binder handle
 * its own views and return the unbinder, then looks up the compass cover and three clickable views
 * and sends their clicks to the activity's onClick. Each clickable view is also stored on
 * ActivityUnbinder, whose unbindViews clears those listeners and the activity fields, so a view
 * given a listener in bind must be recorded there too.
 */
package com.belnozo.simpletorche.pages;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.widget.CompassMapCoverView;

public class PeacockCamera2LightMapActivity$$ViewBinder<T extends PeacockCamera2LightMapActivity> extends PeacockDefaultBannerAdActivity$$ViewBinder<T> {

    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        // Cast to ActivityUnbinder so the three click views can be stored on it; createUnbinder
        // below is overridden to build that type.
        ActivityUnbinder unbinder = (ActivityUnbinder) super.bind(finder, target, source);
        target.compassCoverV = finder.castView(finder.findRequiredView(source, R.id.compassCoverV, "field 'compassCoverV'"), R.id.compassCoverV, "field 'compassCoverV'");
        // findRequiredView fails if the id is missing from the layout, and the description string
        // names the field and method in that report.
        View view_ = finder.findRequiredView(source, R.id.flashToggleBtn, "field 'flashToggleBtn' and method 'onClick'");
        target.flashToggleBtn = finder.castView(view_, R.id.flashToggleBtn, "field 'flashToggleBtn'");
        unbinder.flashToggleView = view_;
        // DebouncingOnClickListener drops a click that follows another one too closely, so a quick
        // double tap reaches onClick once.
        view_.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // backIv and locateBtn get only a click listener, so no activity field is set for them.
        view_ = finder.findRequiredView(source, R.id.backIv, "method 'onClick'");
        unbinder.backView = view_;
        view_.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view_ = finder.findRequiredView(source, R.id.locateBtn, "method 'onClick'");
        unbinder.locateView = view_;
        view_.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        return unbinder;
    }

    @Override protected ActivityUnbinder<T> createUnbinder(T activity) {
        return new ActivityUnbinder<>(activity);
    }

    protected static class ActivityUnbinder<T extends PeacockCamera2LightMapActivity> extends PeacockDefaultBannerAdActivity$$ViewBinder.BannerAdActivityUnbinder<T> {
        View backView;
        View flashToggleView;
        View locateView;

        protected ActivityUnbinder(T activity) {
            super(activity);
        }

        /**
         * Clearing the listeners stops these views from keeping the activity reachable through the
         * anonymous listeners created in bind.
         */
        @Override protected void unbindViews(T target) {
            super.unbindViews(target);
            target.compassCoverV = null;
            flashToggleView.setOnClickListener(null);
            target.flashToggleBtn = null;
            backView.setOnClickListener(null);
            locateView.setOnClickListener(null);
        }
    }
}
