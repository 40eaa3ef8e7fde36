/*
 * Binds the fragment's banner container view and returns an unbinder that clears it again. bind
 * asks createUnbinder for the unbinder before binding, so a subclass that overrides createUnbinder
 * gets its own unbinder type back from super.bind and can extend it. An unbinder may be used once:
 * a second unbind throws.
 */
package com.belnozo.simpletorche.pages;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnozo.simpletorche.R;

public class PeacockDefaultBannerAdFragment$$ViewBinder<T extends PeacockDefaultBannerAdFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    FragmentUnbinder<T> unbinder = createUnbinder(target);
    target.bannerAdFl = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.bannerAdFl, "field 'bannerAdFl'"), R.id.bannerAdFl, "field 'bannerAdFl'");
    return unbinder;
  }

  /**
   * Hook for subclass binders; whatever it returns is what bind hands back.
   */
  protected FragmentUnbinder<T> createUnbinder(T target) {
    return new FragmentUnbinder<>(target);
  }

  public static class FragmentUnbinder<T extends PeacockDefaultBannerAdFragment> implements Unbinder {
    private T target;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);

      // Nulling target marks the unbinder as used, which the check above relies on.
      target = null;
    }

    protected void unbindFields(T target) {
      target.bannerAdFl = null;
    }
  }
}
