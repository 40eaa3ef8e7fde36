/*
 * Extends the banner fragment binder for the Morse fragment. super.bind calls the createUnbinder
 * overridden here, so it returns a MorseUnbinder with bannerAdFl already bound, and this bind then
 * adds the two edit texts and the pause, transmit and back views. The three clickable views all
 * forward to target.onClick, which tells them apart by id. The unbinder keeps each of those views
 * so unbindFields can remove their listeners; backView has no field on the fragment, so the
 * unbinder holds the only reference to it.
 */
package com.belnozo.simpletorche.pages;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.belnozo.simpletorche.R;

public class PeacockMorseActivity$FlashLightMorseFragmentPeacock$$ViewBinder<T extends PeacockMorseActivity.FlashLightMorseFragmentPeacock> extends PeacockDefaultBannerAdFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast holds because the superclass bind returns exactly what createUnbinder gave, and
    // createUnbinder below builds a MorseUnbinder.
    MorseUnbinder<T> unbinder = (MorseUnbinder<T>) super.bind(finder, target, source);
    target.userEt = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.userEt, "field 'userEt'"), R.id.userEt, "field 'userEt'");
    target.morseEt = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.morseEt, "field 'morseEt'"), R.id.morseEt, "field 'morseEt'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.pauseTv, "field 'pauseTv' and method 'onClick'");
    target.pauseTv = (TextView) finder.castView(view, R.id.pauseTv, "field 'pauseTv'");
    unbinder.pauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.transmitTv, "field 'transmitTv' and method 'onClick'");
    target.transmitTv = (TextView) finder.castView(view, R.id.transmitTv, "field 'transmitTv'");
    unbinder.transmitView = view;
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
    return unbinder;
  }

  @Override
  protected MorseUnbinder<T> createUnbinder(T target) {
    return new MorseUnbinder<>(target);
  }

  protected static class MorseUnbinder<T extends PeacockMorseActivity.FlashLightMorseFragmentPeacock> extends PeacockDefaultBannerAdFragment$$ViewBinder.FragmentUnbinder<T> {
    View pauseView;

    View transmitView;

    View backView;

    protected MorseUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbindFields(T target) {
      // Runs first so the superclass clears bannerAdFl before this screen's fields; the final
      // unbind then nulls the target.
      super.unbindFields(target);
      target.userEt = null;
      target.morseEt = null;
      pauseView.setOnClickListener(null);
      target.pauseTv = null;
      transmitView.setOnClickListener(null);
      target.transmitTv = null;
      backView.setOnClickListener(null);
    }
  }
}
