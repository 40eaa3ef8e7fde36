/*
 * Forwards each value change from a holocolorpicker ValueBar, as an int, to the colour screen
 * activity's writeBrightness, so the bar sets brightness.
 */
package com.belnozo.simpletorche.pages;

import com.larswerkman.holocolorpicker.ValueBar;

final class ValueBarListener implements ValueBar.OnValueChangedListener {
    private final PeacockColorScreenActivityPeacock activity;

    private ValueBarListener(PeacockColorScreenActivityPeacock activity) {
        this.activity = activity;
    }

    public static ValueBar.OnValueChangedListener create(PeacockColorScreenActivityPeacock activity) {
        return new ValueBarListener(activity);
    }

    @Override
    public void onValueChanged(int i) {
        this.activity.writeBrightness(i);
    }
}
