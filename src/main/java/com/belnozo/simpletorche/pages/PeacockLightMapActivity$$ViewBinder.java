/*
 * Binds the light map screen's views on top of the banner ad activity binder: the compass cover,
 * the flash toggle button, and the back and locate views. The last three are all routed to
 * target.onClick through debouncing listeners. Each clicked view is also stored in the unbinder so
 * unbindViews can remove its listener later; backView and locateView have no field on the
 * activity, so the unbinder is the only place they are kept.
 */
package com.belnozo.simpletorche.pages;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.widget.CompassMapCoverView;

public class PeacockLightMapActivity$$ViewBinder<T extends PeacockLightMapActivity> extends PeacockDefaultBannerAdActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast holds only when the superclass bind returns the unbinder made by createUnbinder,
    // which this class overrides to build a LightMapUnbinder.
    LightMapUnbinder<T> unbinder = (LightMapUnbinder<T>) super.bind(finder, target, source);
    target.compassCoverV = (CompassMapCoverView) finder.castView((View) finder.findRequiredView(source, R.id.compassCoverV, "field 'compassCoverV'"), R.id.compassCoverV, "field 'compassCoverV'");
    View view;
    // One lookup serves both the field and the click listener, so the same view object is cast,
    // stored and wired.
    view = (View) finder.findRequiredView(source, R.id.flashToggleBtn, "field 'flashToggleBtn' and method 'onClick'");
    target.flashToggleBtn = (Button) finder.castView(view, R.id.flashToggleBtn, "field 'flashToggleBtn'");
    unbinder.flashToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.backIv, "method 'onClick'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.locateBtn, "method 'onClick'");
    unbinder.locateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    return unbinder;
  }

  @Override
  protected LightMapUnbinder<T> createUnbinder(T target) {
    return new LightMapUnbinder<>(target);
  }

  protected static class LightMapUnbinder<T extends PeacockLightMapActivity> extends PeacockDefaultBannerAdActivity$$ViewBinder.BannerAdActivityUnbinder<T> {
    View flashToggleView;

    View backView;

    View locateView;

    protected LightMapUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbindViews(T target) {
      // Superclass bindings are cleared first, then this screen's fields and listeners.
      super.unbindViews(target);
      target.compassCoverV = null;
      flashToggleView.setOnClickListener(null);
      target.flashToggleBtn = null;
      backView.setOnClickListener(null);
      locateView.setOnClickListener(null);
    }
  }
}
