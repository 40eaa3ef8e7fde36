/*
 * Binds the color screen's full-screen view, back button, picker layout, color picker and its
 * saturation and value bars to the activity's fields. Clicks on the screen view and the back
 * button both go to the activity's onClick, through debouncing listeners. bind lets the banner-ad
 * superclass bind its container first and extends the unbinder it returns. The unbinder keeps the
 * two clicked views so it can remove their listeners along with the fields.
 */
package com.belnozo.simpletorche.pages;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.belnozo.simpletorche.R;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

public class PeacockColorScreenActivityPeacock$$ViewBinder<T extends PeacockColorScreenActivityPeacock> extends PeacockDefaultBannerAdActivity$$ViewBinder<T> {
    @Override
    public butterknife.Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
        // The cast holds because the superclass builds its unbinder through createUnbinder, which
        // this class overrides.
        PeacockColorScreenActivityPeacock$$ViewBinder.ColorScreenUnbinder unbinder = (PeacockColorScreenActivityPeacock$$ViewBinder.ColorScreenUnbinder) super.bind(finder, target, source);

        View view;
        // screenV is declared as a plain View, so it is stored without a castView step.
        view = finder.findRequiredView(source, R.id.screenV, "field 'screenV' and method 'onClick'");
        target.screenV = view;
        unbinder.screenView = view;
        // The debouncing listener drops a click that follows another too closely; onClick tells
        // the two views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.backIv, "field 'backIv' and method 'onClick'");
        target.backIv = finder.castView(view, R.id.backIv, "field 'backIv'");
        unbinder.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        // The picker layout and the three color widgets get fields only, with no listeners to
        // clear later.
        view = finder.findRequiredView(source, R.id.pickerLl, "field 'pickerLl'");
        target.pickerLl = finder.castView(view, R.id.pickerLl, "field 'pickerLl'");
        view = finder.findRequiredView(source, R.id.picker, "field 'picker'");
        target.picker = finder.castView(view, R.id.picker, "field 'picker'");
        view = finder.findRequiredView(source, R.id.saturationbar, "field 'saturationbar'");
        target.saturationbar = finder.castView(view, R.id.saturationbar, "field 'saturationbar'");
        view = finder.findRequiredView(source, R.id.valuebar, "field 'valuebar'");
        target.valuebar = finder.castView(view, R.id.valuebar, "field 'valuebar'");

        return unbinder;
    }

    @Override
    protected PeacockColorScreenActivityPeacock$$ViewBinder.ColorScreenUnbinder<T> createUnbinder(T target) {
        return new PeacockColorScreenActivityPeacock$$ViewBinder.ColorScreenUnbinder<>(target);
    }

    /**
     * Holds the two clickable views so unbindViews can remove their listeners; the superclass
     * clears the banner container first.
     */
    protected static class ColorScreenUnbinder<T extends PeacockColorScreenActivityPeacock> extends PeacockDefaultBannerAdActivity$$ViewBinder.BannerAdActivityUnbinder<T> {
        View screenView;
        View backView;

        protected ColorScreenUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbindViews(T target) {
            super.unbindViews(target);
            // Removing the listener releases the anonymous class that captured the target
            // activity.
            screenView.setOnClickListener(null);
            target.screenV = null;
            backView.setOnClickListener(null);
            target.backIv = null;
            target.pickerLl = null;
            target.picker = null;
            target.saturationbar = null;
            target.valuebar = null;
        }
    }
}
