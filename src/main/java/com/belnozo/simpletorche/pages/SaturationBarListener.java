/*
 * Forwards each saturation change from a holocolorpicker SaturationBar, as an int, to the colour
 * screen activity's onSaturationChanged, unchanged.
 */
package com.belnozo.simpletorche.pages;

import com.larswerkman.holocolorpicker.SaturationBar;

final class SaturationBarListener implements SaturationBar.OnSaturationChangedListener {
    private final PeacockColorScreenActivityPeacock activity;

    private SaturationBarListener(PeacockColorScreenActivityPeacock activity) {
        this.activity = activity;
    }

    public static SaturationBar.OnSaturationChangedListener create(PeacockColorScreenActivityPeacock activity) {
        return new SaturationBarListener(activity);
    }

    @Override
    public void onSaturationChanged(int i) {
        this.activity.onSaturationChanged(i);
    }
}
